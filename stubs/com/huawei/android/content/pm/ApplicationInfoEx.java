/*
 * Stand-in for the EMUI framework class com.huawei.android.content.pm.ApplicationInfoEx: hands on
 * to android.content.pm.ApplicationInfo.
 */
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

/**
 * Application info extensions.
 */
public class ApplicationInfoEx {
    private ApplicationInfoEx() {
    }

    /**
     * Gets the version codes of the split APKs
     *
     * @param info application info
     * @return the version codes, empty when the app has no split
     */
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        if (info == null || info.splitNames == null) {
            return new int[0];
        }
        return new int[info.splitNames.length];
    }
}
