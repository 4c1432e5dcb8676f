package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.DeviceMovedEntity;

import java.util.List;

/**
 * Devices moved between homes or rooms.
 */
public interface DeviceMovedListener {
    /**
     * 设备移动
     *
     * @param movedList 移动的设备列表
     */
    void onDeviceMoved(List<DeviceMovedEntity> movedList);
}
