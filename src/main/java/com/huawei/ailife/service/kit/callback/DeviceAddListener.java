package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.HiLinkDevice;

import java.util.List;

/**
 * Devices added to the account, one at a time or in a batch.
 */
public interface DeviceAddListener {
    /**
     * 设备添加
     *
     * @param device 添加的设备
     */
    void onDeviceAdd(HiLinkDevice device);

    /**
     * 设备批量添加
     *
     * @param devices 添加的设备列表
     */
    void onDeviceAdd(List<HiLinkDevice> devices);
}
