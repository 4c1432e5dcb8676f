/*
 * Holds the static constants used by the config-update request and its storage. RequestEntity
 * joins the method path and query keys into the request URL. ConfigUpdateJobService uses the
 * directory, file id and file name. The private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

/**
 * 配置升级访问服务器相关的静态参数
 *
 */
public class ConfigUpdateParams {
    /**
     * 升级返回的响应码定义,200请求成功,304:已是最新版本,400:参数校验异常,404:服务器不存在该资源,503:服务不可用,500:服务异常
     */
    public static final int RESULTCODE_SUCCESS = 200;

    /**
     * The result codes below use the same values as the matching HTTP status codes listed in the
     * comment above.
     */
    public static final int RESULTCODE_LATEST = 304;

    public static final int RESULTCODE_PARAM_FAULT = 400;

    public static final int RESULTCODE_NO_EXIST = 404;

    public static final int RESULTCODE_SERVER_ERROR = 500;

    public static final int RESULTCODE_SERVER_FLOW_CONTROL = 503;

    public static final String KEY_SIGNATURE = "signature";

    public static final String KEY_VER = "ver";

    /**
     * The field names signature, ver and downloadUrl are key strings kept here for reading the
     * server's response.
     */
    public static final String KEY_DOWNLOADURL = "downloadUrl";

    public static final String KEY_PRODUCT_TYPE = "product_type";

    public static final String KEY_EMUI_VERSION = "emui_version";

    public static final String KEY_LIMIT_NUM = "limit_num";

    public static final String APP_ID = "App-ID";

    public static final String DEFAULT_APP_ID = "900001";

    /**
     * Appended directly to getFilesDir(), so it must begin with a path separator.
     */
    public static final String CONFIG_FILES_PATH = "/configupdate";

    /**
     * Passed as the file id to ConfigUpdate.syncConfig.
     */
    public static final String CONFIG_FILE_ID = "smFat";

    public static final String CONFIG_FILE_NAME = "NotifyConfig.zip";

    // 白名单配置
    public static final String CONFIG_WHITELIST_FILE_NAME = "631.xml";

    public static final String CONFIG_THRESHOLD_FILE_NAME = "632.xml";

    public static final String OTHER_CONFIG_FILE_PATH = "/config";

    public static final String ACCEPT_FLAG = "*/*";

    public static final String TRACE_ID = "traceId";

    /**
     * RequestEntity appends this path to the base URL that GRS returns.
     */
    public static final String METHOD_CONFIG_UPDATE = "/servicesupport/updateserver/data/"
            + "com.huawei.hwdetectrepair_SmartNotifyModule_notifyConfig";

    /**
     * These three symbols build the query string in the form ?key=value&key=value.
     */
    public static final String SYSBOL_AND = "&";

    public static final String SYSBOL_QUESTION = "?";

    public static final String SYSBOL_EQUAL = "=";

    public static final String ETAG_NULL = "no_etag";

    public static final String ETAG_SHARED_PREF_TAG = "ETAG";

    public static final String ACCEPT = "Accept";

    public static final String UTF_8 = "UTF-8";

    public static final String CHARSET = "Charset";

    public static final String TEST_MODE = "TestMode";

    public static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    /**
     * All members are static, so there is nothing to construct.
     */
    private ConfigUpdateParams() {
    }
}
