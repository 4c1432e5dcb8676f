/*
 * Helpers for pages shown before the device has finished setup. They detect that mode from the
 * global provisioned setting, and they hide the status and navigation bars of a page window.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.huawei.diagnosis.commonutil.Log;

/**
 * Policy pages shown during the startup guide (the device not yet set up): the status bar is kept
 * closed and the system bars hidden while they show.
 */
public class PrivacyPolicyUtil {
    private static final String TAG = "PrivacyPolicyUtil";

    /**
     * Value of DEVICE_PROVISIONED before setup ends; it is also the default, so a missing setting
     * counts as not set up.
     */
    private static final int NOT_PROVISIONED = 0;

    /**
     * Whether the device is still in its startup guide
     *
     * @param context context
     * @return true until the device is set up
     */
    public boolean isStartupGuideMode(Context context) {
        // With no context there are no settings to read, so the device is reported as set up.
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED,
            NOT_PROVISIONED) == NOT_PROVISIONED;
    }

    /**
     * Keeps the status bar of the page closed
     *
     * @param context page
     */
    public void disableStatusBar(Context context) {
        // FLAG_FULLSCREEN needs an activity window; any other context is only logged.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Log.w(TAG, "disableStatusBar: not a page");
        }
    }

    /**
     * Gives the page its status bar back
     *
     * @param context page
     */
    public void enableStatusBar(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Log.w(TAG, "enableStatusBar: not a page");
        }
    }

    /**
     * Hides the status and navigation bars of a window
     *
     * @param window window
     */
    public void hideSystemBars(Window window) {
        // Before Android R, the decor view's system UI flags hide the bars, and immersive sticky
        // lets a swipe show them briefly before they hide again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            return;
        }
        // From R on, the insets controller hides the bars; a null controller leaves them as they
        // are.
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
        }
    }
}
