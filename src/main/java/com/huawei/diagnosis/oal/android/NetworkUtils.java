/*
 * Answers connectivity questions through the system ConnectivityManager: whether a network is
 * usable, a small integer code for the active network type, and whether the Wi-Fi link counts as a
 * hotspot by the metered hint. On devices that PlatformUtils reports as home panels, a network is
 * usable when the active network has the validated capability. On other devices it is usable when
 * the active NetworkInfo reports available. A null context or missing service gives false or -1
 * instead of an exception.
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.huawei.android.net.wifi.WifiManagerCommonEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * NetworkUtils
 */
public class NetworkUtils {
    /**
     * UNKNOWN = -1
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * UN_CM_NET = 2
     */
    private static final int UN_CM_NET_TYPE = 2;

    /**
     * CM_NET = 3
     */
    private static final int CM_NET_TYPE = 3;

    /**
     * mobile data is 'cmnet'
     */
    private static final String CMNET = "cmnet";

    private static final String TAG = "NetworkUtils";

    private NetworkUtils() {
    }

    /**
     * isNetworkConnected
     *
     * @param context Context
     * @return connected or not
     */
    public static boolean isNetworkConnected(Context context) {
        // A service that isn't a ConnectivityManager, including null, returns false before any
        // conversion.
        if (context == null || !(context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager)) {
            return false;
        }

        ConnectivityManager connectivityManager = FunctionUtils.safeTypeConvert(
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                ConnectivityManager.class).orElse(null);
        if (connectivityManager == null) {
            LogUtil.error(TAG, "connectivityManager null");
            return false;
        }

        // Home panels are judged by network capabilities rather than by the older NetworkInfo.
        if (PlatformUtils.isHomePanel()) {
            return isHomePanelNetworkConnected(connectivityManager);
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                LogUtil.info(TAG, "networkInfo.isAvailable:" + networkInfo.isAvailable());
                // Availability, not connection state, decides the result; with no active network
                // the method falls through to false.
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    private static boolean isHomePanelNetworkConnected(ConnectivityManager connectivityManager) {
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        // Null capabilities for the active network give false.
        if (Objects.isNull(networkCapabilities)) {
            LogUtil.error(TAG, "networkCapabilities null");
            return false;
        }
        // VALIDATED means the system has confirmed the network reaches the internet, so a
        // connected but unverified network counts as not connected.
        boolean netCapabilityValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        LogUtil.info(TAG, "netCapabilityValidated : " + netCapabilityValidated);
        return netCapabilityValidated;
    }

    /**
     * getNetType
     *
     * @param context Context
     * @return net typ
     */
    public static int getNetType(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "get net type failed, context is null");
            return DEFAULT_VALUE;
        }
        Object connectivityObj = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(connectivityObj instanceof ConnectivityManager)) {
            return DEFAULT_VALUE;
        }

        NetworkInfo info = ((ConnectivityManager) connectivityObj).getActiveNetworkInfo();
        // No active network gives -1.
        if (info == null) {
            return DEFAULT_VALUE;
        }
        int type = info.getType();
        String extraInfo = info.getExtraInfo();
        int netType = DEFAULT_VALUE;

        // Mobile with APN extra info "cmnet", in any letter case, gives 3, and any other mobile
        // extra info gives 2. Wi-Fi gives ConnectivityManager.TYPE_WIFI, which is 1. Mobile
        // without extra info and every other type are logged and give -1. Example: mobile with
        // "CMNET" lowercases to "cmnet" and returns 3.
        if (type == ConnectivityManager.TYPE_MOBILE && extraInfo != null) {
            netType = CMNET.equals(extraInfo.toLowerCase(Locale.ENGLISH)) ? CM_NET_TYPE : UN_CM_NET_TYPE;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            netType = ConnectivityManager.TYPE_WIFI;
        } else {
            LogUtil.error(TAG, "networkInfo value equals other value");
        }

        return netType;
    }

    /**
     * detect whether connect a hotspot
     *
     * @param context Context
     * @return Boolean true:connected hotspot
     */
    public static boolean isConnectHotspot(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "get connect type failed, context is null");
            return false;
        }
        try {
            // The metered hint is taken as the hotspot signal; a NoExtAPIException from the call
            // is logged and gives false.
            return WifiManagerCommonEx.getHwMeteredHint(context);
        } catch (NoExtAPIException e) {
            LogUtil.error(TAG, "failed to judge whether current wifi is hotspot");
        }
        return false;
    }
}
