package com.huawei.ailife.service.kit.callback;

/**
 * Devices deleted from the account; the payload is passed on unparsed.
 */
public interface DeviceDeleteListener {
    /**
     * 设备删除
     *
     * @param data 删除事件数据
     */
    void onDeviceDelete(String data);
}
