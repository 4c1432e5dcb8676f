/*
 * Gives a fresh mutable ArrayList typed as a List; every call returns a new, separate instance
 * that the caller may fill freely.
 */
package com.huawei.diagnosis.commonutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection helpers
 */
public class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Creates an empty list
     *
     * @param <T> element type
     * @return a new empty list
     */
    public static <T> List<T> list() {
        return new ArrayList<>();
    }
}
