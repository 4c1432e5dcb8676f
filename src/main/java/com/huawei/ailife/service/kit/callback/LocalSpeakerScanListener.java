/*
 * Callbacks for a scan of local-network speakers: a session id when the scan starts, batches of
 * found devices, a failure code, and the end of the scan.
 */
package com.huawei.ailife.service.kit.callback;

import com.huawei.ailife.service.kit.model.LocalSpeakerDevice;

import java.util.List;

public interface LocalSpeakerScanListener {

    /**
     * 扫描开始
     */
    void onSessionCreated(String sessionId);

    /**
     * 扫描到许多局域网设备
     */
    void onScanLocalSpeakerDevice(List<LocalSpeakerDevice> deviceList);

    /**
     * 扫描失败
     */
    void onScanFailed(int errorCode);

    /**
     * 扫描结束
     */
    void onScanFinish();

}
