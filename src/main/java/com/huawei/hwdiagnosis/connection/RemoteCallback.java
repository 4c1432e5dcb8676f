package com.huawei.hwdiagnosis.connection;

/**
 * Callback for remote task
 *
 */
public interface RemoteCallback {
    /**
     * On start, such as start to transfer file
     *
     * @param taskId
     *            is used for control task, such as cancel.
     * 
     * @param fileName
     *            the file name
     */
    void onStart(String taskId, String fileName);

    /**
     * On complete, such as complete the task
     *
     * @param taskId
     *            the is used for control task, such as cancel.
     * 
     * @param data
     *            the send data
     */
    void onComplete(String taskId, String data);

    /**
     * On process, such as the processing info
     *
     * @param taskId
     *            the is used for control task, such as cancel.
     * 
     * @param tip
     *            the data to show
     */
    void onProcess(String taskId, String tip);

    /**
     * On cancel, such as cancel task
     *
     * @param taskId
     *            the is used for control task, such as cancel.
     */
    void onCancel(String taskId);
}
