/*
 * Saves the application context in a static field when the process starts so code without a
 * context can reach it.
 */
package com.huawei.diagnosis.oal;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for the engine's helpers
 *
 */
public class BaseApplication extends Application {
    private static Context sAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    /**
     * Gets the application context
     *
     * @return the application context
     */
    public static Context getAppContext() {
        // Returns null until onCreate has run.
        return sAppContext;
    }
}
