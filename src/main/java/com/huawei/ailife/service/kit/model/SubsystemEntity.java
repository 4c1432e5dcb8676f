/*
 * Describes one subsystem device as decoded by fastjson2: a BaseInfo block with its instance,
 * scope, type, status, room, home and version strings, and a list of services that each carry an
 * id, type, timestamp, report id, raw data string and activity status. The outer class only holds
 * these two parts, and all values stay as decoded, with nothing parsed or checked here. The nested
 * ServiceEntity is the type the services list uses inside this file.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * 子系统数据类
 */
public class SubsystemEntity {

    /**
     * 设备基础信息
     */
    @JSONField(name = "baseInfo")
    private BaseInfo mBaseInfo;

    /**
     * 设备服务列表
     */
    @JSONField(name = "services")
    private List<ServiceEntity> mServices;

    /**
     * Null when the message has no "baseInfo" object.
     */
    @JSONField(name = "baseInfo")
    public BaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    @JSONField(name = "baseInfo")
    public void setBaseInfo(BaseInfo baseInfo) {
        this.mBaseInfo = baseInfo;
    }

    /**
     * Inside this file the name ServiceEntity resolves to the nested class below, which shadows
     * the same-named class in this package, so this list holds the nested type with activeStatus;
     * code in other files must write SubsystemEntity.ServiceEntity to reach it.
     */
    @JSONField(name = "services")
    public List<ServiceEntity> getServices() {
        return mServices;
    }

    /**
     * Stores the list passed in directly, without copying it.
     */
    @JSONField(name = "services")
    public void setServices(List<ServiceEntity> services) {
        this.mServices = services;
    }

    /**
     * 设备基础信息类
     */
    public static class BaseInfo {
        /**
         * 设备instanceId
         */
        @JSONField(name = "instanceId")
        private String mInstanceId;

        /**
         * 设备scope
         */
        @JSONField(name = "scope")
        private String mScope;

        /**
         * 设备type
         */
        @JSONField(name = "type")
        private String mType;

        /**
         * 设备status
         */
        @JSONField(name = "status")
        private String mStatus;

        /**
         * 设备roomId
         */
        @JSONField(name = "roomId")
        private String mRoomId;

        /**
         * 设备homdId
         */
        @JSONField(name = "homeId")
        private String mHomdId;

        /**
         * 设备version
         */
        @JSONField(name = "version")
        private String mVersion;

        /**
         * 获取instanceId
         * @return String
         */
        @JSONField(name = "instanceId")
        public String getInstanceId() {
            // All seven BaseInfo values are strings taken as sent, including status and version,
            // so any comparison on them is a text comparison.
            return mInstanceId;
        }

        /**
         * 设置instanceId
         * @param instanceId instanceId
         */
        @JSONField(name = "instanceId")
        public void setInstanceId(String instanceId) {
            this.mInstanceId = instanceId;
        }

        /**
         * 获取scope
         * @return String
         */
        @JSONField(name = "scope")
        public String getScope() {
            return mScope;
        }

        /**
         * 设置scope
         * @param scope scope
         */
        @JSONField(name = "scope")
        public void setScope(String scope) {
            this.mScope = scope;
        }

        /**
         * 获取type
         * @return String
         */
        @JSONField(name = "type")
        public String getType() {
            // Type and scope are free-form strings; no set of allowed values is checked here.
            return mType;
        }

        /**
         * 设置type
         * @param type type
         */
        @JSONField(name = "type")
        public void setType(String type) {
            this.mType = type;
        }

        /**
         * 获取status
         * @return String
         */
        @JSONField(name = "status")
        public String getStatus() {
            return mStatus;
        }

        /**
         * 设置status
         * @param status status
         */
        @JSONField(name = "status")
        public void setStatus(String status) {
            this.mStatus = status;
        }

        /**
         * 获取roomId
         * @return String
         */
        @JSONField(name = "roomId")
        public String getRoomId() {
            // The room and home identifiers here are strings, while RoomInfo carries its room ids
            // as Long, so matching the two needs a conversion.
            return mRoomId;
        }

        /**
         * 设置roomId
         * @param roomId roomId
         */
        @JSONField(name = "roomId")
        public void setRoomId(String roomId) {
            this.mRoomId = roomId;
        }

        /**
         * 获取homdId
         * @return String
         */
        @JSONField(name = "homeId")
        public String getHomdId() {
            // The property is spelled homdId in Java but is bound to the JSON key "homeId" by both
            // the field and its accessors, so the key stays "homeId" on read and write.
            return mHomdId;
        }

        /**
         * 设置homdId
         * @param homdId homdId
         */
        @JSONField(name = "homeId")
        public void setHomdId(String homdId) {
            this.mHomdId = homdId;
        }

        /**
         * 获取version
         * @return String
         */
        @JSONField(name = "version")
        public String getVersion() {
            return mVersion;
        }

        /**
         * 设置version
         * @param version version
         */
        @JSONField(name = "version")
        public void setVersion(String version) {
            this.mVersion = version;
        }
    }

    /**
     * 服务信息类
     */
    public static class ServiceEntity {

        /**
         * 服务ID
         */
        @JSONField(name = "sid")
        private String mServiceId;

        /**
         * 服务类型
         */
        @JSONField(name = "st")
        private String mServiceType;

        /**
         * 时间戳
         */
        @JSONField(name = "ts")
        private String mTimestamp;

        /**
         * 报文id
         */
        @JSONField(name = "reportId")
        private String mReportId = "";

        /**
         * 拓展信息
         */
        @JSONField(name = "data")
        private String mData;

        /**
         * 设备的生命状态信息
         */
        @JSONField(name = "activeStatus")
        private int mActiveStatus = -1;

        /**
         * 获取服务id
         * @return String
         */
        @JSONField(name = "sid")
        public String getServiceId() {
            // Keys are short: "sid" for the service id, "st" for the service type and "ts" for the
            // timestamp.
            return mServiceId;
        }

        /**
         * 设置服务id
         * @param serviceId serviceId
         */
        @JSONField(name = "sid")
        public void setServiceId(String serviceId) {
            this.mServiceId = serviceId;
        }

        /**
         * 获取服务类型
         * @return String
         */
        @JSONField(name = "st")
        public String getServiceType() {
            return mServiceType;
        }

        /**
         * 设置服务类型
         * @param serviceType serviceType
         */
        @JSONField(name = "st")
        public void setServiceType(String serviceType) {
            this.mServiceType = serviceType;
        }

        /**
         * 获取时间戳
         * @return String
         */
        @JSONField(name = "ts")
        public String getTimeStamp() {
            // The timestamp stays the string that was sent; nothing here parses it into a number
            // or date.
            return mTimestamp;
        }

        /**
         * 设置时间戳
         * @param timeStamp timeStamp
         */
        @JSONField(name = "ts")
        public void setTimeStamp(String timeStamp) {
            this.mTimestamp = timeStamp;
        }

        /**
         * 获取报文Id
         *
         * @return mReportId
         */
        @JSONField(name = "reportId")
        public String getReportId() {
            // Starts as an empty string rather than null, so a message without "reportId" still
            // reads back as "".
            return mReportId;
        }

        /**
         * 设置报文id
         *
         * @param reportId reportId
         */
        @JSONField(name = "reportId")
        public void setReportId(String reportId) {
            this.mReportId = reportId;
        }

        /**
         * 获取扩展信息
         * @return String
         */
        @JSONField(name = "data")
        public String getData() {
            // The extension data is kept as a raw string, unlike ServiceDataEntity, which holds
            // its "data" as a JSONObject; callers parse it themselves when they need its fields.
            return mData;
        }

        /**
         * 设置扩展信息
         * @param data data
         */
        @JSONField(name = "data")
        public void setData(String data) {
            this.mData = data;
        }

        /**
         * 获取设备状态
         *
         * @return mActiveStatus
         */
        @JSONField(name = "activeStatus")
        public int getActiveStatus() {
            // Defaults to -1, so a service whose message lacked "activeStatus" can be told apart
            // from one that reported 0.
            return mActiveStatus;
        }

        /**
         * 设置设备状态
         *
         * @param activeStatus activeStatus
         */
        @JSONField(name = "activeStatus")
        public void setActiveStatus(int activeStatus) {
            // Any int is accepted with no range check, so -1 can also be set explicitly and then
            // looks the same as a missing value.
            this.mActiveStatus = activeStatus;
        }
    }
}
