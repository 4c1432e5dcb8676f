package com.huawei.diagnosis.pluginsdk.connector;

/**
 * Callback for getting device connecting state.
 */
public interface IDeviceConnectionCallback {
    /**
     * Callback when device connected state changed.
     *
     * @param connected device connect, if connected is true, else false
     **/
    void onDeviceConnected(boolean connected);

    /**
     * Callback when error happened.
     *
     * @param errCode error code
     * @param msg     error message
     */
    void onFail(int errCode, String msg);
}
