package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.DeviceStatusEntity;
import com.huawei.ailife.service.kit.model.HiLinkDevice;

import java.util.List;

/**
 * Changes of device info (name, room, status, quick menu) and batches of status changes.
 */
public interface DeviceInfoListener {
    /**
     * 设备信息变化
     *
     * @param eventType 事件类型
     * @param device 变化后的设备
     */
    void onDeviceInfoChange(String eventType, HiLinkDevice device);

    /**
     * 设备状态批量变化
     *
     * @param statusList 设备状态列表
     */
    void onDeviceStatusChange(List<DeviceStatusEntity> statusList);
}
