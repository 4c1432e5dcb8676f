/*
 * Callbacks reporting each available BLE device by name and int, completion, and errors.
 */
package com.huawei.ailife.service.kit.callback;

public interface CheckAvailableBleDeviceListener {

    void onAvailableDevice(String deviceName, int device);

    void onFinish();

    void onError(int errorCode, String errorDescribe);
}
