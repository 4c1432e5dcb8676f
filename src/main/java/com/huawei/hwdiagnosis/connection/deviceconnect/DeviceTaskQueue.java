/*
 * Runs device tasks one at a time on a single background thread. start launches a loop that takes
 * the next task, runs it, and then waits for a stopTask signal before taking another. A task whose
 * work finishes asynchronously therefore holds the queue until stopTask is called. stop ends the
 * loop by interrupting the worker.
 */
package com.huawei.hwdiagnosis.connection.deviceconnect;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Task queue for device connect
 *
 */
public class DeviceTaskQueue {
    private static final String TAG = "DeviceTaskQueue";

    private static final int UNBLOCK_TASK = 1;

    private boolean mIsRunning = true;

    private BlockingQueue<DeviceTask> mTaskQueue;

    private ExecutorService threadPool;

    private BlockingQueue<Integer> mBlockQueue;

    public DeviceTaskQueue() {
        mTaskQueue = new LinkedBlockingQueue<DeviceTask>();
        mBlockQueue = new LinkedBlockingQueue<Integer>();
        threadPool = Executors.newSingleThreadExecutor();
    }

    public void start() {
        threadPool.execute(() -> {
            runningTask();
        });
    }

    private void runningTask() {
        while (mIsRunning) {
            DeviceTask task = null;

            try {
                // If the thread is interrupted while the queue is still running, task stays null
                // and the loop tries again.
                task = mTaskQueue.take();
            } catch (InterruptedException ex) {
                if (!mIsRunning) { // Stop(),stop thread
                    ExecutorService pool = threadPool;
                    if (null != pool) {
                        pool.shutdown();
                    }
                    return;
                }
            }

            if (null == task) {
                continue;
            }

            task.run();

            // wait until the current task is released by stopTask()
            try {
                mBlockQueue.take();
            } catch (InterruptedException ex1) {
                LogUtil.error(TAG, "block next task error.");
            }
        }
    }

    /**
     * To stop the thread
     */
    public void stop() {
        if (null == threadPool) {
            return;
        }

        // shutdownNow() interrupts the worker, so a wait on either queue ends and the loop exits.
        mIsRunning = false;
        threadPool.shutdownNow();
        threadPool = null;
    }

    public <T extends DeviceTask> int add(T task) {
        // A task equal to one already waiting is skipped. The returned count is the number of
        // tasks still waiting, not counting the one running.
        if (!mTaskQueue.contains(task)) {
            mTaskQueue.add(task);
        }

        return mTaskQueue.size();
    }

    public void stopTask() {
        // Each token releases exactly one wait. A token added while no task is waiting is kept,
        // and the next task's wait then returns at once.
        mBlockQueue.add(UNBLOCK_TASK);
    }
}
