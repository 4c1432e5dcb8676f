/*
 * Home page task for the plugin. It hands IntelligentDetection to AbstractHomePageTask as the
 * activity class to open and passes its four constructor arguments straight to the base class.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.AbstractHomePageTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.activity.IntelligentDetection;

/**
 * 插件任务，用来给首页拉起Activity使用
 *
 */
public class IntelligentDetectionTask extends AbstractHomePageTask {
    /**
     * This TAG is not referenced in the class body.
     */
    private static final String TAG = "IntelligentDetectionTask";

    public IntelligentDetectionTask(Context context, Context pluginContext, TaskCallback callback,
            TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, callback, taskRunningInfo);
    }

    @Override
    protected Class getActivityClassName() {
        // The base class receives the Class object itself, not a name string.
        return IntelligentDetection.class;
    }
}
