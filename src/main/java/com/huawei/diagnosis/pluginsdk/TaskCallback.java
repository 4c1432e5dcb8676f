package com.huawei.diagnosis.pluginsdk;

/**
 * TaskCallback 检测任务回调，在任务完成、超时、失败或取消时调用对应的接口，用于返回任务结果
 */
public interface TaskCallback {
    /**
     * 任务完成事件
     *
     * @param retVal int 返回结果
     */
    void onTaskDone(int retVal);

    /**
     * 任务超时
     *
     * @param message String 返回异常信息
     */
    void onTimeOut(String message);

    /**
     * 任务失败
     *
     * @param message String 返回异常信息
     */
    void onFail(String message);

    /**
     * 任务取消
     *
     * @param message String 返回取消时信息
     */
    void onTaskCancel(String message);

    /**
     * 头节点信息
     *
     * @param resultHead ResultHead
     */
    void onHeadReady(ResultHead resultHead);
}
