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

    /**
     * Gets the manager
     *
     * @return the manager
     */
    public static EmcomManagerEx getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a module for one-hop events
     *
     * @param moduleName module name
     * @param callback receives the module's events
     * @return -1: the service is absent
     */
    public int onehopRegisterModule(String moduleName, IOnehopCallback callback) {
        return ERROR_NOT_SUPPORTED;
    }

    /**
     * Unregisters a module
     *
     * @param moduleName module name
     * @return -1: the service is absent
     */
    public int onehopUnregisterModule(String moduleName) {
        return ERROR_NOT_SUPPORTED;
    }

    /**
     * Starts finding one-hop devices
     *
     * @param moduleName module name
     * @param isTrust whether only trusted devices are found
     * @return -1: the service is absent
     */
    public int onehopStartDeviceFind(String moduleName, boolean isTrust) {
        return ERROR_NOT_SUPPORTED;
    }

    /**
     * Connects a device
     *
     * @param deviceId device id
     * @param moduleName module name
     * @param hopType hop type
     * @param extra extra info
     * @return -1: the service is absent
     */
    public int onehopConnectDevice(String deviceId, String moduleName, int hopType, String extra) {
        return ERROR_NOT_SUPPORTED;
    }

    /**
     * Sends data to a device
     *
     * @param para what to send, and to whom
     * @return -1: the service is absent
     */
    public int onehopSendData(OnehopSendDataPara para) {
        return ERROR_NOT_SUPPORTED;
    }

    /**
     * Disconnects a device
     *
     * @param deviceId device id
     * @param moduleName module name
     * @param hopType hop type
     * @param extra extra info
     * @return -1: the service is absent
     */
    public int onehopDisconnectDevice(String deviceId, String moduleName, int hopType, String extra) {
        return ERROR_NOT_SUPPORTED;
    }
}
