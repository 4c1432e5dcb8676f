/*
 * Carries one change between two homes as a pair of ids, memberHomeId and ownerHomeId, each bound
 * to its JSON key by the same @JSONField on the field, getter and setter for fastjson2;
 * ownerHomeId uses the same key name as MergeInfo in HomeInfo.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class MultiHomeChangeInfo {
    @JSONField(name = "memberHomeId")
    private String mMemberHomeId;

    @JSONField(name = "ownerHomeId")
    private String mOwnerHomeId;

    @JSONField(name = "memberHomeId")
    public String getMemberHomeId() {
        return mMemberHomeId;
    }

    @JSONField(name = "ownerHomeId")
    public String getOwnerHomeId() {
        return mOwnerHomeId;
    }

    @JSONField(name = "memberHomeId")
    public void setMemberHomeId(String memberHomeId) {
        this.mMemberHomeId = memberHomeId;
    }

    @JSONField(name = "ownerHomeId")
    public void setOwnerHomeId(String ownerHomeId) {
        this.mOwnerHomeId = ownerHomeId;
    }
}
