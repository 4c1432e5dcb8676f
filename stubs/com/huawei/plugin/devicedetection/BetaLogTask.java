package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the host's beta-log tasks betalogstart, betalogcollect and betalogclose (diagnosis type
 * betalogcollect), which the code's BetaDistributeLog starts. betalogstart opens the issue of the request's task id,
 * betalogclose closes it; betalogcollect zips this phone's logs as AppLogCollectTask does and reports the share
 * packed and the zip's path. The beta upload platform is a server that is not in the code: this stand-in answers for
 * it, the upload done when the issue is open and the zip was written. Each event goes out through onTaskProcess with
 * the complete type that BetaDistributeLog reads; the last one with the task's completion.
 */
public class BetaLogTask extends AppLogCollectTask {
    private static final String TAG = "BetaLogTask";

    private static final String TASK_START = "betalogstart";

    private static final String TASK_CLOSE = "betalogclose";

    private static final String COMPLETE_TYPE_KEY = "COMPLETE_TYPE_KEY";

    private static final String KEY_TASK_ID = "key_task_id";

    private static final String KEY_RESULT = "key_result";

    private static final String KEY_RESULT_CODE = "key_result_code";

    private static final int SUCCESS = 0;

    private static final int FAIL = -1;

    /**
     * Task ids of the issues opened and not yet closed.
     */
    private static final Set<String> OPEN_ISSUES = ConcurrentHashMap.newKeySet();

    private DiagnosisTaskCallback mTaskCallback;

    private String mIssueId = "";

    public BetaLogTask(Context context, Context pluginContext, TaskCallback callback, TaskRunningInfo taskInfo) {
        super(context, pluginContext, callback, taskInfo);
        if (callback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) callback;
        }
        try {
            mIssueId = new JSONObject(mExtraInfo).optString(KEY_TASK_ID);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "no task id in the request");
        }
    }

    @Override
    protected void performLogCollect() {
        if (TASK_START.equals(mTaskId)) {
            report("onCreateComplete", !mIssueId.isEmpty() && OPEN_ISSUES.add(mIssueId) ? SUCCESS : FAIL, "", true);
        } else if (TASK_CLOSE.equals(mTaskId)) {
            int result = OPEN_ISSUES.remove(mIssueId) ? SUCCESS : FAIL;
            report("onCloseComplete", result, String.valueOf(result), true);
        } else {
            super.performLogCollect();
        }
    }

    @Override
    protected void notifyProgress(int percent) {
        report("onProcess", SUCCESS, String.valueOf(percent), false);
    }

    @Override
    protected void notifyCaptured(String path, int result) {
        report("onCaptureComplete", result, result == SUCCESS ? path : "", false);
        int uploaded = result == SUCCESS && OPEN_ISSUES.contains(mIssueId) ? SUCCESS : FAIL;
        report("onUploadComplete", uploaded, String.valueOf(uploaded), true);
    }

    private void report(String completeType, int code, String result, boolean isLast) {
        JSONObject event = new JSONObject();
        try {
            event.put(COMPLETE_TYPE_KEY, completeType).put(KEY_TASK_ID, mIssueId).put(KEY_RESULT_CODE, code)
                .put(KEY_RESULT, result);
        } catch (JSONException e) {
            Log.e(TAG, "event json error");
        }
        if (mTaskCallback == null) {
            return;
        }
        if (isLast) {
            mTaskCallback.onStartTaskComplete(mTaskId, SUCCESS, event.toString());
        } else {
            mTaskCallback.onTaskProcess(mTaskId, code, event.toString());
        }
    }
}
