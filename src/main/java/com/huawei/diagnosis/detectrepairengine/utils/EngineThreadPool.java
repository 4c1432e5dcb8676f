/*
 * Lazily created singleton that runs engine work on three ThreadPoolExecutors: auto detection, a
 * single-thread interactive pool and a non-detection pool. Every submission's Future is recorded
 * in a map keyed by pool type, guarded by MAP_LOCK. The completion checks first prune done futures
 * from every list, then report finished only when no remaining future of the asked types is
 * pending; isDetectionTaskFinished ignores the non-detection pool. releaseSources forgets all
 * recorded futures, so the checks report finished afterwards even while tasks still run.
 */
package com.huawei.diagnosis.detectrepairengine.utils;

import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/*
 * 线程池
 */
public class EngineThreadPool {
    private static final String TAG = EngineThreadPool.class.getSimpleName();

    // 无交互检测任务线程池名称
    private static final String AUTO_THREAD = "Auto";

    // 交互检测任务线程池名称，单线程执行
    private static final String MANUAL_THREAD = "Manual";

    // 非检测任务线程池名称
    private static final String NON_DETECTION_THREAD = "NonDetection";

    private static final int CORE_POOL_SIZE = 8;

    private static final int INTERACTION_POOL_SIZE = 1;

    /**
     * Threads beyond the core size start only when the bounded queue is full, and the cap is the
     * CPU core count, never below 8.
     */
    private static final int MAXIMUM_POOL_SIZE = Math.max(Utils.getCpuCores(), CORE_POOL_SIZE);

    /**
     * Despite the name, this bounds each executor's work queue, not its thread count.
     */
    private static final int MAX_POOL_SIZE = 256;

    private static final long KEEP_ALIVE = 1L;

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private static volatile EngineThreadPool sEngineThreadPool;

    private static final Object LOCK = new Object();

    private static final Object MAP_LOCK = new Object();

    /**
     * Lists grow on every submit and shrink only in refreshFuture.
     */
    private final Map<ThreadPollType, List<Future<?>>> mTaskMap = new HashMap<>();

    private final ThreadPoolExecutor mAutoDetectExecutor;

    private final ThreadPoolExecutor mManualExecutor;

    private final ThreadPoolExecutor mNonDetectionExecutor;

    private EngineThreadPool() {
        mAutoDetectExecutor = createExecutor(AUTO_THREAD, CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
        // One core thread and one maximum thread make interactive tasks run one at a time in
        // submission order.
        mManualExecutor = createExecutor(MANUAL_THREAD, INTERACTION_POOL_SIZE, INTERACTION_POOL_SIZE);
        mNonDetectionExecutor = createExecutor(NON_DETECTION_THREAD, CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
    }

    public static EngineThreadPool getInstance() {
        if (sEngineThreadPool == null) {
            synchronized (LOCK) {
                if (sEngineThreadPool == null) {
                    sEngineThreadPool = new EngineThreadPool();
                }
            }
        }
        return sEngineThreadPool;
    }

    /**
     * 将任务提交到线程池
     *
     * @param runnable runnable对象
     * @return true表示添加成功，否则失败
     */
    public boolean executeNonInteractiveTask(FutureTask<Integer> runnable) {
        return execute(ThreadPollType.AUTO, mAutoDetectExecutor, runnable);
    }

    /**
     * 将任务提交到线程池
     *
     * @param runnable runnable对象
     * @return true表示添加，否则失败
     */
    public boolean executeInteractiveTask(FutureTask<Integer> runnable) {
        return execute(ThreadPollType.MANUAL, mManualExecutor, runnable);
    }

    /**
     * 将task任务提交到调度线程池
     *
     * @param runnable 入参是一个Runnable
     * @return 如果task是null则提交任务失败，返回false，否则返回true
     */
    public boolean executeDispatchTask(Runnable runnable) {
        // Shares the non-detection pool and list with executeNonDetectionTask, so dispatch work
        // holds back isAllTaskFinished but not isDetectionTaskFinished.
        return execute(ThreadPollType.NONE_DETECTION, mNonDetectionExecutor, runnable);
    }

    /**
     * 添加无检测任务，这类任务也使用线程池执行，区别是不算在检测任务中，
     * 不影响检测任务是否完成的判定。
     *
     * @param runnable 添加的任务
     * @return 添加成功返回true，添加失败返回false
     */
    public boolean executeNonDetectionTask(FutureTask<Integer> runnable) {
        return execute(ThreadPollType.NONE_DETECTION, mNonDetectionExecutor, runnable);
    }

    /**
     * 公共接口，用来清理线程池队列中的任务和任务记录
     */
    public void releaseSources() {
        // purge drops only cancelled Future tasks from each queue; live queued and running tasks
        // continue.
        if (mAutoDetectExecutor != null) {
            mAutoDetectExecutor.purge();
        }

        if (mManualExecutor != null) {
            mManualExecutor.purge();
        }

        if (mNonDetectionExecutor != null) {
            mNonDetectionExecutor.purge();
        }

        clearTaskMap();
    }

    /**
     * 判断所有任务是否执行完成
     *
     * @return true：完成，其余情况false
     */
    public boolean isAllTaskFinished() {
        // Refreshing first removes done futures, so the checks below scan only the pending ones.
        refreshFuture();
        return isFutureFinished(ThreadPollType.MANUAL) && isFutureFinished(ThreadPollType.AUTO)
            && isFutureFinished(ThreadPollType.NONE_DETECTION);
    }

    /**
     * 判断检测任务是否执行完成
     *
     * @return true：完成，其余情况false
     */
    public boolean isDetectionTaskFinished() {
        refreshFuture();
        return isFutureFinished(ThreadPollType.MANUAL) && isFutureFinished(ThreadPollType.AUTO);
    }

    private ThreadPoolExecutor createExecutor(String threadName, int corePoolSize, int maximumPoolSize) {
        // When 256 tasks are queued and every thread is busy, DiscardPolicy drops the new task
        // without an exception.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<>(MAX_POOL_SIZE),
            new DetectionThreadFactory(threadName), new ThreadPoolExecutor.DiscardPolicy());
        // Lets even core threads exit after one idle second, so an idle pool holds no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        return poolExecutor;
    }

    private boolean execute(ThreadPollType type, ThreadPoolExecutor executor, Runnable task) {
        // A null task is rejected here because submit would throw NullPointerException on it.
        if (task == null) {
            LogUtil.error(TAG, "execute: task is null");
            return false;
        }

        if (executor == null) {
            LogUtil.error(TAG, "execute: executor is null");
            return false;
        }

        // submit wraps the task in a new Future, so the recorded handle tracks that wrapper's run
        // rather than the caller's FutureTask object.
        Future<?> handler = executor.submit(task);
        appendFuture(type, handler);
        return true;
    }

    private void appendFuture(ThreadPollType type, Future<?> future) {
        synchronized (MAP_LOCK) {
            // The list for a type is created on that type's first submission and reused
            // afterwards.
            if (mTaskMap.containsKey(type)) {
                List<Future<?>> list = mTaskMap.get(type);
                if (list != null) {
                    list.add(future);
                }
            } else {
                List<Future<?>> list = new ArrayList<>();
                list.add(future);
                mTaskMap.put(type, list);
            }
            printListSize("appendFuture", type);
        }
    }

    /**
     * Only a pending future makes this false; an absent, null or empty list counts as finished.
     */
    private boolean isFutureFinished(ThreadPollType type) {
        LogUtil.info(TAG, "isFutureFinished type: " + type);
        synchronized (MAP_LOCK) {
            if (!mTaskMap.containsKey(type)) {
                return true;
            }
            List<Future<?>> futures = mTaskMap.get(type);
            if (futures == null || futures.isEmpty()) {
                return true;
            } else {
                for (Future<?> future : futures) {
                    if (!future.isDone()) {
                        LogUtil.error(TAG, "isFutureFinished not finished. type: " + type);
                        return false;
                    }
                }
                return true;
            }
        }
    }

    private void clearTaskMap() {
        synchronized (MAP_LOCK) {
            mTaskMap.clear();
        }
    }

    private void refreshFuture() {
        refreshFuture(ThreadPollType.NONE_DETECTION);
        refreshFuture(ThreadPollType.AUTO);
        refreshFuture(ThreadPollType.MANUAL);
    }

    private void refreshFuture(ThreadPollType type) {
        synchronized (MAP_LOCK) {
            if (mTaskMap.containsKey(type)) {
                List<Future<?>> futures = mTaskMap.get(type);
                if (futures == null || futures.isEmpty()) {
                    return;
                }
                // Pruning finished futures keeps each list limited to work still queued or
                // running, so it does not grow with every submission.
                futures.removeIf((Predicate<Future<?>>) Future::isDone);
                futures.removeIf((Predicate<Future<?>>) Future::isCancelled);
                printListSize("refreshFuture", type);
            }
        }
    }

    private void printListSize(String func, ThreadPollType type) {
        // Callers already hold MAP_LOCK, and Java monitors are reentrant, so taking it again here
        // does not block.
        synchronized (MAP_LOCK) {
            List<Future<?>> futures = mTaskMap.get(type);
            if (futures != null) {
                LogUtil.debug(TAG, func + " type: " + type + " size: " + futures.size());
            }
        }
    }

    private enum ThreadPollType {
        MANUAL,
        AUTO,
        NONE_DETECTION
    }

    /**
     * Factory for thread pool
     */
    private static class DetectionThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, giving thread names such as "Auto #1" and "Auto #2"; it is atomic because a
         * pool may create threads from several submitting threads.
         */
        private final AtomicLong mCount = new AtomicLong(1);

        private final String mExecutorName;

        DetectionThreadFactory(String executorName) {
            this.mExecutorName = executorName;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, this.mExecutorName + " #" + mCount.getAndIncrement());
        }
    }
}
