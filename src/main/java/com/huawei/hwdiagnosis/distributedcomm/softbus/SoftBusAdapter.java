/*
 * Implements IDevice over the SoftBus session service by checking arguments and passing valid
 * calls to one SoftBusDeviceManager. Invalid input returns ERROR_CODE_INVALID_ARGUMENT without
 * touching the manager. Receivers and sending are keyed only by the session name from
 * IdentityInfo, so device arguments matter only for session registration and ping. Ping and send
 * return success once the work is handed off, and their real outcome arrives through the supplied
 * callback.
 */
package com.huawei.hwdiagnosis.distributedcomm.softbus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.IDevice;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;

/**
 * softBus 组网能力 适配
 */
public class SoftBusAdapter implements IDevice {
    private static final String TAG = "SoftBusAdapter";

    /**
     * A session with this name is never registered here; both registerSession overloads return 1
     * for it straight away.
     */
    private static final String DEFAULT_SESSION_NAME = "HwDiagnosis";

    private SoftBusDeviceManager mSoftBusDeviceManager;

    public SoftBusAdapter(Context context) {
        mSoftBusDeviceManager = new SoftBusDeviceManager(context);
    }

    @Override
    public int registerSession(IdentityInfo identityInfo) {
        if (identityInfo == null || TextUtils.isEmpty(identityInfo.getPackageName())
            || TextUtils.isEmpty(identityInfo.getSessionName())) {
            Log.e(TAG, "registerSession: identityInfo invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // Returns 1 rather than a session-service code, so callers must accept 1 as the result for
        // this name.
        if (DEFAULT_SESSION_NAME.equals(identityInfo.getSessionName())) {
            Log.d(TAG, "registerSession: default session name not need register.");
            return 1;
        }
        return mSoftBusDeviceManager.registerSessionServer(identityInfo.getPackageName(),
            identityInfo.getSessionName(), identityInfo.getSessionName());
    }

    @Override
    public int registerSession(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            Log.e(TAG, "registerSession: deviceInfo invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        if (identityInfo == null || TextUtils.isEmpty(identityInfo.getPackageName())
            || TextUtils.isEmpty(identityInfo.getSessionName())) {
            Log.e(TAG, "registerSession: identityInfo invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        if (DEFAULT_SESSION_NAME.equals(identityInfo.getSessionName())) {
            Log.d(TAG, "registerSession: default session name not need register.");
            return 1;
        }
        return mSoftBusDeviceManager.registerSessionServer(identityInfo.getPackageName(),
            identityInfo.getSessionName(), deviceInfo.getDeviceId());
    }

    @Override
    public int unregisterSession(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        if (identityInfo == null || TextUtils.isEmpty(identityInfo.getPackageName())
            || TextUtils.isEmpty(identityInfo.getSessionName())) {
            Log.e(TAG, "unregisterSession: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return mSoftBusDeviceManager.removeSessionServer(identityInfo.getPackageName(),
            identityInfo.getSessionName());
    }

    @Override
    public int getConnectedDevices(DeviceFoundCallback deviceFoundCallback) {
        if (deviceFoundCallback == null) {
            Log.e(TAG, "getConnectedDevices: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // Discovery is asynchronous; the device list reaches the callback later, after the network
        // service is bound.
        return mSoftBusDeviceManager.getConnectedDevices(deviceFoundCallback);
    }

    @Override
    public int getLocalDeviceInfo(DeviceFoundCallback deviceFoundCallback) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int ping(DeviceInfo deviceInfo, IdentityInfo identityInfo, PingCallback pingCallback) {
        if (deviceInfo == null || identityInfo == null || pingCallback == null) {
            Log.e(TAG, "ping: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        if (TextUtils.isEmpty(deviceInfo.getDeviceId()) || TextUtils.isEmpty(identityInfo.getPackageName())
            || TextUtils.isEmpty(identityInfo.getSessionName())) {
            Log.e(TAG, "ping: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        mSoftBusDeviceManager.connectRemoteDevice(deviceInfo.getDeviceId(), identityInfo.getPackageName(),
            identityInfo.getSessionName(), pingCallback);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int sendMessageToSecondary(DeviceInfo deviceInfo, IdentityInfo identityInfo, MessageEntity message,
        SendCallback sendCallback) {
        return sendMessageToHost(identityInfo, message, sendCallback);
    }

    @Override
    public int sendMessageToHost(IdentityInfo identityInfo, MessageEntity message, SendCallback sendCallback) {
        if (identityInfo == null || sendCallback == null) {
            Log.e(TAG, "send: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        mSoftBusDeviceManager.sendMessage(identityInfo.getSessionName(), message.getData(), sendCallback);
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int registerReceiver(DeviceInfo deviceInfo, IdentityInfo identityInfo,
        ReceiverInnerCallback receiverInnerCallback) {
        return registerReceiver(identityInfo, receiverInnerCallback);
    }

    @Override
    public int registerReceiver(IdentityInfo identityInfo, ReceiverInnerCallback receiverInnerCallback) {
        if (identityInfo == null || receiverInnerCallback == null) {
            Log.e(TAG, "registerReceiver: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        return mSoftBusDeviceManager.registerReceiver(identityInfo.getSessionName(), receiverInnerCallback);
    }

    @Override
    public int unregisterReceiver(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        // The device argument is not used; removal is by session name alone.
        return unregisterReceiver(identityInfo);
    }

    @Override
    public int unregisterReceiver(IdentityInfo identityInfo) {
        if (identityInfo == null) {
            Log.e(TAG, "unregisterReceiver: invalid params.");
            return CommonErrorCode.ERROR_CODE_INVALID_ARGUMENT;
        }
        // Removing a receiver leaves the session open; later messages for that name are only
        // logged.
        return mSoftBusDeviceManager.unregisterReceiver(identityInfo.getSessionName());
    }

    @Override
    public void releaseResource() {
        if (mSoftBusDeviceManager != null) {
            mSoftBusDeviceManager.releaseResource();
        }
    }
}
