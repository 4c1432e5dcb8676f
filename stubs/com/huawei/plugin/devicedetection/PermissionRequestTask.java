package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device plug-in task "permissionrequest" (diagnosis type "permission"), which
 * asks the user for the runtime permissions that another task needs. Its extra info names them
 * ({"permissions":"a:b","taskId":n,"scene":n}); those not yet granted are asked for through
 * PermissionRequestActivity. It completes with 0 when all are granted, 1 when one is still denied.
 */
public class PermissionRequestTask extends BaseTask {
    private static final String TAG = "PermissionRequestTask";

    private static final String KEY_PERMISSIONS = "permissions";

    private static final String SPLIT_FLAG = ":";

    private static final int CODE_GRANTED = 0;

    private static final int CODE_DENIED = 1;

    private static final int RESULT_SUCCESS = 1;

    private static final long ANSWER_TIME_OUT_MINUTES = 5;

    private DiagnosisTaskCallback mTaskCallback;

    public PermissionRequestTask(Context context, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(context, pluginContext, taskRunningInfo);
        if (callback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) callback;
        }
    }

    @Override
    public Integer call() throws Exception {
        List<String> denied = getDeniedPermissions();
        if (!denied.isEmpty()) {
            askUser(denied);
        }
        boolean isGranted = getDeniedPermissions().isEmpty();
        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), isGranted ? CODE_GRANTED : CODE_DENIED,
                isGranted ? "granted" : "denied");
        }
        return RESULT_SUCCESS;
    }

    private List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        try {
            String permissions = new JSONObject(mExtraInfo).optString(KEY_PERMISSIONS);
            for (String permission : permissions.split(SPLIT_FLAG)) {
                if (!permission.isEmpty()
                    && mBaseContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "no permissions in the request");
        }
        return denied;
    }

    /**
     * Opens the permission screen and waits until the user has answered it.
     */
    private void askUser(List<String> permissions) throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        Intent intent = new Intent(mBaseContext, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        intent.putExtra(PermissionRequestActivity.EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answered.countDown();
            }
        });
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mBaseContext.startActivity(intent);
        if (!answered.await(ANSWER_TIME_OUT_MINUTES, TimeUnit.MINUTES)) {
            Log.w(TAG, "no answer from the user");
        }
    }
}
