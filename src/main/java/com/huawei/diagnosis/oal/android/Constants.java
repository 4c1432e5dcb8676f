/*
 * Groups shared constants: a literal "true" string, the device product name read from the
 * ro.build.product system property, and an enum of chip platforms with specific chip models, the
 * broader QCOMM, HISI and MTK families, and UNKNOWN. The property is read once, when the class is
 * first initialized, so later changes to it are not seen.
 */
package com.huawei.diagnosis.oal.android;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Constants
 */
public class Constants {
    public static final String TRUE = "true";

    // RO_PRODUCT_INFO
    public static final String PRODUCT_INFO = SystemPropertiesEx.get("ro.build.product");

    private Constants() {
    }

    /**
     * 关于平台的常量类
     */
    public enum PlatformEnum {
        HISIK3V3PLUS,

        HISIK3V3,

        HISIV8R2,

        /**
         * 芯片平台qcomm8909
         */
        QCOMM8909,

        /**
         * 芯片平台qcomm8916
         */
        QCOMM8916,

        /**
         * 芯片平台qcomm8939
         */
        QCOMM8939,

        HISIK3V5,

        HISIK3V6,

        HISIK3V7,

        /**
         * 芯片平台qcomm
         */
        QCOMM,

        /**
         * 芯片平台hisi
         */
        HISI,

        /**
         * 芯片平台MTK
         */
        MTK,

        /**
         * 芯片平台：未知
         */
        UNKNOWN
    }

}
