/*
 * Stand-in for the HMS route service class com.huawei.hms.framework.network.grs.GrsBaseInfo: the
 * app and country a route lookup is made for. The route setting of this phone (see GrsClient) holds
 * one address per service for every app and country, so the lookup keeps none of them.
 */
package com.huawei.hms.framework.network.grs;

/**
 * Information a route lookup is made with.
 */
public class GrsBaseInfo {
    /**
     * Sets the app name
     *
     * @param appName app name
     */
    public void setAppName(String appName) {
    }

    /**
     * Sets the country the service is wanted in
     *
     * @param serCountry country the service is wanted in
     */
    public void setSerCountry(String serCountry) {
    }

    /**
     * Sets the version of the app
     *
     * @param versionName version of the app
     */
    public void setVersionName(String versionName) {
    }
}
