package com.huawei.diagnosis.commonutil.connection;

/**
 * Result of an HTTPS request
 */
public interface HttpCallBack {
    /**
     * The request succeeded
     *
     * @param response response body
     */
    void succ(String response);

    /**
     * The request failed
     *
     * @param error error
     */
    void fail(NetError error);
}
