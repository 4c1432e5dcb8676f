package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;

import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.detectrepairengine.task.EngineTask;
import com.huawei.diagnosis.detectrepairengine.utils.EngineThreadPool;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.TaskCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * TaskDispatcher dispatches detection and non-detection tasks
 *
 */
public class TaskDispatcher implements Runnable {
    private static final String TAG = "TaskDispatcher";

    private Map<String, EngineTask<Integer>> mTaskMap;

    private BaseCommand mBaseCommand;

    private TaskCallback mTaskCallback;

    private EngineThreadPool mEngineThreadPool = EngineThreadPool.getInstance();


    /**
     * Constructor
     *
     * @param capacity      Integer
     * @param command       Detection Command
     * @param taskCallback TaskCallBack
     */
    public TaskDispatcher(int capacity, BaseCommand command, Context context, TaskCallback taskCallback) {
        // Clamped because LinkedHashMap throws IllegalArgumentException for a negative initial
        // capacity.
        int newCapacity = Math.max(capacity, 0);
        // Insertion order (accessOrder false), so tasks are submitted in the order addTask
        // received them.
        mTaskMap = new LinkedHashMap<>(newCapacity, 0.75F, false);
        mBaseCommand = command;
        mTaskCallback = taskCallback;
    }

    /**
     * dispatch detection and non detection task
     */
    @Override
    public void run() {
        disPatchTask();
    }

    /**
     * add task
     *
     * @param filePath   Plugin file Name
     * @param engineTask Task
     */
    public void addTask(String filePath, EngineTask<Integer> engineTask) {
        // Adding a second task for the same file path replaces the first.
        mTaskMap.put(filePath, engineTask);
    }

    /**
     * Every task is submitted before any wait, so onTaskDone follows the end of all tasks.
     */
    private void disPatchTask() {
        executeTask();
        waitForFinish();
    }

    /**
     * The loop waits for each task to end and removes its entry, keeps entries whose task is null,
     * and then signals done.
     */
    private void waitForFinish() {
        for (Iterator<Map.Entry<String, EngineTask<Integer>>> iterator =
                     mTaskMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, EngineTask<Integer>> entry = iterator.next();
            if (entry == null) {
                continue;
            }

            EngineTask<Integer> engineTask = entry.getValue();
            if (engineTask == null) {
                LogUtil.error(TAG, "engineTask is null when waiting for time out");
                continue;
            }

            try {
                engineTask.get();
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                LogUtil.error(TAG, "engineTask ended without a result");
            }
            iterator.remove();
        }
        mTaskCallback.onTaskDone(mBaseCommand.getPid());
    }

    private void executeTask() {
        for (Map.Entry<String, EngineTask<Integer>> entry :
                mTaskMap.entrySet()) {
            if (entry == null) {
                continue;
            }

            EngineTask<Integer> engineTask = entry.getValue();
            if (engineTask == null) {
                LogUtil.error(TAG, "engineTask is null when dispatching");
                continue;
            }

            // Non-detection tasks go to their own pool; detection tasks are split into interactive
            // and non-interactive pools.
            if (!engineTask.isDetectionTask()) {
                mEngineThreadPool.executeNonDetectionTask(engineTask);
            } else {
                if (engineTask.isInteractionTask()) {
                    mEngineThreadPool.executeInteractiveTask(engineTask);
                } else {
                    mEngineThreadPool.executeNonInteractiveTask(engineTask);
                }
            }
        }
    }
}
