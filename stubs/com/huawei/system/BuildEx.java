/*
 * Stand-in for the system class com.huawei.system.BuildEx: reports the brand of the running system,
 * android.
 */
package com.huawei.system;

import android.os.Build;

/**
 * System build information.
 */
public class BuildEx {
    /**
     * Display id of the build
     */
    public static final String DISPLAY = Build.DISPLAY;

    private BuildEx() {
    }

    /**
     * Gets the brand of the running system
     *
     * @return "android"
     */
    public static String getOsBrand() {
        // Fixed here; the system class reports the device's real brand.
        return "android";
    }
}
