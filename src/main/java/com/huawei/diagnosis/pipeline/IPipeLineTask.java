/*
 * Base of a linked chain of tasks, each holding a next task and an error task. start does a task's
 * own work. When work launched through startTaskPrivate completes, a "-1" status or a cancel
 * starts the error task, and any other status starts the next task. Before starting a follower,
 * startTask records the finishing task's name and result info on it, where subclasses read them
 * back through getPreTaskName and getPreTaskResultInfo. A null follower ends the chain in
 * onComplete, which only logs.
 */
package com.huawei.diagnosis.pipeline;

import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

public abstract class IPipeLineTask {
    /**
     * Key that the entry-check and error subclasses read from the extra-info map and write into
     * their params.
     */
    protected static final String TASK_NAME = "task_name";
    protected static final String STATUS_ERROR = "-1";
    private static final String TAG = "IPipeLineTask";
    private IPipeLineTask mErrorTask;
    private String mPreTaskName;
    private String mPreTaskResultInfo;
    IPipeLineTask mNextTask;
    DetectRepairManager mDetectRepairManager;

    /**
     * 任务类的构造方法
     *
     * @param detectRepairManager DetectRepairManager对象，可以完成具体检测修复任务
     */
    IPipeLineTask(DetectRepairManager detectRepairManager) {
        mDetectRepairManager = detectRepairManager;
    }

    /**
     * Returns nextTask so links can be chained, e.g. a.setTask(b, err).setTask(c, err) builds
     * a→b→c with err as each link's error task.
     */
    public IPipeLineTask setTask(IPipeLineTask nextTask, IPipeLineTask errorTask) {
        mNextTask = nextTask;
        mErrorTask = errorTask;
        return nextTask;
    }

    /**
     * 用于开始任务具体实现
     */
    public abstract void start();

    /**
     * 获取任务名称，用于发起检测修复任务时使用的任务名称
     *
     * @return 任务名称
     */
    public abstract String getTaskName();

    public String getPreTaskName() {
        return mPreTaskName;
    }

    public String getPreTaskResultInfo() {
        return mPreTaskResultInfo;
    }

    private void setPreTaskInfo(String preTaskName, String preTaskResultInfo) {
        mPreTaskName = preTaskName;
        mPreTaskResultInfo = preTaskResultInfo;
    }

    void onComplete(String result) {
        LogUtil.info(TAG, "onComplete");
    }

    void startTask(IPipeLineTask pipeLineTask, String resultInfo) {
        // A null target ends the chain here through onComplete, which only logs.
        if (pipeLineTask != null) {
            // Predecessor info must be set before start, because start may read it while building
            // its payload.
            pipeLineTask.setPreTaskInfo(getTaskName(), resultInfo);
            pipeLineTask.start();
        } else {
            onComplete(resultInfo);
        }
    }

    void startTaskPrivate(String serviceType, BaseCommand baseCommand, OperateDeviceInfo operateDeviceInfo) {
        // With no manager the method returns without any callback, so neither the next task nor
        // the error task is ever started.
        if (mDetectRepairManager == null) {
            return;
        }
        // items.get(0) needs a non-empty item list; every caller in these files passes a singleton
        // list.
        LogUtil.info(TAG, baseCommand.getItems().get(0) + " start");
        mDetectRepairManager.startTask(serviceType, baseCommand, operateDeviceInfo, new TaskCallback.Stub() {
            @Override
            public void onProcess(String formatProgress, String process) {

            }

            @Override
            public void onComplete(String result, String resultInfo) {
                LogUtil.info(TAG, baseCommand.getItems().get(0) + " finished: status: " + result);
                // Only the exact string "-1" counts as an error; any other status, including null,
                // continues to the next task.
                if (STATUS_ERROR.equals(result)) {
                    startTask(mErrorTask, resultInfo);
                } else {
                    startTask(mNextTask, resultInfo);
                }
            }

            @Override
            public void onCancel(String resultInfo) {
                // A cancel is always routed to the error task, with the cancel's resultInfo as
                // predecessor info.
                LogUtil.warn(TAG, getTaskName() + " finished: fail");
                startTask(mErrorTask, resultInfo);
            }
        });
    }

    /**
     * Lets a task skip its own work and pass straight to its next task, as the load-detection step
     * does.
     */
    void startNextTask(String resultInfo) {
        startTask(mNextTask, resultInfo);
    }
}
