/*
 * No-op step: start only logs and does not call startNextTask, so a chain stops at this task.
 */
package com.huawei.diagnosis.pipeline;

import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class EmptyPipeLineTask extends IPipeLineTask {
    private static final String TAG = "EmptyPipeLineTask";

    public EmptyPipeLineTask(DetectRepairManager detectRepairManager) {
        super(detectRepairManager);
    }

    @Override
    public void start() {
        LogUtil.info(TAG, "emptyTask started.");
    }

    @Override
    public String getTaskName() {
        return "emptyTask";
    }
}
