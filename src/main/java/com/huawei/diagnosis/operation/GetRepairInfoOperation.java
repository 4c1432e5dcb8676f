/*
 * Requests repair information for a command. perform() requires both the command and the device
 * info, then routes on operation type: type 1 passes the command to the detect/repair engine's
 * getRepairInfo.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class GetRepairInfoOperation
            extends DetectRepairOperation {
    private static final long serialVersionUID = -1004766491699608274L;

    private static final String TAG = GetRepairInfoOperation.class.getSimpleName();

    /**
     * Command passed as is to the engine; it is not read here.
     */
    private BaseCommand mBaseCommand;

    public GetRepairInfoOperation(BaseCommand baseCommand, OperateDeviceInfo operateDeviceInfo,
                                  DetectRepairEngine detectRepairEngine) {
        mBaseCommand = baseCommand;
        mOperateDeviceInfo = operateDeviceInfo;
        mDetectRepairEngine = detectRepairEngine;
    }

    @Override
    public void perform() {
        // A null command or device info stops here with only an error log, so no engine call is
        // made.
        if (mBaseCommand == null || mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operateType = mOperateDeviceInfo.getOperationType();
        switch (operateType) {
            case 1:
                getLocalRepairInfo();
                break;
            case 2:
                getRemoteInfo();
                break;
            default:
                break;
        }
    }

    private void getLocalRepairInfo() {
        LogUtil.info(TAG, "get local repair info");
        // No result is returned here; the engine receives the whole command.
        mDetectRepairEngine.getRepairInfo(mBaseCommand);
    }

    private void getRemoteInfo() {
        LogUtil.info(TAG, "get remote repair info");
    }
}
