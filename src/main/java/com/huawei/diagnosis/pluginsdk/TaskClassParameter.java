package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

/**
 * TaskClassParameter 任务调用类方法的参数,对外为入参,参数含义参考类成员变量
 */
public class TaskClassParameter {
    /**
     * Keeps the base context and the plugin context as two separate references. None of the four
     * fields is checked for null, either in the constructor or in the setters.
     */
    private Context mBaseContext;
    private Context mPluginContext;
    private TaskCallback mTaskCallback;
    private TaskRunningInfo mTaskRunningInfo;


    /**
     * 构造函数.
     *
     * @param baseContext     BaseContext
     * @param pluginContext   PluginContext
     * @param callback        TaskCallback
     * @param taskRunningInfo TaskRunningInfo
     */
    public TaskClassParameter(Context baseContext, Context pluginContext,
                              TaskCallback callback, TaskRunningInfo taskRunningInfo) {
        // Stores the given references without copying them. A later setter call replaces the value
        // for every caller sharing this object.
        mBaseContext = baseContext;
        mPluginContext = pluginContext;
        mTaskCallback = callback;
        mTaskRunningInfo = taskRunningInfo;
    }

    /**
     * 获取BaseContext
     *
     * @return Context BaseContext
     */
    public Context getBaseContext() {
        return mBaseContext;
    }

    /**
     * 设置BaseContext
     *
     * @param baseContext Context BaseContext
     */
    public void setBaseContext(Context baseContext) {
        this.mBaseContext = baseContext;
    }

    /**
     * 获取PluginContext
     *
     * @return Context PluginContext
     */
    public Context getPluginContext() {
        return mPluginContext;
    }

    /**
     * 设置PluginContext
     *
     * @param pluginContext Context
     */
    public void setPluginContext(Context pluginContext) {
        this.mPluginContext = pluginContext;
    }

    /**
     * 获取TaskCallback
     *
     * @return TaskCallback 对应的TaskCallback
     */
    public TaskCallback getTaskCallback() {
        return mTaskCallback;
    }

    /**
     * 设置TaskCallback
     *
     * @param taskCallback TaskCallback
     */
    public void setTaskCallback(TaskCallback taskCallback) {
        this.mTaskCallback = taskCallback;
    }

    /**
     * 设置TaskRunningInfo
     *
     * @param runningInfo TaskRunningInfo
     */
    public void setTaskRunningInfo(TaskRunningInfo runningInfo) {
        mTaskRunningInfo = runningInfo;
    }

    /**
     * 获取TaskRunningInfo
     *
     * @return TaskRunningInfo 对应的TaskRunningInfo
     */
    public TaskRunningInfo getTaskRunningInfo() {
        return mTaskRunningInfo;
    }
}
