package com.huawei.diagnosis.pluginsdk.connector;

import java.util.List;

/**
 * Callback for getting device list
 */
public interface GetDeviceCallback {

    /**
     * The function used to set the response after getting the list successfully.
     *
     * @param devices list of remote device
     */
    void onSuccess(List<IDevice> devices);

    /**
     * The function used to set the response when the operation fails.
     *
     * @param deviceId device id
     */
    void onFailure(String deviceId);
}
