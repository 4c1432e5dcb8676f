package com.huawei.diagnosis.webconnection;

/**
 * Web socket callback function
 *
 */
public interface WebSocketCallback {
    /**
     * On receive msg socket callback
     *
     * @param msg the callback message.
     */
    void onReceive(String msg);

    /**
     * On status changed socket callback
     *
     * @param status the callback status.
     */
    void onStatusChanged(String status);
}
