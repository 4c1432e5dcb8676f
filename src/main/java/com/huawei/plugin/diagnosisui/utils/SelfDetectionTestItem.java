/*
 * Defines the string keys that identify diagnostic check items, grouped as software,
 * communication, battery, hardware and sensor checks, plus private arrays that list which keys
 * make up each detection group. The full self-detection list holds 35 keys in this order: the five
 * system keys, the four communication keys, the four battery keys and the 21 hardware keys,
 * followed by VOLUME_TEST. The SIM, signal, call and data arrays each start with the "sim" key and
 * then name sub-task keys that stay private to this class.
 */
package com.huawei.plugin.diagnosisui.utils;

/**
 * class SelfDetectionTestItem
 */
public class SelfDetectionTestItem {
    /***software test item */
    public static final String JANK_CHECK = "performance"; // jank
    public static final String STABILITY_CHECK = "LogDiagnostic"; // log
    public static final String THIRDPARTYAPP_TEST = "ThirdPartyApp"; // 第三方app
    /**
     * ROOT_TEST and the four keys around it make up the system group array, in the order they are
     * declared here.
     */
    public static final String ROOT_TEST = "RootStatus";
    public static final String UPGRADE_TEST = "upgrade"; // 升级

    /**
     * FILL_APK_CHECK and LAT_CHECK are not listed in any group array, including the full
     * self-detection list.
     */
    public static final String FILL_APK_CHECK = "filling";
    public static final String LAT_CHECK = "lat";
    /**
     * Private sub-task key that appears only in the SIM group array, alongside the other SIM
     * sub-task keys declared below.
     */
    private static final String SIM_FILE_TEST = "SimFileDetectionTask";
    /***communication test item */
    public static final String COMMUNICATION_DATA_TEST = "gprs";
    public static final String COMMUNICATION_NETWORK_TEST = "networkSignal"; // 网络信号
    public static final String COMMUNICATION_CALL_TEST = "call"; // 通话
    /**
     * "sim" is both a top-level communication key and the first entry of the SIM, signal, call and
     * data sub-task arrays.
     */
    public static final String COMMUNICATION_SIM_TEST = "sim"; // sim
    /***sub commu test item */
    private static final String SIM_STATE_TEST = "SimStateDetectionTask";
    private static final String SIM_ABRASION_TEST = "SimAbrasionDetectionTask";
    private static final String SIM_AGING_TEST = "SimAgingDetectionTask";

    /**
     * RF_HARD_WARE_TEST and SIGNAL_TEST are shared by the signal, call and data arrays; APN_TEST
     * and NETWORK_SET_TEST are shared by the signal and data arrays.
     */
    private static final String RF_HARD_WARE_TEST = "RfHardWareDetectionTask";
    private static final String SIGNAL_TEST = "SignalDetectionTask";
    private static final String APN_TEST = "ApnDetectionTask";
    private static final String NETWORK_SET_TEST = "NetworkSetDetectionTask";

    /**
     * These three keys appear only in the call array, which has six entries.
     */
    private static final String CALL_SET_TEST = "CallSetDetectionTask";
    private static final String REAL_TIME_CALL_TEST = "RealTimeCallDetectionTask";
    private static final String HISTORY_CALL_TEST = "HistoryCallDetectionTask";

    /**
     * These three keys appear only in the data array, whose eight entries make it the largest
     * sub-task group.
     */
    private static final String NETWORK_CONNECT_TEST = "NetworkConnectDetectionTask";
    private static final String APP_NETWORK_TEST = "AppNetworkDetectionTask";
    private static final String BACK_GROUND_NETWORK_TEST = "BackgroundNetworkDetectionTask";

    /***battery test item */
    public static final String CONSUMPTION_CHECK = "consumption"; // 电池耗电量
    public static final String TEMPERATURE_CHECK = "temperature"; // 电池温度
    public static final String BATTERY_QUALITY_CHECK = "battery_health_status"; // 电池质量
    public static final String INSTRUMENTS_CURRENT = "charging_exception"; // 充电

    /***hard ware test item */
    public static final String WIFI_TEST = "wifi";
    public static final String BT_TEST = "bt";
    public static final String GPS_TEST = "gps";// gps
    /**
     * DMD_TEST and SD_TEST are not listed in the hardware array or in the full self-detection
     * list.
     */
    public static final String DMD_TEST = "dmd";
    public static final String SD_TEST = "storage";
    // 硬件部分
    public static final String MLCD_DISPLAY_TEST = "lcd_display"; // MLCD Display显示
    public static final String KEY_BOARD_TEST = "keyboard"; // 键盘部分
    public static final String FINGER_TOUCH_OPTIMIZED_TEST = "tp";
    public static final String SPECKER_TEST = "speaker";
    public static final String RECEIVER_TEST = "receiver";
    public static final String VIBRATOR_TEST = "vibrator";// 马达
    public static final String FLASH_LIGHT_TEST = "flashlight";
    public static final String REAR_CAMERA_TEST = "rear_camera";
    public static final String FRONT_CAMERA_TEST = "front_camera";
    public static final String MIC_LOOP_TEST = "micro_phone";
    public static final String FINGERPRINT_TEST = "finger_print";
    public static final String INDICATORLED_TEST = "indicator_led";

    //sensor test item
    public static final String GRAVITY_SENSOR = "gravity_sensor";
    public static final String APPROACH_SENSOR_TEST = "proximity_sensor";
    public static final String GYROSCOPE_SENSOR_TEST = "gyroscope";
    public static final String LIGHT_SENSOR_TEST = "light_sensor";
    public static final String COMPASS_SENSOR_TEST = "compass";
    /**
     * VOLUME_TEST is the only key in the full self-detection list that belongs to no group array;
     * it comes last there.
     */
    public static final String VOLUME_TEST = "volume";
    /**
     * HALL_SENSOR appears in no array.
     */
    public static final String HALL_SENSOR = "hall";
    public static final String NFC_TEST = "nfc";



    //自动侦测上送的检测项
    private static final String[] SELF_DETEION_ITEMS = {JANK_CHECK, STABILITY_CHECK, THIRDPARTYAPP_TEST,
        ROOT_TEST, UPGRADE_TEST, COMMUNICATION_DATA_TEST, COMMUNICATION_NETWORK_TEST, COMMUNICATION_CALL_TEST,
        COMMUNICATION_SIM_TEST, CONSUMPTION_CHECK, TEMPERATURE_CHECK, BATTERY_QUALITY_CHECK, INSTRUMENTS_CURRENT,
        WIFI_TEST, BT_TEST, GPS_TEST, GRAVITY_SENSOR, SPECKER_TEST, RECEIVER_TEST, MIC_LOOP_TEST,
        MLCD_DISPLAY_TEST, FLASH_LIGHT_TEST, VIBRATOR_TEST, NFC_TEST, FINGER_TOUCH_OPTIMIZED_TEST, KEY_BOARD_TEST,
        FINGERPRINT_TEST, INDICATORLED_TEST, APPROACH_SENSOR_TEST, LIGHT_SENSOR_TEST, GYROSCOPE_SENSOR_TEST,
        COMPASS_SENSOR_TEST, FRONT_CAMERA_TEST, REAR_CAMERA_TEST, VOLUME_TEST};

    //系统检测
    private static final String[] SELF_DETECTION_SYSTEM_ITEMS = {JANK_CHECK, STABILITY_CHECK, THIRDPARTYAPP_TEST,
        ROOT_TEST, UPGRADE_TEST};

    //通讯检测
    private static final String[] SELF_DETECTION_COMMUNICATION_ITEMS = {COMMUNICATION_DATA_TEST,
        COMMUNICATION_NETWORK_TEST, COMMUNICATION_CALL_TEST, COMMUNICATION_SIM_TEST};
    //sim检测
    private static final String[] SELF_DETECTION_SIM_ITEMS = {COMMUNICATION_SIM_TEST, SIM_ABRASION_TEST,
        SIM_AGING_TEST, SIM_FILE_TEST, SIM_STATE_TEST};
    //信号检测
    private static final String[] SELF_DETECTION_SIGNAL_ITEMS = {COMMUNICATION_SIM_TEST, RF_HARD_WARE_TEST,
        SIGNAL_TEST, APN_TEST, NETWORK_SET_TEST};
    //通话检测
    private static final String[] SELF_DETECTION_CALL_ITEMS = {COMMUNICATION_SIM_TEST, RF_HARD_WARE_TEST,
        SIGNAL_TEST, CALL_SET_TEST, REAL_TIME_CALL_TEST, HISTORY_CALL_TEST};
    //网络检测
    private static final String[] SELF_DETECTION_GPRS_ITEMS = {COMMUNICATION_SIM_TEST, RF_HARD_WARE_TEST,
        SIGNAL_TEST, APN_TEST, NETWORK_CONNECT_TEST, NETWORK_SET_TEST, APP_NETWORK_TEST, BACK_GROUND_NETWORK_TEST};
    //电量检测
    private static final String[] SELF_DETECTION_POWER_ITEMS = {CONSUMPTION_CHECK, TEMPERATURE_CHECK,
        BATTERY_QUALITY_CHECK, INSTRUMENTS_CURRENT};
    //硬件检测
    private static final String[] SELF_DETECTION_HARDWARE_ITEMS = {WIFI_TEST, BT_TEST, GPS_TEST, GRAVITY_SENSOR,
        SPECKER_TEST, RECEIVER_TEST, MIC_LOOP_TEST, MLCD_DISPLAY_TEST, FLASH_LIGHT_TEST, VIBRATOR_TEST, NFC_TEST,
        FINGER_TOUCH_OPTIMIZED_TEST, KEY_BOARD_TEST, FINGERPRINT_TEST, INDICATORLED_TEST, APPROACH_SENSOR_TEST,
        LIGHT_SENSOR_TEST, GYROSCOPE_SENSOR_TEST, COMPASS_SENSOR_TEST, FRONT_CAMERA_TEST, REAR_CAMERA_TEST};

    /**
     * The empty private constructor stops instances from being made, so all access goes through
     * the static keys.
     */
    private SelfDetectionTestItem() {

    }
}
