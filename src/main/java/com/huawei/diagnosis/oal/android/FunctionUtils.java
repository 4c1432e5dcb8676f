/*
 * Casts an object to a requested class and wraps the outcome in an Optional, so callers get an
 * empty Optional instead of null or a ClassCastException.
 */
package com.huawei.diagnosis.oal.android;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Optional;

/**
 * FunctionUtils
 */
public class FunctionUtils {
    private static final String TAG = FunctionUtils.class.getSimpleName();

    private FunctionUtils() {}

    /**
     * 安全类型转化
     *
     * @param orgObj 原始对象
     * @param transClass 目标类型
     * @param <T> transClass
     * @return 转化后的对象
     */
    public static <T> Optional<T> safeTypeConvert(Object orgObj, Class<T> transClass) {
        if (orgObj == null) {
            return Optional.empty();
        }
        T result = null;
        try {
            // A mismatch throws ClassCastException, which is logged and leaves result null:
            // safeTypeConvert("x", Integer.class) gives an empty Optional.
            result = transClass.cast(orgObj);
        } catch (ClassCastException e) {
            LogUtil.error(TAG, "safeTypeConvert error: " + transClass.getSimpleName());
        }
        return Optional.ofNullable(result);
    }
}
