package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;

import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.logcollection.LogCollectionCallBack;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.TaskCallback;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

/**
 * LogCollectTask Manager
 *
 */
public class LogCollectTaskManager extends TaskManager {

    private static final String LOG_COLLECT_TYPE = "logcollect";

    public LogCollectTaskManager(Context context) {
        super(context, LOG_COLLECT_TYPE);
    }

    /**
     * Dispatcher and future list are sized for one task; progress goes to a callback whose methods
     * all do nothing.
     */
    public void collectLog(BaseCommand baseCommand, LogCollectionCallBack logCollectionCallBack) {
        LogCollectTaskCallback logCollectTaskCallback = new LogCollectTaskCallback();
        loadTask(baseCommand, logCollectTaskCallback, new TaskDispatcher(1, baseCommand,
                mContext, logCollectTaskCallback), new ArrayList<FutureTask<Integer>>(1));
    }

    @Override
    protected boolean isComplete() {
        // Always complete, since no results are collected to wait for.
        return true;
    }

    /**
     * Every callback is a no-op, so timeouts, failures and completion are never reported from
     * here.
     */
    private static class LogCollectTaskCallback implements TaskCallback {
        @Override
        public void onTimeOut(String s) {

        }

        @Override
        public void onFail(String s) {

        }

        @Override
        public void onTaskDone(int i) {

        }

        @Override
        public void onTaskCancel(String s) {

        }

        @Override
        public void onHeadReady(ResultHead resultHead) {

        }
    }
}
