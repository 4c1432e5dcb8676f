/*
 * Stand-in for the DefKit system service of the device (not to be had): it knows the devices it
 * is given. This machine stands for each of them, so an ability started on one of them is started
 * here with the public Android API, its parameters as string extras.
 */
package com.huawei.defkit.service;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.harmonyos.interwork.DeviceInfo;
import com.huawei.harmonyos.interwork.DeviceStateCallback;
import com.huawei.harmonyos.interwork.ErrorCode;
import com.huawei.harmonyos.interwork.InitCallBack;
import com.huawei.harmonyos.interwork.base.bundle.ElementName;
import com.huawei.harmonyos.interwork.base.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The DefKit service's binder over the devices it is given.
 */
public class DefKitService extends IDefInterface.Stub {
    private static final String TAG = "DefKitService";

    private final Context mContext;

    private final List<DeviceInfo> mDevices;

    private final List<DeviceStateCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Constructor
     *
     * @param context context that starts the abilities
     * @param devices the devices the service knows
     */
    public DefKitService(Context context, List<DeviceInfo> devices) {
        mContext = context;
        mDevices = new ArrayList<>(devices);
    }

    @Override
    public boolean registerDeviceStateCallback(DeviceStateCallback callback) {
        return mCallbacks.add(callback);
    }

    @Override
    public boolean unregisterDeviceStateCallback(DeviceStateCallback callback) {
        return mCallbacks.remove(callback);
    }

    @Override
    public List<DeviceInfo> getDeviceList(int deviceType) {
        return new ArrayList<>(mDevices);
    }

    @Override
    public DeviceInfo getDeviceInfo(String deviceId) {
        for (DeviceInfo device : mDevices) {
            if (device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    @Override
    public void initDistributedEnvironment(String udid, InitCallBack callback, int flag, int reserved)
        throws RemoteException {
        if (getDeviceInfo(udid) == null) {
            callback.onInitError(udid, ErrorCode.PARAM_DEVICE_ID_ERR);
        } else {
            callback.onInitSuccess(udid);
        }
    }

    @Override
    public void unInitDistributedEnvironment(String udid, InitCallBack callback, int flag, int reserved)
        throws RemoteException {
        initDistributedEnvironment(udid, callback, flag, reserved);
    }

    @Override
    public int startAbility(Intent intent) {
        ElementName element = intent.getElement();
        if (getDeviceInfo(element.getDeviceId()) == null) {
            Log.e(TAG, "startAbility: unknown device");
            return ErrorCode.PARAM_DEVICE_ID_ERR;
        }
        android.content.Intent page = new android.content.Intent();
        page.setComponent(new ComponentName(element.getBundleName(), element.getAbilityName()));
        page.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> param : intent.getParams().entrySet()) {
            page.putExtra(param.getKey(), param.getValue());
        }
        try {
            mContext.startActivity(page);
        } catch (ActivityNotFoundException e) {
            return ErrorCode.START_ACTIVITY_ACTIVITY_NOT_FOUND_EXCEPTION_ERR;
        }
        return ErrorCode.ABILITY_START_SUCCESS;
    }
}
