/*
 * Holds four string values (target device brand, target device type, target OS and toMember) that
 * fastjson2 binds to JSON keys through annotations on each field and on its getter and setter,
 * with no logic beyond storing and returning them.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class LimitInfo {
    @JSONField(name = "targetDeviceBrand")
    private String mTargetDeviceBrand;

    @JSONField(name = "targetDeviceType")
    private String mTargetDeviceType;

    /**
     * The key keeps the capitals of targetOS while the Java names use Os; the annotation's key
     * string, not the method name, decides the mapping.
     */
    @JSONField(name = "targetOS")
    private String mTargetOs;

    /**
     * Kept as a plain String, so a missing key leaves null and nothing here parses or checks the
     * value.
     */
    @JSONField(name = "toMember")
    private String mToMember;

    @JSONField(name = "targetDeviceBrand")
    public String getTargetDeviceBrand() {
        return this.mTargetDeviceBrand;
    }

    @JSONField(name = "targetDeviceType")
    public String getTargetDeviceType() {
        return this.mTargetDeviceType;
    }

    @JSONField(name = "targetOS")
    public String getTargetOs() {
        return this.mTargetOs;
    }

    @JSONField(name = "toMember")
    public String getToMember() {
        return this.mToMember;
    }

    /**
     * Setters store values exactly as given, with no trimming, null check or validation.
     */
    @JSONField(name = "targetDeviceBrand")
    public void setTargetDeviceBrand(String targetDeviceBrand) {
        this.mTargetDeviceBrand = targetDeviceBrand;
    }

    @JSONField(name = "targetDeviceType")
    public void setTargetDeviceType(String targetDeviceType) {
        this.mTargetDeviceType = targetDeviceType;
    }

    @JSONField(name = "targetOS")
    public void setTargetOs(String targetOs) {
        this.mTargetOs = targetOs;
    }

    @JSONField(name = "toMember")
    public void setToMember(String toMember) {
        this.mToMember = toMember;
    }
}
