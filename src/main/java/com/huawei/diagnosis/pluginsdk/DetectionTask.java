package com.huawei.diagnosis.pluginsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.android.DirUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.faulttreeengine.DetectInfo;
import com.huawei.faulttreeengine.DeviceDetails;

/**
 * detection task base class
 * 
 */
public abstract class DetectionTask extends BaseTask {
    private static final String TAG = "DetectionTask";

    // diagnosis fault tree string
    private static final String FILE_ID_FAULT_TREE = "diagnosisFaultTree";

    // fault tree file update path
    private static final String UPDATE_PATH_FILE_NAME = "config_update_path";

    // default diagnostic log data path
    private static final String DEFAULT_DB_PATH = "/data/log/log.db";

    // feature detect input param
    protected DetectInfo mDetectInfo;

    // feature detection status callback
    protected DetectionTaskCallback mDetectionCallback;

    /**
     * detection constructor
     * 
     * @param baseContext base context
     * @param pluginContext plugin context
     * @param callback detection callback object
     * @param taskRunningInfo task runningInfos
     */
    public DetectionTask(Context baseContext, Context pluginContext, TaskCallback callback,
        TaskRunningInfo taskRunningInfo) {
        super(baseContext, pluginContext, taskRunningInfo);
        if (callback instanceof DetectionTaskCallback) {
            mDetectionCallback = (DetectionTaskCallback) callback;
        } else {
            // mDetectionCallback stays null, so call() never reports completion for this task.
            LogUtil.error(TAG, "task callback is not detection task callback");
        }

        // Runs after super, so context and scene are set and setTaskParam has already run.
        initDetectInfo();
    }

    // init detect info
    private void initDetectInfo() {
        // set device info
        DeviceDetails deviceDetails =
            new DeviceDetails.Builder(DeviceInfo.getProduct(), DeviceInfo.getPlatform())
                .setCpuName(DeviceInfo.getCpuName()).setRamSize(DeviceInfo.getRamSize(mBaseContext))
                .setResolution(DeviceInfo.getDeviceResolution(mBaseContext))
                .setBatteryCapacity(DeviceInfo.getBatteryCapacity()).setDeviceType(DeviceInfo.getDeviceType()).build();

        mDetectInfo = new DetectInfo.Builder("", null, deviceDetails, mTaskScene).setLogPath(DEFAULT_DB_PATH)
            .setResetLogPath(DirUtils.getAppFileDir(mBaseContext)).setContext(mPluginContext).build();

        // The tree path is set only when a base context exists; otherwise mDetectInfo has no tree
        // path from here.
        if (mBaseContext != null) {
            SharedPreferences sharedPreferences =
                mBaseContext.getSharedPreferences(UPDATE_PATH_FILE_NAME, Context.MODE_PRIVATE);
            // "" when no update path has been stored.
            String treePath = sharedPreferences.getString(FILE_ID_FAULT_TREE, "");
            mDetectInfo.setTreePath(treePath);
        }
    }

    /**
     * is has feature
     * 
     * @return has feature
     */
    public boolean hasFeature() {
        // Tasks with a feature name do not report completion from call().
        return !TextUtils.isEmpty(mFeatureName);
    }

    /**
     * get callback
     * 
     * @return detection task callback
     */
    public DetectionTaskCallback getCallback() {
        return mDetectionCallback;
    }

    @Override
    public Integer call() {
        // Returns -1 without detecting or calling back when permissions are not granted.
        if (!arePermissionsGranted()) {
            return -1;
        }

        DetectionResult result = performDetection();
        // mTaskParam is always set by the BaseTask constructor. Interaction tasks and feature
        // tasks do not get onDetectComplete here.
        if (!mTaskParam.isInteractionTask()) {
            if (!hasFeature() && (mDetectionCallback != null)) {
                mDetectionCallback.onDetectComplete(mTaskId, result);
            }
        }

        // Returns 1 whatever the detection result holds.
        return 1;
    }

    /**
     * perform detection and return its result; for non interactive tasks without a feature name,
     * onDetectComplete of the callback is called with this result
     * 
     * @return detection result
     */
    public abstract DetectionResult performDetection();
}
