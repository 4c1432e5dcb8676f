/*
 * Stand-in for the EMUI framework class com.huawei.android.net.NetworkTemplateEx: names which
 * network a traffic query covers.
 */
package com.huawei.android.net;

/**
 * Network template of a traffic query.
 */
public class NetworkTemplateEx {
    private final String mNetwork;

    private final String mSubscriberId;

    private NetworkTemplateEx(String network, String subscriberId) {
        mNetwork = network;
        mSubscriberId = subscriberId;
    }

    /**
     * Template of all Wi-Fi networks
     *
     * @return template
     */
    public static NetworkTemplateEx buildTemplateWifiWildcard() {
        return new NetworkTemplateEx("wifi", null);
    }

    /**
     * Template of all mobile networks of a subscriber
     *
     * @param subscriberId subscriber id
     * @return template
     */
    public static NetworkTemplateEx buildTemplateMobileAll(String subscriberId) {
        return new NetworkTemplateEx("mobile", subscriberId);
    }

    @Override
    public String toString() {
        return mNetwork + (mSubscriberId == null ? "" : ":" + mSubscriberId);
    }
}
