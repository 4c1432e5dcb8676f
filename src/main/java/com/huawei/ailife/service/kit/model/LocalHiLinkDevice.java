/*
 * Describes a device seen by a local scan, as fastjson2 reads it from the scan result JSON. Each
 * field and its accessors share one JSON name, so devId, prodId, deviceName and mac map straight
 * onto the properties.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * A device found by a local scan and not yet bound to the account.
 */
public class LocalHiLinkDevice {
    @JSONField(name = "devId")
    private String mDeviceId;

    /**
     * Any key missing from the payload leaves its field null.
     */
    @JSONField(name = "prodId")
    private String mProductId;

    @JSONField(name = "deviceName")
    private String mDeviceName;

    /**
     * Kept as the string the scan reports; its format is not checked or normalised here.
     */
    @JSONField(name = "mac")
    private String mMac;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "prodId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "prodId")
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @JSONField(name = "deviceName")
    public String getDeviceName() {
        return mDeviceName;
    }

    @JSONField(name = "deviceName")
    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @JSONField(name = "mac")
    public String getMac() {
        return mMac;
    }

    @JSONField(name = "mac")
    public void setMac(String mac) {
        mMac = mac;
    }
}
