package service.dispatch;

import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * jsonutil
 */
public class JsonUtil2<T> {
    /**
     * Tag for every log line in this class. Every call here passes true as the first LogUtil2
     * argument.
     */
    public static final String TAG = "JsonUtil";

    /**
     * Parse the jsonData to JsonObject
     *
     * @param jsonData jsonData
     * @return {@link JSONObject}
     */
    public static JSONObject parseJsonObject(String jsonData) {
        // Null or "" returns null, while unparsable text returns an empty JSONObject. A null check
        // alone therefore cannot tell bad input from "{}".
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        try {
            return JSON.parseObject(jsonData);
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is JSONException");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        // Reached only after a caught parse failure. The empty object lets callers keep reading
        // keys and fall back to their defaults.
        return new JSONObject();
    }

    /**
     * get int value by key
     *
     * @param json json
     * @param key  key
     * @return {@link Integer}
     */
    public static Integer getInteger(JSONObject json, String key) {
        // A null json or empty key yields null without calling fastjson2, so null covers absent,
        // unreadable and invalid arguments alike.
        if (json == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return json.getInteger(key);
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson getInteger error ,the reason is : getInteger");
            return null;
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getInteger error ,the reason is : NumberFormatException");
            return null;
        }
    }

    /**
     * get int value by key from jsonData
     *
     * @param jsonData jsonData
     * @param key key
     * @param def def
     * @return {@link Integer}
     */
    public static int getIntFromString(String jsonData, String key, int def) {
        try {
            JSONObject json = parseJsonObject(jsonData);
            if (json == null) {
                return def;
            }
            // def is returned when jsonData is null or empty, the key is missing or null, or the lookup
            // throws. Unparsable text becomes an empty object (see parseJsonObject).
            return toInt(json.getInteger(key), def);
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson getInt error");
            return def;
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getInt error ,the reason is : NumberFormatException");
            return def;
        }
    }

    /**
     * 获取为json格式的字符串并合并
     *
     * @param baseJson query base json
     * @param jsonData uds return
     * @return string
     */
    public static String mergeJson(String baseJson, String jsonData) {
        // Shallow merge. Each top-level key of jsonData overwrites the same key in baseJson, and
        // nested objects are replaced whole, not merged. Example: base {"a":1,"b":{"x":1}} with
        // data {"b":{"y":2}} gives {"a":1,"b":{"y":2}}. The result is null only if an exception
        // escapes.
        try {
            JSONObject baseJsonObj = parseJsonObject(baseJson);
            JSONObject newJsonObj = parseJsonObject(jsonData);
            // Null here means that string was null or empty, so the other input is returned
            // unchanged. Unparsable text instead becomes {} and the merge continues.
            if (baseJsonObj == null) {
                return jsonData;
            }
            if (newJsonObj == null) {
                return baseJson;
            }
            for (Map.Entry<String, Object> index : newJsonObj.entrySet()) {
                if (index == null) {
                    continue;
                }
                baseJsonObj.put(index.getKey(), index.getValue());
            }
            return baseJsonObj.toString();
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, "JSON parse error");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return null;
    }

    /**
     * 获取 int值
     * 默认值：Integer.MAX_VALUE
     *
     * @param json json
     * @param key  key
     * @return result
     */
    public static int getInt(JSONObject json, String key) {
        // Integer.MAX_VALUE stands for absent or unreadable, so a stored 2147483647 looks the
        // same.
        return getIntOrDefault(json, key, Integer.MAX_VALUE);
    }

    /**
     * 获取 int值
     * 默认值：defaultValue
     *
     * @param json         json
     * @param key          key
     * @param defaultValue defaultValue
     * @return {@link Integer}
     */
    public static int getIntOrDefault(JSONObject json, String key, final int defaultValue) {
        // defaultValue comes back for a null json, a missing or null key, or a lookup that throws.
        int ret = defaultValue;
        if (json == null) {
            return ret;
        }
        try {
            Integer intValue = json.getInteger(key);
            ret = toInt(intValue, ret);
        } catch (JSONException | NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getInteger error ,the reason is : getInteger");
        }
        return ret;
    }

    /**
     * 获取 int值
     * 默认值：min 如果通过key取值为空 默认值为 min
     *
     * @param json json
     * @param key  key
     * @return {@link Integer}
     */
    public static int getIntOrMin(JSONObject json, String key) {
        return getIntOrDefault(json, key, Integer.MIN_VALUE);
    }

    /**
     * A Long is narrowed with intValue, keeping the low 32 bits: 4294967297L becomes 1, and
     * 2147483648L becomes -2147483648. Double, String and other types give def.
     */
    public static int toInt(Object value, int def) {
        int result;
        if (value == null) {
            result = def;
        } else if (value instanceof Integer) {
            result = (int) value;
        } else if (value instanceof Long) {
            result = ((Long) value).intValue();
        } else {
            result = def;
        }
        return result;
    }

    /**
     * Null falls through to def, as do Double, String and any non-integer type.
     */
    public static long toLong(Object value, long def) {
        long result;
        if (value instanceof Integer) {
            result = ((Integer) value).longValue();
        } else if (value instanceof Long) {
            result = (long) value;
        } else {
            result = def;
        }
        return result;
    }

    /**
     * 获取 long值
     * 默认值：max 如果通过key取值为空 默认值为 max
     *
     * @param json json
     * @param key  key
     * @return {@link Long}
     */
    public static long getLongOrMax(JSONObject json, String key) {
        return getLongOrDefault(json, key, Long.MAX_VALUE);
    }

    /**
     * 获取 long值
     * 默认值：min 如果通过key取值为空 默认值为 min
     *
     * @param json json
     * @param key  key
     * @return {@link Long}
     */
    public static long getLongOrMin(JSONObject json, String key) {
        return getLongOrDefault(json, key, Long.MIN_VALUE);
    }

    /**
     * 获取 long值
     *
     * @param json         json
     * @param key          key
     * @param defaultValue defaultValue
     * @return {@link Long}
     */
    public static long getLongOrDefault(JSONObject json, String key, final long defaultValue) {
        long result = defaultValue;
        if (json == null) {
            return result;
        }
        try {
            // getLong yields null for a missing or null key, so toLong returns defaultValue then.
            // defaultValue also survives when json is null or the lookup throws.
            Long longValue = json.getLong(key);
            result = toLong(longValue, result);
        } catch (JSONException | NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getLongValue error ,the reason is : getLongValue");
        }
        return result;
    }


    /**
     * get JSONArray by key
     *
     * @param targetJson  targetJson
     * @param key         key
     * @param resultClass value returned on failure
     * @return {@link Object}
     */
    public static Object getJsonArray(JSONObject targetJson, String key, Object resultClass) {
        // resultClass is whatever fallback the caller passes, not a Class. It is returned
        // unchanged for a null json, an empty key, or a JSONException.
        if (targetJson == null || TextUtils.isEmpty(key)) {
            LogUtil2.warn(true, TAG, " FastJson getJsonArray object or key is null.");
            return resultClass;
        }
        try {
            return targetJson.getJSONArray(key);
        } catch (JSONException exception) {
            LogUtil2.error(true, TAG, " FastJson parse error ,getJsonArray Exception");
            return resultClass;
        }
    }

    /**
     * parse json string to JSONArray
     *
     * @param jsonString jsonString
     * @return {@link JSONArray}
     */
    public static JSONArray parseJsonArray(String jsonString) {
        // Null when parsing throws; otherwise whatever JSON.parseArray returns.
        JSONArray jsonArray = null;
        try {
            jsonArray = JSON.parseArray(jsonString);
            return jsonArray;
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parseArray error ,the reason is : parseArray");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return jsonArray;
    }

    /**
     * parse jsonData to JavaBean
     *
     * @param jsonData jsonData
     * @param clazz clazz
     * @param <T>   T
     * @return {@link T}
     */
    public static <T> T parseObject(String jsonData, Class<T> clazz) {
        // A null clazz short-circuits to null, and a parse failure also yields null, so the two
        // cannot be told apart.
        if (clazz == null) {
            return null;
        }
        T t = null;
        try {
            t = JSON.parseObject(jsonData, clazz);
            return t;
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is parseObject");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return t;
    }


    /**
     * parse jsonData to JavaBean
     *
     * @param jsonData      jsonData
     * @param typeReference typeReference
     * @param <T>           T
     * @return {@link T}
     */
    public static <T> T parseObjectWithType(String jsonData, TypeReference<T> typeReference) {
        if (jsonData == null || typeReference == null) {
            return null;
        }
        T t;
        try {
            t = JSON.parseObject(jsonData, typeReference);
            return t;
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, "JSONException");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return null;
    }

    /**
     * serialize object to JSON string.
     *
     * @param obj to json obj
     * @return string
     */
    public static String serialize(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * getObject data type
     *
     * @param jsonData jsonData
     * @param key key
     * @return {@link Object}
     */
    public static Object getObject(String jsonData, String key) {
        try {
            JSONObject json = parseJsonObject(jsonData);
            if (json == null) {
                return null;
            }
            return json.get(key);
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " getObject error");
            return null;
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getObject error ,the reason is : NumberFormatException");
            return null;
        }
    }

    /**
     * getString data type
     *
     * @param jsonData jsonData
     * @param key key
     * @return {@link String}
     */
    public static String getString(String jsonData, String key) {
        try {
            JSONObject json = parseJsonObject(jsonData);
            if (json == null) {
                return null;
            }
            return json.getString(key);
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " getString error");
            return null;
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson getString error ,the reason is : NumberFormatException");
            return null;
        }
    }

    /**
     * get Object
     *
     * @param jsonData    json string
     * @param key         key
     * @param clzz        classType
     * @param <T>         generic
     * @return object
     */
    public static <T> T getObjectOfClass(String jsonData, String key, Class<T> clzz) {
        T t;
        if (clzz == null) {
            return null;
        }
        try {
            // The value under key is first read as a string, so an object value comes back
            // as its JSON text, and is then parsed into clzz. If jsonData is empty, targetJson is null.
            String targetJson = getString(jsonData, key);
            t = JSON.parseObject(targetJson, clzz);
            return t;
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is parseObject");
            return null;
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
            return null;
        }
    }

    /**
     * check json string is JSONObject type
     *
     * @param jsonStr jsonStr
     * @return boolean
     */
    public static boolean isJsonObject(String jsonStr) {
        boolean flag = false;
        try {
            // Validates with Android's org.json parser, not fastjson2, so the answer follows that
            // parser's rules. The built object is discarded.
            new org.json.JSONObject(jsonStr);
            flag = true;
        } catch (org.json.JSONException ex) { // SUPPRESS CHECKSTYLE
            LogUtil2.error(true, TAG, "Not is JsonObject Type: isJsonObject");
        }
        return flag;
    }

    /**
     * toJsonString
     *
     * @param jsonObject jsonObject
     * @return {@link String}
     */
    public static String toJsonString(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogUtil2.error(true, TAG, " FastJson parse error ,JSONObject is null.");
            return null;
        }
        try {
            return jsonObject.toJSONString();
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,JSONObject.toJSONString() Exception .");
        }
        return null;
    }

    /**
     * parse JSONArray to List<Item>
     *
     * @param jsonData     jsonData
     * @param elementClass element class
     * @return List<T>
     */
    public static <T> List<T> parseArray(String jsonData, Class<T> elementClass) {
        List<T> list = null;
        // A null element class returns null without parsing, and parse errors also return null.
        if (elementClass == null) {
            return list;
        }
        try {
            list = JSON.parseArray(jsonData, elementClass);
            return list;
        } catch (JSONException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is : parseArray");
        } catch (NumberFormatException e) {
            LogUtil2.error(true, TAG, " FastJson parse error ,the reason is NumberFormatException");
        }
        return list;
    }
}
