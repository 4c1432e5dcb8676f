package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.DeviceAlarmEntity;

/**
 * Alarm state changes of subscribed security devices.
 */
public interface DeviceAlarmListener {
    /**
     * 设备警报状态变化
     *
     * @param entity 警报状态
     */
    void onDeviceAlarmStateChanged(DeviceAlarmEntity entity);
}
