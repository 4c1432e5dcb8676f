/*
 * Stand-in for the EMUI framework class com.huawei.android.os.BuildEx: the extension SDK level is
 * taken to be the Android SDK level the phone runs.
 */
package com.huawei.android.os;

import android.os.Build;

/**
 * Build information of the system extensions.
 */
public class BuildEx {
    private BuildEx() {
    }

    /**
     * Version of the system extensions.
     */
    public static class VERSION {
        /**
         * SDK level of the extensions.
         */
        public static final int EMUI_SDK_INT = Build.VERSION.SDK_INT;

        private VERSION() {
        }
    }
}
