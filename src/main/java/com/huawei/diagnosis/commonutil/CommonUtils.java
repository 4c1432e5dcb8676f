/*
 * Reads system, version and app facts for the screens: system properties and global settings
 * through thin wrappers, installed-app details through PackageManager, and platform checks handed
 * on to PlatformUtils. All version checks go through getEmuiVersion, which takes the HarmonyOS
 * version on HarmonyOS and the EMUI property elsewhere, so every threshold compares one double. An
 * unknown version reads as 0, which makes every "at least" check false.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * System, version and app information for the screens and their helpers
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    private static final double EMUI_10 = 10.0;

    private static final double EMUI_11 = 11.0;

    /**
     * EMUI 9.0, the first version of the new detection items
     */
    private static final double EMUI_NEW_VERSION = 9.0;

    /**
     * Returned both when an argument is null and when the package is not installed, so callers
     * cannot tell these two cases apart.
     */
    private static final long INVALID_VERSION_CODE = -1L;

    private static final String PROP_SN = "ro.serialno";

    private CommonUtils() {
    }

    /**
     * Gets the data directory of the app
     *
     * @param context context
     * @return directory path
     */
    public static String getAppDataDir(Context context) {
        return AndroidUtils.getAppDataDir(context);
    }

    /**
     * Gets the version code of an installed app
     *
     * @param context context
     * @param packageName package of the app
     * @return version code, -1 when the app is not installed
     */
    public static long getAppVersionCode(Context context, String packageName) {
        // Null input is answered before PackageManager is touched, so no exception leaves this
        // method for it.
        if (context == null || packageName == null) {
            return INVALID_VERSION_CODE;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode gives the full long code rather than the int versionCode field.
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + packageName);
        }
        return INVALID_VERSION_CODE;
    }

    /**
     * Gets the version of the system UI; a HarmonyOS version counts as the EMUI version it follows
     *
     * @return version such as 11.01, 0 when unknown
     */
    public static double getEmuiVersion() {
        // On HarmonyOS its own version is taken in place of the EMUI property; on other systems
        // the property decides.
        if (isHarmonyOs()) {
            return OsVersion.getHarmonyOsVersion().getDoubleVersion();
        }
        return getEmuiPropertyVersion();
    }

    /**
     * Gets the EMUI version the system property tells
     *
     * @return version such as 11.01, 0 when unset
     */
    public static double getEmuiPropertyVersion() {
        // Reads only the EMUI property, even on HarmonyOS; a property of 11.01 gives 11.01 here.
        return OsVersion.getEmuiOsVersion().getDoubleVersion();
    }

    /**
     * Gets the EMUI version text as the system property tells it
     *
     * @return version text, null when unset
     */
    public static String getOriginalEmuiVersionStr() {
        return OsVersion.getEmuiOsVersion().getOriginalVersion();
    }

    /**
     * Gets a system property
     *
     * @param key property name
     * @param def value when unset
     * @return value
     */
    public static String getSystemPropertyString(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }

    /**
     * Gets a boolean system property
     *
     * @param key property name
     * @param def value when unset
     * @return value
     */
    public static boolean getSystemPropertyBoolean(String key, boolean def) {
        return SystemPropertiesEx.getBoolean(key, def);
    }

    /**
     * Gets a global setting
     *
     * @param context context
     * @param name setting name
     * @param def value when unset
     * @return value
     */
    public static int getGlobalIntSetting(Context context, String name, int def) {
        if (context == null) {
            return def;
        }
        // A null context gives the default before the content resolver is reached; the default
        // also covers a setting that was never written.
        return Settings.Global.getInt(context.getContentResolver(), name, def);
    }

    /**
     * Whether the version is EMUI 10 or later
     *
     * @return true for 10 or later
     */
    public static boolean isEmuiAbove10x() {
        // The comparison is inclusive: 10.0 passes, 9.1 fails, and an unknown version of 0 fails.
        return getEmuiVersion() >= EMUI_10;
    }

    /**
     * Whether the version is EMUI 11 or later
     *
     * @return true for 11 or later
     */
    public static boolean isEmuiAbove11x() {
        // Same comparison against 11.0: 10.1 gives false and 11.0 gives true.
        return getEmuiVersion() >= EMUI_11;
    }

    /**
     * Whether the system is HarmonyOS
     *
     * @return true for HarmonyOS
     */
    public static boolean isHarmonyOs() {
        return com.huawei.diagnosis.oal.android.PlatformUtils.isHarmonyOs();
    }

    /**
     * Whether the platform is K3V3
     *
     * @return true for K3V3
     */
    public static boolean isK3V3() {
        return com.huawei.diagnosis.oal.android.PlatformUtils.isK3V3();
    }

    /**
     * Whether the platform is K3V3+
     *
     * @return true for K3V3+
     */
    public static boolean isK3V3P() {
        return com.huawei.diagnosis.oal.android.PlatformUtils.isK3V3P();
    }

    /**
     * Whether the platform is K3V5
     *
     * @return true for K3V5
     */
    public static boolean isK3V5() {
        return com.huawei.diagnosis.oal.android.PlatformUtils.isK3V5();
    }

    /**
     * Whether the platform is V8R2
     *
     * @return true for V8R2
     */
    public static boolean isV8R2() {
        return com.huawei.diagnosis.oal.android.PlatformUtils.isV8R2();
    }

    /**
     * Whether the system has the new detection items (EMUI 9.0 or later)
     *
     * @return true for the new version
     */
    public static boolean isSupportNewVersion() {
        // The threshold is 9.0, so any version from 9.0 up, whether from HarmonyOS or the EMUI
        // property, counts as having the new items.
        return getEmuiVersion() >= EMUI_NEW_VERSION;
    }

    /**
     * Gets the serial number of the phone
     *
     * @return serial number, "" when it cannot be read
     */
    public static String getPropSn() {
        return SystemPropertiesEx.get(PROP_SN, "");
    }

    /**
     * Gets the name an app shows
     *
     * @param context context
     * @param packageName package of the app
     * @return its label, "" when the app is not installed
     */
    public static String getProgramNameByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getApplicationLabel gives a CharSequence that may carry styling; toString keeps only
            // its text.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "app not installed");
            // An unknown package gives an empty string rather than null, so the result can be used
            // as text without a null check.
            return "";
        }
    }
}
