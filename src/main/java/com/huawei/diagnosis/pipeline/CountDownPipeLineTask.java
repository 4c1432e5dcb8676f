/*
 * End point of a chain: starting it only counts down the shared CountDownLatch, so a thread
 * awaiting that latch resumes. It never calls startNextTask, so any task linked after it is not
 * started from here.
 */
package com.huawei.diagnosis.pipeline;

import com.huawei.diagnosis.manager.DetectRepairManager;

import java.util.concurrent.CountDownLatch;

public class CountDownPipeLineTask extends IPipeLineTask {
    private static final String TAG = "CountDownPipeLineTask";
    private static final String COUNT_DOWN = "countdown";
    private CountDownLatch mLatch;

    public CountDownPipeLineTask(DetectRepairManager detectRepairManager, CountDownLatch latch) {
        super(detectRepairManager);
        mLatch = latch;
    }

    @Override
    public void start() {
        mLatch.countDown();
    }

    @Override
    public String getTaskName() {
        // 倒计时PipeLineTask最主要的作用就是作为结束点通知外界结束流程，任务名称实际没有太大必要
        return COUNT_DOWN;
    }
}
