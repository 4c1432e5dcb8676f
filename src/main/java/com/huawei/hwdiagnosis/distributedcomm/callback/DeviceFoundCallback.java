package com.huawei.hwdiagnosis.distributedcomm.callback;

import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;

import java.util.List;

/**
 * Handed to an adapter's getConnectedDevices to receive discovered peers and, separately, the
 * local phone id.
 */
public interface DeviceFoundCallback {
    /**
     * 搜索到对端设备，一个或者多个
     *
     * @param deviceInfo 设备信息
     */
    void onDeviceFound(List<DeviceInfo> deviceInfo);

    /**
     *发现本地手机设备
     *
     * @param phoneId 手机设备id
     */
    void onLocalDeviceFound(String phoneId);
}
