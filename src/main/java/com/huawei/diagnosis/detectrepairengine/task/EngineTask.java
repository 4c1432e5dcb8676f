/*
 * Wraps a Callable in a FutureTask and keeps its TaskParam so the engine can ask whether the task
 * is interactive or a detection task. When the callable is a BaseTask, it is also kept so that
 * cancellation can be forwarded through onTaskCancel.
 */
package com.huawei.diagnosis.detectrepairengine.task;

import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.TaskParam;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * task
 */
public class EngineTask<V> extends FutureTask<V> {
    private TaskParam mTaskParam = null;
    private BaseTask mBaseTask;

    public EngineTask(Callable<V> callable) {
        super(callable);
    }

    public EngineTask(Callable<V> callable, TaskParam taskParam) {
        super(callable);
        this.mTaskParam = taskParam;
        if (callable instanceof BaseTask) {
            mBaseTask = (BaseTask) callable;
        }
    }

    public boolean isInteractionTask() {
        // Without a TaskParam, as with the one-argument constructor, both type checks report
        // false.
        return mTaskParam == null ? false : mTaskParam.isInteractionTask();
    }

    public boolean isDetectionTask() {
        return mTaskParam == null ? false : mTaskParam.isDetectionTask();
    }

    /**
     * Does nothing unless the callable was a BaseTask, and it does not cancel the future itself.
     */
    public void onTaskCancel() {
        if (mBaseTask != null) {
            mBaseTask.onTaskCancel();
        }
    }

}
