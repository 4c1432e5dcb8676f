package com.huawei.ailife.service.kit.model;

import android.text.TextUtils;

import com.alibaba.fastjson2.annotation.JSONField;
import com.huawei.ailife.service.kit.model.matadata.MemberEntity;

import java.util.List;

/**
 * 房间数据类
 */
public class RoomInfo {

    /**
     * 房间ID
     */
    @JSONField(name = "id")
    private Long mResponseId;

    /**
     * 房间名称
     */
    @JSONField(name = "name")
    private String mResponseName;

    /**
     * 房间类型
     */
    @JSONField(name = "type")
    private String mType;

    /**
     * 成员列表
     */
    @JSONField(name = "members")
    private List<MemberEntity> mMembers;

    /**
     * 角色
     */
    @JSONField(name = "role")
    private String mRole;

    /**
     * 中文名称
     */
    @JSONField(name = "zhValue")
    private String mZhValue;

    /**
     * 国际化ID
     */
    @JSONField(name = "i18nkey")
    private String mInitializeKey;

    /**
     * 房间名称，也会被name字段覆盖
     */
    @JSONField(name = "value")
    private String mName;

    /**
     * 房间ID
     */
    @JSONField(name = "roomId")
    private Long mId;

    /**
     * 描述信息
     */
    @JSONField(name = "description")
    private String mDescription;

    /**
     * 操作列表
     */
    @JSONField(name = "operations")
    private List<String> mOperations;

    /**
     * 房间ID
     * @return mId Long
     */
    @JSONField(name = "roomId")
    public Long getId() {
        // This holds the last non-null value set through either the "roomId" or the "id" key. When
        // both are present, the later setter call decides which one wins.
        return mId;
    }

    /**
     * 房间ID，为空时不覆盖
     * @param id id
     */
    @JSONField(name = "roomId")
    public void setId(Long id) {
        // A null "roomId" never clears an ID that was already taken from "id", and never clears an
        // earlier value.
        if (id != null) {
            this.mId = id;
        }
    }

    /**
     * 中文名称
     * @return mZhValue String
     */
    @JSONField(name = "zhValue")
    public String getZhValue() {
        return mZhValue;
    }

    /**
     * 中文名称
     * @param zhValue zhValue
     */
    @JSONField(name = "zhValue")
    public void setZhValue(String zhValue) {
        this.mZhValue = zhValue;
    }

    /**
     * 国际化ID
     * @return mInitializeKey String
     */
    @JSONField(name = "i18nkey")
    public String getInitializeKey() {
        return mInitializeKey;
    }

    /**
     * 国际化ID
     * @param initializeKey initializeKey
     */
    @JSONField(name = "i18nkey")
    public void setInitializeKey(String initializeKey) {
        this.mInitializeKey = initializeKey;
    }

    /**
     * 房间名称
     * @return mName String
     */
    @JSONField(name = "value")
    public String getName() {
        // This holds the last non-empty value from either "value" or "name". It stays null only if
        // neither key gave text.
        return mName;
    }

    /**
     * 房间名称，为空时不覆盖
     * @param value value
     */
    @JSONField(name = "value")
    public void setName(String value) {
        // Null and empty strings are ignored, so an empty "value" cannot wipe a name that came
        // from "name".
        if (!TextUtils.isEmpty(value)) {
            this.mName = value;
        }
    }

    /**
     * 房间描述
     * @return mDescription String
     */
    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }

    /**
     * 房间描述
     * @param description description
     */
    @JSONField(name = "description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * 房间ID
     * @return mResponseId Long
     */
    @JSONField(name = "id")
    public Long getResponseRoomId() {
        // This is the raw "id" value, which may be null. getId holds the merged ID.
        return mResponseId;
    }

    /**
     * 房间ID，非空时同时更新mId
     * @param id id
     */
    @JSONField(name = "id")
    public void setResponseRoomId(Long id) {
        // The raw value is kept as given, even null, while only a non-null value is copied into
        // mId. So the two getters can differ.
        this.mResponseId = id;
        if (id != null) {
            this.mId = id;
        }
    }

    /**
     * 操作列表
     * @return mOperations List
     */
    @JSONField(name ="operations")
    public List<String> getOperations() {
        return mOperations;
    }

    /**
     * 操作列表
     * @param operations operations
     */
    @JSONField(name ="operations")
    public void setOperations(List<String> operations) {
        this.mOperations = operations;
    }

    /**
     * 成员列表
     *
     * @return mMembers List
     */
    @JSONField(name = "members")
    public List<MemberEntity> getMembers() {
        return mMembers;
    }

    /**
     * 成员列表
     *
     * @param members members
     */
    @JSONField(name = "members")
    public void setMembers(List<MemberEntity> members) {
        this.mMembers = members;
    }

    /**
     * 房间名称
     * @return mResponseName String
     */
    @JSONField(name = "name")
    public String getResponseRoomName() {
        // This is the raw "name" value, which may be empty. getName holds the merged name.
        return mResponseName;
    }

    /**
     * 房间名称，非空时同时更新mName
     * @param name name
     */
    @JSONField(name = "name")
    public void setResponseRoomName(String name) {
        // The raw value is kept as given, while only non-empty text is copied into mName.
        this.mResponseName = name;
        if (!TextUtils.isEmpty(name)) {
            this.mName = name;
        }
    }

    /**
     * 角色
     * @return mRole String
     */
    @JSONField(name = "role")
    public String getRole() {
        return mRole;
    }

    /**
     * 角色
     * @param role role
     */
    @JSONField(name = "role")
    public void setRole(String role) {
        this.mRole = role;
    }

    /**
     * 类型
     * @return mType String
     */
    @JSONField(name = "type")
    public String getType() {
        return mType;
    }

    /**
     * 类型
     * @param type type
     */
    @JSONField(name = "type")
    public void setType(String type) {
        this.mType = type;
    }
}
