package com.huawei.hwdiagnosis.distributedcomm.callback;

/**
 * ping的回调接口
 *
 */
public interface PingCallback {
    /**
     * onPingResult
     * 回调ping的结果
     * @param resultCode 返回code
     */
    void onPingResult(int resultCode);
}
