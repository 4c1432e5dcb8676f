/*
 * Holds one home record as fastjson2 maps it to and from JSON, with nested Summary and MergeInfo
 * objects for the member count and the owner home id. Each private field is paired with a getter
 * and setter whose @JSONField names the same JSON key, so the library can fill the object and
 * callers can read it back through the getters. Setters assign values as given, with no checks or
 * copying, and fields keep Java's defaults when a key is absent.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class HomeInfo {
    @JSONField(name = "homeId")
    private String mHomeId;

    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "description")
    private String mDescription;

    /**
     * Unlike the other fields, this one has no annotation; its JSON key homeType comes only from
     * the annotations on getHomeType and setHomeType.
     */
    private String mHomeType;

    @JSONField(name = "role")
    private String mRole;

    @JSONField(name = "confirmStatus")
    private String mConfirmStatus;

    /**
     * A missing merged key leaves this false, the boolean default, so an absent key cannot be told
     * apart from an explicit false.
     */
    @JSONField(name = "merged")
    private boolean mIsMerged;

    @JSONField(name = "summary")
    private Summary mSummary;

    /**
     * The list is held by reference: setThirdIds stores the caller's list and getThirdIds returns
     * that same list, so a change made on either side is seen by the other; it is null until set.
     */
    @JSONField(name = "thirdIds")
    private List<String> mThirdIds;

    @JSONField(name = "mergeInfo")
    private MergeInfo mMergeInfo;

    @JSONField(name = "confirmStatus")
    public String getConfirmStatus() {
        return mConfirmStatus;
    }

    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeType")
    public String getHomeType() {
        return mHomeType;
    }

    @JSONField(name = "mergeInfo")
    public MergeInfo getMergeInfo() {
        return mMergeInfo;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }

    @JSONField(name = "summary")
    public Summary getSummary() {
        return mSummary;
    }

    @JSONField(name = "thirdIds")
    public List<String> getThirdIds() {
        return mThirdIds;
    }

    @JSONField(name = "merged")
    public boolean isMerged() {
        return mIsMerged;
    }

    @JSONField(name = "confirmStatus")
    public void setConfirmStatus(String confirmStatus) {
        this.mConfirmStatus = confirmStatus;
    }

    @JSONField(name = "description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "homeType")
    public void setHomeType(String homeType) {
        this.mHomeType = homeType;
    }

    @JSONField(name = "mergeInfo")
    public void setMergeInfo(MergeInfo mergeInfo) {
        this.mMergeInfo = mergeInfo;
    }

    @JSONField(name = "merged")
    public void setMerged(boolean merged) {
        this.mIsMerged = merged;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "role")
    public void setRole(String role) {
        this.mRole = role;
    }

    @JSONField(name = "summary")
    public void setSummary(Summary summary) {
        this.mSummary = summary;
    }

    @JSONField(name = "thirdIds")
    public void setThirdIds(List<String> thirdIds) {
        this.mThirdIds = thirdIds;
    }

    /**
     * Summary keeps the member count as a String under key memberNum, so callers must parse it
     * themselves and handle null or non-numeric text.
     */
    public static class Summary {
        @JSONField(name = "memberNum")
        private String mMemberNum;

        @JSONField(name = "memberNum")
        public String getMemberNum() {
            return mMemberNum;
        }

        @JSONField(name = "memberNum")
        public void setMemberNum(String memberNum) {
            this.mMemberNum = memberNum;
        }
    }

    /**
     * MergeInfo carries the owner home id under key ownerHomeId; the enclosing mMergeInfo stays
     * null when the record has no mergeInfo key.
     */
    public static class MergeInfo {
        @JSONField(name = "ownerHomeId")
        private String mOwnerHomeId;

        @JSONField(name = "ownerHomeId")
        public String getOwnerHomeId() {
            return mOwnerHomeId;
        }

        @JSONField(name = "ownerHomeId")
        public void setOwnerHomeId(String ownerHomeId) {
            this.mOwnerHomeId = ownerHomeId;
        }
    }
}
