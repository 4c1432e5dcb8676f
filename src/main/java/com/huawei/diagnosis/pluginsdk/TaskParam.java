package com.huawei.diagnosis.pluginsdk;

/**
 * TaskParam 任务的参数信息，用来区分任务类型
 */
public class TaskParam {
    /**
     * 普通检测任务
     */
    public static final int TYPE_DETECTION_TASK = 0;

    /**
     * 非检测任务
     */
    public static final int TYPE_NON_DETECTION_TASK = 1;

    private boolean mIsInteraction;
    /**
     * Defaults to a detection task, so a new TaskParam counts as detection until setTaskType is
     * called.
     */
    private int mTaskType = TYPE_DETECTION_TASK;

    /**
     * TaskParam构造方法
     *
     * @param isInteraction 是否交互任务
     */
    public TaskParam(boolean isInteraction) {
        this.mIsInteraction = isInteraction;
    }

    /**
     * 判断是否交互任务
     *
     * @return Boolean 如果是交互任务，其值为true，否则其值为false
     */
    public boolean isInteractionTask() {
        return mIsInteraction;
    }

    /**
     * 判断是否是检测任务
     *
     * @return Boolean 如果是检测任务，其值为true，否则其值为false
     */
    public boolean isDetectionTask() {
        // Only 0 counts as detection. setTaskType accepts any int, and every other value reads as
        // non-detection.
        return mTaskType == TYPE_DETECTION_TASK;
    }

    /**
     * 获取任务类型
     *
     * @return 任务类型
     */
    public int getTaskType() {
        return mTaskType;
    }

    /**
     * 设置任务类型
     *
     * @param taskType 任务类型
     */
    public void setTaskType(int taskType) {
        this.mTaskType = taskType;
    }

    /**
     * 设置是否交互任务
     *
     * @param isInteraction 如果为交互任务其值为true，否则其值为false
     */
    public void setAsInteractionTask(boolean isInteraction) {
        this.mIsInteraction = isInteraction;
    }
}
