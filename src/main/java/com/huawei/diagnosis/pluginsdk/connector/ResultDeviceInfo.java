/*
 * Mutable holder for a diagnosed device's uuid, model, product type, display name and
 * source-device flag. Each field has one getter and one setter with no checks, so a field stays
 * null, or false for the flag, until it is set.
 */
package com.huawei.diagnosis.pluginsdk.connector;

/**
 * 结果上报设备信息类
 */
public class ResultDeviceInfo {
    private String mUuid;

    private String mModel;

    private String mProductType;

    // 被诊断设备显示名称
    private String mName;

    // 是否为源端设备
    private boolean mIsSourceDevice;

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String productType) {
        mProductType = productType;
    }

    public boolean isSourceDevice() {
        return mIsSourceDevice;
    }

    public void setIsSourceDevice(boolean isSourceDevice) {
        mIsSourceDevice = isSourceDevice;
    }
}
