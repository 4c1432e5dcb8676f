package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import com.huawei.hwdiagnosis.connection.utils.CountryUtils;

/**
 * CountryInfoManager
 *
 */
public class CountryInfoManager {
    /**
     * Static access only.
     */
    private CountryInfoManager() {
    }

    /**
     * get country information
     *
     * @param context context
     * @return country code
     */
    public static String getCountryCode(Context context) {
        // Returns whatever CountryUtils gives for this context.
        return CountryUtils.getCountryCode(context);
    }
}
