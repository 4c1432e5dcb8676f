package com.huawei.diagnosis.pluginsdk.connector;

import java.io.File;

/**
 * Device interface
 */
public interface IDevice {

    /**
     * Callback after opening log switch
     *
     * @param logHandle      log handle
     * @param logSwitchState log switch state
     */
    void openLogSwitch(String logHandle, ILogCollectCallback logSwitchState);

    /**
     * Callback after closing log switch
     *
     * @param logHandle      log handle
     * @param logSwitchState log switch state
     */
    void closeLogSwitch(String logHandle, ILogCollectCallback logSwitchState);

    /**
     * Capture Log asynchronously
     *
     * @param logCollectCallback log collect callback
     */
    void captureLog(ILogCollectCallback logCollectCallback);

    /**
     * Upload log asynchronously with path, type, and callback
     *
     * @param path             log path
     * @param type             log type
     * @param uploadCallBack   upload call back
     */
    void uploadLog(String path, int type, ILogCollectCallback uploadCallBack);

    /**
     * Judge whether it is connected with the remote device.
     *
     * @return Whether it is connected.
     */
    boolean isConnected();

    /**
     * The function used to get the information of the device.
     *
     * @return the information of the device
     */
    DeviceInfo getDeviceInfo();

    /**
     * Register device receiver for receiving the message and file.
     *
     * @param deviceReceiver     the receiver added
     * @param onRegisterCallback the callback for registration
     */
    void registerReceiver(DeviceReceiver deviceReceiver, SuccessFailCallback onRegisterCallback);

    /**
     * Unregister a certain receiver.
     *
     * @param deviceReceiver       the receiver to be removed
     * @param unregisterCallback   unregister callback
     */
    void unregisterReceiver(DeviceReceiver deviceReceiver, SuccessFailCallback unregisterCallback);

    /**
     * Send message to the device.
     *
     * @param message  the message to the device
     * @param sendMessageCallback sending message callback
     */
    void sendMessage(String message, SendMessageCallback sendMessageCallback);

    /**
     * Send file.
     *
     * @param file          the file to be sent
     * @param sendMessageCallback sending file callback
     */
    void senFile(File file, SendMessageCallback sendMessageCallback);

    /**
     * Register the device connect state.
     *
     * @param deviceConnectionCallback the callback for device state register
     */
    void registerDeviceState(IDeviceConnectionCallback deviceConnectionCallback);

    /**
     * Un-register the device connect state.
     */
    void unregisterDeviceState();
}
