/*
 * Keeps the detect class and mode of the running detection in static volatile fields, so a value
 * set on one thread is seen by helpers reading it on another. It also toggles a navigation-bar
 * window flag by reflection. Set the class when a detection starts, and reset the mode when an
 * interactive item ends.
 */
package com.huawei.diagnosis.commonutil;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds the detect class and mode of the detection that runs now, for the helpers that pick texts by them
 */
public class DetectHelper {
    private static final String TAG = "DetectHelper";

    private static final String SYSTEM_DETECT_CLASS = "system";

    private static volatile String sDetectClass = "";

    private static volatile int sDetectMode = 0;

    /**
     * EMUI window flag that keeps the navigation bar from being pulled out
     */
    private static final int HW_FLAG_NAVIGATIONBAR_DISABLE = 0x00000004;

    private DetectHelper() {
    }

    /**
     * Sets the detect class of the detection that starts
     *
     * @param detectClass detect class, such as system or communication; empty when none runs
     */
    public static void setDetectClass(String detectClass) {
        Log.i(TAG, "detect class: " + detectClass);
        // Null is stored as empty, so later equality checks never see null.
        sDetectClass = detectClass == null ? "" : detectClass;
    }

    /**
     * Sets the detect mode
     *
     * @param detectMode 1 while an interactive item runs in a fragment of the screen, else 0
     */
    public static void setDetectMode(int detectMode) {
        sDetectMode = detectMode;
    }

    /**
     * Whether the detection that runs now is the system one
     *
     * @return true for the system detect class
     */
    public static boolean isSystemDetectClass() {
        // The match is exact and case-sensitive, so "System" does not count.
        return TextUtils.equals(SYSTEM_DETECT_CLASS, sDetectClass);
    }

    /**
     * Ends the test mode that an interactive item set
     */
    public static void resetTestMode() {
        sDetectMode = 0;
    }

    /**
     * Adds or clears the EMUI flag of a window that keeps its navigation bar in; a window without
     * the EMUI extensions is left as it is
     *
     * @param window window
     * @param isNavigationEnabled true to let the navigation bar out, false to keep it in
     */
    public static void addHwWindowFlag(Window window, boolean isNavigationEnabled) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // When the extension class, its constructor or its method is absent, the catch below
            // logs and returns, and the window stays as it was.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object layoutParamsEx = layoutParamsExCls.getDeclaredConstructor(WindowManager.LayoutParams.class)
                .newInstance(layoutParams);
            // Allowing the navigation bar clears the flag and keeping it in adds it: true calls
            // clearHwFlags, false calls addHwFlags.
            Method method = layoutParamsExCls.getDeclaredMethod(isNavigationEnabled ? "clearHwFlags" : "addHwFlags",
                int.class);
            method.invoke(layoutParamsEx, HW_FLAG_NAVIGATIONBAR_DISABLE);
            // setAttributes runs only after the flag call succeeded, so the window gets its params
            // back with the change applied.
            window.setAttributes(layoutParams);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException
            | IllegalAccessException | InvocationTargetException e) {
            Log.i(TAG, "no EMUI window flags");
        }
    }
}
