/*
 * Turns an asynchronous detection into a blocking call. performDetectionInner clears a completion
 * flag, runs asyncPerformDetection on the shared detection thread pool, and waits on a private
 * lock until onTestComplete is called or the timeout passes; then it calls finishTest. Subclasses
 * must call onTestComplete when their async work ends, or the caller stays blocked for the full
 * wait time.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.util.Log;

/**
 *
 * 异步调用基类
 */
public abstract class AsyncDetectionTask extends MyDetectionTask implements TaskListenerInterface {
    private static final long WAIT_TIME_OUT = 10 * 1000L;

    protected static final long WAIT_LONG_TIME_OUT = 60 * 1000L;

    private static final String TAG = "AsyncDetectionTask";
    protected int mDetectFlag;
    private final Object mAsyncLock = new Object();
    private boolean mIsComplete;

    public AsyncDetectionTask(Context context, String taskID, int detectFlag) {
        super(context, taskID, detectFlag);
        this.mDetectFlag = detectFlag;
    }

    /**
     * Detect flags 1 and 2 get the 60 s wait; any other flag gets 10 s.
     */
    protected long getWaitTime() {
        if (this.mDetectFlag == 2 || this.mDetectFlag == 1) {
            return WAIT_LONG_TIME_OUT;
        } else {
            return WAIT_TIME_OUT;
        }
    }

    protected abstract void asyncPerformDetection();

    @Override
    protected void performDetectionInner() {
        synchronized (this.mAsyncLock) {
            // The flag is reset before the work is submitted, so it only reflects the current run.
            this.mIsComplete = false;
        }
        DetectTaskExecutor.THREAD_POOL_EXECUTOR.execute(() -> {
            Log.i(TAG, this.getTaskId() + " start");
            asyncPerformDetection();
        });
        try {
            synchronized (this.mAsyncLock) {
                final long waitTime = getWaitTime();
                Log.d(TAG, "waitTime is: " + waitTime);

                long startTime = System.currentTimeMillis();
                // The flag is checked under the lock, so a task that finishes before the wait
                // starts does not leave the caller blocked for the whole timeout.
                if (!this.mIsComplete) {
                    this.mAsyncLock.wait(waitTime);
                }

                // A timeout is only logged; execution goes on to finishTest either way.
                if (System.currentTimeMillis() > startTime + waitTime) {
                    Log.d(TAG, "wait timeout for detection : " + this.getTaskId());
                }
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "thread interrupted");
        }
        finishTest();
    }

    protected void finishTest() {
        Log.i(TAG, this.getTaskId() + " finish");
    }

    @Override
    public void onTestBegin(String taskName) {
        // Default not implemented, subClass can override this method to implement.
    }

    @Override
    public final void onTestComplete() {
        Log.d(TAG, "detection complete for " + this.getTaskId());
        synchronized (this.mAsyncLock) {
            this.mIsComplete = true;
            this.mAsyncLock.notifyAll();
        }
    }
}
