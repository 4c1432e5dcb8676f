/*
 * Stand-in for the HMS route service class com.huawei.hms.framework.network.grs.GrsBaseInfo: the
 * app and country a route lookup is made for.
 */
package com.huawei.hms.framework.network.grs;

/**
 * Information a route lookup is made with.
 */
public class GrsBaseInfo {
    private String mAppName;

    private String mSerCountry;

    private String mVersionName;

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setSerCountry(String serCountry) {
        mSerCountry = serCountry;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }
}
