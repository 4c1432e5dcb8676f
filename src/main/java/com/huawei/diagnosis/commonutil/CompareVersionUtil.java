/*
 * Compares dot-separated version strings and app version codes. compareVersion walks the numeric
 * segments in pairs. When the shared prefix is equal, compareByArray decides by whether either
 * longer tail holds a positive segment, so 9.1 and 9.1.0 are equal. isLowerVersion applies this to
 * the current EMUI version, isVersionMatch maps the -1/0/1 result onto a condition keyword, and
 * isAppVersionLower compares the installed version code numerically.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 版本比较类
 *
 */
public class CompareVersionUtil {
    public static final String TARGET_9_1_VERSION = "9.1.0";

    public static final String TARGET_10_0_VERSION = "10.0.0";

    public static final String TARGET_9_1_1_VERSION = "9.1.1";

    public static final String TARGET_VERSION_8_0 = "8.0.0";

    public static final String TARGET_HIGH_VERSION = "9.0.0";

    public static final String TARGET_VERSION = "8.1.0";

    /**
     * A target version code must be 4 to 9 digits and nothing else.
     */
    private static final String STR_VERSION_PATTERN = "\\d{4,9}";

    private static final int HIGHER_VERSION = 1;

    private static final int EQUAL_VERSION = 0;

    private static final int LOWER_VERSION = -1;

    /**
     * Condition keywords for isVersionMatch; any other keyword yields false.
     */
    private static final String GT = "gt";

    private static final String GE = "ge";

    private static final String LT = "lt";

    private static final String LE = "le";

    private static final String EQ = "eq";

    private static final String NE = "ne";

    private CompareVersionUtil() {

    }

    /**
     * 比较当前emui版本号是否小于target版本号
     *
     * @param targetVersion (目标版本号)
     * @return boolean
     */
    public static boolean isLowerVersion(String targetVersion) {
        String currentVersion = String.valueOf(CommonUtils.getEmuiVersion());
        return compareVersion(currentVersion, targetVersion) == LOWER_VERSION;
    }

    /**
     * 比较app 与 targetVersion高低
     *
     * @param context (context)
     * @param targetVersion (目标版本号取PackageInfo的versionCode值)
     * @return boolean
     */
    public static boolean isAppVersionLower(Context context, String targetVersion) {
        // A null, empty or non-matching target returns false instead of comparing. Otherwise the
        // result is installed code < target, e.g. 10500 < 11000 gives true.
        if (!NullUtil.isNull(targetVersion) && Pattern.matches(STR_VERSION_PATTERN, targetVersion)) {
            return CommonUtils.getAppVersionCode(context, context.getPackageName()) < ParseUtils
                .longValueOf(targetVersion);
        }
        return false;
    }

    /**
     * 比较两个Version大小
     *
     * @param version (版本号)
     * @param version2 (版本号)
     * @return 1 只要出现1个版本号前者更大
     * 0 版本号大小完全一致
     * -1 只要出现1个版本号后者大
     */
    public static int compareVersion(String version, String version2) {
        // Both arguments must be non-null; identical strings return 0 without parsing.
        if (version.equals(version2)) {
            return EQUAL_VERSION;
        }
        String[] versionArray = version.split("\\.");
        String[] versionArray2 = version2.split("\\.");
        int index = 0;
        // The loop stops at the first differing segment, leaving its difference in diff. Example:
        // 9.1.0 vs 9.0.5 stops at the second segment with diff 1, giving 1.
        int minLegth = versionArray.length < versionArray2.length ? versionArray.length : versionArray2.length;
        int diff = 0;
        try {
            while (index < minLegth && ((diff = Integer.parseInt(versionArray[index])
                - Integer.parseInt(versionArray2[index])) == 0)) {
                index++;
            }
            if (diff != 0) {
                return diff > 0 ? HIGHER_VERSION : LOWER_VERSION;
            } else {
                return compareByArray(index, versionArray, versionArray2);
            }
        } catch (NumberFormatException exception) {
            return LOWER_VERSION;
        }
    }

    /**
     * 版本号比较
     *
     * @param currentVersion (当前版本)
     * @param targetVersion (给定比较的版本)
     * @param conditionVersion （比较条件）
     * @return boolean
     */
    public static boolean isVersionMatch(String currentVersion, String targetVersion, String conditionVersion) {
        int result = CompareVersionUtil.compareVersion(currentVersion, targetVersion);
        switch (conditionVersion) {
            case GT:
                return result > 0;
            case GE:
                return result >= 0;
            case LT:
                return result < 0;
            case LE:
                return result <= 0;
            case EQ:
                return result == 0;
            case NE:
                return result != 0;
            default:
                return false;
        }
    }

    /**
     * Runs only when the first index segments match. The first array is checked first, so a
     * positive tail there wins. Example: 10.0.1 vs 10 gives 1, 10 vs 10.0.1 gives -1, and 10.0.0
     * vs 10 gives 0.
     */
    private static int compareByArray(int index, String[] versionArray, String[] versionArray2) {
        for (int i1 = index; i1 < versionArray.length; i1++) {
            if (Integer.parseInt(versionArray[i1]) > 0) {
                return HIGHER_VERSION;
            }
        }
        for (int i2 = index; i2 < versionArray2.length; i2++) {
            if (Integer.parseInt(versionArray2[i2]) > 0) {
                return LOWER_VERSION;
            }
        }
        return EQUAL_VERSION;
    }
}
