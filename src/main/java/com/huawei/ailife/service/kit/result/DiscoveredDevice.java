/*
 * One entry of a scan result as fastjson2 reads it, identifying the device by product id, serial
 * number, name and MAC. The shared JSON name on each field and its accessors keeps parsing and
 * writing on the same keys: prodId, sn, deviceName and mac.
 */
package com.huawei.ailife.service.kit.result;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * A device found by a scan for devices to add.
 */
public class DiscoveredDevice {
    @JSONField(name = "prodId")
    private String mProductId;

    /**
     * Kept as given. A key missing from the payload leaves its field null, and nothing here checks
     * the values.
     */
    @JSONField(name = "sn")
    private String mSn;

    @JSONField(name = "deviceName")
    private String mDeviceName;

    @JSONField(name = "mac")
    private String mMac;

    @JSONField(name = "prodId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "prodId")
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @JSONField(name = "sn")
    public String getSn() {
        return mSn;
    }

    @JSONField(name = "sn")
    public void setSn(String sn) {
        mSn = sn;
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
