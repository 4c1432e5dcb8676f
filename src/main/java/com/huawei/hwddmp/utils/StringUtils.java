/*
 * Masks names for log output by keeping a short plain prefix and appending a fixed run of
 * asterisks.
 */
package com.huawei.hwddmp.utils;

/**
 * String helpers for logs.
 */
public final class StringUtils {
    private static final int PLAIN_PREFIX_LEN = 4;

    private StringUtils() {
    }

    /**
     * Masks a session or bus name for a log line: at most its first four characters followed by
     * "******", e.g. "com.huawei.bus" gives "com.******". Null gives an empty string.
     */
    public static String toSecureSessionName(String name) {
        if (name == null) {
            return "";
        }
        // Math.min keeps substring in range for names shorter than four characters, so "ab" gives
        // "ab******".
        return name.substring(0, Math.min(name.length(), PLAIN_PREFIX_LEN)) + "******";
    }
}
