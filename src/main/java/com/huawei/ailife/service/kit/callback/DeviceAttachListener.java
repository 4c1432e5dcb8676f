package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.AttachInfo;

import java.util.List;

/**
 * Changes of the attach state of devices.
 */
public interface DeviceAttachListener {
    /**
     * 设备关联变化
     *
     * @param attachInfos 关联信息列表
     */
    void onDeviceAttachChange(List<AttachInfo> attachInfos);
}
