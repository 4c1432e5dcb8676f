/*
 * Home page task for the plugin. It supplies LockDetectionActivity as the activity that
 * AbstractHomePageTask opens, and forwards all constructor arguments unchanged.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.AbstractHomePageTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.activity.LockDetectionActivity;

/**
 * 插件任务，用来给首页拉起Activity使用
 *
 */
public class LockDetectionEntryTask extends AbstractHomePageTask {
    public LockDetectionEntryTask(Context context, Context pluginContext, TaskCallback callback,
            TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, callback, taskRunningInfo);
    }

    @Override
    protected Class getActivityClassName() {
        // The base class receives the Class object itself, not a name string.
        return LockDetectionActivity.class;
    }
}
