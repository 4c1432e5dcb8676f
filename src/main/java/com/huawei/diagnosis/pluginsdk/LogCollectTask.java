/*
 * Base for log-collection tasks: call runs performLogCollect only when permissions are granted. It
 * returns 1 after the collection runs, or -1 without running it.
 */
package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

public abstract class LogCollectTask extends BaseTask {
    public LogCollectTask(Context baseContext, Context mPluginContext,
                          TaskCallback taskCallback, TaskRunningInfo taskRunningInfo) {
        super(baseContext, mPluginContext, taskRunningInfo);
    }

    /**
     * Perform log collect operation.
     */
    @Override
    public Integer call() {
        if (!arePermissionsGranted()) {
            return -1;
        }
        performLogCollect();
        return 1;
    }

    /**
     * log collect task.
     */
    protected abstract void performLogCollect();
}
