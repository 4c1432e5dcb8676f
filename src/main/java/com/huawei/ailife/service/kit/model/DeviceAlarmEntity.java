/*
 * Holds one alarm report as fastjson2 reads it from the service's JSON. A field and both of its
 * accessors share one JSON name, so devId, homeId and alarmState map onto the Java properties in
 * either direction.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * Alarm state of one security device.
 */
public class DeviceAlarmEntity {
    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "homeId")
    private String mHomeId;

    /**
     * Kept as the raw string the service sends; its values are not checked here.
     */
    @JSONField(name = "alarmState")
    private String mAlarmState;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }

    @JSONField(name = "alarmState")
    public String getAlarmState() {
        return mAlarmState;
    }

    @JSONField(name = "alarmState")
    public void setAlarmState(String alarmState) {
        mAlarmState = alarmState;
    }
}
