/*
 * An immutable triple of device id, bundle name and ability name, fixed at construction.
 * AbilityManager refuses an Intent that lacks one.
 */
package com.huawei.harmonyos.interwork.base.bundle;

/**
 * Names an ability: the device it runs on, its bundle and its class name.
 */
public class ElementName {
    private final String mDeviceId;

    private final String mBundleName;

    private final String mAbilityName;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public ElementName(String deviceId, String bundleName, String abilityName) {
        mDeviceId = deviceId;
        mBundleName = bundleName;
        mAbilityName = abilityName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBundleName() {
        return mBundleName;
    }

    public String getAbilityName() {
        return mAbilityName;
    }
}
