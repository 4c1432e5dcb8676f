/*
 * Starts a repair on the local engine or on a remote device, depending on the OperateDeviceInfo
 * operation type. perform checks the command and device info first. For type 1 it gives the whole
 * command to DetectRepairEngine.startRepair, and for type 2 it sends the command through
 * RemoteDeviceImpl.startRemoteRepair. Any other type does nothing. Unlike detection, the command's
 * diagnosis records and extra info are passed on unchanged.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

/**
 * 开启修复任务
 *
 */
public class StartRepairOperation extends DetectRepairOperation {
    private static final String TAG = "StartRepairOperation";

    private static final long serialVersionUID = -1004766491699608274L;

    private BaseCommand mBaseCommand;

    public StartRepairOperation(BaseCommand command, OperateDeviceInfo operateDeviceInfo,
                                DetectRepairEngine detectRepairEngine, CommonDeviceManager commonDeviceManager) {
        mBaseCommand = command;
        mOperateDeviceInfo = operateDeviceInfo;
        mDetectRepairEngine = detectRepairEngine;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        if (mBaseCommand == null || mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        // Here the type comes only from OperateDeviceInfo; there is no priority-task override.
        int operationType = mOperateDeviceInfo.getOperationType();
        // 1: local, 2: remote
        switch (operationType) {
            case 1:
                startLocalRepair();
                break;
            case 2:
                startRemoteRepair();
                break;
            default:
        }
    }

    private void startLocalRepair() {
        LogUtil.info(TAG, "start local repair");
        mDetectRepairEngine.startRepair(mBaseCommand);
    }

    private void startRemoteRepair() {
        LogUtil.info(TAG, "start remote repair");
        // Remote results reach the command's process callback through RemoteDeviceImpl's
        // DeviceDetectionCallback wrapper, so a completion without progress still produces one
        // onProcess.
        RemoteDeviceImpl remote = new RemoteDeviceImpl(mCommonDeviceManager);
        remote.startRemoteRepair(
                mOperateDeviceInfo.getDeviceInfo(),
                mOperateDeviceInfo.getIdentityInfo(), mBaseCommand);
    }
}
