/*
 * Stand-in for the EMUI framework class com.huawei.android.net.ConnectivityManagerEx: answers from
 * the networks that the public ConnectivityManager knows.
 */
package com.huawei.android.net;

import android.net.ConnectivityManager;

/**
 * Network support queries.
 */
public class ConnectivityManagerEx {
    private ConnectivityManagerEx() {
    }

    /**
     * Whether the phone supports a network type
     *
     * @param networkType network type, as in ConnectivityManager.TYPE_*
     * @param connectivityManager connectivity manager
     * @return true when the phone has a network of this type
     */
    public static boolean isNetworkSupported(int networkType, ConnectivityManager connectivityManager) {
        return connectivityManager.getNetworkInfo(networkType) != null;
    }
}
