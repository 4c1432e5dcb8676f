/*
 * Binds a speaker's "role" string and "state" integer to fastjson2 keys through matching field and
 * accessor annotations.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * 扬声器信息类
 */
public class SpeakerInfo {

    /**
     * 身份字段
     */
    @JSONField(name = "role")
    private String mRole;

    /**
     * 状态
     */
    @JSONField(name = "state")
    private int mState;

    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }

    @JSONField(name = "role")
    public void setRole(String role) {
        this.mRole = role;
    }

    /**
     * State is a primitive int, so a missing "state" key reads back as 0.
     */
    @JSONField(name = "state")
    public int getState() {
        return mState;
    }

    @JSONField(name = "state")
    public void setState(int state) {
        this.mState = state;
    }
}
