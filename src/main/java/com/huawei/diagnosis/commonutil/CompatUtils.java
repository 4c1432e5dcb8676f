/*
 * Looks up classes, constructors and methods by reflection, so code can use classes that exist on
 * only some systems. Each step returns an empty Optional or null instead of throwing. A caller can
 * chain getDeclaredClass, getClassConstructor and newClassInstance and test for empty only at the
 * end.
 */
package com.huawei.diagnosis.commonutil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflection helpers for classes that only some systems have
 */
public class CompatUtils {
    private static final String TAG = "CompatUtils";

    private CompatUtils() {
    }

    /**
     * Loads a class
     *
     * @param className class name
     * @return the class, empty when absent
     */
    public static Optional<Class<?>> getDeclaredClass(String className) {
        return ReflectionUtils.getClass(className);
    }

    /**
     * Gets a constructor
     *
     * @param clazz class
     * @param parameterTypes parameter types
     * @return the constructor, empty when absent
     */
    public static Optional<Constructor<?>> getClassConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        if (clazz == null) {
            return Optional.empty();
        }
        try {
            // getConstructor finds only public constructors whose parameter types match exactly
            // and in order.
            return Optional.of(clazz.getConstructor(parameterTypes));
        } catch (NoSuchMethodException | SecurityException e) {
            Log.e(TAG, "no constructor in " + clazz.getName());
        }
        return Optional.empty();
    }

    /**
     * Creates an instance
     *
     * @param constructor constructor
     * @param args arguments
     * @return the instance, empty when it cannot be made
     */
    public static Optional<Object> newClassInstance(Constructor<?> constructor, Object... args) {
        if (constructor == null) {
            return Optional.empty();
        }
        try {
            // ofNullable guards the Optional; a failure inside the constructor arrives as
            // InvocationTargetException and ends as empty.
            return Optional.ofNullable(constructor.newInstance(args));
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException e) {
            Log.e(TAG, "new instance failed");
        }
        return Optional.empty();
    }

    /**
     * Calls a public method by name
     *
     * @param methodName method name
     * @param target object the method is called on
     * @param args arguments
     * @return the result, or null when the method is absent or fails
     */
    public static Object invokeMethod(String methodName, Object target, Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        // A null argument array means a call with no arguments.
        Object[] params = args == null ? new Object[0] : args;
        // getMethods lists public methods, inherited ones included; a match needs the same name
        // and argument count, not the same types.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != params.length) {
                continue;
            }
            try {
                // If this overload rejects the arguments, the loop goes on to the next one with
                // the same name and count; the first call that succeeds returns.
                return method.invoke(target, params);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.e(TAG, "invoke " + methodName + " failed");
            }
        }
        // A void method or one that returns null also yields null, so null alone does not tell
        // failure from success.
        return null;
    }
}
