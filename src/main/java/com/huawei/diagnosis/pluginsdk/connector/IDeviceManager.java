package com.huawei.diagnosis.pluginsdk.connector;

/**
 * Device manager interface.
 */
public interface IDeviceManager {

    /**
     * Gets devices according by callback.
     *
     * @param mode the device query mode
     * @param callback the callback of the method
     */
    void getDevices(int mode, GetDeviceCallback callback);
}
