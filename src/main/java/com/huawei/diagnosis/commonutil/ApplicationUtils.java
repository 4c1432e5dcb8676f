/*
 * Finds the process's Application object without needing a Context. It calls the
 * framework-internal ActivityThread.currentApplication through reflection and caches the result in
 * a static field, which getAppDataDir then uses to build the data directory path. getApplication
 * is synchronized, so the lookup and the cache write happen under the class lock. Once a non-null
 * Application is cached, later calls return it at once; a failed lookup leaves the cache null and
 * is retried on the next call.
 */
package com.huawei.diagnosis.commonutil;

import android.app.Application;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ApplicationUtils {
    private static final String TAG = ApplicationUtils.class.getSimpleName();

    private static Application sApplication;

    private ApplicationUtils () {

    }

    /**
     * This method can only be invoked inside application process.
     * @return Application instance
     */
    public static synchronized Application getApplication() {
        if (sApplication != null) {
            return sApplication;
        }

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = findMethod(activityThreadClass, "currentApplication");
            // null is passed as the receiver because currentApplication is a static method.
            Object app = method.invoke(null);
            if (app != null && app instanceof Application) {
                sApplication = (Application) app;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "ClassNotFoundException | IllegalAccessException | InvocationTargetException");
        }
        return sApplication;
    }

    /**
     * 获取应用数据存储路径
     *
     * @return 应用数据存储路径
     */
    public static String getAppDataDir() {
        Application application = getApplication();
        if (application == null) {
            return null;
        }
        // 24 is API level N, where getDataDir() was added; below it the parent of the files
        // directory is used instead.
        if (24 <= Build.VERSION.SDK_INT) {
            return application.getDataDir().getPath();
        } else {
            return application.getFilesDir().getParent();
        }
    }

    /**
     * Tries getMethod first, which finds public methods including inherited ones. If that fails,
     * it walks from clazz up through each superclass with getDeclaredMethod so that non-public
     * methods are found too. It returns the first match, or null if the walk reaches the top of
     * the hierarchy with none.
     */
    private static Method findMethod(Class clazz, String name, Class<?>... parameterTypes) {
        Method method = null;

        try {
            method = clazz.getMethod(name, parameterTypes);
            android.util.Log.i(TAG, "method ok");
            return method;
        } catch (NoSuchMethodException publicLookupException) {
            // fall back to declared methods up the class hierarchy
            boolean found = false;
            for (; clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    method = clazz.getDeclaredMethod(name, parameterTypes);
                    found = true;
                    android.util.Log.i(TAG, "found method ok:" + name);
                    break;
                } catch (NoSuchMethodException declaredLookupException) {
                    android.util.Log.e(TAG, declaredLookupException.getMessage());
                }
            }

            if (!found) {
                method = null;
            }

            return method;
        }
    }
}
