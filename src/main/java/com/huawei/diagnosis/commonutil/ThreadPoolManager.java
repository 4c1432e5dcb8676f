/*
 * Gives the process one lazily created ThreadPoolExecutor, made by ExecutorUtil, to which callers
 * hand background tasks through getInstance().execute.
 */
package com.huawei.diagnosis.commonutil;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * One thread pool for the background work of the screens and their helpers
 */
public class ThreadPoolManager {
    private static final String EXECUTOR_NAME = "ThreadPoolManager";

    private static volatile ThreadPoolManager sInstance;

    private final ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
        mExecutor = ExecutorUtil.createNormalExecutor(EXECUTOR_NAME, true);
    }

    /**
     * get instance
     *
     * @return the single instance
     */
    public static ThreadPoolManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the lock makes sure only one is built.
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs a task on the pool
     *
     * @param runnable task
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // ThreadPoolExecutor.execute throws RejectedExecutionException when the pool refuses the
        // task.
        mExecutor.execute(runnable);
    }
}
