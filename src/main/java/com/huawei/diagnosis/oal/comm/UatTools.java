package com.huawei.diagnosis.oal.comm;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Every getter returns the default it is given, and isEnable always returns false, so no stored
 * value ever reaches a caller.
 */
public class UatTools {
    private static final SharedPreferences SP = null;

    /**
     * isEnable
     *
     * @param key isEnable
     * @return boolean
     */
    public static boolean isEnable(String key) {
        return false;
    }

    /**
     * getString
     *
     * @param key key
     * @param defVal defVal
     * @return String
     */
    public static String getString(String key, String defVal) {
        return defVal;
    }

    /**
     * getInt
     *
     * @param key key
     * @param defVal defVal
     * @return int
     */
    public static int getInt(String key, int defVal) {
        return defVal;
    }

    /**
     * getFloat
     *
     * @param key key
     * @param defVal defVal
     * @return float
     */
    public static float getFloat(String key, float defVal) {
        return defVal;
    }

    /**
     * getBoolean
     *
     * @param key key
     * @param defVal defVal
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean defVal) {
        return defVal;
    }

    /**
     * get long
     *
     * @param key key
     * @param defVal defVal
     * @return long
     */
    public static long getLong(String key, long defVal) {
        return defVal;
    }

    /**
     * Returns a new empty mutable set on every call, so changes to it are never seen again.
     */
    public static Set<String> getStringSet(String key) {
        return new HashSet<>();
    }
}
