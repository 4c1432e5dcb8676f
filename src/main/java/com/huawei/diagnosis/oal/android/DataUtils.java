/*
 * Converts between JSON text, JSONObject and flat String maps, and rewrites map values that hold
 * JSON arrays of name/value/type objects. In replaceExtraInfo, each map value is parsed as an
 * array. getResultJson copies that array's elements and swaps the one whose name matches for a new
 * object built by getParamJson. The rebuilt arrays are collected in a JSONObject and turned back
 * into a map through getMapFromJson. Failures are logged and give an empty or partial result
 * instead of an exception.
 */
package com.huawei.diagnosis.oal.android;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json 数据方法类
 */
public class DataUtils {
    /**
     * init the map size
     */
    private static final int DEFAULT_MAP_SIZE = 3;

    /**
     * name key
     */
    public static final String NAME = "name";

    /**
     * str_value
     */
    public static final String VALUE = "value";

    /**
     * Boolean type
     */
    public static final String TYPE_BOOLEAN = "boolean";

    /**
     * Type
     */
    public static final String TYPE = "type";

    private static final String STR_NAME = "name";

    private static final String STR_VALUE = "value";

    private static final String TAG = DataUtils.class.getSimpleName();

    private DataUtils() {
    }

    /**
     * getMapFromJson
     *
     * @param jsonStr json string
     * @return getMapFromJson(JSONObject)
     */
    public static Map<String, String> getMapFromJson(String jsonStr) {
        // CHECKSTYLE:OFF
        Map<String, String> map = new HashMap<String, String>(DEFAULT_MAP_SIZE);
        // CHECKSTYLE:ON

        if (jsonStr == null) {
            LogUtil.error(TAG, "json object is null");
            // A null string gives an empty, modifiable map rather than null, so callers need no
            // null check.
            return map;
        }

        // Delegates to the JSONObject overload; text that isn't a JSON object lands in the catch
        // below and the empty map is returned.
        try {
            // CHECKSTYLE:OFF
            JSONObject obj = new JSONObject(jsonStr);
            // CHECKSTYLE:ON

            return getMapFromJson(obj);
        } catch (JSONException ex) {
            LogUtil.error(TAG, "get map from json : json exception");
        }

        return map;
    }

    /**
     * getMapFromJson(JSONObject)
     *
     * @param obj JSONObject
     * @return Map
     */
    public static Map<String, String> getMapFromJson(JSONObject obj) {
        // CHECKSTYLE:OFF
        Map<String, String> map = new HashMap<String, String>(DEFAULT_MAP_SIZE);
        // CHECKSTYLE:ON

        if (obj == null) {
            LogUtil.error(TAG, "json object is null");
            return map;
        }

        Iterator<String> iterator = obj.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // A key whose value getString rejects is logged and left out, and the loop carries
                // on with the remaining keys.
                map.put(key, obj.getString(key));
            } catch (JSONException ex) {
                LogUtil.error(TAG, "get map from json : json exception");
            }
        }

        return map;
    }

    /**
     * JSONObject Array to JSONObject Map
     * <p>
     * extraInfo is 'JSONArray: [{"name": "beadId", "value": "1", "type" : "int"},
     * { "name" : "subname", "value": "0", "type" : "int"}] '
     *
     * @param extraInfo JSONObject Extra Info
     * @return JSONObject Map
     */
    public static Map<String, String> getMapFromJsonArray(String extraInfo) {
        Map<String, String> resultMap = new HashMap<>(DEFAULT_MAP_SIZE);
        // Null or empty text gives an empty map without any parsing.
        if (TextUtils.isEmpty(extraInfo)) {
            return resultMap;
        }

        // If an element isn't an object, parsing stops there but the entries already put are kept,
        // so the result can be partial.
        try {
            JSONArray extraInfoJsonArray = new JSONArray(extraInfo);
            int size = extraInfoJsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject extraInfoJsonObject = extraInfoJsonArray.getJSONObject(i);
                // optString yields an empty string for a missing name or value, and a repeated
                // name overwrites the earlier one:
                // [{"name":"a","value":"1"},{"name":"a","value":"2"}] gives {a=2}.
                resultMap.put(extraInfoJsonObject.optString("name"), extraInfoJsonObject.optString("value"));
            }
        } catch (JSONException je) {
            Log.e(TAG, "parse extra info error, JSONObject");
        }

        return resultMap;
    }

    /**
     * getJsonFromMap
     *
     * @param map String
     * @return JSONObject
     */
    public static JSONObject getJsonFromMap(Map<String, String> map) {
        JSONObject obj = new JSONObject();

        // A null map gives an empty JSONObject rather than null.
        if (map == null) {
            LogUtil.error(TAG, "map is null");
            return obj;
        }

        Set<Map.Entry<String, String>> entry = map.entrySet();

        for (Map.Entry<String, String> item : entry) {
            // Null entries are skipped; a failing put is logged and the remaining entries are
            // still copied.
            if (item != null) {
                try {
                    obj.put(item.getKey(), item.getValue());
                } catch (JSONException ex) {
                    LogUtil.error(TAG, "get json from map : json exception");
                }
            }
        }

        return obj;
    }

    /**
     * replaceExtraInfo
     * <p>
     * compatible with old and new: extrainfo: name,type,value,extendname name and
     * extendname and Configmap value
     * </p>
     *
     * @param configMap configmap
     * @param name name
     * @param value name value
     * @param type add type
     * @return configMap
     */
    public static Map<String, String> replaceExtraInfo(Map<String, String> configMap, String name,
                                                       Object value, String type) {
        // Null or empty input is returned unchanged, so a null map stays null.
        if (configMap == null || configMap.isEmpty()) {
            return configMap;
        }

        Iterator<Map.Entry<String, String>> iterator = configMap.entrySet().iterator();
        JSONArray resultJson = new JSONArray();
        String extraInfo = "";
        String extraInfoName = "";
        JSONObject newParamJson = new JSONObject();
        JSONArray cfgParamArray;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (entry != null) {
                extraInfoName = entry.getKey();
                extraInfo = entry.getValue();
            }

            try {
                // Each value must be a JSON array of objects that all carry a "name"; if parsing
                // or a name lookup throws, that key is left out of the result.
                cfgParamArray = new JSONArray(extraInfo);
                resultJson = new JSONArray();
                getResultJson(name, value, type, resultJson, cfgParamArray);
                // Keys whose array is empty are dropped as well, so the result holds only keys
                // that parsed into a non-empty array.
                if (resultJson.length() > 0) {
                    newParamJson.put(extraInfoName, resultJson.toString());
                }
            } catch (JSONException ex) {
                LogUtil.error(TAG, "JSONException");
            }
        }
        // The result is a new map built from the JSON text, and configMap itself is not changed.
        // Example: {k='[{"name":"a","value":"1","type":"int"}]'} with name "a", value 5 and type
        // "int" gives {k='[{"name":"a","value":5,"type":"int"}]'}.
        return getMapFromJson(newParamJson.toString());
    }

    /**
     * Appends every element of cfgParamArray to resultJson in order, replacing each one whose name
     * equals the given name with getParamJson's object. The name must be non-null because the
     * comparison calls name.equals, and every element needs a "name" or getString throws to the
     * caller.
     */
    private static void getResultJson(String name, Object value, String type, JSONArray resultJson,
                                      JSONArray cfgParamArray) throws JSONException {
        JSONObject paramObj;
        int lengthValue = cfgParamArray.length();
        for (int j = 0; j < lengthValue; j++) {
            // CHECKSTYLE:OFF
            paramObj = cfgParamArray.getJSONObject(j);
            // CHECKSTYLE:ON

            String cfg = paramObj.getString(STR_NAME);

            if (name.equals(cfg)) {
                resultJson.put(getParamJson(cfg, value, type));
            } else {
                resultJson.put(paramObj);
            }
        }
    }

    /**
     * get ParamJson
     *
     * @param name name
     * @param value value
     * @param type type
     * @return JSONObject
     */
    public static JSONObject getParamJson(String name, Object value, String type) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put(STR_NAME, name);
            // An Integer is stored through the int overload and any other value is stored as
            // given, so a number stays numeric in the output.
            if (value instanceof Integer) {
                paramJson.put(STR_VALUE, ((Integer) value).intValue());
            } else {
                paramJson.put(STR_VALUE, value);
            }

            paramJson.put(TYPE, type);
        } catch (JSONException ex) {
            LogUtil.error(TAG, "JSONException");
        }

        return paramJson;
    }

    /**
     * 字符串列表拼接
     *
     * @param params 字符串列表
     * @param splitSymbol 分隔符
     * @return 拼接结果
     */
    public static String spliceStrings(List<String> params, String splitSymbol) {
        // A null list gives an empty string.
        if (params == null) {
            return "";
        }
        String result = "";
        int size = params.size();
        for (int index = 0; index < size; index++) {
            String param = params.get(index);
            // Null elements count as empty strings but keep their separator: ["a", null, "b"] with
            // "," gives "a,,b".
            if (param == null) {
                param = "";
            }
            // The separator follows every element except the last, so an empty list gives "" and a
            // single element gives itself.
            if (index == size - 1) {
                result += param;
            } else {
                result = result + param + splitSymbol;
            }
        }
        return result;
    }
}
