/*
 * Launches the activity class named by the subclass in a new Android task and reports the outcome
 * through a DiagnosisTaskCallback. call() runs startMainPage, which first has putExtraInIntent
 * copy the entries of the task's JSON extra info into the intent and resolve mActivityTaskId. That
 * id comes from a "taskid" entry, or else from the stored global variable. The launch asks to join
 * that activity task only when the id is positive and START_TASKS_FROM_RECENTS is granted.
 * setTaskParam marks every such task as interactive.
 */
package com.huawei.diagnosis.pluginsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * abstract home page task
 *
 */
public abstract class AbstractHomePageTask extends BaseTask {
    /**
     * call() returns this whether or not the activity was found; a launch failure reaches only the
     * callback.
     */
    private static final int RESULT_SUCCESS = 1;

    /**
     * Start result passed to the callback when the activity class cannot be resolved; a successful
     * launch passes 0.
     */
    private static final int CODE_ERROR = -1;

    private static final String TAG = "AbstractHomePageTask";

    /**
     * Each extra info element is an object with "name", "type" and "value"; the name "taskid" also
     * sets the target activity task.
     */
    private static final String STR_TASKID = "taskid";

    private static final String STR_NAME = "name";

    private static final String STR_VALUE = "value";

    private static final String STR_TYPE = "type";

    private static final String TYPE_BOOLEAN = "boolean";

    private static final String TYPE_INTEGER = "integer";

    private static final String TYPE_STRING = "string";

    /**
     * Stays null when the constructor's callback is not a DiagnosisTaskCallback, and then no start
     * result is reported.
     */
    private DiagnosisTaskCallback mTaskCallback;

    /**
     * 0 means no target activity task; putExtraInIntent sets it before each launch.
     */
    private int mActivityTaskId = 0;

    /**
     * Key in the launch options bundle that carries the target activity task id.
     */
    private static final String KEY_LAUNCH_TASK_ID = "android.activity.launchTaskId";

    private static final String START_TASKS_FROM_RECENTS = "android.permission.START_TASKS_FROM_RECENTS";

    /**
     * create task
     *
     * @param baseContext base context
     * @param pluginContext plugin context
     * @param callback callback
     * @param taskRunningInfo  task info
     */
    public AbstractHomePageTask(Context baseContext, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(baseContext, pluginContext, taskRunningInfo);
        if (callback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) callback;
        }
    }

    @Override
    protected void setTaskParam() {
        setTrueIfInteractionTask(true);
    }

    // launches the activity, into the given activity task when allowed
    private void startMainPage() {
        Intent intent = new Intent(mBaseContext, getActivityClassName());
        putExtraInIntent(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int granted = mBaseContext.checkSelfPermission(START_TASKS_FROM_RECENTS);

        Log.i(TAG, "mTaskId = " + mTaskId + ", mActivityTaskId = " + mActivityTaskId + ", granted = " + granted);

        try {
            // With mActivityTaskId 12 and the permission granted, the options bundle is passed;
            // with 0 or the permission denied, a plain launch is used.
            if ((mActivityTaskId > 0) && (granted == PackageManager.PERMISSION_GRANTED)) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_LAUNCH_TASK_ID, mActivityTaskId);
                mBaseContext.startActivity(intent, bundle);
            } else {
                mBaseContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException exception) {
            if (mTaskCallback != null) {
                mTaskCallback.onStartTaskComplete(getTaskId(), CODE_ERROR,
                    "activity not found:" + getActivityClassName());
            }
            return;
        }

        if (mTaskCallback != null) {
            mTaskCallback.onStartTaskComplete(getTaskId(), 0, "success");
        }
    }

    private void putExtraInIntent(Intent intent) {
        // Without extra info, only the stored global variable can supply the activity task id.
        if (mExtraInfo == null) {
            mActivityTaskId = getActivityTaskId();
            return;
        }
        try {
            // For example, [{"name":"taskid","type":"integer","value":5}] sets mActivityTaskId to
            // 5 and adds the int extra "taskid" = 5.
            JSONArray jsonArray = new JSONArray(mExtraInfo);
            int length = jsonArray.length();
            JSONObject object;
            String name;
            String type;
            for (int i = 0; i < length; i++) {
                object = jsonArray.getJSONObject(i);

                // A missing "name", "type" or "value" throws JSONException and ends the loop, but
                // extras added before that stay in the intent.
                name = object.getString(STR_NAME);
                if (STR_TASKID.equals(name)) {
                    mActivityTaskId = object.getInt(STR_VALUE);
                    Log.i(TAG, "performDetection mTaskId:" + mActivityTaskId);
                }

                // The "taskid" entry is also added as an extra, according to its type.
                type = object.getString(STR_TYPE);
                switch (type) {
                    case TYPE_BOOLEAN:
                        intent.putExtra(name, object.getBoolean(STR_VALUE));
                        break;
                    case TYPE_INTEGER:
                        intent.putExtra(name, object.getInt(STR_VALUE));
                        break;
                    case TYPE_STRING:
                        intent.putExtra(name, object.getString(STR_VALUE));
                        break;
                    // Entries of any other type are logged and not added.
                    default:
                        Log.i(TAG, "object:" + object);
                        break;
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "parse extra info error, JSONObject");
        }

        // This fallback also covers a "taskid" of 0 and a parse error that came before the
        // "taskid" entry.
        if (mActivityTaskId == 0) {
            mActivityTaskId = getActivityTaskId();
        }
    }

    @Override
    public Integer call() throws Exception {
        startMainPage();
        return RESULT_SUCCESS;
    }

    /**
     * get activityClassName
     *
     * @return activityClassName
     */
    protected abstract Class getActivityClassName();
}
