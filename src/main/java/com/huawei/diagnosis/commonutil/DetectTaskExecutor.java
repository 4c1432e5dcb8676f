/*
 * Holds one shared executor, built by ExecutorUtil when the class loads, on which the detection
 * tasks run asynchronously.
 */
package com.huawei.diagnosis.commonutil;

import java.util.concurrent.Executor;

/**
 * Executor of the asynchronous detection tasks
 */
public class DetectTaskExecutor {
    /**
     * Thread pool the detection tasks run on
     */
    public static final Executor THREAD_POOL_EXECUTOR =
        ExecutorUtil.createNormalExecutor("DetectTaskExecutor", true);

    private DetectTaskExecutor() {
    }
}
