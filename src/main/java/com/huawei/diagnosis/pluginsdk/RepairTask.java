package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repair task interface for third-party plugin
 * need to implement this interface to support repair action.
 */
public abstract class RepairTask extends BaseTask {
    private static final String TAG = "RepairTask";

    /**
     * repair params key value operation
     */
    private static final String REPAIR_OPERATION = "operation";

    /**
     * repair params key value extra
     */
    private static final String REPAIR_PARAM_EXTRA = "extra";

    /**
     * repair params size
     */
    private static final int DEFAULT_PARAM_SIZE = 3;

    protected RepairTaskCallback mRepairCallback;

    protected GetRepairInfoCallback mGetRepairInfoCallback;

    public RepairTask(Context context, Context pluginContext, TaskCallback taskCallback,
                      TaskRunningInfo taskInfo) {
        super(context, pluginContext, taskInfo);

        // At most one of the two callbacks is set. call() takes the info path when
        // mGetRepairInfoCallback is set and the repair path otherwise.
        if (taskCallback instanceof RepairTaskCallback) {
            mRepairCallback = (RepairTaskCallback) taskCallback;
        } else if (taskCallback instanceof GetRepairInfoCallback) {
            mGetRepairInfoCallback = (GetRepairInfoCallback) taskCallback;
        } else {
            LogUtil.error(TAG, "task callback is not repair task callback");
        }
    }

    /**
     * run get repair info tasks according repair params
     *
     * @return String: repair info
     */
    public abstract String getRepairInfo();

    /**
     * run repair tasks according repair params
     *
     * @return RepairResult: repair result
     */
    public abstract RepairResult performRepair();

    /**
     * get repair operation in RepairParams
     *
     * @return String: repair operation
     */
    protected String parseRepairOperation() {
        // Returns "" when extra info is null, is not valid JSON or has no "operation" key. For
        // example {"operation":"reset"} gives "reset".
        String repairOperation = "";
        if (mExtraInfo == null) {
            LogUtil.error(TAG, "extra info is null");
            return repairOperation;
        }

        try {
            final JSONObject jsonObj = new JSONObject(mExtraInfo);
            repairOperation = jsonObj.getString(REPAIR_OPERATION);
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception");
        }
        return repairOperation;
    }

    /**
     * get repair params in RepairParams
     *
     * @return List<String>: repair param
     */
    protected List<String> parseRepairParam() {
        // The size is only an initial capacity, not a limit. For example {"extra":["a","b"]} gives
        // ["a","b"]. The list is empty when extra info is missing or has no "extra" array.
        // Elements read before a JSON error stay in the list.
        List<String> repairParam = new ArrayList<>(DEFAULT_PARAM_SIZE);
        if (mExtraInfo == null) {
            LogUtil.error(TAG, "extra info is null");
            return repairParam;
        }

        try {
            final JSONObject jsonData = new JSONObject(mExtraInfo);
            final JSONArray jsonArray = jsonData.getJSONArray(REPAIR_PARAM_EXTRA);
            final int length = jsonArray.length();
            for (int index = 0; index < length; index++) {
                repairParam.add(jsonArray.getString(index));
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception");
        }
        return repairParam;
    }

    @Override
    public Integer call() {
        // Returns -1 without calling either callback or running any repair work.
        if (!arePermissionsGranted()) {
            return -1;
        }
        // The info path returns here, so performRepair is never run for a get-info task.
        if (mGetRepairInfoCallback != null) {
            String info = getRepairInfo();
            mGetRepairInfoCallback.onComplete(mTaskId, info);
            return 1;
        }

        RepairResult repairResult = performRepair();
        // Interaction tasks do not report their result here. Both paths return 1.
        if (!mTaskParam.isInteractionTask()) {
            mRepairCallback.onRepairComplete(mTaskId, repairResult);
        }
        return 1;
    }
}
