package com.huawei.diagnosis.commonutil;

/**
 * Country and region of the phone
 */
public class CountryUtils {
    private CountryUtils() {
    }

    /**
     * Whether the phone is an overseas one
     *
     * @return true for overseas
     */
    public static boolean isGlobal() {
        return com.huawei.diagnosis.oal.android.CountryUtils.isGlobal();
    }
}
