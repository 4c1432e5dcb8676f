package com.huawei.hwdiagnosis.connection.webconnect.callback;

/**
 * 配置升级回调
 *
 */
public interface ConfigUpdateCallback {
    /**
     * 回调接口
     */
    void onUpdateFinish();
}
