/*
 * Collects the constant error codes, HTTP method names, endpoint path and JSON field names used
 * when building and reading web requests. Members are static finals only, and the three HTTP_ERROR
 * codes take the distinct values 1 to 3.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

/**
 * WebConnectParams
 *
 */
public class WebConnectParams {
    // 联网错误异常

    /**
     * HTTP_ERROR_URL
     */
    public static final int HTTP_ERROR_URL = 1;

    /**
     * HTTP_ERROR_IO
     */
    public static final int HTTP_ERROR_IO = 2;

    /**
     * HTTP_ERROR_CONNET_FAIL
     */
    public static final int HTTP_ERROR_CONNET_FAIL = 3;

    /**
     * METHOD_get_check_url
     */
    public static final String METHOD_GET_CHECK_URL = "/faultcheck/checkURL";

    /**
     * TYPE_get
     */
    public static final String TYPE_GET = "GET";

    /**
     * TYPE_post
     */
    public static final String TYPE_POST = "POST";

    /**
     * KEY_app_id
     */
    public static final String KEY_APP_ID = "appID";

    /**
     * KEY_status
     */
    public static final String KEY_STATUS = "status";

    /**
     * Timestamp
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * SIGNATURE
     */
    public static final String SIGNATURE = "signature";

    /**
     * KEY_error_code
     */
    public static final String KEY_ERROR_CODE = "error_code";

    /**
     * request param "COUNTRY_CODE"
     */
    public static final String COUNTRY_CODE = "countryCode";

    /**
     * STAT_succ
     */
    public static final String STAT_SUCC = "Succ";

    /**
     * KEY_url
     */
    public static final String KEY_URL = "url";

    /**
     * KEY data
     */
    public static final String KEY_DATA = "data";

    /**
     * 国家服务器一键发送日志的消息类型
     */
    public static final int COUNTRY_SERVER_SMART_NOTIFY_TYPE = 3;

    /**
     * Private constructor stops instantiation; every member is read statically.
     */
    private WebConnectParams() {

    }
}
