/*
 * Runs background tasks on two lazily created, process-wide executors: a pool of up to four
 * threads for general tasks and a one-thread executor that runs long tasks one at a time in
 * submission order. Both get the same settings from createExecutor, with a bounded queue that
 * silently drops tasks once full and idle threads that exit after one second. Null tasks are
 * logged and ignored rather than submitted.
 */
package com.huawei.diagnosis.oal.comm;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Communication thread pool
 *
 */
public class LocalThreadPool {
    private static final String TASK_THREAD_NAME = "Communication Task Thread";

    private static final String SINGLE_TASK_THREAD_NAME = "Single Task Thread";

    private static final int SINGLE_THREAD_POOL_SIZE = 1;

    private static final int MAX_THREAD_POOL_SIZE = 4;

    private static final int MAX_QUEUE_SIZE = 1024;

    private static final long KEEP_ALIVE = 1;

    private static final String TAG = "LocalThreadPool";

    /**
     * volatile lets the unlocked first null check in getInstance see a fully constructed pool.
     */
    private static volatile LocalThreadPool sLocalThreadPool;

    private final ThreadPoolExecutor mLocalThreadExecutor;

    private final ThreadPoolExecutor mSingleThreadExecutor;

    private LocalThreadPool() {
        mLocalThreadExecutor = createExecutor(TASK_THREAD_NAME,
                MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE);
        mSingleThreadExecutor = createExecutor(SINGLE_TASK_THREAD_NAME,
                SINGLE_THREAD_POOL_SIZE,
                SINGLE_THREAD_POOL_SIZE);
    }

    /**
     * get local instance
     *
     * @return single localThreadPool instance
     */
    public static LocalThreadPool getInstance() {
        if (null == sLocalThreadPool) {
            synchronized (LocalThreadPool.class) {
                if (null == sLocalThreadPool) {
                    sLocalThreadPool = new LocalThreadPool();
                }
            }
        }
        return sLocalThreadPool;
    }

    /**
     * add task in thread pool
     *
     * @param task  task
     */
    public void executor(Runnable task) {
        if (task == null) {
            LogUtil.error(TAG, "executor | task is null.");
            return;
        }
        mLocalThreadExecutor.execute(task);
    }

    /**
     * remove task from thread pool
     *
     * @param task  task
     */
    public void remove(Runnable task) {
        if (task == null) {
            LogUtil.error(TAG, "remove: task is null");
            return;
        }
        // Only removes tasks still waiting in the general pool's queue; a task already running, or
        // one submitted through executeSingleTask, is unaffected.
        mLocalThreadExecutor.remove(task);
    }

    /**
     * add sing task in thread pool for thread may be use for long time .
     *
     * @param task  task
     */
    public void executeSingleTask(Runnable task) {
        if (task == null) {
            LogUtil.error(TAG, "addSingleTask | task is null.");
            return;
        }
        mSingleThreadExecutor.execute(task);
    }

    private ThreadPoolExecutor createExecutor(String baseName, int coreSize, int maxSize) {
        // Core and max sizes are equal, so the pool never grows past its core; with 4 threads busy
        // and 1024 tasks queued, the next task is dropped by DiscardPolicy without an error.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, maxSize, KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
                new LocalThreadPool.CustomThreadFactory(baseName),
                new ThreadPoolExecutor.DiscardPolicy());
        // Lets even core threads end after the one-second keep-alive, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class CustomThreadFactory implements ThreadFactory {
        private static final String THREAD_NAME_SEPARATOR = "#";

        private final AtomicLong mCount = new AtomicLong(1);

        private String mExecutorName;

        CustomThreadFactory(String executorName) {
            mExecutorName = executorName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names threads by executor plus a per-factory counter, for example "Single Task
            // Thread#1"; a thread created after an idle timeout gets the next number.
            return new Thread(runnable, mExecutorName + THREAD_NAME_SEPARATOR + mCount
                    .getAndIncrement());
        }
    }
}
