/*
 * Switches the app's traffic class through SessionServiceNative when the app moves between
 * foreground and background. registerForeBackSwitchCallback finds the Application by reflection on
 * ActivityThread. It registers one shared lifecycle callback object, at most once per package
 * name. On each activity start or stop, the callback counts the activities that are not stopped,
 * reading ActivityThread's private activity map and each Activity's mStopped field, and acts only
 * when that count is exactly one. Reflection failures are logged and give a null Application or a
 * count of zero instead of throwing.
 */
package com.huawei.hwddmp.sessionservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplicationHelper {
    private static final String TAG = "ApplicationHelper";
    /**
     * Package names whose Application already holds the callbacks; read and written only inside
     * the synchronized register method, so repeat calls cannot add the same callback twice.
     */
    private static Set<String> registerSet = new HashSet<>();

    /**
     * A single callback instance is shared by every registration, and only the started and stopped
     * hooks do any work.
     */
    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
        @Override
        public void onActivityStarted(Activity activity) {
            // Acts only when exactly one activity reads as not stopped; with two visible
            // activities the count is 2 and nothing is sent. The foreground switch passes 0.
            if (getActiveActivityNum() == 1) {
                String packageName = activity.getPackageName();
                int ret = SessionServiceNative.setTrafficClass(packageName, 0);
                Log.i(TAG, "onActivityStarted: switch to foreground " + packageName + " ret=" + ret);
            }
        }
        @Override
        public void onActivityResumed(Activity activity) {
        }
        @Override
        public void onActivityPaused(Activity activity) {
        }
        @Override
        public void onActivityStopped(Activity activity) {
            // Same count test as on start, but 1 is passed for the background switch; the native
            // return code is only logged.
            if (getActiveActivityNum() == 1) {
                String packageName = activity.getPackageName();
                int ret = SessionServiceNative.setTrafficClass(packageName, 1);
                Log.i(TAG, "onActivityStopped: switch to background " + packageName + " ret=" + ret);
            }
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Returns null if any listed reflection exception occurs or the result is not an Application,
     * so callers must check before use.
     */
    public static Application getCurrentApplication() {
        Application application = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object app = activityThreadClass.getMethod("getApplication").invoke(activityThread);
            if (app instanceof Application) {
                application = (Application) app;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return application;
    }

    public static synchronized void registerForeBackSwitchCallback() {
        Application app = getCurrentApplication();
        if (app == null) {
            Log.e(TAG, "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }
        String pkgName = app.getPackageName();
        if (registerSet.contains(pkgName)) {
            return;
        }
        app.registerActivityLifecycleCallbacks(callbacks);
        registerSet.add(pkgName);
    }

    /**
     * Reads the private mActivities map of the current ActivityThread and hands it to the
     * overload; returns 0 if a reflection step fails or the field is not a Map.
     */
    private static int getActiveActivityNum() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);

            // get ActivityThread mActivities field
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true); // Can be reflected even private permission
            Object mActivities = mActivitiesField.get(activityThread);
            if (!(mActivities instanceof Map)) {
                Log.e(TAG, "get current thread error: not Map");
                return 0;
            }
            return getActiveActivityNum((Map) mActivities);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException | NoSuchFieldException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Counts records whose Activity has mStopped false, so three records with two running
     * activities give 2. A record whose activity is not an Activity (null included) or whose
     * mStopped is not a Boolean makes the result 0, while a caught exception returns the count
     * reached so far.
     */
    private static int getActiveActivityNum(Map mActivities) {
        int num = 0;
        try {
            // Traversing ActivityClientRecord in the map
            Set<Map.Entry<Object, Object>> infoSet = mActivities.entrySet();
            Iterator<Map.Entry<Object, Object>> iterator = infoSet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, Object> entry = iterator.next();
                // Get the ActivityClientRecord class object
                Object activityClientRecord = entry.getValue();
                // Get the Activity object in the ActivityClientRecord object
                Field activityField = activityClientRecord.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object activityObj = activityField.get(activityClientRecord);
                if (!(activityObj instanceof Activity)) {
                    Log.e(TAG, "get activity error: not Activity");
                    return 0;
                }
                Activity activity = (Activity) activityObj;
                // get Activity mStopped field
                Field mStoppedField = Activity.class.getDeclaredField("mStopped");
                mStoppedField.setAccessible(true);
                Object mStopped = mStoppedField.get(activity);
                if (!(mStopped instanceof Boolean)) {
                    Log.e(TAG, "get boolean error: not Boolean");
                    return 0;
                }
                if ((boolean) mStopped == false) {
                    num ++;
                }
            }
        } catch (SecurityException | NoSuchFieldException
               | IllegalArgumentException | IllegalAccessException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }
        return num;
    }
}
