/*
 * Holds one room-information message decoded by fastjson2: the home's id and name, a list of
 * RoomMemberInfo entries that each name a room and its devices, and an error code. Each field and
 * its getter and setter carry the same JSONField key, so reading and writing both use
 * "roomMemberInfo", "homeName", "homeId" and "errcode".
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * 房间信息响应数据类
 */
public class RoomMqttEntity {

    /**
     * 房间成员信息
     */
    @JSONField(name = "roomMemberInfo")
    private List<RoomMemberInfo> mRoomMemberInfo;

    /**
     * 家庭名称
     */
    @JSONField(name = "homeName")
    private String mHomeName;

    /**
     * 家庭ID
     */
    @JSONField(name = "homeId")
    private String mHomeId;

    /**
     * 获取RoomMemberInfo
     * @return mRoomMemberInfo
     */
    @JSONField(name = "roomMemberInfo")
    public List<RoomMemberInfo> getRoomMemberInfo() {
        // Returns the list held in the field itself, so changes made through it change this
        // entity; it stays null when the message had no "roomMemberInfo" key.
        return mRoomMemberInfo;
    }

    /**
     * 设置RoomMemberInfo
     * @param roomMemberInfo roomMemberInfo
     */
    @JSONField(name = "roomMemberInfo")
    public void setRoomMemberInfo(List<RoomMemberInfo> roomMemberInfo) {
        this.mRoomMemberInfo = roomMemberInfo;
    }

    /**
     * 获取名称
     * @return mHomeName String
     */
    @JSONField(name = "homeName")
    public String getHomeName() {
        return mHomeName;
    }

    /**
     * 设置名称
     * @param homeName homeName
     */
    @JSONField(name = "homeName")
    public void setHomeName(String homeName) {
        this.mHomeName = homeName;
    }

    /**
     * 获取mHomeId
     * @return mHomeId
     */
    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    /**
     * 设置mHomeId
     * @param homeId homeId
     */
    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    /**
     * 错误码
     */
    @JSONField(name = "errcode")
    private int mErrorCode;

    /**
     * 错误码getter
     * @return mErrorCode
     */
    @JSONField(name = "errcode")
    public int getErrorCode() {
        // As a primitive int this reads 0 both when "errcode" was sent as 0 and when the key was
        // missing.
        return mErrorCode;
    }

    /**
     * 错误码setter
     * @param errorCode errorCode
     */
    @JSONField(name = "errcode")
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

}
