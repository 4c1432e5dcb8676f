/*
 * Merges the callbacks of several priority sub-tasks into one stream for an inner
 * TaskInnerCallback. A feature map links some task ids to an associated id, which is reported in
 * their place on start and progress. A countdown of the expected task count decides when
 * onComplete is passed on. Every callback runs under one lock, so sub-tasks finishing on different
 * threads update the map and the count one at a time.
 */
package com.huawei.diagnosis.manager;

import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 具备关联特征的任务结果回调
 */
public class DeviceTaskCallback implements TaskInnerCallback {
    private static final String TAG = "DeviceTaskCallback";

    private static final int DEFAULT_MAP_CAPACITY = 16;

    private final Object mDetectionLock = new Object();

    /**
     * The caller's map is copied in the constructor, so later changes to the source map do not
     * affect it; entries are removed as progress is reported.
     */
    private Map<String, String> mTaskFeatureMap = new HashMap<>(DEFAULT_MAP_CAPACITY);

    /**
     * The number of completions left before onComplete is forwarded.
     */
    private int mTaskSize;

    private TaskInnerCallback mDetectionCallback;

    /**
     * 构造函数
     *
     * @param taskFeatureMap            taskFeatureMap
     * @param priorityTaskSize          priorityTaskSize
     * @param mInnerTaskCallback          mInnerTaskCallback
     */
    DeviceTaskCallback(Map<String, String> taskFeatureMap, int priorityTaskSize,
                       TaskInnerCallback mInnerTaskCallback) {
        this.mTaskFeatureMap.putAll(taskFeatureMap);
        this.mDetectionCallback = mInnerTaskCallback;
        this.mTaskSize = priorityTaskSize;
        LogUtil.info(TAG, "origin map =" + mTaskFeatureMap + " ," + "mTaskSize = " + mTaskSize);
    }

    @Override
    public void onComplete(String taskId, String taskResultJson) {
        synchronized (mDetectionLock) {
            // Example: with a size of 2 and a non-empty map, the first call only drops the count
            // to 1, and the second reaches 0 and is forwarded with that call's id and result;
            // later calls go below zero and are forwarded only if the map has become empty.
            mTaskSize--;
            if (mTaskFeatureMap.isEmpty() || mTaskSize == 0) {
                LogUtil.info(TAG, "onComplete:" + taskId);
                mDetectionCallback.onComplete(taskId, taskResultJson);
            }
        }
    }

    @Override
    public void onCancel(String taskId) {
        synchronized (mDetectionLock) {
            LogUtil.info(TAG, taskId + ": cancel detection task");
            mDetectionCallback.onCancel(taskId);
        }
    }

    @Override
    public void onProcess(String taskId, String progress) {
        synchronized (mDetectionLock) {
            // Ids missing from the map are passed through unchanged.
            if (mTaskFeatureMap.containsKey(taskId)) {
                processMethod(taskId, progress);
            } else {
                mDetectionCallback.onProcess(taskId, progress);
            }
            LogUtil.info(TAG, taskId + ":detection done");
            LogUtil.debug(TAG, "current map size = " + mTaskFeatureMap.size());
        }
    }

    private void processMethod(String taskId, String progress) {
        // For a map of {"A":"B"}, progress for "A" is reported as "B" and the "B" entry, if
        // present, is removed while "A" stays; an id mapped to an empty string is reported as
        // itself, and its entry is removed.
        if (isAssociateTask(taskId)) {
            // 发送关联的task
            taskId = mTaskFeatureMap.get(taskId);
        }
        mTaskFeatureMap.remove(taskId);
        mDetectionCallback.onProcess(taskId, progress);
    }

    @Override
    public void onStart(String taskId, String taskParams) {
        synchronized (mDetectionLock) {
            LogUtil.info(TAG, taskId + ":detection start");
            // onStart removes nothing, so a later progress call still sees the association.
            if (isAssociateTask(taskId)) {
                mDetectionCallback.onStart(mTaskFeatureMap.get(taskId), taskParams);
            } else {
                mDetectionCallback.onStart(taskId, taskParams);
            }
            // The start time is recorded under the original id, not the associated one.
            Utils.setDetectStartTime(taskId, System.currentTimeMillis());
        }
    }

    private boolean isAssociateTask(String taskId) {
        // An id missing from the map, or mapped to an empty string, counts as not associated.
        return !mTaskFeatureMap.getOrDefault(taskId, "").isEmpty();
    }
}
