/*
 * Wraps one send request as a queued task. The constructor snapshots the arguments into a
 * DeviceSendDataTaskEntity, and run hands that snapshot to the listener, which does the actual
 * send.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * The thread task to send data
 *
 */
public class DeviceSendDataTask implements DeviceTask {
    private DeviceSendDataTaskEntity mSendDataEntity;

    DeviceSendDataListener mSendDataListener;

    public DeviceSendDataTask(String deviceId, boolean trustType, DeviceConnectEntity connectEntity,
            DeviceDataEntity dataEntity, DeviceSendDataListener sendDataListener) {
        mSendDataEntity = new DeviceSendDataTaskEntity(deviceId, trustType, connectEntity, dataEntity);
        mSendDataListener = sendDataListener;
    }

    @Override
    public void run() {
        // With no listener the task does nothing.
        if (mSendDataListener != null) {
            mSendDataListener.sendData(mSendDataEntity);
        }
    }
}
