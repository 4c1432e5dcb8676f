/*
 * Gathers the inputs for one pipeline run: a task name or list of task items, diagnosis type,
 * operation device info JSON, caller callback, and extra info JSON parsed into a string map. Both
 * constructors run initPipeLineParams (callback sorting, extra info map, then detect scene read
 * from that map) before building a BaseCommand from the calling binder pid, the tasks, the map and
 * the scene, so the map and scene must be ready first. Task type, latch and config update scene
 * are set later through setters. clone is shallow, so a copy shares the map, task list, command
 * and callbacks with the original.
 */
package com.huawei.diagnosis.bean;

import android.os.Binder;
import android.text.TextUtils;

import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class PipeLineParams implements Cloneable {
    private static final String TAG = "PipeLineParams";
    private static final String OPERATION_DEVICE_INFO_KEY = "operation_device";
    private static final String EMPTY_STRING = "";
    private static final String SCENE_KEY = "scene";

    private Map<String, String> mExtraInfoMap = new HashMap<>();
    private String mDiagnosisType;
    private String mOperateDeviceInfo;
    private BaseCommand mBaseCommand;
    private Object mCallback;
    private TaskCallback mTaskCallback;
    private IDetectRepairCallback mDetectRepairCallback;
    private String mExtraInfo;

    private String mTaskName = EMPTY_STRING;
    private List<String> mTaskItems = new ArrayList<>();
    private int mDetectScene;
    private String mConfigUpdateScene = EMPTY_STRING;

    private int mTaskType;
    private CountDownLatch mCountDownLatch;
    private boolean mIsUpdateConfigWithoutPrivacy = false;

    public PipeLineParams(String taskName, String diagnosisType, String operateDeviceInfo,
            Object callback, String extraInfo) {
        mTaskName = taskName;
        initPipeLineParams(taskName, diagnosisType, operateDeviceInfo, callback, extraInfo);
        // Binder.getCallingPid gives the IPC caller's pid on a binder thread and this process's
        // own pid otherwise; the single task becomes a one-element list.
        mBaseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(taskName),
                mExtraInfoMap, mDetectScene);
    }

    /**
     * mTaskName stays "" here.
     */
    public PipeLineParams(List<String> taskItems, String diagnosisType, String operateDeviceInfo,
            Object callback, String extraInfo) {
        mTaskItems = taskItems;
        // An empty task name is passed, so the operation device entry and task_name are stored
        // under "".
        initPipeLineParams(EMPTY_STRING, diagnosisType, operateDeviceInfo, callback, extraInfo);
        mBaseCommand = new BaseCommand(Binder.getCallingPid(), taskItems, mExtraInfoMap,
                mDetectScene);
    }

    private void initPipeLineParams(String taskName, String diagnosisType, String operateDeviceInfo,
            Object callback, String extraInfo) {
        mDiagnosisType = diagnosisType;
        mOperateDeviceInfo = operateDeviceInfo;
        mExtraInfo = extraInfo;

        initCallback(callback);
        initExtraInfoMap(taskName);
        initDetectScene();
    }

    private void initCallback(Object callback) {
        mCallback = callback;
        // mCallback always keeps the raw object; at most one typed field is set, and neither for
        // null or any other type.
        if (callback instanceof TaskCallback) {
            mTaskCallback = (TaskCallback) callback;
        } else if (callback instanceof IDetectRepairCallback) {
            mDetectRepairCallback = (IDetectRepairCallback) callback;
        } else {
            LogUtil.error(TAG, "unknown callback");
        }
    }

    private void initExtraInfoMap(String taskName) {
        // The field is reassigned from the mExtraInfo JSON on each call, so entries added for
        // another task name by an earlier call are not carried over.
        mExtraInfoMap = DataUtils.getMapFromJson(mExtraInfo);
        // without an entry for the task, store the operation device info under its name
        if (TextUtils.isEmpty(mExtraInfoMap.get(taskName))) {
            mExtraInfoMap.put(taskName, generateOperationExtra(mOperateDeviceInfo));
        }
        // Written last, so it replaces any task_name that came in the extra info.
        mExtraInfoMap.put("task_name", taskName);
    }

    /**
     * Rebuilds only the map; mTaskName, mDetectScene and mBaseCommand are not updated.
     */
    public void setExtraInfoMap(String taskName) {
        initExtraInfoMap(taskName);
    }

    private void initDetectScene() {
        try {
            // A missing scene gives 0; a non-numeric or null value throws, is logged, and leaves
            // mDetectScene unchanged (0 on first construction).
            mDetectScene = mExtraInfoMap.containsKey(SCENE_KEY)
                    ? Integer.parseInt(mExtraInfoMap.get(SCENE_KEY)) : 0;
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "NumberFormatException");
        }
    }

    private String generateOperationExtra(String operateDeviceInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a null value, so null device info yields "{}".
            jsonObject.putOpt(OPERATION_DEVICE_INFO_KEY, operateDeviceInfo);
        } catch (JSONException e) {
            LogUtil.error(TAG, "generate err");
        }
        return jsonObject.toString();
    }

    public String getOperateDeviceInfo() {
        return mOperateDeviceInfo;
    }

    public String getDiagnosisType() {
        return mDiagnosisType;
    }

    public void setDiagnosisType(String diagnosisType) {
        mDiagnosisType = diagnosisType;
    }

    public BaseCommand getBaseCommand() {
        return mBaseCommand;
    }

    public Object getCallback() {
        return mCallback;
    }

    public TaskCallback getTaskCallback() {
        return mTaskCallback;
    }

    public IDetectRepairCallback getDetectRepairCallback() {
        return mDetectRepairCallback;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    public List<String> getTaskItems() {
        return mTaskItems;
    }

    public int getDetectScene() {
        return mDetectScene;
    }

    public void setDetectScene(int detectScene) {
        mDetectScene = detectScene;
    }

    public String getConfigUpdateScene() {
        return mConfigUpdateScene;
    }

    public void setConfigUpdateScene(String configUpdateScene) {
        mConfigUpdateScene = configUpdateScene;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public void setTaskType(int taskType) {
        mTaskType = taskType;
    }

    public CountDownLatch getCountDownLatch() {
        return mCountDownLatch;
    }

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        mCountDownLatch = countDownLatch;
    }

    public boolean isUpdateConfigWithoutPrivacy() {
        return mIsUpdateConfigWithoutPrivacy;
    }

    public void setIsUpdateConfigWithoutPrivacy(boolean isUpdateConfigWithoutPrivacy) {
        mIsUpdateConfigWithoutPrivacy = isUpdateConfigWithoutPrivacy;
    }

    public Map<String, String> getExtraInfoMap() {
        // A null map gives a fresh empty map, and anything put into that is not kept.
        return (mExtraInfoMap == null) ? new HashMap<>() : mExtraInfoMap;
    }

    /**
     * rewrite clone method
     *
     * @return clone PipelineParams class
     */
    @Override
    public PipeLineParams clone() {
        PipeLineParams cloneObj = null;
        try {
            // Object.clone copies fields only; if it throws, the method returns null.
            cloneObj = (PipeLineParams) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.error(TAG, "clone failed");
        }
        return cloneObj;
    }
}
