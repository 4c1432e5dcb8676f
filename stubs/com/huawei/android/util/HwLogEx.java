/*
 * Stand-in for the EMUI framework extension HwLogEx: the power-statistics log goes to the
 * platform log.
 */
package com.huawei.android.util;

import android.util.Log;

public class HwLogEx {
    public static void dubaid(String tag, String msg) {
        Log.i(tag, msg);
    }
}
