/*
 * Stand-in for the EMUI framework class com.huawei.android.os.SystemPropertiesEx: hands every read
 * on to android.os.SystemProperties.
 */
package com.huawei.android.os;

import android.os.SystemProperties;

/**
 * Reads system properties.
 */
public class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    /**
     * Gets a property
     *
     * @param key property name
     * @return the value, or "" when unset
     */
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    /**
     * Gets a property
     *
     * @param key property name
     * @param def value when unset
     * @return the value
     */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    /**
     * Gets a boolean property
     *
     * @param key property name
     * @param def value when unset or not a boolean
     * @return the value
     */
    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    /**
     * Gets an int property
     *
     * @param key property name
     * @param def value when unset or not a number
     * @return the value
     */
    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
