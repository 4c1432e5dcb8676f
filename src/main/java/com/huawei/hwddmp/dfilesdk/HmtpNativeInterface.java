/*
 * Loads the native library named hmtp. A failed load is logged and retried on the next call, and a
 * successful load is never repeated. The method is synchronized, so two threads cannot load the
 * library at once.
 */
package com.huawei.hwddmp.dfilesdk;

import android.util.Log;

/**
 * Loads the HMTP native library once; true when it is loaded.
 */
final class HmtpNativeInterface {
    private static final String TAG = "HmtpNativeInterface";

    /**
     * Guarded by the class lock through the synchronized loadJni.
     */
    private static boolean sLoaded;

    private HmtpNativeInterface() {
    }

    static synchronized boolean loadJni() {
        if (!sLoaded) {
            try {
                System.loadLibrary("hmtp");
                sLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "loadLibrary:" + e.getMessage());
            }
        }
        return sLoaded;
    }
}
