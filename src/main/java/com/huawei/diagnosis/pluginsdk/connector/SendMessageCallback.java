package com.huawei.diagnosis.pluginsdk.connector;

/**
 * Callback for sending message.
 */
public interface SendMessageCallback {
    /**
     * Callback for sending result.
     *
     * @param result the sending result
     */
    void onSendResult(int result);

    /**
     * Callback for sending progress.
     *
     * @param progress the sending process
     */
    void onSendProgress(long progress);
}
