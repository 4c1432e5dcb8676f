/*
 * Holds only constants for talking to the diagnosis server: HTTP method names, request paths under
 * /faultcheck for fetching tasks and reporting status and results, status strings, operation codes
 * and field key names. OfflineUploadService relies on STAT_SUCC to decide whether a cached upload
 * succeeded. The private constructor keeps the class from being instantiated, so every member is
 * used statically.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

/**
 * 与诊断服务器通信参数汇总
 */
public class ConnectionParamsEx {
    /**
     * Http请求返回url无效
     */
    public static final int HTTP_ERROR_URL = 1;

    /**
     * 请求方式为POST
     */
    public static final String TYPE_POST = "POST";

    /**
     * Counterpart to TYPE_POST. Both are the exact upper-case HTTP method tokens.
     */
    public static final String TYPE_GET = "GET";

    /**
     * 获取故障检测任务
     */
    public static final String METHOD_GET_TASK = "/faultcheck/getTask";

    /**
     * 设置故障检测状态信息
     */
    public static final String METHOD_SET_CHECK_SCHEDULE_RESULT = "/faultcheck/setFaultCheckSchedule";

    /**
     * 故障检测结果上传
     */
    public static final String METHOD_SET_CHECK_RESULT = "/faultcheck/setFaultCheckResult";

    /**
     * 故障检测结果上传
     */
    public static final String METHOD_SET_DETECTION_RESULT = "/faultcheck/setDetectionResult";

    /**
     * 未选择故障上传
     */
    public static final String METHOD_SET_DETECTION_RESULT_REMIND = "/faultcheck/setRemindDetectionResult";

    /**
     * 设置保密环境故障检测
     */
    public static final String METHOD_SET_SECRET = "/faultcheck/setFaultCheckSecretStatus";

    /**
     * 取消检测
     */
    public static final String METHOD_SET_CANCEL ="/faultcheck/setRepairCancelStatus";

    /**
     * 取消空闲故障检测
     */
    public static final String METHOD_SET_FAULT_CHECK_CANCEL ="/faultcheck/setFaultCheckCancelStatus";

    /**
     * 设置修复状态
     */
    public static final String METHOD_SET_REPAIR ="/faultcheck/setRepairStatus";

    /**
     * 修复结果上传
     */
    public static final String METHOD_SET_REPAIR_RESULT ="/faultcheck/setRepairResult";

    /**
     * 获取日志上传类型
     */
    public static final String METHOD_FEEDBACK_LOG_TYPE ="/faultcheck/setUploadType";

    /**
     * 询问远程是否打开脱机诊断开关状态接口
     */
    public static final String METHOD_GET_OPEN_TASK_STATUS ="/faultcheck/getOpenSwitchTaskStatus";

    /**
     * 关闭打开离线诊断开关任务接口
     */
    public static final String METHOD_SET_CLOSE_SWITCH ="/faultcheck/closeOpenSwitchTask";

    /**
     * OfflineUploadService counts a server result as a success when it merely contains this
     * substring. The check is case-sensitive, so "Succ" also matches inside a longer word such as
     * "Success", but "succ" does not.
     */
    public static final String STAT_SUCC = "Succ";
    /**
     * Not consulted by the upload callback, which treats anything without STAT_SUCC, including
     * null, as a failure.
     */
    public static final String STAT_FAIL = "Fail";

    /**
     * Kept as a string, so it is compared textually. It holds the same text as REPAIR_OPERATE, but
     * the two are separate constants.
     */
    public static final String TYPE_SMART_NOTIFICATION = "2";

    // 普通检测
    public static final String DETECT_OPERATE = "1";

    // 修复
    public static final String REPAIR_OPERATE = "2";

    /**
     * KEY_SUCCESS below holds the same text, so both constants read or write one and the same
     * field.
     */
    public static final String KEY_STATUS = "status";

    public static final String KEY_SUCCESS = "status";

    /**
     * Plain file name key, distinct from KEY_RESULT_FILE_NAME, which names the result file.
     */
    public static final String KEY_FILE_NAME = "filename";

    public static final String KEY_RESULT_FILE_NAME = "result_filename";

    public static final String KEY_RESULT_CONTENT = "result_content";

    public static final String KEY_TAG_NEW = "tag";

    public static final String KEY_SN_NEW = "Sn";

    /**
     * Start and end dates of a detection run travel under two separate keys, DetectionDate and
     * DetCloseDate.
     */
    public static final String KEY_DETECTION_START_DATE = "DetectionDate";

    public static final String KEY_DETECTION_END_DATE = "DetCloseDate";

    public static final String KEY_DETECT_RESULT = "DetResults";

    public static final String KEY_VERSION = "Version";

    public static final String KEY_CREATE_DATE = "CreateDate";

    public static final String KEY_USERADVICE_NEW = "UserAdvice";

    public static final String KEY_PRODUCT = "Product";

    /**
     * Repair start and end mirror the detection date pair, using RepairDate and RepCloseDate.
     */
    public static final String KEY_REPAIR_START_DATE = "RepairDate";

    public static final String KEY_REPAIR_END_DATE = "RepCloseDate";

    public static final String KEY_REPAIR_RESULT = "RepairResults";

    public static final String KEY_APK_VERSION = "apkVer";

    public static final String KEY_OPERATE = "operate";

    public static final String KEY_HANDLE_TYPE = "handleType";

    public static final String KEY_REASON = "reason";

    public static final String KEY_ERROR_MSG = "error_msg";

    public static final String KEY_ERROR_CODE = "error_code";

    public static final String KEY_TRANS_ID = "transactionid";

    public static final String KEY_RESULT = "result";

    public static final String KEY_CONTENT = "content";

    public static final String KEY_DATA = "data";

    /**
     * These camel-case keys are different strings from KEY_ERROR_CODE and KEY_ERROR_MSG
     * ("error_code", "error_msg"). Pick the spelling that matches the field actually being read or
     * written.
     */
    public static final String KEY_ERRORCODE = "errorCode";
    public static final String KEY_ERROR = "error";
    public static final String KEY_ERRORMSG = "errorMsg";
    public static final String KEY_TYPE = "type";

    public static final String KEY_CPU = "cpu";

    public static final String KEY_RAM = "ram";

    public static final String KEY_TOTAL_TIME = "totalTime";

    public static final String KEY_AVAILABLESPACE = "availableSpace";

    public static final String KEY_TRAFFICSTATS = "totalFlow";

    public static final String KEY_TEMPERATURE = "phoneTemperature";

    public static final String KEY_FIELD_DIAGNOSE = "field_diagnose";

    public static final String KEY_IS_APP_NEW_VERSION = "isAppNewVer";

    /**
     * Upper-case with an underscore, unlike the other keys, so it cannot be swapped for a
     * similarly named key.
     */
    public static final String KEY_FILE_PATH = "FILE_PATH";

    public static final String KEY_IMEI = "imei";

    public static final String KEY_TRANSACTION_ID = "TransactionId";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_FAULT_CODE = "faultCode";

    /**
     * A negative code held as a string, so it must be compared as text rather than parsed as a
     * number.
     */
    public static final String OUT_BY_USER = "-3";

    /**
     * Holds different text from KEY_DETECT_TYPE ("detection_type" versus "detect_type"). They are
     * not interchangeable.
     */
    public static final String EXTRA_DETECTION_TYPE = "detection_type";

    public static final String KEY_DETECT_TYPE = "detect_type";

    public static final String DETE_SCHEDULE = "schedule";

    public static final String COUNTRY_CODE = "countryCode";

    /**
     * Private and empty, so the class can never be instantiated.
     */
    private ConnectionParamsEx() {
    }
}
