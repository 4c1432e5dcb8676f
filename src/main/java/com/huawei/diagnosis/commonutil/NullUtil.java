package com.huawei.diagnosis.commonutil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emptiness checks, one overload per type. Java picks the overload from the static type, so a list
 * or map held in an Object variable goes to isNull(Object) and only counts as empty when null, ""
 * or "[]".
 */
public class NullUtil {
    private static final String EMPTY_STRING = "";

    private static final String EMPTY_ARRAY = "[]";

    private static final String STR_NAN = "NaN";

    private NullUtil() {
    }

    /**
     * isNullNumber
     *
     * @param object object
     * @return isNullNumber
     */
    public static boolean isNull(Double object) {
        // Zero counts as null here, so a real value of 0.0 (or -0.0) is reported as missing.
        return object == null || object == 0;
    }

    /**
     * isNull
     *
     * @param strs String
     * @return boolean
     */
    public static boolean isNull(String... strs) {
        // Calling with no arguments, or with a null array, counts as empty.
        if (strs == null || strs.length == 0) {
            return true;
        }
        // True as soon as any one element is null or "", so isNull(a, b) is true unless every
        // string has content.
        for (int i = 0; i < strs.length; i++) {
            if (strs[i] == null) {
                return true;
            }
            if (EMPTY_STRING.equals(strs[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * isNull
     *
     * @param str str
     * @return boolean
     */
    public static boolean isNull(String str) {
        return str == null || EMPTY_STRING.equals(str);
    }

    /**
     * isNull
     *
     * @param object object
     * @return boolean
     */
    public static boolean isNull(Object object) {
        // Only a String can equal "" or "[]". Another type, such as a JSONArray printing as "[]",
        // is empty only when null.
        return object == null || EMPTY_STRING.equals(object) || EMPTY_ARRAY.equals(object);
    }

    /**
     * isNull
     *
     * @param list list
     * @return boolean
     */
    public static boolean isNull(List<?> list) {
        return list == null || list.size() <= 0;
    }

    /**
     * isNull
     *
     * @param map map
     * @return boolean
     */
    public static boolean isNull(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    /**
     * isNull
     *
     * @param set set
     * @return boolean
     */
    public static boolean isNull(Set<?> set) {
        return set == null || set.size() <= 0;
    }

    /**
     * isNull
     *
     * @param object object
     * @return boolean
     */
    public static boolean isNull(Object[] object) {
        return object == null || object.length <= 0;
    }

    /**
     * isNull
     *
     * @param object object
     * @return boolean
     */
    public static boolean isNull(byte[] object) {
        return object == null || object.length <= 0;
    }

    /**
     * isNull
     *
     * @param array array
     * @return boolean
     */
    public static boolean isNull(JSONArray array) {
        return array == null || array.length() <= 0;
    }

    /**
     * isNull
     *
     * @param object object
     * @return boolean
     */
    public static boolean isNull(JSONObject object) {
        return object == null || EMPTY_STRING.equals(object);
    }

    /**
     * isNullAndNaN
     *
     * @param object object
     * @return boolean
     */
    public static boolean isNullAndNaN(Object object) {
        // isNull runs first, so toString is never called on null. Matches Double.NaN as well as
        // the text "NaN".
        return isNull(object) || STR_NAN.equals(object.toString());
    }

    /**
     * isNull
     *
     * @param num num
     * @return boolean
     */
    public static boolean isNull(Integer num) {
        return num == null;
    }
}
