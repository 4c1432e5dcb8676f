/*
 * Starts a generic diagnosis task either locally through DiagnosisTaskManager or on a remote
 * device through RemoteDeviceImpl, chosen by the OperateDeviceInfo operation type. The diagnosis
 * type given to the constructor is used only on the remote path, where it goes into the message
 * sent to the device. Local tasks receive just the command. Types other than 1 and 2 are ignored.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.DiagnosisTaskManager;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

/**
 * 开启任务
 *
 */
public class StartTaskOperation extends BaseOperation {

    private static final String TAG = "StartTaskOperation";

    private BaseCommand mBaseCommand;

    /**
     * May be null; in that case the local path logs the start and does nothing more.
     */
    private DiagnosisTaskManager mTaskManager;

    /**
     * Forwarded unchanged as the remote entity's diagnosis type; the local path never reads it.
     */
    private String mDiagnosisType;

    public StartTaskOperation(BaseCommand command, OperateDeviceInfo operateDeviceInfo,
                              DiagnosisTaskManager taskManager, String diagnosisType,
                              CommonDeviceManager commonDeviceManager) {
        mBaseCommand = command;
        mTaskManager = taskManager;
        mOperateDeviceInfo = operateDeviceInfo;
        mDiagnosisType = diagnosisType;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        if (mBaseCommand == null || mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operationType = mOperateDeviceInfo.getOperationType();
        // 1: local, 2: remote
        switch (operationType) {
            case 1:
                startLocalTask();
                break;
            case 2:
                startRemoteTask();
                break;
            default:
        }
    }

    private void startLocalTask() {
        LogUtil.info(TAG, "start local task");
        if (mTaskManager != null) {
            mTaskManager.startTask(mBaseCommand);
        }
    }

    private void startRemoteTask() {
        LogUtil.info(TAG, "start remote task");
        RemoteDeviceImpl remote = new RemoteDeviceImpl(mCommonDeviceManager);
        // RemoteDeviceImpl checks the device, identity and command for null and only logs if any
        // is missing.
        remote.startRemoteTask(
                mOperateDeviceInfo.getDeviceInfo(),
                mOperateDeviceInfo.getIdentityInfo(), mBaseCommand, mDiagnosisType);
    }
}
