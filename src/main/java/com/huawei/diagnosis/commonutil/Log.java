/*
 * Thin logging wrappers that forward each level to android.util.Log with the same tag.
 */
package com.huawei.diagnosis.commonutil;

/**
 * Log of the plug-in screens and their helpers, written through android.util.Log
 */
public class Log {
    private Log() {
    }

    /**
     * log debug information
     *
     * @param tag tag
     * @param msg message
     */
    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so android.util.Log always
        // receives a non-null message; the other levels do the same.
        android.util.Log.d(tag, String.valueOf(msg));
    }

    /**
     * log error information
     *
     * @param tag tag
     * @param msg message
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /**
     * log info information
     *
     * @param tag tag
     * @param msg message
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    /**
     * log warn information
     *
     * @param tag tag
     * @param msg message
     */
    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
