package com.huawei.diagnosis.commonutil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Concurrent utility class
 */

public class ExecutorUtil {
    // Minimum number of threads in the thread pool.
    private static final int CORE_POOL_SIZE = 4;

    // For the maximum number of thread pool threads, a maximum of 12 asynchronous tasks can be processed.
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE * 3;

    // The timeout period is one second for redundant threads.
    private static final long KEEP_ALIVE = 1L;

    // Capacity of the task queue.
    private static final int MAX_POOL_SIZE = 256;
    private static final String THREAD_NAME_SEPERATOR = " #";

    /**
     * Private constructor.
     */
    private ExecutorUtil() {
    }

    /**
     * Initialize the thread pool. The thread pool name can be used to track thread analysis problems.
     * During the initialization process, the minimum and maximum number of threads of the same type are
     * controlled to prevent the rapid increase of threads. In addition, idle threads can exit.
     *
     * @param executorName          Thread pool name
     * @param allowCoreThreadTimeout Indicates whether to allow the core thread to exit when the core thread is idle.
     *                              The value true indicates that the thread is allowed to exit.
     * @return ThreadPoolExecutor object, which is used to execute Callable and Runnable.
     */
    public static ThreadPoolExecutor createNormalExecutor(String executorName,
                                                          boolean allowCoreThreadTimeout) {
        // With a bounded queue, threads beyond the four core ones start only after 256 tasks are
        // queued. Once twelve threads are busy and the queue is full, DiscardPolicy drops new
        // tasks silently and the submitter sees no exception.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(MAX_POOL_SIZE), new DetectionThreadFactory(executorName),
            new ThreadPoolExecutor.DiscardPolicy());
        if (allowCoreThreadTimeout) {
            // Core threads then also exit after the one-second keep-alive, so an idle pool can
            // shrink to no threads at all.
            threadPoolExecutor.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        }
        return threadPoolExecutor;
    }

    /**
     * Thread factory that names its threads after the executor.
     */
    private static class DetectionThreadFactory implements ThreadFactory {
        private final AtomicLong mCount = new AtomicLong(1);

        private String mExecutorName;

        /**
         * Thread factory.
         *
         * @param executorName Executor name
         */
        DetectionThreadFactory(String executorName) {
            mExecutorName = executorName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names run "name #1", "name #2" and so on, counted separately for each factory, so
            // each pool numbers its threads from 1.
            return new Thread(runnable, mExecutorName + THREAD_NAME_SEPERATOR + mCount.getAndIncrement());
        }
    }
}
