package com.huawei.diagnosis.common;

import com.huawei.diagnosis.commonutil.NullUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reflection lookups that never throw checked reflection exceptions: each failure is logged as a
 * warning and becomes Optional.empty().
 */
public class ReflectionUtil {
	private static final String TAG = "ReflectionUtil";
	private static final Logger logger = Logger.getLogger(TAG);

	private ReflectionUtil() { }

	/**
	 * 获取反射对象
	 *
	 * @param className String can not be null
	 * @return Optional<Class<?>>
	 */
	public static Optional<Class<?>> getClass(String className) {
		try {
			// Class.forName initializes the class, so its static initializers run on the first
			// successful lookup.
			return Optional.ofNullable(Class.forName(className));
		} catch (ClassNotFoundException exception) {
			logger.log(Level.WARNING, "className not found:" + className);
			return Optional.empty();
		}
	}

	/**
	 *  获取反射对象的方法
	 *
	 * @param clazz Class<?> can not be null
	 * @param method String can not be null
	 * @param params 传入参数
	 * @return Optional<Method>
	 */
	public static Optional<Method> getMethod(Class<?> clazz, String method, Class<?>... params) {
		if (clazz == null || NullUtil.isNull(method)) {
			return Optional.empty();
		}
		try {
			// getMethod sees only public methods, including inherited ones; non-public methods
			// yield empty.
			return Optional.ofNullable(clazz.getMethod(method, params));
		} catch (SecurityException | NoSuchMethodException exception) {
			logger.log(Level.WARNING, "Security error or no such method.");
			return Optional.empty();
		}
	}

	public static Optional<Field> getDeclaredField(Class<?> clazz, String filedName) {
		if (clazz == null || NullUtil.isNull(filedName)) {
			return Optional.empty();
		}
		try {
			// getDeclaredField sees fields of any access, but only those declared on clazz itself,
			// not inherited ones.
			return Optional.ofNullable(clazz.getDeclaredField(filedName));
		} catch (SecurityException | NoSuchFieldException exception) {
			logger.log(Level.WARNING, "Security error or no such method.");
			return Optional.empty();
		}
	}

	/**
	 * 使用反射执行方法
	 *
	 * @param obj the object to invoke on, null for static methods
	 * @param method the method can not be null
	 * @param params 反射参数
	 * @return  Optional<Object> 返回对象
	 */
	public static Optional<Object> invoke(Object obj, Method method, Object... params) {
		if (method == null) {
			return Optional.empty();
		}
		try {
			// A null or void result also gives empty, so empty alone does not mean the call
			// failed; exceptions thrown by the target arrive wrapped in InvocationTargetException
			// and are only logged.
			return Optional.ofNullable(method.invoke(obj, params));
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
			logger.log(Level.WARNING, "failed to invoke, method is " + method.getName());
			return Optional.empty();
		}
	}

	/**
	 * 使用反射执行方法
	 *
	 * @param obj the object to invoke on, null for static methods
	 * @param method the method can not be null
	 * @return  Optional<Object> 返回对象
	 */
	public static Optional<Object> invoke(Object obj, Method method) {
		if (method == null) {
			return Optional.empty();
		}
		try {
			// Same rules as the varargs overload, for methods taking no arguments.
			return Optional.ofNullable(method.invoke(obj));
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
			logger.log(Level.WARNING, "failed to invoke, method is " + method.getName());
			return Optional.empty();
		}
	}
}
