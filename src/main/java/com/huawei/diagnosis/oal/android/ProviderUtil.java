/*
 * Decides whether a content URI's provider may be used by resolving its authority to a
 * ProviderInfo and checking the owning package. The check passes when that package's signature
 * matches the calling app's or the "android" system package's, or when the package carries the
 * system-app flag. A missing context, URI, package manager, provider or package name gives false.
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 内容提供者工具类，用于校验提供者的有效性。
 * 如果给定的内容提供者签名和发起方相同、与系统签名相同或者内容提供者为系统应用，内容提供者有效。
 *
 */
public class ProviderUtil {
    private static final String SYSTEM_PKG = "android";

    private static final Logger logger = Logger.getLogger("ProviderUtil");

    private static final int FIRST_INDEX = 0;

    private ProviderUtil() {
    }

    /**
     * 通过比较当前包与内容提供者所在包的签名，或者内容提供者所在包是系统的，
     * 来判断uri指定内容提供者是否有效
     *
     * @param context Context
     * @param uri uri
     * @return boolean
     */
    public static boolean isUriValid(Context context, Uri uri) {
        if (context == null || uri == null) {
            logger.log(Level.WARNING, "invalid param");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            logger.log(Level.WARNING, "packageManager is null");
            return false;
        }

        // 获取Uri的ProviderInfo
        ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), FIRST_INDEX);
        // An authority that no installed provider declares resolves to null; FIRST_INDEX was
        // passed as the flags argument, so no extra data is requested.
        if (providerInfo == null) {
            logger.log(Level.WARNING, "providerInfo is null");
            return false;
        }

        // Uri提供方包名
        ApplicationInfo applicationInfo = providerInfo.applicationInfo;
        if (applicationInfo == null) {
            return false;
        }
        String packageName = applicationInfo.packageName;
        if (packageName == null) {
            return false;
        }

        // 比较应用签名
        int compare = packageManager.checkSignatures(context.getPackageName(), packageName);

        // 比较系统应用签名
        int systemCompare = packageManager.checkSignatures(packageName, SYSTEM_PKG);

        // 检查是否是系统的应用
        int flags = applicationInfo.flags & 1;
        // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM, and a checkSignatures result of 0 is
        // PackageManager.SIGNATURE_MATCH; any one of the three checks suffices.
        return compare == 0 || systemCompare == 0 || flags == 1;
    }
}
