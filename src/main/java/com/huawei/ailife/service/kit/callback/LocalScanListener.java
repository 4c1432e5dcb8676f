package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.LocalHiLinkDevice;

import java.util.List;

/**
 * Progress of a local device scan.
 */
public interface LocalScanListener {
    /**
     * 扫描结束
     */
    void onScanFinish();

    /**
     * 发现新设备
     *
     * @param devices 发现的设备
     */
    void onScanNewDevice(List<LocalHiLinkDevice> devices);

    /**
     * 扫描失败
     *
     * @param errorCode 错误码
     */
    void onScanFailed(int errorCode);
}
