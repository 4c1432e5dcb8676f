/*
 * Receives the outcome of an asynchronous wearable device-list query: the device list on success,
 * or a bare failure signal.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import com.huawei.wearengine.device.Device;

import java.util.List;

public interface GetDeviceListCallback {

    /**
     * 表示获取设备信息成功回调。
     */
    void onDeviceCallback(List<Device> devices);

    /**
     * 表示获取设备信息失败回调。
     */
    void onDeviceFailCallback();
}
