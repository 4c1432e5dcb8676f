package com.huawei.diagnosis.commonutil;

import android.text.TextUtils;

/**
 * Holds the detect class and mode of the detection that runs now, for the helpers that pick texts by them
 */
public class DetectHelper {
    private static final String TAG = "DetectHelper";

    private static final String SYSTEM_DETECT_CLASS = "system";

    private static volatile String sDetectClass = "";

    private static volatile int sDetectMode = 0;

    private DetectHelper() {
    }

    /**
     * Sets the detect class of the detection that starts
     *
     * @param detectClass detect class, such as system or communication; empty when none runs
     */
    public static void setDetectClass(String detectClass) {
        Log.i(TAG, "detect class: " + detectClass);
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
        return TextUtils.equals(SYSTEM_DETECT_CLASS, sDetectClass);
    }

    /**
     * Ends the mode of an interactive item when its screen closes
     */
    public static void resetTestMode() {
        sDetectMode = 0;
    }
}
