/*
 * Record of one device service in a home as fastjson2 reads it: the home id, the service type, and
 * the ids of the devices that offer it. Each value is mapped through the same JSON name on its
 * field, getter and setter.
 */
package com.huawei.ailife.service.kit.service;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * Data of a device service of a home: its type and the ids of the devices that offer it.
 */
public class DeviceServiceInfo {
    @JSONField(name = "homeId")
    private String mHomeId;

    @JSONField(name = "type")
    private String mType;

    /**
     * Stored and returned by reference; null when the payload has no devices key.
     */
    @JSONField(name = "devices")
    private List<String> mDevices;

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }

    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        mType = type;
    }

    @JSONField(name = "devices")
    public List<String> getDevices() {
        return mDevices;
    }

    @JSONField(name = "devices")
    public void setDevices(List<String> devices) {
        mDevices = devices;
    }
}
