/*
 * Holds the plain properties of one device: identity, names, home and room, status, Bluetooth MAC,
 * product and child devices, with only getters and setters. The subclass HiLinkDevice reads
 * getDeviceId, getBleMac and getProductId, so those values are what its remote calls carry. These
 * fields have no JSONField names, so fastjson maps them by accessor name, for example getDeviceId
 * to deviceId. ChildrenDeviceEntity differs: it binds its device id to the key id.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * 描述: HiLink设备基类，包括设备的基本属性
 */
public class HiLinkDeviceInfo {

    /**
     *设备名称
     */
    private String mDeviceName;

    /**
     *设备状态
     */
    private String mStatus;

    /**
     *设备id
     */
    private String mDeviceId;

    /**
     *设备的iconUrl
     */
    private String mDeviceIconUrl;

    /**
     *厂商id
     */
    private String mManufacturerId;

    /**
     *产品id
     */
    private String mProductId;

    /**
     *子产品id
     */
    private String mSubProductId;

    /**
     *设备的蓝牙MAC地址
     */
    private String mBleMac;

    /**
     *设备节点类型
     */
    private String mNodeType;

    /**
     *设备类型
     */
    private String mDeviceType;

    /**
     *子设备列表
     */
    private List<ChildrenDeviceEntity> mChildrenDevice;

    /**
     *房间id： long 格式
     */
    private long mRoomId;

    /**
     *开关状态
     */
    private int mSwitchStatus;

    /**
     *设备角色
     */
    private String mRole;

    /**
     *元数据版本
     */
    private String mMetaVersion;

    /**
     *设备所属的家庭id
     */
    private String mHomeId;

    /**
     *房间名
     */
    private String mRoomName;

    /**
     *SN序列号
     */
    private String mSn;

    private String mQuickMenuText;

    private String mDeviceSpreadingName;

    /**
     * fastjson uses this empty constructor to create the bean before filling it through the
     * setters.
     */
    public HiLinkDeviceInfo() {
    }

    /**
     * The subclass sends this value as bleMac in command extras and Bluetooth event bundles.
     */
    public String getBleMac() {
        return mBleMac;
    }

    /**
     * Returns the stored list itself, and setChildrenDevice stores the caller's list as given, so
     * changes made through either side are shared; the value is null until it is set.
     */
    public List<ChildrenDeviceEntity> getChildrenDevice() {
        return mChildrenDevice;
    }

    public String getDeviceIconUrl() {
        return mDeviceIconUrl;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceSpreadingName() {
        return mDeviceSpreadingName;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public String getManufacturerId() {
        return mManufacturerId;
    }

    public String getMetaVersion() {
        return mMetaVersion;
    }

    public String getNodeType() {
        return mNodeType;
    }

    /**
     * getMetaData in the subclass uses this as its lookup key instead of the device id.
     */
    public String getProductId() {
        return mProductId;
    }

    public String getQuickMenuText() {
        return mQuickMenuText;
    }

    public String getRole() {
        return mRole;
    }

    /**
     * The room id is a long and stays 0 until set, whereas getRoomName stays null in that case.
     */
    public long getRoomId() {
        return mRoomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public String getSn() {
        return mSn;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSubProductId() {
        return mSubProductId;
    }

    /**
     * An int that stays 0 until setSwitchStatus is called; no range is checked here.
     */
    public int getSwitchStatus() {
        return mSwitchStatus;
    }

    public void setBleMac(String bleMac) {
        mBleMac = bleMac;
    }

    public void setChildrenDevice(List<ChildrenDeviceEntity> childrenDevice) {
        mChildrenDevice = childrenDevice;
    }

    public void setDeviceIconUrl(String deviceIcon) {
        mDeviceIconUrl = deviceIcon;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    public void setDeviceSpreadingName(String deviceSpreadingName) {
        mDeviceSpreadingName = deviceSpreadingName;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }

    public void setManufacturerId(String manufacturerId) {
        mManufacturerId = manufacturerId;
    }

    public void setMetaVersion(String metaVersion) {
        mMetaVersion = metaVersion;
    }

    public void setNodeType(String nodeType) {
        mNodeType = nodeType;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setQuickMenuText(String quickMenuText) {
        mQuickMenuText = quickMenuText;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setRoomName(String roomName) {
        mRoomName = roomName;
    }

    public void setSn(String sn) {
        mSn = sn;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setSubProductId(String subProductId) {
        mSubProductId = subProductId;
    }

    public void setSwitchStatus(int switchStatus) {
        mSwitchStatus = switchStatus;
    }

    /**
     * One entry of the child device list, pairing a child's id, read from the JSON key id, with
     * its gateway id.
     */
    public static class ChildrenDeviceEntity {

        @JSONField(name = "id")
        private String mDeviceId;

        @JSONField(name = "gatewayId")
        private String mGatewayId;

        public ChildrenDeviceEntity() {
        }

        @JSONField(name = "id")
        public String getDeviceId() {
            return mDeviceId;
        }

        @JSONField(name = "gatewayId")
        public String getGatewayId() {
            return mGatewayId;
        }

        @JSONField(name = "id")
        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        @JSONField(name = "gatewayId")
        public void setGatewayId(String gatewayId) {
            mGatewayId = gatewayId;
        }
    }
}
