/*
 * Turns the caller's IDeviceStateCallback into a DeviceStateCallback binder stub that forwards
 * both events unchanged. A static concurrent map keyed by callback makes obtain return the same
 * wrapper each time until find removes it.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import com.huawei.harmonyos.interwork.DeviceStateCallback;
import com.huawei.harmonyos.interwork.base.ability.IDeviceStateCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The binder that the DefKit service calls for one caller's IDeviceStateCallback. One wrapper is
 * kept per callback, so unregistering hands the service the same binder that registering did.
 */
class DeviceStateCallbackWrapper extends DeviceStateCallback.Stub {
    /**
     * Keys compare by the callback's own equals and hashCode. An entry stays until find is called,
     * so a callback that is never unregistered stays reachable here.
     */
    private static final Map<IDeviceStateCallback, DeviceStateCallbackWrapper> WRAPPERS =
        new ConcurrentHashMap<>();

    private final IDeviceStateCallback mCallback;

    private DeviceStateCallbackWrapper(IDeviceStateCallback callback) {
        mCallback = callback;
    }

    /**
     * The wrapper of this callback, made on the first call.
     */
    static DeviceStateCallbackWrapper obtain(IDeviceStateCallback callback) {
        // computeIfAbsent creates the wrapper atomically, so two threads registering one callback
        // share one wrapper; a null callback throws NullPointerException.
        return WRAPPERS.computeIfAbsent(callback, DeviceStateCallbackWrapper::new);
    }

    /**
     * The wrapper made by obtain, for unregistering, which forgets it; null if there is none.
     */
    static DeviceStateCallbackWrapper find(IDeviceStateCallback callback) {
        // A second find for the same callback returns null, because the first call removed the
        // entry.
        return WRAPPERS.remove(callback);
    }

    @Override
    public void onDeviceStateChanged(String udid, int stateCode) {
        mCallback.onDeviceStateChanged(udid, stateCode);
    }

    @Override
    public void onDeviceStateRemoved(String udid, int stateCode) {
        mCallback.onDeviceStateRemoved(udid, stateCode);
    }
}
