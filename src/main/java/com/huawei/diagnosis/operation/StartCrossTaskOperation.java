/*
 * Runs a cross-device task from string-encoded device and identity info plus prebuilt command
 * data. perform checks the fields and hands them to RemoteDeviceImpl's command-data overload,
 * whose connection and reply events reach the stored TaskInnerCallback. Any invalid field ends the
 * call with only a log, and the callback is never invoked.
 */
package com.huawei.diagnosis.operation;

import android.text.TextUtils;

import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

/**
 * 开启跨设备任务
 *
 */
public class StartCrossTaskOperation extends CrossDeviceBaseOperation {
    private static final String TAG = "StartCrossTaskOperation";

    private static final long serialVersionUID = -245167921846734946L;

    /**
     * The serialized payload is sent as-is; if it is null or empty, perform stops before any
     * connection is opened.
     */
    private String mCommandData;

    private TaskInnerCallback mTaskCallback;

    public StartCrossTaskOperation(String deviceInfo, String identityInfo, String commandData,
                                   CommonDeviceManager commonDeviceManager, TaskInnerCallback taskCallback) {
        mDeviceInfo = deviceInfo;
        mIdentityInfo = identityInfo;
        mCommandData = commandData;
        mCommonDeviceManager = commonDeviceManager;
        mTaskCallback = taskCallback;
    }

    @Override
    public void perform() {
        sendMessage();
    }

    private void sendMessage() {
        // mIdentityInfo is only checked for null, so an empty identity string passes this check.
        if (TextUtils.isEmpty(mDeviceInfo) || TextUtils.isEmpty(mCommandData) || mIdentityInfo == null) {
            LogUtil.error(TAG, "sendMessage: invalid params.");
            return;
        }
        if (mCommonDeviceManager == null || mTaskCallback == null) {
            LogUtil.error(TAG, "sendMessage: device manager or callback is null.");
            return;
        }
        RemoteDeviceImpl remote = new RemoteDeviceImpl(mCommonDeviceManager);
        // The device and identity strings are turned into DeviceInfo and IdentityInfo objects
        // through their String constructors at send time.
        remote.startRemoteTask(new DeviceInfo(mDeviceInfo), new IdentityInfo(mIdentityInfo), mCommandData, mTaskCallback);
    }
}
