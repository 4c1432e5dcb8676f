/*
 * Forwards task events to the remote caller through the SessionManager singleton, keyed by this
 * instance's hashCode. onStart and onProcess can fire repeatedly and leave the registration in
 * place. onComplete and onCancel each send their result and then unregister the key.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.manager.SessionManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * TASK CALLBACK
 *
 */
public class LocalTaskCallback implements TaskInnerCallback {
    private static final String TAG = LocalTaskCallback.class.getSimpleName();

    private static final String SESSION_NULL_ERROR = "error occur: SessionManager is null";

    private SessionManager mSessionManager;

    /**
     * The session manager is fetched once here; if it is null, every event logs an error instead
     * of being sent.
     */
    public LocalTaskCallback() {
        mSessionManager = SessionManager.getInstance();
    }

    @Override
    public void onComplete(String status, String result) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onComplete: status is: " + status);
            // Sends status and result under the method name "onComplete"; the Class array gives
            // the parameter types for that name.
            mSessionManager.callbackRemote(hashCode(), "onComplete",
                    new Class[] {String.class, String.class}, status, result);
            // Unregistering comes after the remote call, so the callback is still registered when
            // the result is sent.
            mSessionManager.unregisterCallback(hashCode());
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    @Override
    public void onCancel(String result) {
        if (mSessionManager != null) {
            mSessionManager.callbackRemote(hashCode(), "onCancel",
                    new Class[] {String.class}, result);
            mSessionManager.unregisterCallback(hashCode());
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    @Override
    public void onProcess(String taskId, String result) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onProcess: taskId is: " + taskId);
            mSessionManager.callbackRemote(hashCode(), "onProcess",
                    new Class[] {String.class, String.class}, taskId, result);
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    @Override
    public void onStart(String taskId, String result) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onStart: taskId is: " + taskId);
            // The start time is recorded per task id before notifying, using the current
            // wall-clock milliseconds.
            Utils.setDetectStartTime(taskId, System.currentTimeMillis());
            mSessionManager.callbackRemote(hashCode(), "onStart",
                    new Class[] {String.class, String.class}, taskId, result);
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }
}
