/*
 * Runs a log collection command as a single dispatched task and passes capture and upload progress
 * and results on to a LogCollectionCallBack. collectLog builds the relay, gives it to a
 * TaskDispatcher and passes both to the inherited loadTask. isComplete always answers true because
 * no per-task records are kept.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;

import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.logcollection.LogCollectionCallBack;
import com.huawei.diagnosis.pluginsdk.LogCollectCallback;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.TaskCallback;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * LogCollectTask Manager
 *
 */
public class LogCollectTaskManager extends TaskManager {

    /**
     * Passed to the base constructor in the place where the other managers pass their log tag.
     */
    private static final String LOG_COLLECT_TYPE = "logcollect";

    public LogCollectTaskManager(Context context) {
        super(context, LOG_COLLECT_TYPE);
    }

    /**
     * Dispatcher and future list are sized for one task; the task's log events go to the given
     * callback.
     */
    public void collectLog(BaseCommand baseCommand, LogCollectionCallBack logCollectionCallBack) {
        LogCollectTaskCallback logCollectTaskCallback = new LogCollectTaskCallback(logCollectionCallBack);
        loadTask(baseCommand, logCollectTaskCallback, new TaskDispatcher(1, baseCommand,
                mContext, logCollectTaskCallback), new ArrayList<FutureTask<Integer>>(1));
    }

    /**
     * Always true: this manager tracks no per-item results, so nothing can be pending.
     */
    @Override
    protected boolean isComplete() {
        return true;
    }

    /**
     * The task callbacks are no-ops, so timeouts, failures and completion are never reported from
     * here; the log events are handed on to the collector's callback.
     */
    private static class LogCollectTaskCallback implements TaskCallback, LogCollectCallback {
        /**
         * Set once in the constructor; every capture and upload event is forwarded to it
         * unchanged, on whatever thread the plugin reports from.
         */
        private final LogCollectionCallBack mLogCollectionCallBack;

        LogCollectTaskCallback(LogCollectionCallBack logCollectionCallBack) {
            mLogCollectionCallBack = logCollectionCallBack;
        }

        /**
         * Percentages are passed through without any range check.
         */
        @Override
        public void onCaptureProgress(int percent) {
            mLogCollectionCallBack.onCaptureProgress(percent);
        }

        @Override
        public void onCaptureComplete(String filePath, String errInfo, int errCode) {
            mLogCollectionCallBack.onCaptureComplete(filePath, errInfo, errCode);
        }

        @Override
        public void onUploadProgress(int percent) {
            mLogCollectionCallBack.onUploadProgress(percent);
        }

        @Override
        public void onUploadComplete(boolean result) {
            mLogCollectionCallBack.onUploadComplete(result);
        }

        @Override
        public void onTimeOut(String message) {

        }

        @Override
        public void onFail(String message) {

        }

        @Override
        public void onTaskDone(int retVal) {

        }

        @Override
        public void onTaskCancel(String message) {

        }

        @Override
        public void onHeadReady(ResultHead resultHead) {

        }
    }
}
