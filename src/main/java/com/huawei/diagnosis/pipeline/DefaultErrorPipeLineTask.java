/*
 * Error step that reports a failure through two channels. It first runs an inner
 * ProgressPipeLineTask built from the given error type. It then tells the caller's callback that
 * the flow completed with status "-1" and empty info. The callback is typed as Object so that
 * either an IDetectRepairCallback or a TaskCallback can be passed; anything else is only logged.
 */
package com.huawei.diagnosis.pipeline;

import android.os.RemoteException;

import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class DefaultErrorPipeLineTask extends IPipeLineTask {
    private static final String EMPTY_STRING = "";
    private static final String TAG = "DefaultErrorPipeLineTask";

    private final Object mCallback;
    private final ProgressPipeLineTask mProgressPipLineTask;

    public DefaultErrorPipeLineTask(DetectRepairManager detectRepairManager, Object callback, String errorType) {
        super(detectRepairManager);
        mCallback = callback;
        // The inner task is created once here, so every start reuses the same instance and error
        // type.
        mProgressPipLineTask = new ProgressPipeLineTask(detectRepairManager, errorType, false, EMPTY_STRING);
    }

    @Override
    public void start() {
        // 根据默认错误信息，调用ProgressPipeLineTask的start方法上报默认错误信息
        mProgressPipLineTask.start();
        // A RemoteException from the callback is logged and not rethrown, and no further task is
        // started, so the chain ends here either way.
        try {
            // 上报开始流程状态的错误信息
            if (mCallback instanceof IDetectRepairCallback) {
                ((IDetectRepairCallback) mCallback).onComplete(String.valueOf(-1), EMPTY_STRING);
            } else if (mCallback instanceof TaskCallback) {
                ((TaskCallback) mCallback).onComplete(String.valueOf(-1), EMPTY_STRING);
            } else {
                LogUtil.error(TAG, "invalid callBack");
            }
        } catch (RemoteException e) {
            LogUtil.error(TAG, "RemoteException");
        }
    }

    @Override
    public String getTaskName() {
        return "defaultErrorTask";
    }
}
