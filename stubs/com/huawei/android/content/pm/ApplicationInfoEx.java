/*
 * Stand-in for the EMUI framework class com.huawei.android.content.pm.ApplicationInfoEx: hands on
 * to android.content.pm.ApplicationInfo.
 */
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Application info extensions.
 */
public class ApplicationInfoEx {
    private static final Map<String, Integer> SPLIT_VERSION_CODES = new ConcurrentHashMap<>();

    private ApplicationInfoEx() {
    }

    /**
     * Gets the version codes of the split APKs
     *
     * @param info application info
     * @return the version codes (0 for a split that the host did not record), empty when the app has no split
     */
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        if (info == null || info.splitNames == null) {
            return new int[0];
        }
        int[] codes = new int[info.splitNames.length];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = SPLIT_VERSION_CODES.getOrDefault(info.splitNames[i], 0);
        }
        return codes;
    }

    /**
     * Records the version code of an installed split, as the host's installer does
     *
     * @param splitName split name
     * @param versionCode version code of the split
     */
    public static void setSplitVersionCode(String splitName, int versionCode) {
        SPLIT_VERSION_CODES.put(splitName, versionCode);
    }
}
