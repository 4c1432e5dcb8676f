/*
 * Maps one device's service payload, together with the device's id and name and the room it sits
 * in, to the JSON keys "data", "devId", "devName", "roomId" and "roomName".
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.annotation.JSONField;

public class ServiceDataEntity {

    /**
     * Kept as a fastjson2 JSONObject, so the payload's inner keys stay untyped and callers read
     * them by name; ServiceEntity instead holds "data" as a String.
     */
    @JSONField(name = "data")
    private JSONObject mData;

    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "devName")
    private String mDeviceName;

    /**
     * The room id is a String here, while RoomInfo reads its room ids as Long.
     */
    @JSONField(name = "roomId")
    private String mRoomId;

    @JSONField(name = "roomName")
    private String mRoomName;

    @JSONField(name = "data")
    public JSONObject getData() {
        return mData;
    }

    @JSONField(name = "data")
    public void setData(JSONObject data) {
        this.mData = data;
    }

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "devName")
    public String getDeviceName() {
        return mDeviceName;
    }

    @JSONField(name = "devName")
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }

    @JSONField(name = "roomId")
    public String getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "roomId")
    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    @JSONField(name = "roomName")
    public String getRoomName() {
        return mRoomName;
    }

    @JSONField(name = "roomName")
    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }
}
