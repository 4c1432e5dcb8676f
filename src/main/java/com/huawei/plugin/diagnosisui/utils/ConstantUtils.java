package com.huawei.plugin.diagnosisui.utils;

/**
 * constant util
 *
 */
public class ConstantUtils {
    /**
     * Holds constants only, so it is never instantiated.
     */
    private ConstantUtils() {
    }

    /**
     * plugin check result key
     */
    public static final String RESULT_PLUGIN_INFO = "plugin_info";

    /**
     * plugin update key
     */
    public static final String PLUGIN_UPDATE_LIST_KEY = "plugin_update_list_key";

    /**
     * no server flag
     */
    public static final String NO_SERVER = "no_server";

    /**
     * topic code
     */
    public static final String TOPIC_CODE = "TOPIC_CODE";

    /**
     * SIGNAL:networkSignal
     */
    public static final String SIGNAL = "networkSignal";

    /**
     * PROXIMITY:proximity
     */
    public static final String PROXIMITY = "proximity";

    /**
     * LIGHT: light
     */
    public static final String LIGHT = "light";

    /**
     * GRAVITY: gravity
     */
    public static final String GRAVITY = "gravity";

    /**
     * url type
     */
    public static final String URL_TYPE = "url_type";

    /**
     * CALL: call
     */
    public static final String CALL = "call";

    /**
     * GPRS:gprs
     */
    public static final String GPRS = "gprs";

    /**
     * BLUETOOTH:bluetooth
     */
    public static final String BLUETOOTH = "bluetooth";

    /**
     * HARDWARE:hardware
     */
    public static final String HARDWARE = "hardware";

    /**
     * detect class
     */
    public static final String DETECT_CLASS = "detectClass";

    /**
     * from key
     */
    public static final String FROM = "from";

    /**
     * start time
     */
    public static final String START_TIME = "start_time";

    /**
     * start type
     */
    public static final String START_TYPE = "start_type";

    /**
     * system
     */
    public static final String SYSTEM = "system";

    /**
     * power type
     */
    public static final String POWER = "power";

    /**
     * sim
     */
    public static final String SIM = "sim";

    /**
     * wlan name
     */
    public static final String WLAN_NAME = "wlan_name";

    /**
     * start source values
     */
    public static final int FROM_UNSPECIFIED = 0;

    /**
     * Start source value. The three FROM_ values (0, 1, 2) must stay distinct because they are
     * compared as plain ints.
     */
    public static final int FROM_TROUBLE_SHOOTING = 1;

    public static final int FROM_CUSTOM_SERVICE = 2;

    /**
     * communication
     */
    public static final String COMMUNICATION = "communication";

    /**
     * venus service name
     */
    public static final String CUSTOM_SERVICE_NAME = "venus";

    /**
     * device info key
     */
    public static final String KEY_DEVICE_INFO = "device_info";

    /**
     * start from
     */
    public static final String START_FROM = "start_from";

    /**
     * other services uri
     */
    public static final String HW_PHONE_SERVICE_OTHERSERVICES = "hwphoneservice://dispatchapp/otherservices";

    /**
     * hardware more uri
     */
    public static final String HW_PHONE_SERVICE_HARDWAREMORE = "hwphoneservice://dispatchapp/hardwaremore";
}
