/*
 * Holds the string and int constants the diagnosis code shares: task type names, operate types,
 * numeric message type codes kept as strings, keys for device and connection info, remote
 * operation result codes, and two default single-quoted JSON strings for extra info and device
 * info. The class holds only static final values and cannot be instantiated, so every value is
 * read straight from the class.
 */
package com.huawei.diagnosis.utils;

/**
 * 常量类
 */
public class ConstantUtils {
    /**
     * activity type
     */
    public static final String PRIVACY_CHECK_TASK = "privacyTask";

    /**
     * Each value is a literal string whose case and spelling differ between constants, such as all
     * lower case here and upper case with underscores for the progress tasks below; String.equals
     * comparisons against them are case-sensitive.
     */
    public static final String TASK_ALL_SCENE_CONFIRM_DIALOG = "confirmdialog";

    public static final String ENTRY_CHECK_TASK = "entryCheck";

    public static final String EMPTY_TASK = "emptyTask";

    public static final String START_NORMAL_TASK = "startNormalTask";

    /**
     * The value equals the constant's own name, unlike most task constants here.
     */
    public static final String SHOW_PROGRESS_TASK = "SHOW_PROGRESS_TASK";

    public static final String NOT_SHOW_PROGRESS_TASK = "NOT_SHOW_PROGRESS_TASK";

    public static final String LOG_COLLECT_TYPE = "logcollect";

    public static final String DETECT_REPAIR_TASK = "detectrepair";

    /**
     * errorDetail
     */

    public static final String ERROR_TASK = "errorTask";

    public static final String DEFAULT_ERROR_TASK = "defaultErrorTask";

    /**
     * Key spelling differs between constants: this key uses snake_case while TASK_ID below uses
     * camelCase, so each must be used exactly as written.
     */
    public static final String TASK_NAME = "task_name";

    public static final String TASK_ID = "taskId";

    public static final String UPDATE_TYPE = "update";

    public static final String BUILD_HEAD_TASK = "buildhead";

    public static final String CONFIG_UPDATE_TASK = "configupdate";

    public static final String COUNT_DOWN_TASK = "countdown";

    public static final String LOAD_DETECTION_TASK = "detectionLoaderTask";

    public static final String START_MAIN_PAGE_TYPE = "startMainPage";

    public static final String UPDATE_PLUGIN_TASK = "pluginquery";

    public static final String DETECT_OPERATE = "detect";

    public static final String REPAIR_OPERATE = "repair";

    /**
     * A string status value, separate from the int result code RT_OPERATION_SUCCESS (0).
     */
    public static final String DETECT_SUCCESS = "success";

    /**
     * Type codes are numeric strings, not ints, so they compare with equals and sort as text;
     * going by their names, they group by leading digit: 1x for detect, 2x for repair, 3x for
     * plugin, and 51 for the network type query.
     */
    public static final String TYPE_START_DETECT = "10";
    public static final String TYPE_PROCESS_DETECT_CALLBACK = "13";
    public static final String TYPE_CHECK_PLUGIN = "30";
    public static final String TYPE_GET_NETWORK_TYPE = "51";
    public static final String TYPE_START_REPAIR = "21";

    /**
     * Detect codes run from 10 to 14: start, cancel, start callback, process callback and complete
     * callback.
     */
    public static final String TYPE_CANCEL_DETECT = "11";

    public static final String TYPE_COMPLETE_DETECT_CALLBACK = "14";

    /**
     * Repair codes: 21 start, 22 process callback, 23 complete callback, 24 cancel.
     */
    public static final String TYPE_PROCESS_REPAIR_CALLBACK = "22";

    public static final String TYPE_COMPLETE_REPAIR_CALLBACK = "23";

    public static final String TYPE_CANCEL_REPAIR = "24";

    /**
     * Plugin codes: 30 check, 31 update, 32 process, 33 complete, 34 cancel.
     */
    public static final String TYPE_UPDATE_PLUGIN = "31";

    public static final String TYPE_PROCESS_UPDATE_PLUGIN = "32";

    public static final String TYPE_COMPLETE_UPDATE_PLUGIN = "33";

    public static final String TYPE_CANCEL_UPDATE = "34";

    public static final String TYPE_START_DETECT_CALLBACK = "12";

    /**
     * 下载文件状态
     */
    public static final String DOWNLOAD_STATUS = "0";

    /**
     * 下载安装包成功返回下载百分比的key值
     */
    public static final String DOWNLOAD_PERCENT = "download_percent";

    /**
     * plugin size
     */
    public static final String PLUGIN_SIZE = "plugin_size";
    /**
     * 远程连接设备类型 local
     */
    public static final int LOCAL_TYPE = 1;

    /**
     * 远程连接设备类型 remote
     */
    public static final int REMOTE_TYPE = 2;

    /**
     * A third connection type beside LOCAL_TYPE (1) and REMOTE_TYPE (2); the three values are
     * distinct ints.
     */
    public static final int ASSOCIATE_TYPE = 3;

    /**
     * 远程设备，依赖信息为空
     */
    public static final String REMOTE_DEVICE_INFO_NULL_ERROR_LOG = "remote device info null error";

    /**
     * op类路径
     */
    public static final String KEY_OP_CLASS = "op_class";

    /**
     * 场景串
     */
    public static final String KEY_SCENE = "scene";

    /**
     * 额外信息
     */
    public static final String KEY_EXTRA_INFO = "extra_info";

    /**
     * device_type
     */
    public static final String KEY_DEVICE_TYPE = "device_type";

    /**
     * device_id
     */
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * device_name
     */
    public static final String KEY_DEVICE_NAME = "device_name";

    /**
     * device_model
     */
    public static final String KEY_DEVICE_MODEL = "device_model";

    /**
     * 远程连接错误码 失败
     */
    public static final int RT_OPERATION_FAIL = -1;

    /**
     * 远程连接错误码 成功
     */
    public static final int RT_OPERATION_SUCCESS = 0;

    /**
     * 远程连接错误码 取消操作
     */
    public static final int RT_OPERATION_CANCEL = -2;

    /**
     * operate_type
     */
    public static final String KEY_OPERATE_TYPE = "operate_type";

    /**
     * package_name
     */
    public static final String KEY_PACKET_NAME = "package_name";

    /**
     * session_name
     */
    public static final String KEY_SESSION_NAME = "session_name";

    /**
     *conn_type
     */
    public static final String KEY_CONN_TYPE = "conn_type";

    /**
     *package_FP
     */
    public static final String KEY_FP_INFO = "package_FP";

    /**
     * 默认的extra info
     */
    public static final String DEFAULT_EXTRA_INFO = "{\'quickdetect\':\'"
            + "[{\\'name\\':\\'startDetect\\',\\'value\\':false,\\'type\\':\\'boolean\\'}," +
            "{\\'name\\':\\'activityTaskId\\',\\'value\\':293,\\'type\\':\\'integer\\'}]\'}";

    /**
     * 默认的远程连接传递给诊断服务的信息
     */
    public static final String DEFAULT_OPERATE_DEVICE_INFO =
            "{\'device_type\':\'default\'," +
                    "\'device_id\':\'\'," +
                    "\'device_name\':\'\'," +
                    "\'device_model\':\'\',\'operate_type\':1," +
                    "\'package_name\':\'\',\'session_name\':\'\',\'conn_type\':1,\'extra_info\':\'\'}";

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * constants.
     */
    private ConstantUtils() {
    }
}
