/*
 * Diagnosis task whose call reports the fully qualified DeviceManager class name through the task
 * callback as its start result, then returns 1 for success. The callback is captured once in the
 * constructor and read in call.
 */
package com.huawei.plugin.foundation;

import android.content.Context;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

public class DeviceManagerTask extends BaseTask {
    private static final String TAG = "DeviceManagerTask";

    private static final int SUCCESS = 1;

    private DiagnosisTaskCallback mTaskCallback;

    public DeviceManagerTask(Context mainContext, Context taskContext, TaskCallback taskCallback,
                             TaskRunningInfo runningInfo) {
        super(mainContext, taskContext, runningInfo);
        Log.i(TAG, TAG + " ()");

        // Only a DiagnosisTaskCallback offers onStartTaskComplete. Any other callback type, or
        // null, leaves mTaskCallback null, so call then reports nothing.
        if (taskCallback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) taskCallback;
        }
    }

    @Override
    public Integer call() {
        Log.i(TAG, TAG + " DetectionResult");
        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), 0, DeviceManager.class.getName());
        }
        // Returned even when there was no callback to notify.
        return SUCCESS;
    }
}
