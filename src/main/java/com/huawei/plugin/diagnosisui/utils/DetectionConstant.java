package com.huawei.plugin.diagnosisui.utils;

/**
 * constant
 *
 */
public class DetectionConstant {
    /**
     * Holds constants only, so it is never instantiated. The update cycle below is in hours: 7 *
     * 24 = 168, which is one week.
     */
    private DetectionConstant() {
    }

    /**
     * children count
     */
    public static final int CHILDREN_COUNT = 0;

    /**
     * self configure time file name
     */
    public static final String SELF_CONFIG_UPDATE_TIME_FILE_NAME = "self_config_update";

    /**
     * self configure time key
     */
    public static final String SELF_CONFIG_UPDATE_TIME_KEY = "self_config_update_time";

    /**
     * self configure update cycle
     */
    public static final int SELF_CONFIG_UPDATE_CYCLE_HOUR = 7 * 24;

    /**
     * major tip
     */
    public static final String MAJOR_TIP = "MajorTip";

    /**
     * major tip value
     */
    public static final int MAJOR_VALUE = 1;

    /**
     * minor tip
     */
    public static final String MINOR_TIP = "MinorTip";

    /**
     * minor tip value
     */
    public static final int MINOR_VALUE = 5;

    /**
     * customer repair
     */
    public static final String CUSTOMER_REPAIR = "CustomerRepair";

    /**
     * customer repair value
     */
    public static final int CUSTOMER_VALUE = 2;

    /**
     * auto repair
     */
    public static final String AUTO_REPAIR = "AutoRepair";

    /**
     * auto repair value
     */
    public static final int AUTO_VALUE = 3;

    /**
     * manual repair
     */
    public static final String MANUAL_REPAIR = "ManualRepair";

    /**
     * manual repair value
     */
    public static final int MANUAL_VALUE = 4;
}
