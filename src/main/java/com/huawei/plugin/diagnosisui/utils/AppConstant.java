package com.huawei.plugin.diagnosisui.utils;

/**
 * App Constant
 *
 */
public class AppConstant {
    /**
     * package key
     */
    public static final String KEY_PACKAGE = "package";
    /**
     * activity key
     */
    public static final String KEY_ACTIVITY = "activity";
    /**
     * ExtraPackage key
     */
    public static final String KEY_EXTRA_PACKAGE = "extra_package";
    /**
     * ExtraActivity key
     */
    public static final String KEY_EXTRA_ACTIVITY = "extra_activity";

    /**
     * Constants only; the private constructor prevents instantiation. The package and activity
     * keys are read from handle-action JSON.
     */
    private AppConstant() {
    }
}
