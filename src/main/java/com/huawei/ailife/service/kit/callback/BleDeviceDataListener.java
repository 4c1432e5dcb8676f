package com.huawei.ailife.service.kit.callback;

/**
 * Data and connection state of a subscribed BLE device.
 */
public interface BleDeviceDataListener {
    /**
     * 特征值变化
     *
     * @param data 数据
     */
    void onCharacteristicChanged(String data);

    /**
     * 连接状态变化
     *
     * @param mac 设备MAC
     * @param status 状态
     * @param newState 新状态
     */
    void onConnectionStateChange(String mac, int status, int newState);
}
