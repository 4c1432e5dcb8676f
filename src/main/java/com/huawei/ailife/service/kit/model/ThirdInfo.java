package com.huawei.ailife.service.kit.model;

/**
 * 第三方应用的appId数据类
 */
public class ThirdInfo {
    /**
     * This has no JSON annotations and stays null until setAppId runs.
     */
    private String mAppId;

    /**
     * 获取appId
     * @return mAppId
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * 设置appId
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.mAppId = appId;
    }
}
