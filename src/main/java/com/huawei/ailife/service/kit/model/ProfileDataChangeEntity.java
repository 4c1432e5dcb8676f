/*
 * Carries a profile data change for one device as fastjson2 maps it: the device id under devId, a
 * gateway id, and a list of ServiceEntity entries under services. The list is stored and returned
 * by reference and stays null when the key is absent, so callers must null-check getServices
 * before iterating over it.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

public class ProfileDataChangeEntity {
    @JSONField(name = "devId")
    private String mDeviceId;

    @JSONField(name = "gatewayId")
    private String mGatewayId;

    @JSONField(name = "services")
    private List<ServiceEntity> mServices;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "gatewayId")
    public String getGatewayId() {
        return mGatewayId;
    }

    @JSONField(name = "services")
    public List<ServiceEntity> getServices() {
        return mServices;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "gatewayId")
    public void setGatewayId(String gatewayId) {
        this.mGatewayId = gatewayId;
    }

    @JSONField(name = "services")
    public void setServices(List<ServiceEntity> services) {
        this.mServices = services;
    }
}
