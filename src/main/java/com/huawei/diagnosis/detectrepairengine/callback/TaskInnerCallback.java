package com.huawei.diagnosis.detectrepairengine.callback;

/**
 * Receives task lifecycle events from the task managers. onProcess can fire once per task. In
 * DetectionTaskManager, onComplete's first argument is the overall status, not a task name.
 */
public interface TaskInnerCallback {
    /**
     * Deliver task start message
     *
     * @param taskName Task name
     * @param startStr Start message
     */
    void onStart(String taskName, String startStr);

    /**
     * Deliver the result of a single task.
     *
     * @param taskName Task name
     * @param result   Test result string
     */
    void onProcess(String taskName, String result);

    /**
     * Deliver the message that the fault detection task is complete
     *
     * @param taskName Task name
     * @param result   Detection result
     */
    void onComplete(String taskName, String result);

    /**
     * Feedback the task cancellation message
     *
     * @param taskName Task name
     */
    void onCancel(String taskName);
}
