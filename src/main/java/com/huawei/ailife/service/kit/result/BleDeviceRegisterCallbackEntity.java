/*
 * Result of a BLE registration as fastjson2 reads it: the device id together with the product id
 * and MAC. Each value is mapped to its JSON key on the field and on both accessors.
 */
package com.huawei.ailife.service.kit.result;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * Result of a one-key BLE registration.
 */
public class BleDeviceRegisterCallbackEntity {
    /**
     * Stays null when the payload carries no devId.
     */
    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "prodId")
    private String mProductId;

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

    @JSONField(name = "mac")
    public String getMac() {
        return mMac;
    }

    @JSONField(name = "mac")
    public void setMac(String mac) {
        mMac = mac;
    }
}
