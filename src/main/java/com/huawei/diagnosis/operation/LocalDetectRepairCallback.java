/*
 * Forwards detect/repair engine events to a remote caller through the shared SessionManager, using
 * this object's hashCode() as the key for both the remote call and the registration. onStart and
 * onProcess can arrive any number of times and only forward the event; onComplete and onCancel
 * forward it and then unregister the key. The manager is read once at construction, so if it was
 * null then, every event is only logged as an error.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.detectrepairengine.callback.DetectRepairInnerCallback;
import com.huawei.diagnosis.manager.SessionManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class LocalDetectRepairCallback implements DetectRepairInnerCallback {
    private static final String TAG = "LocalDetectRepairCallback";
    private static final String SESSION_NULL_ERROR = "error occur: SessionManager is null";
    /**
     * Singleton reference captured in the constructor; no method fetches it again.
     */
    private SessionManager mSessionManager;

    public LocalDetectRepairCallback() {
        mSessionManager = SessionManager.getInstance();
    }

    /**
     * Complete the callback.
     *
     * @param actionId actionId to detect
     * @param result operation result
     */
    @Override
    public void onComplete(String actionId, String result) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onComplete: status is: " + actionId);
            // The method name and Class array give the remote method's signature, and the trailing
            // arguments are passed in that same order.
            mSessionManager.callbackRemote(hashCode(), "onComplete", new Class[]{String.class, String.class},
                actionId, result);
            // Unregistering comes after forwarding, so the remote call is made before this key is
            // removed.
            mSessionManager.unregisterCallback(hashCode());
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    /**
     * On cancel callback.
     *
     * @param actionId to cancel
     */
    @Override
    public void onCancel(String actionId) {
        if (mSessionManager != null) {
            // Cancel ends the callback the same way completion does: forward the event, then drop
            // the registration.
            mSessionManager.callbackRemote(hashCode(), "onCancel", new Class[]{String.class}, actionId);
            mSessionManager.unregisterCallback(hashCode());
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    /**
     * onProcess callback.
     *
     * @param actionId to process
     * @param result operation result
     */
    @Override
    public void onProcess(String actionId, String result) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onProcess: taskId is: " + actionId);
            // Progress events leave the registration in place so that later events can still be
            // forwarded.
            mSessionManager.callbackRemote(hashCode(), "onProcess", new Class[]{String.class, String.class},
                actionId, result);
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }

    /**
     * onStart callback.
     *
     * @param actionId to process
     * @param actionName to start
     */
    @Override
    public void onStart(String actionId, String actionName) {
        if (mSessionManager != null) {
            LogUtil.info(TAG, "onStart: taskId is: " + actionId);
            mSessionManager.callbackRemote(hashCode(), "onStart", new Class[]{String.class, String.class},
                actionId, actionName);
        } else {
            LogUtil.error(TAG, SESSION_NULL_ERROR);
        }
    }
}
