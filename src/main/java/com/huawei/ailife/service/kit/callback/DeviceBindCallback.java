package com.huawei.ailife.service.kit.callback;

/**
 * Progress of binding a device to the network.
 */
public interface DeviceBindCallback {
    /**
     * 绑定成功
     *
     * @param data 上报数据
     */
    void onSuccess(String data);

    /**
     * 绑定失败
     *
     * @param errorCode 错误码
     */
    void onFailure(int errorCode);

    /**
     * 绑定进度
     *
     * @param status 状态
     */
    void onStatus(int status);
}
