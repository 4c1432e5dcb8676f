/*
 * Records whether the device screen is round, read from the activity's configuration when a
 * detection starts.
 */
package com.huawei.diagnosis.commonutil;

import android.app.Activity;

/**
 * Shape of the screen the detection runs on
 */
public class ShapeScreenUtil {
    private static final String TAG = "ShapeScreenUtil";

    /**
     * Volatile so a value written on the UI thread is seen by worker threads; it stays false until
     * setDeviceStatus runs with a non-null activity.
     */
    private static volatile boolean sIsRoundScreen = false;

    private ShapeScreenUtil() {
    }

    /**
     * Notes the shape of the screen before a detection starts
     *
     * @param activity page that starts the detection
     */
    public static void setDeviceStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        sIsRoundScreen = activity.getResources().getConfiguration().isScreenRound();
        Log.i(TAG, "round screen: " + sIsRoundScreen);
    }
}
