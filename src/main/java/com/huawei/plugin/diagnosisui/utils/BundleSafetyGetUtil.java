package com.huawei.plugin.diagnosisui.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.diagnosis.commonutil.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * BundleSafetyGetUtil
 *
 */
public class BundleSafetyGetUtil {
    /**
     * Every getter here catches BadParcelableException, which a bundle throws when its contents
     * cannot be unparcelled. It logs the error and returns the fallback, so a malformed bundle
     * never crashes the caller.
     */
    private static final String TAG = "BundleSafetyGetUtil";
    /**
     * This is only an initial capacity. Returned lists are not limited to eight elements.
     */
    private static final int LIST_SIZE = 8;

    private BundleSafetyGetUtil() {
    }

    /**
     * Get String Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @return type Param
     */
    public static String getString(Bundle bundle, String key) {
        // The result stays "" only for a null bundle, an empty key or a failed read. A missing key
        // gives the bundle's own null.
        String param = "";
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                param = bundle.getString(key);
            } catch (BadParcelableException e) {
                Log.e(TAG, "get string value exception");
            }
        }

        return param;
    }

    /**
     * Get Boolean Type Param
     *
     * @param bundle       parameter bag
     * @param key          key
     * @param defaultValue default
     * @return type Param
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        // The default is returned for a null bundle, an empty key, a missing key or a failed read.
        boolean param = defaultValue;
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                param = bundle.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                Log.e(TAG, "get boolean value exception");
            }
        }

        return param;
    }

    /**
     * Get Int Type Param
     *
     * @param bundle       parameter bag
     * @param key          key
     * @param defaultValue default
     * @return type Param
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        int param = defaultValue;
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                param = bundle.getInt(key, defaultValue);
            } catch (BadParcelableException e) {
                Log.e(TAG, "get int value exception");
            }
        }

        return param;
    }

    /**
     * Get Serializable Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @return type Param
     */
    public static Optional getSerializable(Bundle bundle, String key) {

        // The result is empty when the bundle or key is unusable, when the key is missing or maps
        // to null, or when reading fails.
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                Object param = bundle.getSerializable(key);
                return Optional.ofNullable(param);
            } catch (BadParcelableException e) {
                Log.e(TAG, "get serializable value exception");
            }
        }

        return Optional.empty();
    }

    /**
     * Get String ArrayList Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @return type Param
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        // This empty list survives only when no read happens or the read fails. A missing key
        // replaces it with the bundle's null.
        ArrayList<String> param = new ArrayList<>(LIST_SIZE);
        if (bundle != null && !TextUtils.isEmpty(key)) {
            // Malformed list data can also surface as ArrayIndexOutOfBoundsException while
            // unparcelling. Both failures keep the empty default.
            try {
                param = bundle.getStringArrayList(key);
            } catch (BadParcelableException e) {
                Log.e(TAG, "get int value exception");
            } catch (ArrayIndexOutOfBoundsException e) {
                Log.e(TAG, "Data error!");
            }
        }

        return param;
    }

    /**
     * Get List Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @return type Param
     */
    public static List getList(Bundle bundle, String key) {

        List param = new ArrayList(LIST_SIZE);
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                Serializable obj = bundle.getSerializable(key);
                // A value of any other type is ignored, and the empty list is returned.
                if (obj instanceof List) {
                    param = (List) obj;
                }
            } catch (BadParcelableException e) {
                Log.e(TAG, "get serializable value exception");
            }
        }

        return param;
    }

    /**
     * Get ArrayList Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @return type Param
     */
    private static List getArrayList(Bundle bundle, String key) {

        ArrayList param = new ArrayList(LIST_SIZE);
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                Serializable obj = bundle.getSerializable(key);
                // Only ArrayList qualifies. Any other List implementation yields the empty list.
                if (obj instanceof ArrayList) {
                    param = (ArrayList) obj;
                }
            } catch (BadParcelableException e) {
                Log.e(TAG, "get serializable value exception");
            }
        }

        return param;
    }

    /**
     * Get Filter List Type Param
     *
     * @param bundle parameter bag
     * @param key    key
     * @param clazz  Class
     * @param <T>    <T>
     * @return type Param
     */
    public static <T> List<T> getFilterList(Bundle bundle, String key, Class<T> clazz) {
        List<T> params = new ArrayList<>(LIST_SIZE);
        // A missing bundle, key or class gives an empty list rather than null.
        if (bundle == null || TextUtils.isEmpty(key) || clazz == null) {
            return params;
        }

        List objects = getArrayList(bundle, key);
        if (objects == null) {
            return params;
        }

        // Elements of other types are dropped silently, and so are nulls. Example: ["a", 3, null]
        // with String.class gives ["a"].
        for (Object object : objects) {
            if (clazz.isInstance(object)) {
                params.add(clazz.cast(object));
            }
        }

        return params;
    }
}
