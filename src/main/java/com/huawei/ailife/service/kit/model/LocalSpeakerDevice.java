/*
 * Holds one speaker device as fastjson2 maps it: its id, name, network address, version, int
 * status fields and a list of SpeakerInfo entries. Each field is bound to one JSON key through
 * matching @JSONField annotations on the field, its getter and its setter, and values are stored
 * without any check.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class LocalSpeakerDevice {
    /**
     * ch is read as an int; a missing key leaves it 0, the int default, which callers cannot tell
     * apart from an explicit 0.
     */
    @JSONField(name = "ch")
    private int mCh;

    @JSONField(name = "devId")
    private String mDeviceId;

    /**
     * faultCode and isAgree are ints as well, so the same rule holds: an absent key reads back as
     * 0.
     */
    @JSONField(name = "faultCode")
    private int mFaultCode;

    /**
     * ip and port are both strings, so the port is not parsed as a number here and the address is
     * not validated.
     */
    @JSONField(name = "ip")
    private String mIpAddress;

    @JSONField(name = "isAgree")
    private int mIsAgree;

    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "port")
    private String mPort;

    /**
     * The speaker list is stored and returned by reference and stays null when the key is absent.
     */
    @JSONField(name = "speakers")
    private List<SpeakerInfo> mSpeakers;

    @JSONField(name = "version")
    private String mVersion;

    @JSONField(name = "ch")
    public int getCh() {
        return mCh;
    }

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "faultCode")
    public int getFaultCode() {
        return mFaultCode;
    }

    @JSONField(name = "ip")
    public String getIpAddress() {
        return mIpAddress;
    }

    @JSONField(name = "isAgree")
    public int getIsAgree() {
        return mIsAgree;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "port")
    public String getPort() {
        return mPort;
    }

    @JSONField(name = "speakers")
    public List<SpeakerInfo> getSpeakers() {
        return mSpeakers;
    }

    @JSONField(name = "version")
    public String getVersion() {
        return mVersion;
    }

    @JSONField(name = "ch")
    public void setCh(int ch) {
        this.mCh = ch;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "faultCode")
    public void setFaultCode(int faultCode) {
        this.mFaultCode = faultCode;
    }

    @JSONField(name = "ip")
    public void setIpAddress(String ipAddress) {
        this.mIpAddress = ipAddress;
    }

    @JSONField(name = "isAgree")
    public void setIsAgree(int isAgree) {
        this.mIsAgree = isAgree;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "port")
    public void setPort(String port) {
        this.mPort = port;
    }

    @JSONField(name = "speakers")
    public void setSpeakers(List<SpeakerInfo> speakers) {
        this.mSpeakers = speakers;
    }

    @JSONField(name = "version")
    public void setVersion(String version) {
        this.mVersion = version;
    }
}
