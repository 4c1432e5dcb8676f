/*
 * Shows the notice for the end of a remote diagnosis session and recognizes the web message that
 * signals that end. isWebExit reads a JSON payload from the web side, and showWebExitDialog puts
 * up a single non-cancelable notice for it. Callers should keep the returned dialog and pass it
 * back on the next call, so that a call made while it is still showing reuses it instead of
 * stacking a second one.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.plugin.diagnosisui.remotediagnosis.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web exit manager.
 *
 */

public class WebExitManager {
    /**
     * Matched against the errorCode string read from the payload's error object.
     */
    private static final String REMOTE_TASK_EXIT = "120";
    private static final String TAG = "WebExitManager";

    /**
     * show web exit dialog
     *
     * @param activity host activity
     * @param dialog   need show dialog
     * @param listener click listener
     * @return AlertDialog
     */
    public static AlertDialog showWebExitDialog(Activity activity, AlertDialog dialog,
                                                DialogInterface.OnClickListener listener) {
        // No window can be attached to a missing, finishing or destroyed activity, so the caller's
        // dialog, possibly null, is handed back untouched.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return dialog;
        }

        if (null != dialog && dialog.isShowing()) {
            return dialog;
        }

        // Not cancelable, so only the positive button, wired to the caller's listener, closes it.
        AlertDialog reminderDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.rd_diagnostic_complete_tip)
                .setCancelable(false)
                .setPositiveButton(R.string.dt_mmi_knew, listener)
                .create();
        reminderDialog.show();
        return reminderDialog;
    }

    /**
     * is web exit error
     *
     * @param content content from web
     * @return is exit
     */
    public static boolean isWebExit(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        try {
            // A parse failure, a missing error object or a missing errorCode each throws
            // JSONException and ends in false. For example, {"error":{"errorCode":"120"}} returns
            // true, while {"error":{}} returns false.
            JSONObject rootObject = new JSONObject(content);
            JSONObject errorObject = rootObject.getJSONObject("error");
            if (REMOTE_TASK_EXIT.equals(errorObject.getString("errorCode"))) {
                return true;
            }
        } catch (JSONException e) {
            Log.e(TAG, "convert json fail");
        }

        return false;
    }
}
