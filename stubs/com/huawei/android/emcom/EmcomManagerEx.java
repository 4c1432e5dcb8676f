/*
 * Stand-in for EMUI's com.huawei.android.emcom.EmcomManagerEx, the one-hop (device-to-device)
 * service. A phone without that service refuses every call with an error code.
 */
package com.huawei.android.emcom;

import android.emcom.IOnehopCallback;
import android.emcom.OnehopSendDataPara;

/**
 * One-hop calls of the emcom service.
 */
public class EmcomManagerEx {
    private static final int ERROR_NOT_SUPPORTED = -1;

    private static final EmcomManagerEx INSTANCE = new EmcomManagerEx();

    private EmcomManagerEx() {
    }

    public static EmcomManagerEx getInstance() {
        return INSTANCE;
    }

    public int onehopRegisterModule(String moduleName, IOnehopCallback callback) {
        return ERROR_NOT_SUPPORTED;
    }

    public int onehopUnregisterModule(String moduleName) {
        return ERROR_NOT_SUPPORTED;
    }

    public int onehopStartDeviceFind(String moduleName, boolean isTrust) {
        return ERROR_NOT_SUPPORTED;
    }

    public int onehopConnectDevice(String deviceId, String moduleName, int hopType, String extra) {
        return ERROR_NOT_SUPPORTED;
    }

    public int onehopSendData(OnehopSendDataPara para) {
        return ERROR_NOT_SUPPORTED;
    }

    public int onehopDisconnectDevice(String deviceId, String moduleName, int hopType, String extra) {
        return ERROR_NOT_SUPPORTED;
    }
}
