/*
 * Mutable parameters of a BLE registration, which fastjson2 turns into JSON under prodId, mac and
 * homeId. Each field and both of its accessors carry the same key, so reading and writing agree.
 */
package com.huawei.ailife.service.kit.params;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * What a one-key BLE registration needs; sent to the service as JSON.
 */
public class BleBindParams {
    @JSONField(name = "prodId")
    private String mProductId;

    /**
     * Passed on in whatever form the caller gives it. No format check is made here, and a property
     * that is never set stays null.
     */
    @JSONField(name = "mac")
    private String mMac;

    @JSONField(name = "homeId")
    private String mHomeId;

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

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }
}
