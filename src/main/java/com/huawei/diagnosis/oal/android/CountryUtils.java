/*
 * Decides whether the device is an overseas build by reading the ro.config.hw_optb system
 * property.
 */
package com.huawei.diagnosis.oal.android;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * 用于判断国家/地区的utils
 */
public class CountryUtils {
    /**
     * 中国
     */
    private static final String CHINA_CODE = "156";

    /**
     * 香港
     */
    private static final String HONGKONG_CODE = "344";

    /**
     * 运营商/地区的config
     */
    private static final String OPTB_CONFIG = "ro.config.hw_optb";

    /**
     * 默认的属性值
     */
    private static final String DEFAULT_PROPERTY = "0";

    private CountryUtils() {
    }

    /**
     * 根据属性判断是否为海外还是非海外
     *
     * @return true为海外
     */
    public static boolean isGlobal() {
        // Global means the property is neither "156" nor "344"; an unset property reads as the
        // default "0", which fails both equals checks, so a device without it counts as global.
        return !SystemPropertiesEx.get(OPTB_CONFIG, DEFAULT_PROPERTY).equals(CHINA_CODE)
                && !SystemPropertiesEx.get(OPTB_CONFIG, DEFAULT_PROPERTY).equals(HONGKONG_CODE);
    }
}
