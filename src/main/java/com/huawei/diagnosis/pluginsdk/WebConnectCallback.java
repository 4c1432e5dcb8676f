package com.huawei.diagnosis.pluginsdk;

/**
 * callback which receive server response
 *
 */
public interface WebConnectCallback {
    /**
     * process server response
     *
     * @param content server response
     */
    void onServerResponse(String content);
}
