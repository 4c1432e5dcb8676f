/*
 * Two events, a state change and a removal, each carrying the device's udid and a state code.
 */
package com.huawei.harmonyos.interwork.base.ability;

/**
 * Device state events for the caller of abilitykit.DeviceManager, the same two events that the
 * binder DeviceStateCallback carries.
 */
public interface IDeviceStateCallback {
    void onDeviceStateChanged(String udid, int stateCode);

    void onDeviceStateRemoved(String udid, int stateCode);
}
