/*
 * Routes detection and repair requests to two managers built from the same Context: detection
 * calls go to a DetectionTaskManager, and repair calls, including repair-info queries, go to a
 * RepairTaskManager. Each method forwards its argument unchanged and does nothing while its
 * manager field is null.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;

import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;

public class DetectRepairEngine implements DetectRepairInterface {
    private DetectionTaskManager mDetectionTaskManager;
    private RepairTaskManager mRepairTaskManager;

    /**
     * Both managers are created at construction and the fields are never reassigned here, so the
     * null checks below only matter if construction failed partway.
     */
    public DetectRepairEngine(Context context) {
        mDetectionTaskManager = new DetectionTaskManager(context);
        mRepairTaskManager = new RepairTaskManager(context);
    }

    @Override
    public void startDetection(BaseCommand command) {
        if (mDetectionTaskManager != null) {
            mDetectionTaskManager.startDetection(command);
        }
    }

    @Override
    public void cancelDetection(int pid) {
        if (mDetectionTaskManager != null) {
            mDetectionTaskManager.cancelDetection(pid);
        }
    }

    /**
     * Cancel all tasks.
     */
    public void cancelAllDetection() {
        if (mDetectionTaskManager != null) {
            mDetectionTaskManager.cancelAllDetection();
        }
    }

    @Override
    public void startRepair(BaseCommand command) {
        if (mRepairTaskManager != null) {
            mRepairTaskManager.startRepair(command);
        }
    }

    @Override
    public void cancelRepair(int pid) {
        if (mRepairTaskManager != null) {
            mRepairTaskManager.cancelRepair(pid);
        }
    }

    @Override
    public void getRepairInfo(BaseCommand command) {
        // Only this method drops a null command before delegating; the start methods pass null
        // through to their manager.
        if (mRepairTaskManager != null && command != null) {
            mRepairTaskManager.getRepairInfo(command);
        }
    }
}
