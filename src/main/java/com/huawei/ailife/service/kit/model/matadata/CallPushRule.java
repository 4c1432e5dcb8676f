/*
 * Describes one push rule as read from JSON: a named, versioned rule at a path, a trigger and its
 * integer value, the push type with a nested PushInfo, and the target brand, device type, OS and
 * member. Several Java names differ from their JSON keys, such as mRuleName for name, mRulePath
 * for path, mRuleVersion for version and mTriggerValue for value. Raw JSON lookups must use the
 * annotated keys. The class only stores these values and applies none of the rule itself.
 */
package com.huawei.ailife.service.kit.model.matadata;

import com.alibaba.fastjson2.annotation.JSONField;

public class CallPushRule {
    @JSONField(name = "pushInfo")
    private PushInfo mPushInfo;
    /**
     * pushType, version and value are primitive ints, so a rule whose JSON omits them deserializes
     * with 0 in each.
     */
    @JSONField(name = "pushType")
    private int mPushType;
    @JSONField(name = "name")
    private String mRuleName;
    @JSONField(name = "path")
    private String mRulePath;
    @JSONField(name = "version")
    private int mRuleVersion;
    @JSONField(name = "targetDeviceBrand")
    private String mTargetDeviceBrand;
    @JSONField(name = "targetDeviceType")
    private String mTargetDeviceType;
    /**
     * The key is targetOS, with an upper-case OS, while the accessors are getTargetOs and
     * setTargetOs, so the key comes from the annotations and not from the names.
     */
    @JSONField(name = "targetOS")
    private String mTargetOs;
    @JSONField(name = "toMember")
    private String mToMember;
    @JSONField(name = "trigger")
    private String mTrigger;
    /**
     * The trigger text and its number are kept apart: the text sits under the key trigger, and
     * this number sits under the generic key value.
     */
    @JSONField(name = "value")
    private int mTriggerValue;

    @JSONField(name = "pushInfo")
    public PushInfo getPushInfo() {
        return this.mPushInfo;
    }

    @JSONField(name = "pushType")
    public int getPushType() {
        return this.mPushType;
    }

    @JSONField(name = "name")
    public String getRuleName() {
        return this.mRuleName;
    }

    @JSONField(name = "path")
    public String getRulePath() {
        return this.mRulePath;
    }

    @JSONField(name = "version")
    public int getRuleVersion() {
        return this.mRuleVersion;
    }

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

    @JSONField(name = "trigger")
    public String getTrigger() {
        return this.mTrigger;
    }

    @JSONField(name = "value")
    public int getTriggerValue() {
        return this.mTriggerValue;
    }

    @JSONField(name = "pushInfo")
    public void setPushInfo(PushInfo pushInfo) {
        this.mPushInfo = pushInfo;
    }

    @JSONField(name = "pushType")
    public void setPushType(int pushType) {
        this.mPushType = pushType;
    }

    @JSONField(name = "name")
    public void setRuleName(String ruleName) {
        this.mRuleName = ruleName;
    }

    @JSONField(name = "path")
    public void setRulePath(String rulePath) {
        this.mRulePath = rulePath;
    }

    @JSONField(name = "version")
    public void setRuleVersion(int ruleVersion) {
        this.mRuleVersion = ruleVersion;
    }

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

    @JSONField(name = "trigger")
    public void setTrigger(String trigger) {
        this.mTrigger = trigger;
    }

    @JSONField(name = "value")
    public void setTriggerValue(int triggerValue) {
        this.mTriggerValue = triggerValue;
    }
}
