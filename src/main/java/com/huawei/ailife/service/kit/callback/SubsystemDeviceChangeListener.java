package com.huawei.ailife.service.kit.callback;

/**
 * 子系统中设备形态变化监听类
 */
public interface SubsystemDeviceChangeListener {
    /**
     * 子系统中设备形态
     *
     * @param deviceId
     */
    void onSubsystemDeviceChange(String deviceId);
}
