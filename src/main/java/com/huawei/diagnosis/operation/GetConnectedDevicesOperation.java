/*
 * Fetches connected devices for an identity and a connection type and delivers the list through
 * the LocalDeviceCallback. Invalid parameters and a non-zero manager result both answer the
 * callback with an empty list.
 */
package com.huawei.diagnosis.operation;

import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.util.Collections;

/**
 * Get connected devices.
 *
 */
public class GetConnectedDevicesOperation extends CrossDeviceBaseOperation {
    private static final long serialVersionUID = -546166145273186244L;

    private static final String TAG = "GetBondedDevicesOperation";

    private int mConnectType;

    private LocalDeviceCallback mDeviceFoundCallback;

    public GetConnectedDevicesOperation(int connectType, String identityInfo,
                                        CommonDeviceManager commonDeviceManager, LocalDeviceCallback callback) {
        mConnectType = connectType;
        mIdentityInfo = identityInfo;
        mDeviceFoundCallback = callback;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        // A RemoteException is caught and logged here, and the callback gets no empty list on that
        // path.
        try {
            getConnectedDevices();
        } catch (RemoteException e) {
            LogUtil.error(TAG, "get bonded devices is error.");
        }
    }

    // 获得已连接的设备
    private void getConnectedDevices() throws RemoteException {
        // With no callback there is nobody to answer, so the method returns without calling the
        // device manager.
        if (mDeviceFoundCallback == null) {
            LogUtil.error(TAG, "device found callback is null.");
            return;
        }
        if (mCommonDeviceManager == null || TextUtils.isEmpty(mIdentityInfo)) {
            LogUtil.error(TAG, "invalid param.");
            mDeviceFoundCallback.onDeviceFound(Collections.emptyList());
            return;
        }
        // The callback is handed to the manager so found devices are reported through it; a return
        // of 0 counts as success here.
        int bondedResult = mCommonDeviceManager.getConnectedDevices(
                mConnectType, new IdentityInfo(mIdentityInfo), mDeviceFoundCallback);
        LogUtil.info(TAG, "get bonded devices result is " + bondedResult);
        // on failure the callback still gets an empty device list
        if (bondedResult != 0) {
            mDeviceFoundCallback.onDeviceFound(Collections.emptyList());
        }
    }
}
