package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * 房间成员数据类
 */
public class RoomMemberInfo {

    /**
     * id
     */
    @JSONField(name = "id")
    private String mRoomId;

    /**
     * 名称
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * 设备信息
     */
    @JSONField(name = "members")
    private List<Members> mMembers;

    /**
     * 描述
     */
    @JSONField(name = "description")
    private String mDescription;

    /**
     * 获取id
     * @return mRoomId String
     */
    @JSONField(name = "id")
    public String getRoomId() {
        // The ID is a String here, while RoomInfo reads its room IDs as Long.
        return mRoomId;
    }

    /**
     * 设置id
     * @param id id
     */
    @JSONField(name = "id")
    public void setRoomId(String id) {
        this.mRoomId = id;
    }

    /**
     * 获取名称
     * @return mName String
     */
    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    /**
     * 设置名称
     * @param name name
     */
    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * 获取members
     * @return mMembers List
     */
    @JSONField(name = "members")
    public List<Members> getMembers() {
        // Each entry holds only device ID and name, not the MemberEntity type that RoomInfo uses
        // for the same "members" key.
        return mMembers;
    }

    /**
     * 设置members
     * @param members members
     */
    @JSONField(name = "members")
    public void setMembers(List<Members> members) {
        this.mMembers = members;
    }

    /**
     * 获取描述
     * @return mDescription String
     */
    @JSONField(name = "description")
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置描述
     * @param description description
     */
    @JSONField(name = "description")
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * members类
     */
    public static class Members {

        /**
         * 设备id
         */
        @JSONField(name = "devId")
        private String mDeviceId;

        /**
         * 设备名称
         */
        @JSONField(name = "devName")
        private String mDeviceName;

        /**
         * 获取设备id
         * @return mDeviceId String
         */
        @JSONField(name = "devId")
        public String getDeviceId() {
            // This is null when the entry has no "devId". No check is made that IDs are unique
            // within the list.
            return mDeviceId;
        }

        /**
         * 设置设备id
         * @param devId devId
         */
        @JSONField(name = "devId")
        public void setDeviceId(String devId) {
            this.mDeviceId = devId;
        }

        /**
         * 获取设备名称
         * @return mDeviceName String
         */
        @JSONField(name = "devName")
        public String getDeviceName() {
            return mDeviceName;
        }

        /**
         * 设置设备名称
         * @param devName devName
         */
        @JSONField(name = "devName")
        public void setDeviceName(String devName) {
            this.mDeviceName = devName;
        }
    }
}
