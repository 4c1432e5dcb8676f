/*
 * Stand-in for the EMUI framework extension WifiManagerEx: the low-latency mode is held with the
 * platform's low-latency Wi-Fi lock. Returns 0 on success, -1 when it cannot be set.
 */
package com.huawei.android.net.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

/**
 * Wi-Fi manager extensions.
 */
public class WifiManagerEx {
    private static final String TAG = "WifiManagerEx";

    private static WifiManager.WifiLock sLowLatencyLock;

    /**
     * Switches the low-latency Wi-Fi mode
     *
     * @param context context
     * @param enable true to hold the low-latency mode, false to let it go
     * @return 0 on success, -1 when it cannot be set
     */
    public static synchronized int setWifiLowLatencyMode(Context context, boolean enable) {
        if (context == null) {
            Log.e(TAG, "setWifiLowLatencyMode: context is null");
            return -1;
        }
        WifiManager wifiManager = context.getApplicationContext().getSystemService(WifiManager.class);
        if (wifiManager == null) {
            return -1;
        }
        if (sLowLatencyLock == null) {
            sLowLatencyLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, TAG);
        }
        try {
            if (enable && !sLowLatencyLock.isHeld()) {
                sLowLatencyLock.acquire();
            } else if (!enable && sLowLatencyLock.isHeld()) {
                sLowLatencyLock.release();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "setWifiLowLatencyMode: " + e.getMessage());
            return -1;
        }
        return 0;
    }
}
