package com.huawei.diagnosis.commonutil.connection.callback;

/**
 * Result of an update action
 */
public interface ActionCallback {
    /**
     * The action ended
     *
     * @param isSucceed true when it succeeded
     */
    void onResult(boolean isSucceed);
}
