/*
 * Registers or unregisters a cross-device session on the device manager. The operation code picks
 * the action in perform(). Both actions wrap the stored device and identity strings in DeviceInfo
 * and IdentityInfo objects and only log the integer result, so callers get no feedback. Codes
 * other than the two constants are ignored.
 */
package com.huawei.diagnosis.operation;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

public class CrossDeviceOperation extends CrossDeviceBaseOperation {
    /**
     * Operation codes accepted by perform(); any other value makes it a no-op.
     */
    public static final int CODE_REGISTER_SESSION = 1;

    public static final int CODE_UNREGISTER_SESSION = 2;

    private static final long serialVersionUID = -1354875626466186244L;

    private static final String TAG = "CrossDeviceOperation";

    private int mOperationCode;

    public CrossDeviceOperation(int operationCode, String deviceInfo, CommonDeviceManager commonDeviceManager,
                                String identityInfo) {
        mOperationCode = operationCode;
        mDeviceInfo = deviceInfo;
        mCommonDeviceManager = commonDeviceManager;
        mIdentityInfo = identityInfo;
    }

    @Override
    public void perform() {
        switch (mOperationCode) {
            case CODE_REGISTER_SESSION:
                registerSession();
                break;
            case CODE_UNREGISTER_SESSION:
                unregisterSession();
                break;
            default:
                break;
        }
    }

    // 注册会话
    private void registerSession() {
        // Device info must be non-empty, but identity only needs to be non-null, so an empty
        // identity string still reaches the device manager.
        if (TextUtils.isEmpty(mDeviceInfo) || mIdentityInfo == null) {
            LogUtil.error(TAG, "registerSession: invalid params.");
            return;
        }
        if (mCommonDeviceManager == null) {
            LogUtil.error(TAG, "registerSession: device manager is null.");
            return;
        }
        // The returned code is not interpreted, so a failed registration looks the same to the
        // caller as a successful one.
        int registerResult = mCommonDeviceManager.registerSession(
                new DeviceInfo(mDeviceInfo), new IdentityInfo(mIdentityInfo));
        LogUtil.info(TAG, "registerSession: register session, result = " + registerResult);
    }

    // 取消注册会话
    private void unregisterSession() {
        if (TextUtils.isEmpty(mDeviceInfo) || mIdentityInfo == null) {
            LogUtil.error(TAG, "unregisterSession: invalid params.");
            return;
        }
        if (mCommonDeviceManager == null) {
            LogUtil.error(TAG, "unregisterSession: device manager is null.");
            return;
        }
        // The result is logged only; a failed unregister is neither retried nor reported.
        int result = mCommonDeviceManager.unregisterSession(
                new DeviceInfo(mDeviceInfo), new IdentityInfo(mIdentityInfo));
        LogUtil.info(TAG, "unregisterSession: unregister session result = " + result);
    }
}
