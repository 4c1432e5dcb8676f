package com.huawei.ailife.service.kit.callback;

/**
 * The home data changed; the listener fetches it again.
 */
public interface DeviceHomeDataChangeListener {
    /**
     * 家庭数据变化
     */
    void onDeviceHomeDataChange();
}
