/*
 * One member entry of a room as fastjson2 reads it: a device id and a display name, each mapped to
 * its JSON key through the annotations on the field and on both accessors.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * A device in a room's member list.
 */
public class MemberEntity {
    @JSONField(name = "devId")
    private String mDeviceId;

    /**
     * Stays null when the key is missing.
     */
    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        mName = name;
    }
}
