/*
 * Home page task for the plugin. It names QuickIntelligentDetection as the activity for
 * AbstractHomePageTask to open and forwards its constructor arguments to the base class unchanged.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.AbstractHomePageTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.activity.QuickIntelligentDetection;

/**
 * 插件任务，用来给首页拉起Activity使用
 *
 */
public class QuickDetectionTask extends AbstractHomePageTask {
    /**
     * This TAG is not referenced in the class body.
     */
    private static final String TAG = "QuickDetectionTask";

    public QuickDetectionTask(Context context, Context pluginContext, TaskCallback callback,
            TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, callback, taskRunningInfo);
    }

    @Override
    protected Class getActivityClassName() {
        // The base class receives the Class object itself, not a name string.
        return QuickIntelligentDetection.class;
    }
}
