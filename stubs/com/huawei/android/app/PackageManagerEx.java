/*
 * Stand-in for the EMUI framework class com.huawei.android.app.PackageManagerEx: a phone has none
 * of the vendor system features.
 */
package com.huawei.android.app;

/**
 * Package manager extensions.
 */
public class PackageManagerEx {
    private PackageManagerEx() {
    }

    /**
     * Whether the system has a vendor feature
     *
     * @param name feature name
     * @return false
     */
    public static boolean hasHwSystemFeature(String name) {
        return false;
    }
}
