package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.result.DiscoveredDevice;

import java.util.List;

/**
 * Progress of a scan for devices to add.
 */
public interface DeviceScanCallback {
    /**
     * 扫描会话创建
     *
     * @param token 会话令牌
     */
    void onSessionCreated(String token);

    /**
     * 扫描失败
     *
     * @param errorCode 错误码
     */
    void onFailure(int errorCode);

    /**
     * 发现设备
     *
     * @param devices 发现的设备
     */
    void onDeviceDiscovered(List<DiscoveredDevice> devices);

    /**
     * 扫描结束
     */
    void onDeviceDiscoveryFinished();
}
