package com.huawei.ailife.service.kit.callback;

/**
 * Result of one request: onSuccess with the parsed data, or onFailure with the error code and
 * message.
 */
public interface DataCallback<T> {
    /**
     * 成功回调
     *
     * @param data 结果数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onFailure(int errorCode, String errorMessage);
}
