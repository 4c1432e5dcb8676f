/*
 * Checks used around repair actions: whether an app or Activity is present, whether a package is
 * on an allowed list, which known package a class name belongs to, a power-saving flag in global
 * settings, and the classification of repair ids ending in _SINGLE. The allowed list is a static
 * set shared by all callers. isMeetWhiteList merges the fixed list and a system property into it
 * on every call, addToWhiteList adds installed packages, and no shown method removes entries.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.pluginsdk.RemoteRepairData;

import java.util.Arrays;
import java.util.Set;

/**
 * 设置管理工具类
 *
 */
public class MutualSettingUtil {
    private static final int INIT_SET_SIZE = 16;
    public static final String PACKAGE_SYSTEMMANAGER = "com.huawei.systemmanager";
    private static final String PACKAGE_DSDSCARDMANAGER = "com.huawei.android.dsdscardmanager";
    private static final String PACKAGE_DSDSCARDMANAGER_NEW = "com.huawei.dsdscardmanager";
    public static final String PACKAGE_SETTINGS = "com.android.settings";
    private static final String PACKAGE_HWOUC = "com.huawei.android.hwouc";
    private static final String PACKAGE_APPMARKET = "com.huawei.appmarket";
    public static final String SMS_SETTING_PACKAGE_NAME = "com.android.permissioncontroller";
    public static final String SMS_SETTING_PACKAGE_NAME_GOOGLE = "com.google.android.permissioncontroller";
    public static final String GALLERY_PACKAGE_NAME = "com.android.gallery3d";
    public static final String CONTACT_HUAWEI_PACKAGE_NAME = "com.huawei.contacts";
    public static final String MEDIA_PACKAGE_NAME = "com.android.providers.media";
    public static final String PACKAGE_PHOTOS = "com.huawei.photos";
    private static final String PACKAGE_DIALER = "com.android.dialer";
    private static final String TELECOM_PACKAGE_NAME = "com.android.server.telecom";
    private static final String CONTACT_PACKAGE_NAME = "com.android.contacts";
    public static final String REPAIR_MANUAL_APPGALLERY_DETAILS = "REPAIR_MANUAL_APPGALLERY_DETAILS";
    private static final String EMPTY_PACKAGE = "";
    /**
     * Fixed entries copied into sPackageWhiteList on every isMeetWhiteList call; the set ignores
     * duplicates, so repeated copies do not grow it.
     */
    private static final String[] PACKAGE_WHITELIST = {
        PACKAGE_HWOUC, PACKAGE_SYSTEMMANAGER, PACKAGE_DSDSCARDMANAGER
        , PACKAGE_DSDSCARDMANAGER_NEW, PACKAGE_SETTINGS, PACKAGE_APPMARKET, CONTACT_PACKAGE_NAME,
        SMS_SETTING_PACKAGE_NAME, SMS_SETTING_PACKAGE_NAME_GOOGLE, CONTACT_HUAWEI_PACKAGE_NAME,
        TELECOM_PACKAGE_NAME, PACKAGE_DIALER, GALLERY_PACKAGE_NAME, PACKAGE_PHOTOS
    };
    private static final int POWER_SAVING_ENABLED = 1;
    private static final int POWER_SAVING_DISABLED = 0;
    private static final String TAG_SINGLE = "_SINGLE";

    /**
     * Both repair-id lists hold only the same single id, so isMutualLevelRepair and the
     * RemoteRepairData overload of isShowNoInstallAppRepair give the same answer for the same
     * data.
     */
    private static final String[] MUTUAL_REPAIRED_ASSOCIATE_TYPES = {
        REPAIR_MANUAL_APPGALLERY_DETAILS};
    private static final String[] MUTUAL_REPAIRED_NO_INSTALLED_SHOW_TYPES = {
        REPAIR_MANUAL_APPGALLERY_DETAILS};
    /**
     * Grows through isMeetWhiteList and addToWhiteList and is never cleared, so added packages
     * stay allowed for the life of the process.
     */
    private static Set<String> sPackageWhiteList = new ArraySet<String>(INIT_SET_SIZE);

    private MutualSettingUtil() {
    }

    //检查应用是否存在
    public static boolean checkApplication(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }

        try {
            Intent intent = new Intent();
            // packageName is treated as a full class name; getPackageName derives the owning
            // package from it, and gives "" when the class is not under a known package.
            String packageNameTmp = getPackageName(packageName);
            intent.setClassName(packageNameTmp, packageName);
            // True only when the platform resolves the explicit component with MATCH_DEFAULT_ONLY.
            if (context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            return false;
        }
        return false;
    }

    /**
     * Same resolve check as checkApplication, but for any prepared Intent.
     */
    public static boolean isActivityExist(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // 检查组件是否存在，如取不到，说明该Activity不存在
        if (context.getPackageManager().resolveActivity(intent,
            PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测APP是否存在
     *
     * @param context    上下文类
     * @param pkgName
     *        包名
     * @return true 存在 false 不存在
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is not installed;
            // reaching the return means it is.
            pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
        return true;
    }

    public static boolean isMeetWhiteList(String packageName) {
        if (NullUtil.isNull(packageName)) {
            return false;
        }
        //设置全局生效的白名单
        sPackageWhiteList.addAll(Arrays.asList(PACKAGE_WHITELIST));
        // The device's contacts package name, when the system property is set, is allowed as well.
        String contactsIncall = SystemPropertiesEx.get("ro.packagename.contacts");
        if (!NullUtil.isNull(contactsIncall)) {
            sPackageWhiteList.add(contactsIncall);
        }
        // Exact, case-sensitive match on the full package name.
        if (sPackageWhiteList.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 添加白名单
     *
     * @param context    上下文类
     * @param packageName
     *        包名
     */
    public static void addToWhiteList(Context context, String packageName) {
        // Only installed packages are added, so an unknown name leaves the set unchanged.
        if (!NullUtil.isNull(packageName) && isPackageInstalled(context, packageName)) {
            sPackageWhiteList.add(packageName);
        }
    }

    /**
     * 根据类名获取包名
     *
     * @param className
     *        类名
     * @return 应用包名
     */
    public static String getPackageName(String className) {
        // Order matters because it checks substrings, and the first match wins:
        // "com.android.settings.Settings" gives "com.android.settings". Whitelisted packages not
        // tested here, such as the contacts apps, give "".
        if (className == null) {
            return "";
        } else if (className.contains(PACKAGE_HWOUC)) {
            return PACKAGE_HWOUC;
        } else if (className.contains(PACKAGE_SYSTEMMANAGER)) {
            return PACKAGE_SYSTEMMANAGER;
        } else if (className.contains(PACKAGE_DSDSCARDMANAGER)) {
            return PACKAGE_DSDSCARDMANAGER;
        } else if (className.contains(PACKAGE_SETTINGS)) {
            return PACKAGE_SETTINGS;
        } else if (className.contains(PACKAGE_APPMARKET)) {
            return PACKAGE_APPMARKET;
        } else if (className.contains(PACKAGE_DSDSCARDMANAGER_NEW)) {
            return PACKAGE_DSDSCARDMANAGER_NEW;
        } else {
            return "";
        }
    }

    public static void setPowerSavingEnabled(Context context) {
        if (context == null) {
            return;
        }
        // Writes to Settings.Global, which needs the WRITE_SECURE_SETTINGS permission.
        Settings.Global.putInt(context.getContentResolver(), "detect_repair_power_saving_enabled",
            POWER_SAVING_ENABLED);
    }

    public static void setPowerSavingDisabled(Context context) {
        if (context == null) {
            return;
        }
        Settings.Global.putInt(context.getContentResolver(), "detect_repair_power_saving_enabled",
            POWER_SAVING_DISABLED);
    }

    public static boolean isShowNoInstallAppRepair(RemoteRepairData data) {
        if (NullUtil.isNull(data)) {
            return false;
        }
        String repairId = data.getRepairId();
        // Only ids ending in _SINGLE qualify; the part before the first "_SINGLE" is then matched,
        // so "REPAIR_MANUAL_APPGALLERY_DETAILS_SINGLE" becomes "REPAIR_MANUAL_APPGALLERY_DETAILS"
        // and returns true.
        if (!repairId.endsWith(TAG_SINGLE)) {
            return false;
        } else {
            String tmpRepairId = repairId.substring(0, repairId.indexOf(TAG_SINGLE));
            if (Arrays.asList(MUTUAL_REPAIRED_NO_INSTALLED_SHOW_TYPES).contains(tmpRepairId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes an id with the _SINGLE suffix already removed and requires an exact match.
     */
    public static boolean isShowNoInstallAppRepair(String tmpRepairId) {
        if (NullUtil.isNull(tmpRepairId)) {
            return false;
        }
        if (Arrays.asList(MUTUAL_REPAIRED_NO_INSTALLED_SHOW_TYPES).contains(tmpRepairId)) {
            return true;
        }
        return false;
    }

    /**
     * Same suffix stripping as isShowNoInstallAppRepair, checked against
     * MUTUAL_REPAIRED_ASSOCIATE_TYPES.
     */
    public static boolean isMutualLevelRepair(RemoteRepairData data) {
        if (NullUtil.isNull(data)) {
            return false;
        }
        String repairId = data.getRepairId();
        if (!repairId.endsWith(TAG_SINGLE)) {
            return false;
        } else {
            String tmpRepairId = repairId.substring(0, repairId.indexOf(TAG_SINGLE));
            if (Arrays.asList(MUTUAL_REPAIRED_ASSOCIATE_TYPES).contains(tmpRepairId)) {
                return true;
            }
        }
        return false;
    }
}
