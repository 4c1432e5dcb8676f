/*
 * Holds the URL, method path and connection type of one HTTP request. The constructor joins the
 * base URL and method. setConfigRules then appends a query string that carries the platform
 * version, the product type and a random limit number.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.PlatformInfo;

/**
 * 网络请求参数封装
 *
 */

public class RequestEntity {

    // url规则
    private static final int URL_RULE_SIZE = 13;

    /**
     * The bounds passed to Utils.getRandInt when choosing the limit_num query value.
     */
    private static final int LIMIT_MUN_MIN = 0;

    private static final int LIMIT_MUN_MAX = 9;

    // 请求地址
    private String mUrl;

    // 方法
    private String mMethod;

    // 连接类型
    private String mConnectionType;

    public RequestEntity(String url, String method, String connectionType) {
        // The stored URL is base plus method; getMethod still returns the method path by itself.
        mUrl = url + method;
        mMethod = method;
        mConnectionType = connectionType;
    }

    public String getConfigUrl() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getConnectionType() {
        return mConnectionType;
    }

    /**
     * Call this once only, because each call appends another query string starting with "?". The
     * deviceInfo argument is not read here; values come from PlatformInfo instead.
     */
    public void setConfigRules(DeviceInfo deviceInfo) {
        // 13 is only the starting capacity, and the builder grows as the URL is appended.
        StringBuilder urlBuilder = new StringBuilder(URL_RULE_SIZE);
        String limitNum = String.valueOf(Utils.getRandInt(LIMIT_MUN_MIN, LIMIT_MUN_MAX));
        // Example: the base URL "<url>" plus the method path gives
        // "<url>/servicesupport/updateserver/data/...notifyConfig?emui_version=<v>&product_type=<p>&limit_num=<n>".
        mUrl = urlBuilder.append(mUrl).append(ConfigUpdateParams.SYSBOL_QUESTION)
                .append(ConfigUpdateParams.KEY_EMUI_VERSION).append(ConfigUpdateParams.SYSBOL_EQUAL)
                .append(PlatformInfo.getEmuiVersion()).append(ConfigUpdateParams.SYSBOL_AND)
                .append(ConfigUpdateParams.KEY_PRODUCT_TYPE).append(ConfigUpdateParams.SYSBOL_EQUAL)
                .append(PlatformInfo.getProductType()).append(ConfigUpdateParams.SYSBOL_AND)
                .append(ConfigUpdateParams.KEY_LIMIT_NUM).append(ConfigUpdateParams.SYSBOL_EQUAL).append(limitNum)
                .toString();
    }
}
