/*
 * Stand-in for the EMUI framework class com.huawei.android.net.wifi.WifiManagerCommonEx: hands on
 * to ConnectivityManager.
 */
package com.huawei.android.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Wi-Fi manager extensions.
 */
public class WifiManagerCommonEx {
    private WifiManagerCommonEx() {
    }

    /**
     * Whether the current network is metered
     *
     * @param context context
     * @return true when metered
     */
    public static boolean getHwMeteredHint(Context context) {
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return service instanceof ConnectivityManager && ((ConnectivityManager) service).isActiveNetworkMetered();
    }
}
