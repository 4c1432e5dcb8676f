package com.huawei.diagnosis.webconnection;

/**
 * Http callback function
 *
 */
public interface HttpCallback {
    /**
     * On success callback
     *
     * @param response the HTTP response.
     */
    void onSuccess(String response);

    /**
     * On failure callback
     *
     * @param errMsgInfo the error message info, which convert from the HTTP error.
     */
    void onFailure(String errMsgInfo);
}
