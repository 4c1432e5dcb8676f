package com.huawei.diagnosis.logcollection;

/**
 * build parameters
 *
 */
public class LogCollectionParams {
    /**
     * 32MB
     */
    public static final long MAX_FILE_SIZE = 32 * 1024 * 1024;
    /**
     * Holder of constants only; it is never instantiated.
     */
    private LogCollectionParams() {
    }

    /**
     * remain time attribute
     */
    public static final int LOG_ATTR_REMAIN_TIME = 1;
    /**
     * max size attribute
     */
    public static final int LOG_ATTR_MAX_SIZE = 2;
    /**
     * params error return code value
     */
    public static final int NULL_ERROR = -100;

    /**
     * log capture now.
     */
    public static final int TYPE_UPLOAD_NOW = 1;
    /**
     * log capture util wifi.
     */
    public static final int TYPE_UPLOAD_UTIL_WIFI = 2;

    /**
     * switch close or not
     */
    public static final int CLOSE_LOG_SWITCH = -3;

    /**
     * open debug switch,return code
     */
    public static final int OPEN_SWITCH_RESULT_SUCC = 0;
    /**
     * log composer related parameters
     */
    public static final String FILE_PATH = "filePath";
    public static final String HIVIEW_NAME = "com.huawei.hiview";
    public static final String LOG_COLLECT_SERVICE = "com.huawei.lcagent.service.LogCollectService";
    public static final String METRIC_ID = "metricId";
    public static final String MAX_FILE_SIZE_BYTES = "maxFileSizeBytes";
    /**
     * Intent action that composeLog sends to the log collect service in hiview.
     */
    public static final String CAPTRURE_LOG_INTENT = "com.huawei.lcagent.SUBUSER_CAPTURE_LOG";
    /**
     * Sent as the metricId extra by LogService.composeLog.
     */
    public static final int METRICID_ONE = 401;
    public static final int METRICID_TWO = 402;
}
