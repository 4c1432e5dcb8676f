package com.huawei.diagnosis.pluginsdk.crossdevice;

/**
 * 连接远端服务回调
 */
public interface ConnectServiceCallback {
    /**
     * 服务连接完成
     */
    void onReady();
}
