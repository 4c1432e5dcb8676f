/*
 * Holds one home skill record as a plain data object that fastjson2 fills from JSON and writes
 * back to JSON. Every field, getter and setter carries a JSONField name, so the JSON keys stay
 * fixed however the Java members are named. For example, the skill id travels as "skillServiceId"
 * while the Java side calls it HomeSkillId. The record nests a list of SkillProfile entries built
 * the same way, and no method does more than read or replace one stored value.
 */
package com.huawei.ailife.service.kit.skill;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;
import java.util.Map;

/**
 * Has no explicit constructor, so the implicit no-argument one lets fastjson2 create the object
 * before it calls the setters.
 */
public class HomeSkillInfo {
    /**
     * Until a setter runs, reference fields are null and the sequence is 0, so a key missing from
     * the JSON leaves that default in place.
     */
    @JSONField(name = "deviceWithIntent")
    private Map<String, List<String>> mDeviceWithIntent;
    @JSONField(name = "homeId")
    private String mHomeId;
    @JSONField(name = "name")
    private String mName;
    /**
     * Because sequence is a primitive int, an absent key and an explicit 0 look the same.
     */
    @JSONField(name = "sequence")
    private int mSequence;
    @JSONField(name = "skillIntents")
    private Map<String, List<String>> mSkillIntents;
    /**
     * The JSON key skillServiceId is stored in a field named mHomeSkillId, and only these
     * annotations link the two names.
     */
    @JSONField(name = "skillServiceId")
    private String mHomeSkillId;
    @JSONField(name = "blockDevices")
    private List<String> mBlockDevices;
    @JSONField(name = "devices")
    private List<String> mDevices;
    @JSONField(name = "skillProfile")
    private List<SkillProfile> mSkillProfile;
    @JSONField(name = "role")
    private String mRole;
    @JSONField(name = "scope")
    private String mScope;

    @JSONField(name = "status")
    private String mStatus;
    @JSONField(name = "type")
    private String mType;
    @JSONField(name = "skillData")
    private List<Map<String, String>> mSkillData;

    /**
     * Accessors repeat the field's JSON name because fastjson2 otherwise derives property names
     * from getter and setter names, which would give keys like homeSkillId for the pair further
     * down.
     */
    @JSONField(name = "blockDevices")
    public List<String> getBlockDevices() {
        // Returns the stored list itself rather than a copy, so a caller's changes show up in this
        // object.
        return this.mBlockDevices;
    }

    @JSONField(name = "deviceWithIntent")
    public Map<String, List<String>> getDeviceWithIntent() {
        return this.mDeviceWithIntent;
    }

    @JSONField(name = "devices")
    public List<String> getDevices() {
        return this.mDevices;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return this.mHomeId;
    }

    /**
     * Without this annotation the getter would serialize under the key homeSkillId instead of
     * skillServiceId.
     */
    @JSONField(name = "skillServiceId")
    public String getHomeSkillId() {
        return this.mHomeSkillId;
    }

    @JSONField(name = "name")
    public String getName() {
        return this.mName;
    }

    @JSONField(name = "role")
    public String getRole() {
        return this.mRole;
    }

    @JSONField(name = "scope")
    public String getScope() {
        return this.mScope;
    }

    @JSONField(name = "sequence")
    public int getSequence() {
        return this.mSequence;
    }

    @JSONField(name = "skillData")
    public List<Map<String, String>> getSkillData() {
        return this.mSkillData;
    }

    @JSONField(name = "skillIntents")
    public Map<String, List<String>> getSkillIntents() {
        return this.mSkillIntents;
    }

    @JSONField(name = "skillProfile")
    public List<SkillProfile> getSkillProfile() {
        return this.mSkillProfile;
    }

    @JSONField(name = "status")
    public String getStatus() {
        return this.mStatus;
    }

    @JSONField(name = "type")
    public String getType() {
        return this.mType;
    }

    /**
     * Setters keep the passed reference as is; a null argument is stored and later returned by the
     * matching getter.
     */
    @JSONField(name = "blockDevices")
    public void setBlockDevices(List<String> blockDevices) {
        this.mBlockDevices = blockDevices;
    }

    @JSONField(name = "deviceWithIntent")
    public void setDeviceWithIntent(Map<String, List<String>> deviceWithIntent) {
        this.mDeviceWithIntent = deviceWithIntent;
    }

    @JSONField(name = "devices")
    public void setDevices(List<String> devices) {
        this.mDevices = devices;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "skillServiceId")
    public void setHomeSkillId(String homeSkillId) {
        this.mHomeSkillId = homeSkillId;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "role")
    public void setRole(String role) {
        this.mRole = role;
    }

    @JSONField(name = "scope")
    public void setScope(String scope) {
        this.mScope = scope;
    }

    @JSONField(name = "sequence")
    public void setSequence(int sequence) {
        this.mSequence = sequence;
    }

    @JSONField(name = "skillData")
    public void setSkillData(List<Map<String, String>> skillData) {
        this.mSkillData = skillData;
    }

    @JSONField(name = "skillIntents")
    public void setSkillIntents(Map<String, List<String>> skillIntents) {
        this.mSkillIntents = skillIntents;
    }

    @JSONField(name = "skillProfile")
    public void setSkillProfile(List<SkillProfile> skillProfile) {
        this.mSkillProfile = skillProfile;
    }

    @JSONField(name = "status")
    public void setStatus(String status) {
        this.mStatus = status;
    }

    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Declared static so fastjson2 can build each entry without an enclosing HomeSkillInfo
     * instance; each element of the skillProfile array becomes one of these.
     */
    public static class SkillProfile {
        /**
         * All six values are kept as strings, data included, and this class does not parse them
         * further.
         */
        @JSONField(name = "data")
        private String mData;
        @JSONField(name = "homeId")
        private String mHomeId;
        @JSONField(name = "intentId")
        private String mIntentId;
        @JSONField(name = "intentType")
        private String mIntentType;
        @JSONField(name = "roomId")
        private String mRoomId;
        /**
         * Carries its own homeId and skillServiceId; nothing here checks them against the
         * enclosing record's values.
         */
        @JSONField(name = "skillServiceId")
        private String mSkillServiceId;

        @JSONField(name = "data")
        public String getData() {
            return this.mData;
        }

        @JSONField(name = "homeId")
        public String getHomeId() {
            return this.mHomeId;
        }

        @JSONField(name = "intentId")
        public String getIntentId() {
            return this.mIntentId;
        }

        @JSONField(name = "intentType")
        public String getIntentType() {
            return this.mIntentType;
        }

        @JSONField(name = "roomId")
        public String getRoomId() {
            return this.mRoomId;
        }

        /**
         * Like the outer getters, this reads and writes under the same JSON key that the field
         * declares, so serializing and parsing use one name.
         */
        @JSONField(name = "skillServiceId")
        public String getSkillServiceId() {
            return this.mSkillServiceId;
        }

        @JSONField(name = "data")
        public void setData(String data) {
            this.mData = data;
        }

        @JSONField(name = "homeId")
        public void setHomeId(String homeId) {
            this.mHomeId = homeId;
        }

        @JSONField(name = "intentId")
        public void setIntentId(String intentId) {
            this.mIntentId = intentId;
        }

        @JSONField(name = "intentType")
        public void setIntentType(String intentType) {
            this.mIntentType = intentType;
        }

        @JSONField(name = "roomId")
        public void setRoomId(String roomId) {
            this.mRoomId = roomId;
        }

        @JSONField(name = "skillServiceId")
        public void setSkillServiceId(String skillServiceId) {
            this.mSkillServiceId = skillServiceId;
        }
    }
}
