package com.huawei.diagnosis.pluginsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The InteractDetectionTask class allows developers to take any action on their own to detect a
 * fault.
 */
public abstract class InteractDetectionTask extends DetectionTask {
    /**
     * The index for a detection task
     */
    public static final String DETECTION_NAME = "DETECTION_NAME";

    /**
     * Status of scene detection
     */
    public static final String DETECT_FLAG = "detctFlag";

    /**
     * The detection information for a detection task.
     */
    public static final String DETECT_INFO = "DETECT_INFO";

    private static final String STR_VALUE = "value";
    private static final String STR_NAME = "name";
    private static final String STR_TASKID = "taskid";
    private static final String KEY_LAUNCH_TASK_ID = "android.activity.launchTaskId";
    private static final String START_TASKS_PERMISSION = "android.permission.START_TASKS_FROM_RECENTS";
    private static final int DEFAULT_EMPTY_VALUE = 0;
    private static final String TAG = "InteractDetectionTask";

    /**
     * Counts from one, so performDetection blocks only until the first completion callback. The
     * latch is created once per instance, so a second performDetection on the same task does not
     * wait.
     */
    protected CountDownLatch mCountDownLatch = new CountDownLatch(1);

    /**
     * Creates the task and wraps its callback so that completion releases the waiting detection.
     *
     * @param baseContext Base HAP context
     * @param pluginContext Plugin HAP context
     * @param callback TaskCallback
     * @param info TaskRunningInfo
     */
    public InteractDetectionTask(Context baseContext, Context pluginContext, TaskCallback callback,
        TaskRunningInfo info) {
        super(baseContext, pluginContext, callback, info);
        // Replaces the callback set by the superclass. The completion, timeout, failure and cancel
        // methods release the latch; every other event is passed straight through.
        mDetectionCallback = wrap(mDetectionCallback);
    }

    private DetectionTaskCallback wrap(final DetectionTaskCallback callback) {
        return new DetectionTaskCallback() {
            @Override
            public void onDetectComplete(String taskId, DetectionResult result) {
                // The latch is released before forwarding, so the waiting detection thread wakes
                // even if the forwarded callback throws.
                mCountDownLatch.countDown();
                callback.onDetectComplete(taskId, result);
            }

            @Override
            public void onMutiDetectComplete(String taskId, List<DetectionResult> compositeResult) {
                // A composite completion releases the same single-count latch as a single one.
                mCountDownLatch.countDown();
                callback.onMutiDetectComplete(taskId, compositeResult);
            }

            @Override
            public void onDetectStart(String taskId, String name) {
                callback.onDetectStart(taskId, name);
            }

            @Override
            public void onDeviceDetectProcess(String taskId, DeviceResult deviceResult) {
                callback.onDeviceDetectProcess(taskId, deviceResult);
            }

            @Override
            public void onDeviceDetectComplete(String taskId) {
                callback.onDeviceDetectComplete(taskId);
            }

            @Override
            public void onFeatureDetectProcess(String taskId, DeviceResult result) {
                callback.onFeatureDetectProcess(taskId, result);
            }

            @Override
            public void onFeatureDetectProcess(String taskId, String featureType) {
                callback.onFeatureDetectProcess(taskId, featureType);
            }

            @Override
            public void onFeatureDetectComplete(String taskId, String featureType) {
                callback.onFeatureDetectComplete(taskId, featureType);
            }

            @Override
            public void onTimeOut(String taskId) {
                mCountDownLatch.countDown();
                callback.onTimeOut(taskId);
            }

            @Override
            public void onFail(String taskId) {
                mCountDownLatch.countDown();
                callback.onFail(taskId);
            }

            @Override
            public void onTaskDone(int resultCode) {
                callback.onTaskDone(resultCode);
            }

            @Override
            public void onHeadReady(ResultHead resultHead) {
                callback.onHeadReady(resultHead);
            }

            @Override
            public void onTaskCancel(String taskId) {
                mCountDownLatch.countDown();
                callback.onTaskCancel(taskId);
            }
        };
    }

    @Override
    protected void setTaskParam() {
        setTrueIfInteractionTask(true);
    }

    @Override
    public DetectionResult performDetection() {
        Intent interactIntent = new Intent();
        interactIntent.setClassName(mPluginContext.getPackageName(), getInteractActivity());
        interactIntent.putExtra(DETECT_FLAG, mTaskScene);
        interactIntent.putExtra(DETECTION_NAME, mTaskId);
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        interactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        interactIntent.putExtra(DETECT_INFO, mDetectInfo);

        // The activity must be started before the wait, because its callbacks (or a failed start)
        // release the latch.
        startActivityFromTaskId(interactIntent);
        try {
            // Waits with no timeout until one of the wrapped latch-releasing callbacks runs.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            // On interrupt, execution falls through and returns the same empty result as a normal
            // completion.
            Log.e(TAG, "InterruptedException");
        }
        // Real results reach the caller through the callbacks. The returned value is always a
        // fresh, empty DetectionResult.
        return new DetectionResult();
    }

    /**
     * Get the classname of user-defined activity subclasses
     *
     * @return the activity for interaction
     */
    public abstract String getInteractActivity();

    /**
     * Starts the activity, inside the task given by the extra info when that is permitted.
     *
     * @param intent an Intent that will launch an Activity
     */
    protected void startActivityFromTaskId(Intent intent) {
        // Launching into a given task needs START_TASKS_FROM_RECENTS. Without that permission, or
        // without a positive task id, the activity starts in the default way.
        int granted = mBaseContext.checkSelfPermission(START_TASKS_PERMISSION);
        int taskId = getActivityTaskId(mExtraInfo);
        Log.i(TAG, "mTaskId = " + mTaskId + ", granted = " + granted + ", activityTaskId = " + taskId);
        try {
            if (taskId > 0 && granted == PackageManager.PERMISSION_GRANTED) {
                Bundle options = new Bundle();
                options.putInt(KEY_LAUNCH_TASK_ID, taskId);
                mPluginContext.startActivity(intent, options);
            } else {
                mPluginContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // A missing activity is logged and reported as a failure, which releases the waiting
            // detection.
            Log.e(TAG, "start activity error");
            mDetectionCallback.onFail(mTaskId);
        }
    }

    /**
     * Looks for an entry such as {"name":"taskid","value":42} in the JSON array, which gives 42,
     * and the last match wins. Falls back to getActivityTaskId() when extraInfo is null or when no
     * non-zero id was found. A parse error keeps any id matched before it, and an entry without
     * "name" ends the scan.
     */
    private int getActivityTaskId(String extraInfo) {
        if (extraInfo == null) {
            return getActivityTaskId();
        }

        int taskId = DEFAULT_EMPTY_VALUE;
        try {
            JSONArray array = new JSONArray(extraInfo);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jObj = array.getJSONObject(i);
                if (STR_TASKID.equals(jObj.getString(STR_NAME))) {
                    taskId = jObj.getInt(STR_VALUE);
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "parse extra info error, JSONObject");
        }

        if (taskId == DEFAULT_EMPTY_VALUE) {
            taskId = getActivityTaskId();
        }
        return taskId;
    }
}
