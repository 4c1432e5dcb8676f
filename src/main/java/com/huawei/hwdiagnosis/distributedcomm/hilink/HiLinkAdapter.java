/*
 * Maps the IDevice session, discovery, messaging and receiver calls onto a single
 * HiLinkDeviceManager built from the given Context. Each delegating method first checks the
 * manager for null, logs and returns ERROR_CODE_GENERIC, which is what every such call yields once
 * releaseResource has cleared it. The mIsLocalHiLink flag, false unless changed elsewhere, is
 * passed to connect and selects the getBondedDevices mode. Several overloads take DeviceInfo or
 * IdentityInfo arguments they do not use and reach the same manager call.
 */
package com.huawei.hwdiagnosis.distributedcomm.hilink;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.hwdiagnosis.distributedcomm.beans.CommonErrorCode;
import com.huawei.hwdiagnosis.distributedcomm.beans.IDevice;
import com.huawei.hwdiagnosis.distributedcomm.beans.MessageEntity;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.PingCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.ReceiverInnerCallback;
import com.huawei.hwdiagnosis.distributedcomm.callback.SendCallback;

public class HiLinkAdapter implements IDevice {
    private static final String TAG = "HiLinkAdapter";

    /**
     * Protected so code outside this class can switch the connect and bonded-device behaviour; it
     * is read on each call, so a change applies to the next registerSession or
     * getConnectedDevices.
     */
    protected boolean mIsLocalHiLink = false;

    /**
     * Set once in the constructor and nulled by releaseResource; the null checks below turn later
     * calls into ERROR_CODE_GENERIC instead of an exception.
     */
    private HiLinkDeviceManager mDeviceManager;

    public HiLinkAdapter(Context context) {
        mDeviceManager = new HiLinkDeviceManager(context);
    }

    @Override
    public int registerSession(IdentityInfo localIdentityInfo) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "registerSession: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        LogUtil.info(TAG, "registerSession: mIsLocalHiLink = " + mIsLocalHiLink);
        // The manager's return code is passed through unchanged as this method's result.
        return mDeviceManager.connect(mIsLocalHiLink);
    }

    @Override
    public int registerSession(DeviceInfo deviceInfo, IdentityInfo localIdentityInfo) {
        // Both DeviceInfo and IdentityInfo are unused here; the call behaves exactly like the
        // single-argument form.
        return registerSession(localIdentityInfo);
    }

    @Override
    public int unregisterSession(DeviceInfo deviceInfo, IdentityInfo identityInfo) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "unregisterSession: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        return mDeviceManager.disconnect();
    }

    @Override
    public int getConnectedDevices(DeviceFoundCallback callback) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "getConnectedDevices: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        LogUtil.info(TAG, "getConnectedDevices: mIsLocalHiLink = " + mIsLocalHiLink);
        // The flag value is forwarded as the second argument, so true asks for the local variant
        // and false for the other.
        if (mIsLocalHiLink) {
            return mDeviceManager.getBondedDevices(callback, true);
        }
        return mDeviceManager.getBondedDevices(callback, false);
    }

    @Override
    public int getLocalDeviceInfo(DeviceFoundCallback callback) {
        // Returns success without using or invoking the callback.
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int ping(DeviceInfo secondary, IdentityInfo remote, PingCallback callback) {
        if (callback != null) {
            // The callback, if given, is invoked synchronously with success before this method
            // returns, without any call to the manager.
            callback.onPingResult(CommonErrorCode.ERROR_CODE_SUCCESS);
        }
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int sendMessageToHost(IdentityInfo remote, MessageEntity messageEntity, SendCallback callback) {
        return CommonErrorCode.ERROR_CODE_SUCCESS;
    }

    @Override
    public int sendMessageToSecondary(DeviceInfo secondary, IdentityInfo remote, MessageEntity messageEntity,
            SendCallback callback) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "send: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        // Only the secondary device and message are forwarded; the remote identity is not used.
        return mDeviceManager.sendCommand(secondary, messageEntity, callback);
    }

    @Override
    public int registerReceiver(DeviceInfo secondary, IdentityInfo local, ReceiverInnerCallback callback) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "registerReceiver: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        // The receiver is registered on the manager with no device or identity, so both overloads
        // reach the same registration.
        return mDeviceManager.registerReceiver(callback);
    }

    @Override
    public int registerReceiver(IdentityInfo local, ReceiverInnerCallback callback) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "registerReceiver: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        return mDeviceManager.registerReceiver(callback);
    }

    @Override
    public int unregisterReceiver(DeviceInfo secondary, IdentityInfo local) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "unregisterReceiver: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        // Like registration, removal is not keyed by device or identity.
        return mDeviceManager.unregisterReceiver();
    }

    @Override
    public int unregisterReceiver(IdentityInfo local) {
        if (mDeviceManager == null) {
            LogUtil.error(TAG, "unregisterReceiver: device manager is null.");
            return CommonErrorCode.ERROR_CODE_GENERIC;
        }
        return mDeviceManager.unregisterReceiver();
    }

    @Override
    public void releaseResource() {
        if (mDeviceManager != null) {
            mDeviceManager.releaseResource();
        }
        // Cleared even when already null, so releaseResource can be called more than once.
        mDeviceManager = null;
    }
}
