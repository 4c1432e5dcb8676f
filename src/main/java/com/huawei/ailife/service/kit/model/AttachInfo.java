/*
 * Plain holder that fastjson2 fills from the service's JSON. Each field, its getter and its setter
 * carry the same JSON name, so parsing and writing both use devId, sn and attachState rather than
 * the Java names.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * Attach state of one device, as the service reports it for attach, detach and attach events.
 */
public class AttachInfo {
    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "sn")
    private String mSn;

    /**
     * Kept as the raw string from the payload; no values are checked or mapped here, and it stays
     * null when the key is missing.
     */
    @JSONField(name = "attachState")
    private String mAttachState;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "sn")
    public String getSn() {
        return mSn;
    }

    @JSONField(name = "sn")
    public void setSn(String sn) {
        mSn = sn;
    }

    @JSONField(name = "attachState")
    public String getAttachState() {
        return mAttachState;
    }

    @JSONField(name = "attachState")
    public void setAttachState(String attachState) {
        mAttachState = attachState;
    }
}
