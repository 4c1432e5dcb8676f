package com.huawei.diagnosis.commonutil;

import android.content.Context;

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

    /**
     * Gets the country code of the phone's site
     *
     * @param context context
     * @return country code
     */
    public static String getCountryCode(Context context) {
        return com.huawei.diagnosis.oal.android.SiteInfoHelper.getCountryCode(context);
    }
}
