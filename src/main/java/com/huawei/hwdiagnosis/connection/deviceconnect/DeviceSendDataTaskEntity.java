/*
 * Holds the device id, the trust flag and clones of the connect and data entities for one pending
 * send. Because of the clones, changes the caller makes to its own entities after queuing do not
 * reach the queued send.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * Send data task entity
 *
 */
public class DeviceSendDataTaskEntity {
    private String mDeviceId;

    private boolean mIsTrust;

    private DeviceConnectEntity mConnectEntity;

    private DeviceDataEntity mDataEntity;

    public DeviceSendDataTaskEntity(String deviceId, boolean trustType, DeviceConnectEntity connectEntity,
            DeviceDataEntity dataEntity) {
        mDeviceId = deviceId;
        mIsTrust = trustType;
        // Both entities must be non-null, since clone is called on them directly; if a clone
        // yields null, that field stays null.
        Object cloneConnectEntity = connectEntity.clone();
        if (cloneConnectEntity instanceof DeviceConnectEntity) {
            mConnectEntity = (DeviceConnectEntity) cloneConnectEntity;
        }

        Object cloneDataEntity = dataEntity.clone();
        if (cloneDataEntity instanceof DeviceDataEntity) {
            mDataEntity = (DeviceDataEntity) cloneDataEntity;
        }
    }

    public DeviceConnectEntity getDeviceConnectEntity() {
        return mConnectEntity;
    }

    public DeviceDataEntity getDataEntity() {
        return mDataEntity;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean getTrustType() {
        return mIsTrust;
    }
}
