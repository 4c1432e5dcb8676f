/*
 * Reads an OS version string from a system property, splits it on ']', '_' or '.' into major,
 * minor and feature parts, and exposes it as a double. There are two lazily created singletons,
 * one per property key, and each is built once under a shared lock. The HMOS instance adds
 * HARMONY_VERSION_ADD_VALUE to its major number, so both kinds compare on one scale. A missing key
 * or property marks the instance invalid, and getDoubleVersion then returns 0.
 */
package com.huawei.diagnosis.oal.android;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Arrays;

/**
 * 操作系统版本信息封装类
 *
 */
public class OsVersion {
    /**
     * 鸿蒙主版本号换算为EMUI主版本号时需要加上的值
     */
    private static final int HARMONY_VERSION_ADD_VALUE = 10;

    private static final int INDEX_TWO = 2;

    private static final int INDEX_ONE = 1;

    /**
     * Property read for the non-HMOS instance; its value carries a prefix segment that the
     * constructor drops before taking the major number.
     */
    private static final String EMUI_VERSION_KEY = "ro.build.version.emui";

    /**
     * 鸿蒙版本的key
     */
    private static final String HARMONYOS_VERSION_KEY = "hw_sc.build.platform.version";

    /**
     * version方法splitString
     */
    private static final String VERSION_SPLITTER = "[\\]_.]";

    /**
     * version方法EMPTY_STRING
     */
    private static final String EMPTY_STRING = "";

    /**
     * version方法periodString
     */
    private static final String PERIOD_STRING = ".";

    private static final String TAG = "OsVersion";

    /**
     * Guards creation of both singletons, so the first call of either getter builds its instance
     * exactly once.
     */
    private static final Object LOCK = new Object();

    /**
     * 是否鸿蒙操作系统
     */
    private boolean mIsHMOSVer;

    /**
     * 主版本号
     */
    private String mMajorVer;

    /**
     * 次要版本号
     */
    private String mMinorVer;

    /**
     * 特性版本号
     */
    private String mFeatureVer;

    /**
     * emui的版本
     */
    private static volatile OsVersion sEmuiOsVersion;

    /**
     * 鸿蒙的版本
     */
    private static volatile OsVersion sHMOSVer;

    /**
     * 标识版本是否无效
     */
    private boolean mIsInvalid;

    /**
     * OsVersion
     *
     * @param key          key
     * @param isHMOSVersion true or false
     */
    private OsVersion(String key, boolean isHMOSVersion) {
        if (NullUtil.isNull(key)) {
            mIsInvalid = true;
            return;
        }
        String versionString = SystemPropertiesEx.get(key);
        if (NullUtil.isNull(versionString)) {
            mIsInvalid = true;
            return;
        }
        // For example "X_10.1.0" splits into X, 10, 1 and 0; the non-HMOS branch below then drops
        // X, leaving major 10, minor 1 and feature 0.
        String[] version = versionString.split(VERSION_SPLITTER);
        if (NullUtil.isNull(version)) {
            mIsInvalid = true;
            return;
        }

        mIsHMOSVer = isHMOSVersion;
        // 非鸿蒙版本去掉第一段前缀
        if (!isHMOSVersion && version.length > 1) {
            version = Arrays.copyOfRange(version, 1, version.length);
        }
        mMajorVer = version[0];

        if (version.length > 1) {
            mMinorVer = version[1];
        }

        if (version.length > INDEX_TWO) {
            mFeatureVer = version[INDEX_TWO];
        }
    }

    /**
     * 获取EMUI 版本
     *
     * @return OsVersion
     */
    public static OsVersion getEmuiOsVersion() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check inside stops two threads that both saw null from building two instances.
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
     * 获取鸿蒙的版本
     *
     * @return OsVersion
     */
    public static OsVersion getHarmonyOsVersion() {
        if (sHMOSVer == null) {
            synchronized (LOCK) {
                if (sHMOSVer == null) {
                    sHMOSVer = new OsVersion(HARMONYOS_VERSION_KEY, true);
                }
            }
        }
        return sHMOSVer;
    }

    /**
     * 获得double 类型的版本信息
     *
     * @return double
     */
    public double getDoubleVersion() {
        if (mIsInvalid) {
            return 0.0d;
        }

        double versionResult;
        try {
            // Joins with an empty splitter, so minor and feature run together after the dot: major
            // 10, minor 1 and feature 0 give "10.10", which parses as 10.1.
            versionResult = Double.parseDouble(joinVersion(EMPTY_STRING));
        } catch (NumberFormatException ex) {
            // 版本不合法时返回0
            LogUtil.error(TAG, "get double os version error");
            versionResult = 0.0d;
        }
        return versionResult;
    }

    /**
     * join Version
     *
     * @param splitter splitter
     * @return String
     */
    private String joinVersion(String splitter) {
        int majorVer = 0;
        try {
            majorVer = Integer.parseInt(mMajorVer);
        } catch (NumberFormatException ex) {
            LogUtil.error(TAG, "parse os major version error");
        }
        // 如果是鸿蒙的版本，得真实的emui的版本主版本号需要+10
        if (mIsHMOSVer) {
            // For example HMOS version 2.0.0 becomes major 12 and joins to "12.00", which parses
            // as 12.0.
            majorVer += HARMONY_VERSION_ADD_VALUE;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(majorVer).append(".").append(mMinorVer).append(splitter).append(mFeatureVer);
        return sb.toString();
    }
}
