/*
 * Success carries the udid; failure carries the udid plus an error code.
 */
package com.huawei.harmonyos.interwork.base.ability;

/**
 * Result of initDistributedEnvironment with one device, for the caller of abilitykit.DeviceManager.
 */
public interface IInitCallBack {
    void onInitSuccess(String udid);

    void onInitFailure(String udid, int errorCode);
}
