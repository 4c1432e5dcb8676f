/*
 * Static Android helpers behind a private constructor: a network availability check, two
 * traffic-stat refreshers that push the current mobile traffic reading into DevicesInfoUtils, a
 * data-directory lookup that picks an API by SDK level, and an app-version lookup delegated to
 * PlatformUtils. isNetworkConnected, both refreshers and getAppDataDir check for a null Context
 * first, returning false or null or doing nothing.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class AndroidUtils {
    private AndroidUtils() {
    }

    /**
     * 判断手机的网络连接是否可用
     *
     * @param context 上下文信息
     * @return 网络连接可用返回true，连接不可用或Context为null返回false
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        // The instanceof test is false for a null or non-ConnectivityManager service, so both
        // cases report no connection before the typed conversion below.
        if (!(context.getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager)) {
            return false;
        }
        ConnectivityManager connectivity = Utils
                .safeTypeConvert(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class)
                .orElse(null);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // No active network means disconnected; otherwise the answer is the active network's
        // isAvailable flag.
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * 设置app的流量统计数据，使用android提供的移动流量统计接口
     *
     * @param context 获取App的流量信息的上下文
     */
    public static void setAppTrafficStats(Context context) {
        if (context == null) {
            return;
        }
        long mobileTrafficStats = DevicesInfoUtils.getMobileTrafficStats(context);
        // The write is skipped when the new reading equals the stored one, so DevicesInfoUtils is
        // only updated when the value changes.
        if (mobileTrafficStats == DevicesInfoUtils.getTrafficStats()) {
            return;
        }
        DevicesInfoUtils.setTrafficStats(mobileTrafficStats);
    }

    /**
     * 获取APP应用的数据路径
     *
     * @param context app的上下文
     * @return app应用的数据路径, context==null返回null
     */
    public static String getAppDataDir(Context context) {
        if (context == null) {
            return null;
        }
        // From API N onward getDataDir() gives the path directly; on older levels it is taken as
        // the parent directory of getFilesDir().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getDataDir().getPath();
        } else {
            return context.getFilesDir().getParent();
        }
    }

    /**
     * 设置app的流量统计数据
     *
     * @param context 获取App的流量信息的上下文
     */
    public static void setAppTrafficstats(Context context) {
        if (context == null) {
            return;
        }
        long mobileTrafficStats = DevicesInfoUtils.getMobileTrafficStats(context);
        if (mobileTrafficStats == DevicesInfoUtils.getTrafficStats()) {
            return;
        }
        DevicesInfoUtils.setTrafficStats(mobileTrafficStats);
    }

    /**
     * 获取App版本
     *
     * @param context 上下文
     * @return App版本
     */
    public static String getAppVersion(Context context) {
        // Any handling of a null Context is left to PlatformUtils.
        return PlatformUtils.getAppVersionName(context);
    }
}
