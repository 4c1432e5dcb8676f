/*
 * Cancels detection on this device or on a remote one, choosing by the operation type in the
 * device info. The constructor fills every field. perform() then reads the type and sends type 1
 * to the detect/repair engine and type 2 to a RemoteDeviceImpl built on the device manager. Any
 * other type is ignored.
 */
package com.huawei.diagnosis.operation;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

public class CancelDetectOperation extends DetectRepairOperation {
    private static final String TAG = CancelDetectOperation.class.getSimpleName();

    private static final long serialVersionUID = -1003766491699608274L;

    /**
     * Detection id to cancel; on the remote path it is forwarded unchanged.
     */
    private int mPid;

    public CancelDetectOperation(int pid, OperateDeviceInfo operateDeviceInfo,
                                 DetectRepairEngine detectRepairEngine, CommonDeviceManager commonDeviceManager) {
        mPid = pid;
        mOperateDeviceInfo = operateDeviceInfo;
        mDetectRepairEngine = detectRepairEngine;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        // Without device info there is no operation type to route on, so nothing is cancelled.
        if (mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operateType = mOperateDeviceInfo.getOperationType();
        switch (operateType) {
            case 1:
                cancelLocalDetect();
                break;
            case 2:
                cancelRemoteDetect();
                break;
            default:
                break;
        }
    }

    private void cancelLocalDetect() {
        // a negative pid cancels every running detection
        if (mPid < 0) {
            LogUtil.info(TAG, "cancel local all detect");
            mDetectRepairEngine.cancelAllDetection();
        } else {
            LogUtil.info(TAG, "cancel local detect, pid:" + mPid);
            mDetectRepairEngine.cancelDetection(mPid);
        }
    }

    private void cancelRemoteDetect() {
        LogUtil.info(TAG, "cancel remote detect");
        // A new remote helper is built per call from the device manager, and the target device and
        // identity come from the device info.
        RemoteDeviceImpl remoteDevice = new RemoteDeviceImpl(mCommonDeviceManager);
        remoteDevice.cancelRemoteDetect(mOperateDeviceInfo.getDeviceInfo(),
                mOperateDeviceInfo.getIdentityInfo(), mPid);
    }
}
