/*
 * Stand-in for the EMUI framework extension com.huawei.android.util.HwLogEx: the power-statistics
 * log goes to the platform log.
 */
package com.huawei.android.util;

import android.util.Log;

/**
 * Log extensions.
 */
public class HwLogEx {
    private HwLogEx() {
    }

    /**
     * Writes a power-statistics log line
     *
     * @param tag log tag
     * @param msg message
     */
    public static void dubaid(String tag, String msg) {
        Log.i(tag, msg);
    }
}
