/*
 * Groups device services by room as fastjson2 reads them: the room id and name, and a nested list
 * of DeviceService items parsed from the services array through the same annotated getters and
 * setters.
 */
package com.huawei.ailife.service.kit.service;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * Device services of one room, as the room-grouped getDeviceService returns them.
 */
public class RoomDeviceService {
    @JSONField(name = "roomId")
    private String mRoomId;

    @JSONField(name = "roomName")
    private String mRoomName;

    /**
     * Null when the payload has no services key. The list is handed out by reference, so callers
     * that change it also change this object.
     */
    @JSONField(name = "services")
    private List<DeviceService> mServices;

    @JSONField(name = "roomId")
    public String getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "roomId")
    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    @JSONField(name = "roomName")
    public String getRoomName() {
        return mRoomName;
    }

    @JSONField(name = "roomName")
    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    @JSONField(name = "services")
    public List<DeviceService> getServices() {
        return mServices;
    }

    @JSONField(name = "services")
    public void setServices(List<DeviceService> services) {
        mServices = services;
    }
}
