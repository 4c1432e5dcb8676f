/*
 * Stand-in for the HMS route service client com.huawei.hms.framework.network.grs.GrsClient: looks a
 * service's server address up in the route setting of this phone, the shared preferences file
 * "grs_routes" (key "<service>/<key>", else "<service>", else "default"). The stand-in diagnosis
 * server writes its address there (DiagnosisServer.publishRoutes).
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Route lookup client.
 */
public class GrsClient {
    /**
     * Name of the route setting
     */
    public static final String ROUTES_PREFS = "grs_routes";

    /**
     * Route used for every service that has none of its own
     */
    public static final String DEFAULT_ROUTE = "default";

    private final Context mContext;

    /**
     * Constructor
     *
     * @param context context
     * @param baseInfo app and country of the lookups (the route setting is the same for all)
     */
    public GrsClient(Context context, GrsBaseInfo baseInfo) {
        mContext = context;
    }

    /**
     * Looks up a server address
     *
     * @param serviceName service
     * @param key key within the service
     * @return the address, or "" when the route setting has none
     */
    public String synGetGrsUrl(String serviceName, String key) {
        if (mContext == null) {
            return "";
        }
        SharedPreferences routes = mContext.getSharedPreferences(ROUTES_PREFS, Context.MODE_PRIVATE);
        // The address comes only from this local preferences file, with no network call, unlike
        // the HMS GrsClient, which gets its routes from the GRS server and caches them.
        String url = routes.getString(serviceName + "/" + key, null);
        if (url == null) {
            url = routes.getString(serviceName, routes.getString(DEFAULT_ROUTE, ""));
        }
        return url;
    }
}
