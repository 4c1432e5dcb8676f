/*
 * Supplies WannaDetectActivity as the activity class that the AbstractHomePageTask base asks for
 * through getActivityClassName; the constructor passes all its arguments straight through.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.AbstractHomePageTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.wear.activity.WannaDetectActivity;

public class WearDetectionTask extends AbstractHomePageTask {

    private static final String TAG = "WearDetectionTask";

    public WearDetectionTask(Context hostContext, Context pluginContext, TaskCallback taskCallback,
            TaskRunningInfo extra) {
        super(hostContext, pluginContext, taskCallback, extra);
    }

    @Override
    protected Class getActivityClassName() {
        return WannaDetectActivity.class;
    }
}
