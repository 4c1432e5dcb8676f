/*
 * Home page task for the plugin. It supplies RemoteDiagnosisActivity as the activity that
 * AbstractHomePageTask opens, and forwards all constructor arguments unchanged.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.AbstractHomePageTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.RemoteDiagnosisActivity;

public class RemoteDiagnosisEntryTask extends AbstractHomePageTask {
    public RemoteDiagnosisEntryTask(Context context, Context pluginContext, TaskCallback callback,
            TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, callback, taskRunningInfo);
    }

    @Override
    protected Class getActivityClassName() {
        // The base class receives the Class object itself, not a name string.
        return RemoteDiagnosisActivity.class;
    }
}
