/*
 * Runs an already built command as one pipeline step. start passes the stored diagnosis type,
 * command and device info to the inherited startTaskPrivate, and onComplete forwards the final
 * result to the caller's TaskCallback with the code "0". All four values are set once in the
 * constructor and are never changed afterwards.
 */
package com.huawei.diagnosis.pipeline;

import android.os.RemoteException;

import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * 开始任务
 */
public class OrderTaskPipeLineTask extends IPipeLineTask {
    private static final String TAG = "OrderTaskPipeLineTask";

    private String mDiagnosisType;

    private BaseCommand mCmd;

    private String mDeviceInfo;

    private TaskCallback mCallback;

    public OrderTaskPipeLineTask(DetectRepairManager detectRepairManager, String diagnosisType, BaseCommand cmd,
            String deviceInfo, TaskCallback callback) {
        super(detectRepairManager);
        mDiagnosisType = diagnosisType;
        mCmd = cmd;
        mDeviceInfo = deviceInfo;
        mCallback = callback;
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    void onComplete(String finalResult) {
        try {
            // A RemoteException from the remote callback is only logged, so the final result is
            // dropped rather than passed back into the pipeline.
            mCallback.onComplete("0", finalResult);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "RemoteException");
        }
    }

    @Override
    public void start() {
        startTaskPrivate(mDiagnosisType, mCmd, new OperateDeviceInfo(mDeviceInfo));
    }


}
