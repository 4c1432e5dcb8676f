package com.huawei.hwdiagnosis.connection.deviceconnect;

import com.huawei.hwdiagnosis.connection.RemoteCallback;

/**
 * Connector to support find, send data, disconnect, get callback and destroy
 * operation
 *
 */
public interface DeviceConnector {
    /**
     * Start the device to find near devices
     *
     * @param updateAll
     *            true:insert the all the find device to list, false:insert the
     *            new device to list
     */
    int startDeviceFind(boolean updateAll);

    /**
     * Send data to device
     *
     * @param deviceId
     *            the device id
     * @param trustType
     *            the trust type
     * @param connectEntity
     *            the connect entity
     * @param dataEntity
     *            the data to send
     */
    int sendData(String deviceId, boolean trustType, DeviceConnectEntity connectEntity, DeviceDataEntity dataEntity);

    /**
     * Disconnect form device
     */
    int disconnectDevice(String deviceID, DeviceConnectEntity connectEntity);

    /**
     * Destroy remote connector
     */
    void destroyConnector();

    /**
     * Get RemoteCallback
     *
     * @return RemoteCallback
     */
    RemoteCallback getRemoteCallback();
}
