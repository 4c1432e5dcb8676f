/*
 * Cancels a repair by id, either locally or on a remote device. perform() routes on the operation
 * type from the device info: type 1 calls the detect/repair engine's cancelRepair, and type 2
 * sends the cancel through a fresh RemoteDeviceImpl for the stored device and identity. Other
 * types do nothing.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

/**
 * cancel repair operation
 *
 */
public class CancelRepairOperation extends DetectRepairOperation {
    private static final String TAG = CancelRepairOperation.class.getSimpleName();

    private static final long serialVersionUID = -1005766491699608274L;

    private int mPid;

    public CancelRepairOperation(int pid, OperateDeviceInfo operateDeviceInfo, DetectRepairEngine detectRepairEngine,
                                 CommonDeviceManager commonDeviceManager) {
        mPid = pid;
        mOperateDeviceInfo = operateDeviceInfo;
        mDetectRepairEngine = detectRepairEngine;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        // A null device info leaves no type to route on, so the call only logs an error.
        if (mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operateType = mOperateDeviceInfo.getOperationType();
        switch (operateType) {
            case 1:
                cancelLocalRepair();
                break;
            case 2:
                cancelRemoteRepair();
                break;
            default:
                break;
        }
    }

    private void cancelLocalRepair() {
        LogUtil.info(TAG, "cancel local repair");
        // Unlike detection cancelling, the id is passed straight through, with no special case for
        // negative values.
        mDetectRepairEngine.cancelRepair(mPid);
    }

    private void cancelRemoteRepair() {
        LogUtil.info(TAG, "cancel remote repair");
        RemoteDeviceImpl remoteDevice = new RemoteDeviceImpl(mCommonDeviceManager);
        remoteDevice.cancelRemoteRepair(mOperateDeviceInfo.getDeviceInfo(),
                mOperateDeviceInfo.getIdentityInfo(), mPid);
    }
}
