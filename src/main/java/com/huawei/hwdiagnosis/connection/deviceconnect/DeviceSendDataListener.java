package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * Listener when send data
 *
 */
public interface DeviceSendDataListener {
    /**
     * Send data of task
     *
     * @param sendDataEntity
     *            the send data task entity
     */
    void sendData(DeviceSendDataTaskEntity sendDataEntity);
}
