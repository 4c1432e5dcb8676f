package com.huawei.diagnosis.commonutil;

/**
 * Listener of a detection task
 */
public interface TaskListenerInterface {
    /**
     * The task began
     *
     * @param taskName task name
     */
    void onTestBegin(String taskName);

    /**
     * The task completed
     */
    void onTestComplete();
}
