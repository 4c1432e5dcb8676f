package com.huawei.diagnosis.commonutil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * common utility for invoking hidden methods using reflection.
 */
public class ReflectionUtil {
    private static final String TAG = "ReflectionUtil";

    /**
     * Logs through java.util.logging rather than Log, so these warnings go to a different output
     * from ReflectionUtils.
     */
    private static final Logger logger = Logger.getLogger(TAG);

    private ReflectionUtil() {
    }

    /**
     * Retrieves a Class object from a fully-qualified class name
     * @param className   fully-qualified class name
     * @return Class<?>
     */
    public static Optional<Class<?>> getClass(String className) {
        try {
            // Class.forName also initializes the class, so its static initializers run here.
            return Optional.ofNullable(Class.forName(className));
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING,"className not found:" + className);
        }
        return Optional.empty();
    }

    /**
     * getMethod
     * @param clazz   Class<?>
     * @param methodName  Method name
     * @param parameterType  parameterType
     * @return Method
     */
    public static Optional<Method> getMethod(Class<?> clazz, String methodName, Class<?>... parameterType) {

        Optional<Method> result = Optional.empty();

        if (clazz == null || NullUtil.isNull(methodName)) {
            return result;
        }

        try {
            Method methodObj;
            // Finds only public methods, including inherited ones. Non-public methods need
            // getDeclaredMethod.
            methodObj = clazz.getMethod(methodName, parameterType);
            return Optional.ofNullable(methodObj);
        } catch (SecurityException | NoSuchMethodException e) {
            logger.log(Level.WARNING,"Security error or no such method.");
        }

        return result;
    }

    /**
     * getDeclaredField
     *
     * @param clazz      Class<?>
     * @param fieldName  Field name
     * @return Field
     */
    public static Optional<Field> getDeclaredField(Class<?> clazz, String fieldName) {

        Optional<Field> result = Optional.empty();

        if (clazz == null || NullUtil.isNull(fieldName)) {
            return result;
        }
        try {
            Field fieldObj;
            // Finds fields of any access level, but only those declared on clazz itself, not on
            // its superclasses.
            fieldObj = clazz.getDeclaredField(fieldName);
            return Optional.ofNullable(fieldObj);
        } catch (SecurityException | NoSuchFieldException e) {
            logger.log(Level.WARNING,"Security error or no such method.");
        }
        return result;
    }

    /**
     * invoke method with params.
     *
     * @param instance   An instance object
     * @param method     Method object
     * @param params     Initialization parameters
     * @return The return result
     */
    public static Optional<Object> invoke(Object instance, Method method, Object... params) {
        // Pass null as instance for a static method. An empty result means failure, a void method,
        // or a null return. Exceptions from the target are wrapped and only logged.
        if (method != null) {
            try {
                return Optional.ofNullable(method.invoke(instance, params));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                logger.log(Level.WARNING,"failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }

    /**
     * invoke method with no params.
     *
     * @param instance An instance object
     * @param method Method object
     * @return Result of invoke
     */
    public static Optional<Object> invoke(Object instance, Method method) {
        // A call with only instance and method binds to this overload rather than the varargs one.
        // It returns empty in the same cases.
        if (method != null) {
            try {
                return Optional.ofNullable(method.invoke(instance));
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                logger.log(Level.WARNING,"failed to invoke, method is " + method.getName());
            }
        }
        return Optional.empty();
    }
}
