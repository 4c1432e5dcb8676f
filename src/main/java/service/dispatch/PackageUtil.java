/*
 * Checks through the PackageManager whether a given package is installed. Two fixed-name helpers
 * delegate to isPackageInstalled, which looks the name up with flags 0 and treats a
 * NameNotFoundException as not installed.
 */
package service.dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 提供工具类检测手机系统应用程序是否安装，
 * 例如SmartHome, Hilink
 */
public class PackageUtil {
    public static final String TAG = "PackageUtil";

    /**
     * 智能生活包名
     */
    public static final String SMART_HOME_PACKAGE = "com.huawei.smarthome";

    /**
     * Hilink包名
     */
    public static final String HILINK_PACKAGE = "com.huawei.hilink.framework";

    /**
     * 默认参数值
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * 判断SmartHome是否安装
     *
     * @param context 应用程序上下文
     * @return true/false
     */
    public static boolean isSmartHomeInstalled(Context context) {
        return isPackageInstalled(context, SMART_HOME_PACKAGE);
    }

    /**
     * 判断hilink是否安装
     *
     * @param context 应用程序上下文
     * @return true/false
     */
    public static boolean isHiLinkInstalled(Context context) {
        return isPackageInstalled(context, HILINK_PACKAGE);
    }

    /**
     * 判断包名对于的应用是否安装
     *
     * @param context 应用程序上下文
     * @param name 包名称
     * @return true/false
     */
    public static boolean isPackageInstalled(Context context, String name) {
        // A null context or a null or empty name returns false without querying the package
        // manager.
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        PackageInfo info = null;
        try {
            // Flags 0 requests basic package info only. An absent package throws
            // NameNotFoundException instead of returning.
            info = context.getPackageManager().getPackageInfo(name, DEFAULT_FLAGS);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil2.error(true, TAG, "name not found");
        }
        // info stays null only when the lookup threw, so the result is true when getPackageInfo
        // returned.
        return info != null;
    }
}
