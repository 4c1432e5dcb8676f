package com.huawei.diagnosis.pluginsdk.connector;

/**
 * The callback for the execution.
 */
public interface SuccessFailCallback {
    /**
     * on success.
     */
    void onSuccess();

    /**
     * on Fail.
     *
     * @param resultCode errorId
     */
    void onFail(int resultCode);
}
