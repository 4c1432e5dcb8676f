/*
 * Keeps the session's verify code in shared preferences and, on request, asks the server through
 * ConnectionManager whether a repair task exists for it. A successful answer of the repair type
 * opens the remote diagnosis screen with the task data. Any other outcome, including no connection
 * or no saved code, reports to the callback through finishExecute, and cancelTask makes a late
 * answer be dropped.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote repair after a remote detection: the verify code of the session is kept, and the repair
 * button asks the server with it for the repair task, which opens on the remote diagnosis screen.
 */
public class RepairUtils {
    private static final String TAG = "RepairUtils";

    /**
     * Preference file shared by saveVerifyCode and executeConnectNetWork; both must use it
     * together with KEY_VERIFY_CODE.
     */
    private static final String PREF_NAME = "remote_repair";

    private static final String KEY_VERIFY_CODE = "verify_code";

    private static final String STATUS_SUCC = "Succ";

    /**
     * Only a data.type of 3 counts as a repair task; any other type ends in finishExecute.
     */
    private static final int TYPE_REPAIR = 3;

    private static final Object LOCK = new Object();

    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RepairUtils sInstance;

    private FinishExecuteTaskInterface mCallback;

    /**
     * Volatile because the answer may arrive on a different thread from the one that calls
     * cancelTask.
     */
    private volatile boolean mIsCancelled = false;

    private RepairUtils() {
    }

    /**
     * getInstance
     *
     * @return the one RepairUtils
     */
    public static RepairUtils getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new RepairUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the verify code of the session
     *
     * @param context context
     * @param verifyCode code the user was sent
     */
    public void saveVerifyCode(Context context, String verifyCode) {
        if (context == null) {
            return;
        }
        // apply writes asynchronously, but a later read through getSharedPreferences in this
        // process still sees the value at once.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_VERIFY_CODE, verifyCode).apply();
    }

    /**
     * Told when no repair task can be had
     *
     * @param callback callback
     */
    public void setCallback(FinishExecuteTaskInterface callback) {
        mCallback = callback;
    }

    /**
     * Asks the server for the repair task of the session and opens it
     *
     * @param connectionManager connection to the server
     * @param context page that asks
     */
    public void executeConnectNetWork(ConnectionManager connectionManager, Context context) {
        // Cleared before each request, so a cancel of an earlier request doesn't drop this answer.
        mIsCancelled = false;
        String verifyCode = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_VERIFY_CODE, null);
        if (connectionManager == null || !connectionManager.isConnected() || NullUtil.isNull(verifyCode)) {
            Log.e(TAG, "no connection or no verify code");
            finishExecute();
            return;
        }
        // The answer comes back through the lambda, and onRepairTask uses the same context to
        // start the screen.
        connectionManager.isRemoteEnable(verifyCode, response -> onRepairTask(context, response));
    }

    /**
     * Drops the answer of a request still running
     */
    public void cancelTask() {
        mIsCancelled = true;
    }

    private void onRepairTask(Context context, String response) {
        if (mIsCancelled) {
            Log.i(TAG, "repair task cancelled");
            return;
        }
        try {
            // When NullUtil.isNull flags the answer, an empty object is parsed instead, so it
            // fails the checks below and ends in finishExecute.
            JSONObject root = new JSONObject(NullUtil.isNull(response) ? "{}" : response);
            JSONObject data = root.optJSONObject("data");
            // Status is compared ignoring case, so "SUCC" also passes; for example
            // {"status":"Succ","data":{"type":3}} opens the screen.
            if (STATUS_SUCC.equalsIgnoreCase(root.optString("status")) && data != null
                && data.optInt("type") == TYPE_REPAIR) {
                Intent intent = new Intent("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS");
                intent.putExtra("data", data.toString());
                intent.setPackage(context.getPackageName());
                // Needed because the context may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
        } catch (JSONException | ActivityNotFoundException e) {
            Log.e(TAG, "repair task not opened");
        }
        // Reached on a failed status, on missing or non-repair data, or after a parse or start
        // error.
        finishExecute();
    }

    private void finishExecute() {
        if (mCallback != null) {
            mCallback.finishExecute();
        }
    }
}
