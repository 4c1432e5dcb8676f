/*
 * Reads the app's own version code from PackageManager, returning 0 when there is no Context, no
 * PackageManager, no PackageInfo, or the package name is not found.
 */
package com.huawei.diagnosis.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * platform utils
 */
public class PlatformUtils {
    private static final String TAG = PlatformUtils.class.getSimpleName();

    private PlatformUtils() {
    }

    /**
     * get appVersionCode
     *
     * @param context Context
     * @return versionCode
     */
    public static long getAppVersionCode(Context context) {
        // 0 is the result on each failure path below.
        long appVersionCode = 0L;
        if (context == null) {
            return appVersionCode;
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager == null) {
                return appVersionCode;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return appVersionCode;
            }
            // From API 28 getLongVersionCode is used, which also carries versionCodeMajor in its
            // upper 32 bits; older releases give the int versionCode, widened to long.
            appVersionCode = Build.VERSION.SDK_INT >= 28 ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.error(TAG, "packagemanager: name not found exception");
        }
        return appVersionCode;
    }
}
