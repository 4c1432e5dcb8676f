/*
 * Reads the running app's own package version from the PackageManager, giving the numeric version
 * code as a string and the version name as stored. Each method looks up the caller's own package
 * with flags 0 and logs a failed lookup instead of throwing.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.diagnosis.commonutil.Log;

public class AppPackageUtils {
    private static final String TAG = "AppPackageUtils";

    private AppPackageUtils() {
    }

    public static String packageVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays 0 when the lookup fails, so the caller then gets "0" rather than an exception.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "packageVersionCode exception");
        }
        return String.valueOf(versionCode);
    }

    public static String packageVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays null when the lookup fails, so callers must handle a null result.
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "packageVersionName exception");
        }
        return versionName;
    }
}
