package com.huawei.diagnosis.oal.comm;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class ReflectionUtils {
    private static final String TAG = ReflectionUtils.class.getSimpleName();

    private ReflectionUtils() {}

    /**
     * Get class
     *
     * @param className Class name
     * @return class Return class; return empty if no class found
     */
    public static Optional<Class<?>> getClass(String className) {
        // Class.forName also initializes the class, so a successful lookup can run its static
        // initializers.
        Class<?> ret;
        try {
            ret = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.error(TAG, "className not found:" + className);
            return Optional.empty();
        }
        return Optional.ofNullable(ret);
    }

    /**
     * get method
     *
     * @param claz Class to be operated
     * @param methodName method name
     * @param parameterTypes parameter type
     * @return method
     */
    public static Optional<Method> getMethod(Class<?> claz, String methodName, Class<?>... parameterTypes) {
        if (claz == null || TextUtils.isEmpty(methodName)) {
            return Optional.empty();
        }

        Method method;
        try {
            method = claz.getMethod(methodName, parameterTypes);
        } catch (SecurityException | NoSuchMethodException e) {
            LogUtil.error(TAG, "Security error or no such method.");
            return Optional.empty();
        }

        return Optional.ofNullable(method);
    }

    /**
     * get field
     *
     * @param clazz class to be operated
     * @param fieldName field name
     * @return field
     */
    public static Optional<Field> getDeclaredField(Class<?> clazz, String fieldName) {
        if (clazz == null || TextUtils.isEmpty(fieldName)) {
            return Optional.empty();
        }

        Field field;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (SecurityException | NoSuchFieldException e) {
            LogUtil.error(TAG, "Security error or no such method.");
            return Optional.empty();
        }

        return Optional.ofNullable(field);
    }

    /**
     * invoke method
     *
     * @param object object
     * @param method method
     * @param args method arg
     * @return result
     */
    public static Optional<Object> invoke(Object object, Method method, Object... args) {
        if (method != null) {
            try {
                return Optional.ofNullable(method.invoke(object, args));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                LogUtil.error(TAG, "failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }

    /**
     * invoke method
     *
     * @param object object
     * @param method method
     * @return result
     */
    public static Optional<Object> invoke(Object object, Method method) {
        if (method != null) {
            try {
                return Optional.ofNullable(method.invoke(object));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                LogUtil.error(TAG, "failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }
}
