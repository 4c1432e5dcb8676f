package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.utils.VariableStorageUtil;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Base task for features, feature developers extend it and implement the methods
 *
 */
public abstract class BaseTask implements Callable<Integer> {
    /**
     * Logging tag only.
     */
    private static final String TAG = "BaseTask";

    // base context
    protected Context mBaseContext;

    // plugin context
    protected Context mPluginContext;

    // task scene
    protected int mTaskScene;

    // task id
    protected String mTaskId;

    /**
     * Null when no TaskRunningInfo is given or it carries no extra info.
     */
    protected String mExtraInfo;

    protected String mFeatureName;

    // task param
    protected TaskParam mTaskParam;

    // check permission
    protected PermissionsChecker mPermissionsChecker;

    private static final String ACTIVITY_TASK_ID = "activityTaskId";

    /**
     * create task
     *
     * @param baseContext context is package for framework's context
     * @param pluginContext context is package for cloud plugin
     * @param taskRunningInfo task running info
     */
    public BaseTask(Context baseContext, Context pluginContext, TaskRunningInfo taskRunningInfo) {
        mBaseContext = baseContext;
        mPluginContext = pluginContext;
        // With a null taskRunningInfo, id, extra info and feature name stay null and the scene
        // stays 0.
        if (taskRunningInfo != null) {
            mTaskId = taskRunningInfo.getTaskId();
            mTaskScene = taskRunningInfo.getTaskScene();
            mExtraInfo = taskRunningInfo.getExtraInfo();
            mFeatureName = taskRunningInfo.getFeatureName();
        }
        // Called last here, but still before subclass field initializers and constructor bodies
        // run, so overrides must not rely on subclass state.
        setTaskParam();
    }

    /**
     * get task id
     *
     * @return task id
     */
    public String getTaskId() {
        return mTaskId;
    }

    /**
     * set whether is interact
     *
     * @param isInteract interact flag
     */
    protected void setTrueIfInteractionTask(boolean isInteract) {
        // Created lazily, so a later call only updates the existing param.
        if (mTaskParam == null) {
            mTaskParam = new TaskParam(false);
        }

        mTaskParam.setAsInteractionTask(isInteract);
        // The type comes from the getTaskType override at the time of this call.
        mTaskParam.setTaskType(getTaskType());
    }

    /**
     * task is Interactive or not
     */
    protected void setTaskParam() {
        setTrueIfInteractionTask(false);
    }

    /**
     * get task param
     *
     * @return task param
     */
    public TaskParam getTaskParam() {
        return mTaskParam;
    }

    /**
     * set permission Checker
     *
     * @param permissionsChecker permission Checker
     */
    public void setPermissionsChecker(PermissionsChecker permissionsChecker) {
        mPermissionsChecker = permissionsChecker;
    }

    /**
     * check permission
     *
     * @return true when permission grant
     */
    protected boolean arePermissionsGranted() {
        // Without a checker, permissions count as granted.
        if (mPermissionsChecker == null) {
            return true;
        }

        return mPermissionsChecker.arePermissionsGranted(mTaskId);
    }

    /**
     * cancel task
     */
    public void onTaskCancel() {
        LogUtil.debug(TAG, "onTaskCancel");
    }

    /**
     * get taskTpe
     *
     * @return task type
     */
    protected int getTaskType() {
        return 0;
    }

    /**
     * get current activity task id
     *
     * @return current activity task id
     */
    protected int getActivityTaskId() {
        // Reads "activityTaskId" from the stored global variables; 0 when the store is empty or
        // the key is missing or not a number.
        JSONObject globalVar = VariableStorageUtil.getVariable();
        return globalVar != null ? globalVar.optInt(ACTIVITY_TASK_ID) : 0;
    }
}
