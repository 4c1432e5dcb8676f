/*
 * One page of history as fastjson2 parses it: the device id, a cursor, and the records, each
 * record left as its own JSON string for the caller to parse.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * One page of a device's history records, each record kept as the service's JSON text.
 */
public class DeviceHistoryListEntity {
    @JSONField(name = "devId")
    private String mDeviceId;

    /**
     * Kept exactly as the payload gives it; nothing here interprets the cursor.
     */
    @JSONField(name = "cursor")
    private String mCursor;

    /**
     * Null when the payload has no list key, since the field has no default value.
     */
    @JSONField(name = "list")
    private List<String> mList;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "cursor")
    public String getCursor() {
        return mCursor;
    }

    @JSONField(name = "cursor")
    public void setCursor(String cursor) {
        mCursor = cursor;
    }

    @JSONField(name = "list")
    public List<String> getList() {
        return mList;
    }

    @JSONField(name = "list")
    public void setList(List<String> list) {
        mList = list;
    }
}
