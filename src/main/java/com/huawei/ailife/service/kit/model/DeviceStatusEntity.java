/*
 * Holds one device status report as three strings (device id, gateway id and status), bound to
 * JSON keys by fastjson annotations.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * 描述: 设备状态实体类
 */
public class DeviceStatusEntity {
    /**
     * The JSON key here is devId, not deviceId, although the accessors are still named getDeviceId
     * and setDeviceId.
     */
    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "gatewayId")
    private String mGatewayId;

    @JSONField(name = "status")
    private String mStatus;

    public DeviceStatusEntity() {
    }

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "gatewayId")
    public String getGatewayId() {
        return mGatewayId;
    }

    @JSONField(name = "status")
    public String getStatus() {
        return mStatus;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String devId) {
        mDeviceId = devId;
    }

    @JSONField(name = "gatewayId")
    public void setGatewayId(String gatewayId) {
        mGatewayId = gatewayId;
    }

    @JSONField(name = "status")
    public void setStatus(String status) {
        mStatus = status;
    }
}
