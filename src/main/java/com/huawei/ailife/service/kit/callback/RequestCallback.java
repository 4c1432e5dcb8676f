package com.huawei.ailife.service.kit.callback;

/**
 * Result of a request that carries no data.
 */
public interface RequestCallback {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onFailure(int errorCode, String errorMessage);
}
