package com.huawei.diagnosis.commonutil;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * common utility for invoking hidden methods using reflection.
 */
public class ReflectionUtils {
    /**
     * Same behaviour as ReflectionUtil, but it logs through Log and checks names with
     * TextUtils.isEmpty.
     */
    private static final String TAG = "ReflectionUtils";

    private ReflectionUtils() {
    }

    /**
     * Retrieves a Class object from a fully-qualified class name
     * @param className   fully-qualified class name
     * @return Class<?>
     */
    public static Optional<Class<?>> getClass(String className) {
        try {
            // An unknown class is logged with its name and gives empty. Loading the class also
            // runs its static initializers.
            return Optional.ofNullable(Class.forName(className));
        } catch (ClassNotFoundException e) {
            Log.e(TAG,"className not found:" + className);
        }
        return Optional.empty();
    }

    /**
     * getMethod
     * @param className   Class<?>
     * @param methodName  Method name
     * @param typeClazz  parameterType
     * @return Method
     */
    public static Optional<Method> getMethod(Class<?> className, String methodName, Class<?>... typeClazz) {

        Optional<Method> result = Optional.empty();
        Method methodObj;
        // A null class or an empty method name returns empty without trying the lookup.
        if (className == null || TextUtils.isEmpty(methodName)) {
            return result;
        }

        try {
            // Finds only public methods, including inherited ones. A SecurityException and a
            // missing method both give empty.
            methodObj = className.getMethod(methodName, typeClazz);
            return Optional.ofNullable(methodObj);
        } catch (SecurityException | NoSuchMethodException e) {
            Log.e(TAG,"Security error or no such method.");
        }

        return result;
    }

    /**
     * getDeclaredField
     *
     * @param className   Class<?>
     * @param fieldName  Field name
     * @return Field
     */
    public static Optional<Field> getDeclaredField(Class<?> className, String fieldName) {

        Optional<Field> result = Optional.empty();
        Field fieldObj;
        if (className == null || TextUtils.isEmpty(fieldName)) {
            return result;
        }
        try {
            // Finds only fields declared directly on this class. Private ones still need
            // setAccessible before use.
            fieldObj = className.getDeclaredField(fieldName);
            return Optional.ofNullable(fieldObj);
        } catch (SecurityException | NoSuchFieldException e) {
            Log.e(TAG,"Security error or no such method.");
        }
        return result;
    }

    /**
     * invoke method with params.
     *
     * @param ctx An instance object
     * @param method Method object
     * @param params Initialization parameters
     * @return The return result
     */
    public static Optional<Object> invoke(Object ctx, Method method, Object... params) {
        if (method != null) {
            try {
                // Empty covers a failure, a void method and a null return alike. Exceptions thrown
                // inside the target are logged, not rethrown.
                return Optional.ofNullable(method.invoke(ctx, params));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.e(TAG,"failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }

    /**
     * invoke method with no params.
     *
     * @param ctx An instance object
     * @param method Method object
     * @return Result of invoke
     */
    public static Optional<Object> invoke(Object ctx, Method method) {
        if (method != null) {
            try {
                return Optional.ofNullable(method.invoke(ctx));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.e(TAG,"failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }
}
