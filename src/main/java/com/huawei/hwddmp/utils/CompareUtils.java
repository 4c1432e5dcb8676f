/*
 * Null-tolerant string equality for equals methods: two nulls count as equal, while a null and a
 * non-null string never do.
 */
package com.huawei.hwddmp.utils;

import java.util.Objects;

/**
 * Comparison helpers for the equals methods of the SDK's data classes.
 */
public final class CompareUtils {
    private CompareUtils() {
    }

    /**
     * True when both strings are null or equal.
     */
    public static boolean stringCompare(String first, String second) {
        return Objects.equals(first, second);
    }
}
