/*
 * Static pass-throughs to android.util.Log at debug, info and error level, using the caller's tag.
 */
package com.huawei.hwddmp.dfilesdk;

import android.util.Log;

/**
 * Log of the HMTP file SDK.
 */
final class HmtpSdkLog {
    private HmtpSdkLog() {
    }

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
