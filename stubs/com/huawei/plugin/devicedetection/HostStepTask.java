package com.huawei.plugin.devicedetection;

import android.content.Context;

import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

/**
 * Stand-in for the host's own pipeline steps, which run as tasks of its plug-ins that are not in the code: the
 * progress display (SHOW_PROGRESS_TASK, NOT_SHOW_PROGRESS_TASK), the privacy check (privacyTask), the config update
 * (configupdate, configupdate_without_privacy), the result head (buildhead), the detection loader
 * (detectionLoaderTask) and the remote desktop (remotedesktop). This app has none of those host parts to show, ask,
 * update, build, load or open, so the step completes with 0, which its pipeline task reads as a success; an empty
 * result names no plug-ins, so the update step that follows checks the caller's task's own plug-in.
 */
public class HostStepTask extends BaseTask {
    private static final int SUCCESS = 0;

    private static final int RESULT_SUCCESS = 1;

    private DiagnosisTaskCallback mTaskCallback;

    public HostStepTask(Context context, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, taskRunningInfo);
        if (callback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) callback;
        }
    }

    @Override
    public Integer call() {
        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), SUCCESS, "{}");
        }
        return RESULT_SUCCESS;
    }
}
