/*
 * Reads an OS version string from a system property and splits it into major, minor and feature
 * parts, which are returned as a number, a dotted string, a major.minor string or the raw value.
 * getEmuiOsVersion and getHarmonyOsVersion each build one shared instance the first time they are
 * called, under a common lock, so the property is read only once and later changes are not seen.
 * An instance whose key, property value or split result is empty is marked invalid, and the
 * formatted getters then return 0 or an empty string.
 */
package com.huawei.diagnosis.commonutil;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Arrays;

/**
 * OsVersion
 */
public class OsVersion {
    private static final String EMUI_VERSION_KEY = "ro.build.version.emui";

    private static final String HARMONYOS_VERSION_KEY = "hw_sc.build.platform.version";

    private static final String TAG = "OsVersion";

    private static final Object LOCK = new Object();

    /**
     * Volatile so that the unlocked first check in the getters only ever sees a fully constructed
     * instance.
     */
    private static volatile OsVersion sEmuiOsVersion;

    private static volatile OsVersion sHarmonyOsVersion;

    private static final int HARMONY_VERSION_ADD_VALUE = 10;

    private static final String PERIOD_STRING = ".";

    /**
     * Splits on any of ']', '_' or '.', so EmotionUI_8.0.0 yields EmotionUI, 8, 0 and 0.
     */
    private static final String VERSION_SPLITTER = "[\\]_.]";

    private static final int INDEX_TWO = 2;

    private static final int INDEX_ONE = 1;

    private String mOriginalVersion;

    private String mMajorVersion;

    private String mMinorVersion;

    private String mFeatureVersion;

    private boolean mIsHarmonyOsVersion;

    private boolean mIsInvalid;

    private OsVersion(String key, boolean isHarmonyOsVersion) {
        if (NullUtil.isNull(key)) {
            mIsInvalid = true;
            return;
        }
        mOriginalVersion = SystemPropertiesEx.get(key);
        if (NullUtil.isNull(mOriginalVersion)) {
            mIsInvalid = true;
            return;
        }
        String[] splitVersion = mOriginalVersion.split(VERSION_SPLITTER);
        // A value made only of separators splits into an empty array and is treated the same as a
        // missing property.
        if (NullUtil.isNull(splitVersion)) {
            mIsInvalid = true;
            return;
        }
        mIsHarmonyOsVersion = isHarmonyOsVersion;
        // For the EMUI key the leading token is dropped whenever there is more than one token, so
        // EmotionUI_8.0.0 gives major 8, minor 0 and feature 0; Harmony values keep every token.
        if (!isHarmonyOsVersion && (splitVersion.length > INDEX_ONE)) {
            splitVersion = Arrays.copyOfRange(splitVersion, INDEX_ONE, splitVersion.length);
        }
        mMajorVersion = splitVersion[0];
        if (splitVersion.length > INDEX_ONE) {
            mMinorVersion = splitVersion[INDEX_ONE];
        }
        if (splitVersion.length > INDEX_TWO) {
            mFeatureVersion = splitVersion[INDEX_TWO];
        }
    }

    /**
     * getEmuiOsVersion
     *
     * @return OsVersion
    */
    public static OsVersion getEmuiOsVersion() {
        if (sEmuiOsVersion == null) {
            synchronized (LOCK) {
                if (sEmuiOsVersion == null) {
                    sEmuiOsVersion = new OsVersion(EMUI_VERSION_KEY, false);
                }
            }
        }
        return sEmuiOsVersion;
    }

    /**
     * getHarmonyOsVersion
     *
     * @return OsVersion
    */
    public static OsVersion getHarmonyOsVersion() {
        if (sHarmonyOsVersion == null) {
            synchronized (LOCK) {
                if (sHarmonyOsVersion == null) {
                    sHarmonyOsVersion = new OsVersion(HARMONYOS_VERSION_KEY, true);
                }
            }
        }
        return sHarmonyOsVersion;
    }

    /**
     * getDoubleVersion
     *
     * @return double
    */
    public double getDoubleVersion() {
        if (mIsInvalid) {
            return 0;
        }
        try {
            // Joining with no symbol turns 10.1.0 into 10.10, which parses as 10.1; any part that
            // cannot be parsed ends in the catch and a result of 0.
            return Double.parseDouble(joinVersion(""));
        } catch (NumberFormatException e) {
            Log.e(TAG, "get double os version error");
        }
        return 0;
    }

    /**
     * getStringVersion
     *
     * @return String
    */
    public String getStringVersion() {
        if (mIsInvalid) {
            return "";
        }
        return joinVersion(PERIOD_STRING);
    }

    /**
     * getSimpleVersion
     *
     * @return String
    */
    public String getSimpleVersion() {
        if (mIsInvalid) {
            return "";
        }
        return mMajorVersion + PERIOD_STRING + mMinorVersion;
    }

    /**
     * getOriginalVersion
     *
     * @return String
    */
    public String getOriginalVersion() {
        return mOriginalVersion;
    }

    private String joinVersion(String symbol) {
        int majorVersion;
        try {
            majorVersion = Integer.parseInt(mMajorVersion);
        } catch (NumberFormatException e) {
            majorVersion = 0; // 给不能格式化的转换成0，不影响后面使用，但是已经做了log
            Log.e(TAG, "parse os major version error");
        }
        if (mIsHarmonyOsVersion) {
            // Harmony majors are raised by 10 before formatting, so a property of 2.0.0 reads as
            // 12.0.0, while getSimpleVersion uses the raw major and reports 2.0.
            majorVersion += HARMONY_VERSION_ADD_VALUE;
        }
        return majorVersion + PERIOD_STRING + mMinorVersion + symbol + mFeatureVersion;
    }
}
