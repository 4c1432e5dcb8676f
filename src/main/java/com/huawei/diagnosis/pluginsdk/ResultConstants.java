package com.huawei.diagnosis.pluginsdk;

/**
 * All returned keys are defined here.
 */
public class ResultConstants {
    /**
     * fault tree return json string key
     */
    public static final String FAULTTREES = "faultTrees";

    /**
     * XML return json string key
     */
    public static final String XML_TAG = "xml";

    /**
     * fault tag return json string key
     */
    public static final String FAULT = "fault";

    /**
     * fault tree file version return json string key
     */
    public static final String FAULT_TREE_FILE_VERSION = "faultTreeFileVersion";

    /**
     * fault tree detail  return json string key
     */
    public static final String FAULTTREE_DETAILS = "faultTreeDetails";

    /**
     * NAME return json string key
     */
    public static final String NAME = "name";

    /**
     * ID string return json string key
     */
    public static final String ID = "id";

    /**
     * FAULT_ID string return json string key
     */
    public static final String FAULT_ID = "faultid";

    /**
     * DEVICE_NAME string return json string key
     */
    public static final String DEVICE_NAME = "devicename";

    /**
     * DEVICE_TYPE string return json string key
     */
    public static final String DEVICE_TYPE = "devicetype";

    /**
     * DEVICE_ID string return json string key
     */
    public static final String DEVICE_ID = "deviceid";

    /**
     * NV_COUNTER string return json string key
     */
    public static final String NV_COUNTER = "nvcounter";

    /**
     * FAULT_PARA string return json string key
     */
    public static final String FAULT_PARA = "faultpara";

    /**
     * DETECTION_TASK_NAME string return json string key
     */
    public static final String DETECTION_TASK_NAME = "itemKeyName";

    /**
     * CURRENT_PLUGIN_VERSION return json string key
     */
    public static final String CURRENT_PLUGIN_VERSION = "pluginVersion";

    /**
     * CURRENT_PLUGIN_NAME return json string key
     */
    public static final String CURRENT_PLUGIN_NAME = "pluginName";

    /**
     * PRODUCT_NAME return json string key
     */
    public static final String PRODUCT_NAME = "productName";

    /**
     * BUILD_NUMBER return json string key
     */
    public static final String BUILD_NUMBER = "buildNumber";

    /**
     * APP_VERSION return json string key
     */
    public static final String APP_VERSION = "appVersion";

    /**
     * BOARD_NAME return json string key
     */
    public static final String BOARD_NAME = "boardName";

    /**
     * BOARD_SN return json string key
     */
    public static final String BOARD_SN = "BoardSN";

    /**
     * ROOT_STATUS return json string key
     */
    public static final String ROOT_STATUS = "RootStatus";

    /**
     * PLATFORM return json string key
     */
    public static final String PLATFORM = "platform";

    /**
     * REPAIR return json string key
     */
    public static final String REPAIR = "repair";

    /**
     * FAIL_TIMES return json string key
     */
    public static final String FAIL_TIMES = "failTimes";

    /**
     * TOTAL_TIME return json string key
     */
    public static final String TOTAL_TIME = "totalTime";

    /**
     * TREE_ID return json string key
     */
    public static final String TREE_ID = "treeId";

    /**
     * FEATURE_TAG
     */
    public static final String FEATURE_TAG = "feature";

    /**
     * NODE return json string key
     */
    public static final String NODE = "node";

    /**
     * RESULT DETECTION PROTO RETURN KEY
     */
    public static final String RESULT = "result";

    /**
     * FAULTTREE DETECTION PROTO RETURN KEY
     */
    public static final String FAULT_TREE_VERSION = "faultTreeVersion";

    /**
     * EXTRA STRING DETECTION PROTO RETURN KEY
     */
    public static final String EXTRA_STRING = "extraString";

    /**
     * TEST_MODE DETECTION PROTO RETURN KEY
     */
    public static final String TEST_MODE = "testMode";

    /**
     * TEST_ITEM DETECTION PROTO RETURN KEY
     */
    public static final String TEST_ITEM = "testItem";

    /**
     * DETECT_TYPE DETECTION PROTO RETURN KEY
     */
    public static final String DETECT_TYPE = "detectType";

    /**
     * TOTAL_TEST_TIMES DETECTION PROTO RETURN KEY
     */
    public static final String TOTAL_TEST_TIMES = "totalTimes";

    /**
     * TEST_DURATION_TIME DETECTION PROTO RETURN KEY
     */
    public static final String TEST_DURATION_TIME = "testDurationTime";

    /**
     * DETECT_REPAIR_ADVICE DETECTION PROTO RETURN KEY
     */
    public static final String DETECT_REPAIR_ADVICE = "repairAdv";

    /**
     * ADVICE FOR FAULT TREE RETURN KEY
     */
    public static final String ADVICE = "advice";

    /**
     * ADVICE ID FOR FAULT TREE RETURN KEY
     */
    public static final String ADVICE_ID = "adviceid";

    /**
     * ADVICE PARA FOR FAULT TREE RETURN KEY
     */
    public static final String ADVICE_PARA = "advicepara";

    /**
     * REPAIR ID FOR FAULT TREE RETURN KEY
     */
    public static final String REPAIR_ID = "repairid";

    /**
     * REPAIR ERRNO FOR FAULT TREE RETURN KEY
     */
    public static final String REPAIR_ERRNO = "errno";

    /**
     * REPAIR EXTRA FOR FAULT TREE RETURN KEY
     */
    public static final String REPAIR_EXTRA = "repairextra";

    /**
     * REPAIR PARAM FOR FAULT TREE RETURN KEY
     */
    public static final String REPAIR_PARAM = "repairparam";

    /**
     * UI VERSION FOR FAULT TREE RETURN KEY
     */
    public static final String UI_VERSION = "uiVersion";

    /**
     * REPAIR MODE RETURN KEY
     */
    public static final String REPAIR_MODE = "repairMode";

    /**
     * VALUE FOR FAULT TREE RETURN KEY
     */
    public static final String VALUE = "value";

    /**
     * ITEM FOR FAULT TREE RETURN KEY
     */
    public static final String ITEM = "item";

    /**
     * TPLCD_SN return json string key
     */
    public static final String TPLCD_SN = "TpLcdSN";

    /**
     * BATTERY_SN return json string key
     */
    public static final String BATTERY_SN = "BatterySN";

    /**
     * TPLCD_SN_STATUS return json string key
     */
    public static final String TPLCD_SN_STATUS = "TpLcdSnStatus";

    /**
     * RAW_TPLCD_SN return json string key
     */
    public static final String RAW_TPLCD_SN = "RawTpLcdSn";

    /**
     * SOURCEDEVICE return json string key
     */
    public static final String SOURCE_DEVICE = "sourcedevice";

    /**
     * LEVEL return json string key
     */
    public static final String LEVEL = "level";

    /**
     * repair result return json string key
     */
    public static final String REPAIR_RESULT = "repairResult";

    /**
     * Type text list string flag
     */
    public static final String STR_JOINER = ";";

    /**
     * SN info key by remote returned.
     */
    public static final String SN_INFO = "snInfo";

    /**
     * CALIBRATION RESULT
     */
    public static final String CALIBRATION_RESULT = "CalibrationAllResult";

    /**
     * Has Fault flag
     */
    public static final int HAS_FAULT = 1;

    /**
     * Do not has Fault flag
     */
    public static final int NOT_HAS_FAULT = 0;
    /**
     * COUNTRY return json string key
     */
    public static final String COUNTRY = "country";
    /**
     * CHART_DATA return json string key
     */
    public static final String CHART_DATA = "chartData";

    /**
     * COST_TIME return json string key
     */
    public static final String COST_TIME = "costTime";

    /**
     * Holds constants only and is never instantiated. REPAIR_ID has the same value as
     * RepairConstants.KEY_REPAIR_ID. Keys are case-sensitive in JSON lookups, and some start with
     * a capital letter, such as "BoardSN" and "RootStatus", while others start lowercase, such as
     * "boardName". HAS_FAULT and NOT_HAS_FAULT are 1 and 0. STR_JOINER ";" separates entries in a
     * type text list string.
     */
    private ResultConstants() {
    }
}
