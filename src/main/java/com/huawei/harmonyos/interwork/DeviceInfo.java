/*
 * An immutable holder of one device's id string.
 */
package com.huawei.harmonyos.interwork;

/**
 * A device that the DefKit service knows, as listed by abilitykit.DeviceManager.
 */
public class DeviceInfo {
    private final String mDeviceId;

    public DeviceInfo(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
