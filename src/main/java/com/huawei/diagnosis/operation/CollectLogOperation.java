/*
 * Wraps a log collection request so it can run as an operation: perform() hands the stored command
 * and callback to the log collect task manager.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.detectrepairengine.core.LogCollectTaskManager;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.logcollection.LogCollectionCallBack;

/**
 * collect log operation
 *
 */
public class CollectLogOperation extends BaseOperation {
    private static final long serialVersionUID = -1006766491699608274L;

    /**
     * Command describing what to collect; it is passed on as is, together with the callback.
     */
    private BaseCommand mBaseCommand;

    private LogCollectionCallBack mLogCollectionCallBack;

    private LogCollectTaskManager mLogCollectTaskManager;

    public CollectLogOperation(BaseCommand baseCommand, LogCollectionCallBack logCollectionCallBack,
                               LogCollectTaskManager logCollectTaskManager) {
        mBaseCommand = baseCommand;
        mLogCollectionCallBack = logCollectionCallBack;
        mLogCollectTaskManager = logCollectTaskManager;
    }

    @Override
    public void perform() {
        // With no task manager nothing is collected and the callback is never invoked.
        if (mLogCollectTaskManager != null) {
            mLogCollectTaskManager.collectLog(mBaseCommand, mLogCollectionCallBack);
        }
    }
}
