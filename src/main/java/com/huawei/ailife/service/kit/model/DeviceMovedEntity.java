/*
 * Carries one device move as six strings: the device id, the home and room it left, and the home,
 * room id and room name it arrived in. Each field and its accessors carry the same JSONField name,
 * so fastjson reads and writes the same JSON key whether it goes through the field or the
 * accessors.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * 描述: 设备移动信息实体类
 */
public class DeviceMovedEntity {
    @JSONField(name = "deviceId")
    private String mDeviceId;

    @JSONField(name = "fromHomeId")
    private String mFromHomeId;

    @JSONField(name = "fromRoomId")
    private String mFromRoomId;

    @JSONField(name = "toHomeId")
    private String mToHomeId;

    @JSONField(name = "toRoomId")
    private String mToRoomId;

    @JSONField(name = "toRoomName")
    private String mToRoomName;

    /**
     * fastjson needs this empty constructor to create the object before filling it through the
     * setters; every field stays null until it is set.
     */
    public DeviceMovedEntity() {
    }

    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "fromHomeId")
    public String getFromHomeId() {
        return mFromHomeId;
    }

    @JSONField(name = "fromRoomId")
    public String getFromRoomId() {
        return mFromRoomId;
    }

    @JSONField(name = "toHomeId")
    public String getToHomeId() {
        return mToHomeId;
    }

    @JSONField(name = "toRoomId")
    public String getToRoomId() {
        return mToRoomId;
    }

    @JSONField(name = "toRoomName")
    public String getToRoomName() {
        return mToRoomName;
    }

    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "fromHomeId")
    public void setFromHomeId(String fromHomeId) {
        mFromHomeId = fromHomeId;
    }

    @JSONField(name = "fromRoomId")
    public void setFromRoomId(String fromRoomId) {
        mFromRoomId = fromRoomId;
    }

    @JSONField(name = "toHomeId")
    public void setToHomeId(String toHomeId) {
        mToHomeId = toHomeId;
    }

    @JSONField(name = "toRoomId")
    public void setToRoomId(String toRoomId) {
        mToRoomId = toRoomId;
    }

    @JSONField(name = "toRoomName")
    public void setToRoomName(String toRoomName) {
        mToRoomName = toRoomName;
    }
}
