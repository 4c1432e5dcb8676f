/*
 * Stand-in for the EMUI framework class com.huawei.android.net.NetworkTemplateEx: names which
 * network a traffic query covers. The statistics service is absent (see NetworkStatsServiceEx),
 * so no query reads it.
 */
package com.huawei.android.net;

/**
 * Network template of a traffic query.
 */
public class NetworkTemplateEx {
    private NetworkTemplateEx() {
    }

    /**
     * Template of all Wi-Fi networks
     *
     * @return template
     */
    public static NetworkTemplateEx buildTemplateWifiWildcard() {
        return new NetworkTemplateEx();
    }

    /**
     * Template of all mobile networks of a subscriber
     *
     * @param subscriberId subscriber id
     * @return template
     */
    public static NetworkTemplateEx buildTemplateMobileAll(String subscriberId) {
        return new NetworkTemplateEx();
    }
}
