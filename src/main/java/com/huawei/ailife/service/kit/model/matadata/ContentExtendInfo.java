/*
 * Holds an ANC value, battery and connection integers, and a type string read from JSON; each int
 * defaults to 0 when absent.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class ContentExtendInfo {
    /**
     * This field carries no JSONField annotation. Its upper-case key ANC, unlike the Java name,
     * comes only from the annotations on getAnc and setAnc, so those two must keep it.
     */
    private int mAnc;
    @JSONField(name = "battery")
    private int mBattery;
    @JSONField(name = "connection")
    private int mConnection;
    @JSONField(name = "type")
    private String mType;

    @JSONField(name = "ANC")
    public int getAnc() {
        return this.mAnc;
    }

    @JSONField(name = "battery")
    public int getBattery() {
        return this.mBattery;
    }

    @JSONField(name = "connection")
    public int getConnection() {
        return this.mConnection;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    @JSONField(name = "ANC")
    public void setAnc(int anc) {
        this.mAnc = anc;
    }

    @JSONField(name = "battery")
    public void setBattery(int battery) {
        this.mBattery = battery;
    }

    @JSONField(name = "connection")
    public void setConnection(int connection) {
        this.mConnection = connection;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }
}
