package com.huawei.hwdiagnosis.distributedcomm.callback;

/**
 * 跨设备发送后的返回接口
 *
 */
public interface SendCallback {
    /**
     * onSendProgress
     * 发送跨设备消息进度的回调
     *
     * @param progress 消息发送进度
     */
    void onSendProgress(long progress);

    /**
     * onSendResult
     * 跨设备发送消息结果回调
     *
     * @param code 返回结果
     */
    void onSendResult(int code);
}
