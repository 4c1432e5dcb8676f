package com.huawei.diagnosis.oal.comm;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Thin wrapper over SystemPropertiesEx; each getter returns its default when the property is
 * unset.
 */
public class SystemProperty {
    private static final String BUILD_PROP_REMOTE_DEBUG = "hwlog.remotedebug";
    private static final String BUILD_PROP_USER_TYPE = "ro.logsystem.usertype";
    private static final String REPAIR_MODE_PARA = "persist.sys.RepairMode";

    /**
     * OBA debug switch property
     */
    private static final String BUILD_PROP_DEBUG_ON = "ro.oba.debug_on";

    private SystemProperty() {}

    /**
     * Is remote debug enable
     *
     * @return true or false
     */
    public static boolean isRemoteDebug() {
        return getBoolean(BUILD_PROP_REMOTE_DEBUG, false);
    }

    /**
     * Get user type
     *
     * @return user type
     */
    public static String getUserType() {
        return getString(BUILD_PROP_USER_TYPE, "");
    }

    /**
     * Get repair mode
     *
     * @return repair mode
     */
    public static String getRepairMode() {
        return getString(REPAIR_MODE_PARA, "");
    }

    /**
     * get obadebug on
     *
     * @return true or false
     */
    public static boolean isObaDebugOn() {
        return getBoolean(BUILD_PROP_DEBUG_ON, false);
    }

    /**
     * Get the boolean system property
     *
     * @param key        property key
     * @param defaultVal default value
     * @return Obtained system property
     */
    public static boolean getBoolean(String key, boolean defaultVal) {
        return SystemPropertiesEx.getBoolean(key, defaultVal);
    }

    /**
     * get int sys property
     *
     * @param key        key
     * @param defaultVal defaultVal
     * @return int value
     */
    public static int getInt(String key, int defaultVal) {
        return SystemPropertiesEx.getInt(key, defaultVal);
    }

    /**
     * get string sys property
     *
     * @param key        key
     * @param defaultVal defaultVal
     * @return string value
     */
    public static String getString(String key, String defaultVal) {
        return SystemPropertiesEx.get(key, defaultVal);
    }

}
