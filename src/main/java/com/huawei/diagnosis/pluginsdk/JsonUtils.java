/*
 * Serializes an object to a JSON string by reflection. toJson calls toJsonObject, which walks the
 * fields declared on the object's own class, turns each field name into a key with adjustName, and
 * writes simple values directly. Iterable values go through toJsonInner into arrays, and any other
 * value is converted recursively. Any reflection or JSON error makes toJson return "".
 */
package com.huawei.diagnosis.pluginsdk;

import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tool to convert data objects to JSON strings.
 */
public class JsonUtils {
    private static final String LETTER_M = "m";
    private static final List<Class> SIMPLE_CLASS =
        Arrays.asList(String.class, Integer.class, Float.class, Long.class, Double.class, Boolean.class);
    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    /**
     * Converts a Java object to a JSON string.
     *
     * @param object Java object, or data object
     * @param <T> type of data object to be converted
     * @return a JSON string
     */
    public static <T> String toJson(T object) {
        String result = "";
        try {
            // A null object gives an empty Optional and therefore "".
            result = toJsonObject(object).map(Object::toString).orElse("");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccess");
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }
        return result;
    }

    private static <T> Optional<JSONObject> toJsonObject(T object)
        throws IllegalAccessException, JSONException {
        if (object == null) {
            return Optional.empty();
        }
        // getDeclaredFields includes static fields but no inherited ones, so a superclass's fields
        // are not written.
        Field[] fields = object.getClass().getDeclaredFields();
        JSONObject jsonObject = new JSONObject();
        for (Field field : fields) {
            field.setAccessible(true);
            String name = adjustName(field.getName());
            // The test uses the runtime value, so a field declared as Object that holds a List
            // still becomes an array.
            if (field.get(object) instanceof Iterable) {
                toJsonInner(object, jsonObject, (Iterable) field.get(object), name);
            } else if (field.getType() == String.class || field.getType().isPrimitive()
                || SIMPLE_CLASS.contains(field.getType())) {
                // With Android's JSONObject, putting a null value removes the key, so null simple
                // fields are left out.
                jsonObject.put(name, field.get(object));
            } else {
                Optional<JSONObject> op = toJsonObject(field.get(object));
                if (op.isPresent()) {
                    jsonObject.put(name, op.get());
                }
            }
        }
        return Optional.of(jsonObject);
    }

    private static <T> void toJsonInner(T object, JSONObject jsonObject,
        Iterable field, String name) throws IllegalAccessException, JSONException {
        Iterator iterator = field.iterator();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()) {
            Object fItem = iterator.next();
            // Null elements are skipped, so the array can be shorter than the collection.
            if (fItem == null) {
                continue;
            }
            if (fItem.getClass() == String.class || SIMPLE_CLASS.contains(fItem.getClass())) {
                jsonArray.put(fItem);
            } else {
                toJsonObject(fItem).ifPresent(jsonArray::put);
            }
        }
        jsonObject.put(name, jsonArray);
    }

    private static String adjustName(String name) {
        if (NullUtil.isNull(name)) {
            return "";
        }

        String result = name;
        // For example, "mItemVal" loses its leading m and becomes "ItemVal", which the next step
        // turns into "itemVal".
        if (result.length() > 0 && result.startsWith(LETTER_M)) {
            result = result.substring(1);
        }
        if (result.length() > 0) {
            String characterSmall =
                result.substring(0, 1).toLowerCase(Locale.ENGLISH);
            result = characterSmall + result.substring(1);
        }
        return result;
    }
}
