package com.huawei.hwdiagnosis.connection.deviceconnect;

import java.util.List;

/**
 * Call back for device connect
 *
 */
public interface DeviceCallBack {
    /**
     * Call back for update devices
     *
     * @param list
     *            the device list
     */
    void onDeviceListUpdate(List<DeviceInfoEntity> list);

    /**
     * On connect state changed
     *
     * @param entity
     *            the connect entity
     */
    void onConnectStateChanged(DeviceConnectEntity entity);

    /**
     * On send state updated
     *
     * @param entity
     *            the connect entity
     */
    void onSendStateUpdated(DeviceConnectEntity entity);

    /**
     * On data received
     *
     * @param entity
     *            the data received
     */
    void onDataReceived(DeviceDataEntity entity);
}
