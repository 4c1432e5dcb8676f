package com.huawei.hwdiagnosis.connection.webconnect.callback;

/**
 * ConnectorCallback
 *
 */
public interface ConnectorCallback {
    /**
     * 获得当前请求结果
     *
     * @param response
     */
    void onServerResponse(String response);
}
