/*
 * Decides whether the device OS version matches a rule string such as
 * "ge:EMUI10.0|lt:HarmonyOS2.0", where '|' separates alternatives and one matching alternative is
 * enough. Each alternative is an operator and a version joined by ':'. HarmonyOS versions are
 * shifted into EMUI numbering, and the device version comes from the platform as a double turned
 * into text by String.valueOf. compareVersion compares dot-separated numeric segments, and
 * parseEmuiExpress maps its -1, 0 or 1 result onto the operator.
 */
package com.huawei.faulttreeengine.commonutil;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.OsVersion;
import com.huawei.diagnosis.oal.android.PlatformUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The tool of parsing version
 *
 */
public class ParseVersionUtils {
    private static final int EMUI_INDEX = 1;
    private static final int OPERATOR_INDEX = 0;

    private static final int EQUAL_VERSION = 0;
    private static final int HIGHER_VERSION = 1;
    private static final int LOWER_VERSION = -1;

    private static final String SPLITOR = "\\|";
    private static final String EXPRESS_SPLITOR = ":";
    private static final String HARMONYOS_STR = "HarmonyOS";
    private static final String EMUI_STR = "EMUI";
    private static final String PERIOD_STRING = ".";
    private static final String EMUI_VERSION_SPLITTER = "[\\]_.]";
    private static final String EMPTY_STRING = "";
    private static final int HARMONY_VERSION_ADD_VALUE = 10;
    private static final int EXPRESS_LEGAL_LEN = 2;
    private static final int DEFAULT_VALUE_TWO = 2;
    private static final Logger LOGGER = Logger.getLogger("ParseVersionUtils");

    private static final String LOGIC_TYPE_GE = "ge";
    private static final String LOGIC_TYPE_GT = "gt";
    private static final String LOGIC_TYPE_LE = "le";
    private static final String LOGIC_TYPE_LT = "lt";
    private static final String LOGIC_TYPE_EQ = "eq";
    private static final String LOGIC_TYPE_NE = "ne";

    /**
     * Parse the version of emui.
     *
     * @param versionExpress Expression of version
     * @return If match the expression of version, return true, else return false
     */
    public static boolean isEmuiVersionEnable(String versionExpress) {
        // A missing expression sets no restriction, so the check passes.
        if (NullUtil.isNull(versionExpress)) {
            return true;
        }
        boolean isVersionEnable = false;
        // String.valueOf on the double keeps a decimal part, so 11 becomes "11.0", which
        // compareVersion treats as equal to "11".
        String emuiVersion = String.valueOf(getEmuiVersion());
        String[] exList = versionExpress.split(SPLITOR);
        for (String ex : exList) {
            if (ex == null) {
                continue;
            }
            if (parseEmuiExpress(emuiVersion, ex)) {
                isVersionEnable = true;
                break;
            }
        }
        return isVersionEnable;
    }

    /**
     * get current version.
     *
     * @return current version.
     */
    private static double getEmuiVersion() {
        if (PlatformUtils.isHarmonyOs()) {
            return OsVersion.getHarmonyOsVersion().getDoubleVersion();
        } else {
            return OsVersion.getEmuiOsVersion().getDoubleVersion();
        }
    }

    /**
     * Parse the expression of version.
     *
     * @param rawEmuiVersion The version of OS
     * @param versionExpress Expression of version
     * @return If match the expression of version, return true, else return false
     */
    private static boolean parseEmuiExpress(String rawEmuiVersion, String versionExpress) {
        // Anything after a second ':' is ignored. Fewer than two parts, a version without
        // "HarmonyOS" or "EMUI", or an unknown operator all give false. For example, device "10.1"
        // with "gt:EMUI10.0" compares "10.1" to "10.0", gets 1 and returns true.
        String[] exArray = versionExpress.split(EXPRESS_SPLITOR);
        if (exArray.length < EXPRESS_LEGAL_LEN) {
            return false;
        }
        String emuiVersion = rawEmuiVersion;
        int compareResult;
        String versionId = exArray[EMUI_INDEX];
        // The marker is removed wherever it appears, so "HarmonyOS2.0" becomes "2.0" and then
        // "12.0".
        if (versionId.contains(HARMONYOS_STR)) {
            versionId = versionId.replace(HARMONYOS_STR, EMPTY_STRING);
            versionId = convertHarmonyOsToEmui(versionId);
        } else if (versionId.contains(EMUI_STR)) {
            versionId = versionId.replace(EMUI_STR, EMPTY_STRING);
        } else {
            return false;
        }
        compareResult = compareVersion(emuiVersion, versionId);
        switch (exArray[OPERATOR_INDEX]) {
            case LOGIC_TYPE_GT:
                if (compareResult != HIGHER_VERSION) {
                    return false;
                }
                break;
            case LOGIC_TYPE_GE:
                if (compareResult != EQUAL_VERSION && compareResult != HIGHER_VERSION) {
                    return false;
                }
                break;
            case LOGIC_TYPE_LT:
                if (compareResult != LOWER_VERSION) {
                    return false;
                }
                break;
            case LOGIC_TYPE_LE:
                if (compareResult != EQUAL_VERSION && compareResult != LOWER_VERSION) {
                    return false;
                }
                break;
            case LOGIC_TYPE_NE:
                if (compareResult == EQUAL_VERSION) {
                    return false;
                }
                break;
            case LOGIC_TYPE_EQ:
                if (compareResult != EQUAL_VERSION) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Convert a HarmonyOS version to an emui version by adding 10 to the major number,
     * so that it can be compared with emui's.
     *
     * @param harmonyOs HarmonyOS version
     * @return emui version
     */
    private static String convertHarmonyOsToEmui(String harmonyOs) {
        String realVersion = EMPTY_STRING;
        String[] versionArray = harmonyOs.split(EMUI_VERSION_SPLITTER);
        try {
            if (versionArray.length > EMUI_INDEX) {
                realVersion = Integer.parseInt(versionArray[OPERATOR_INDEX]) + HARMONY_VERSION_ADD_VALUE
                    + PERIOD_STRING + versionArray[EMUI_INDEX];
            }
            if (versionArray.length > DEFAULT_VALUE_TWO) {
                realVersion += PERIOD_STRING + versionArray[DEFAULT_VALUE_TWO];
            }
        } catch (NumberFormatException exception) {
            LOGGER.log(Level.WARNING, "convertHarmonyOsToEmui error");
        }
        return realVersion;
    }

    /**
     * Identical strings are equal at once. Otherwise segments are compared numerically from the
     * left and the first difference decides, so "10.1" against "10.0.5" gives 1 at the second
     * segment.
     */
    private static int compareVersion(String rawEmuiVersion, String versionId) {
        if (rawEmuiVersion.equals(versionId)) {
            return EQUAL_VERSION;
        }
        int i = 0;
        int baseValue = 0;
        String[] emuiVersionArray = rawEmuiVersion.split("\\.");
        String[] versionIdArray = versionId.split("\\.");
        int minLen = (emuiVersionArray.length > versionIdArray.length) ? versionIdArray.length : emuiVersionArray.length;
        try {
            for (; i < minLen; i++) {
                baseValue = Integer.parseInt(emuiVersionArray[i]) - Integer.parseInt(versionIdArray[i]);
                if (baseValue != 0) {
                    break;
                }
            }
            // When all shared segments are equal, compareByArray looks only at the extra segments
            // of the longer version. For example, "10.1" against "10" gives 1, and "11.0" against
            // "11" gives 0.
            if (baseValue == 0) {
                return compareByArray(i, emuiVersionArray, versionIdArray);
            } else {
                return (baseValue > 0) ? HIGHER_VERSION : LOWER_VERSION;
            }
        } catch (NumberFormatException exception) {
            // A segment that is not an integer here or in compareByArray, including the "" left by
            // a failed HarmonyOS conversion, gives -1, which satisfies lt, le and ne.
            LOGGER.log(Level.WARNING, "compareVersion error");
            return LOWER_VERSION;
        }
    }

    /**
     * Starts at the given index. A positive extra segment on the device side means higher, one on
     * the target side means lower, and extras that are all zero count as equal.
     */
    private static int compareByArray(int baseValue, String[] emuiVersionArray, String[] versionIdArray) {
        for (int i = baseValue; i < emuiVersionArray.length; i++) {
            if (Integer.parseInt(emuiVersionArray[i]) > 0) {
                return HIGHER_VERSION;
            }
        }
        for (int i = baseValue; i < versionIdArray.length; i++) {
            if (Integer.parseInt(versionIdArray[i]) > 0) {
                return LOWER_VERSION;
            }
        }
        return EQUAL_VERSION;
    }
}
