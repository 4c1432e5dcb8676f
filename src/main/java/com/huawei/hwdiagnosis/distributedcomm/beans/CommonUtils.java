/*
 * Static JSON and string helpers: converting JSON object text into nested Java maps, pulling the
 * message_data field out of a message, and masking strings for logs. getMapFromJson hands the
 * parsed object to parseJsonValue, which recurses through parseJsonArray for nested arrays and
 * objects. Parse errors are logged and turned into an empty map or empty string instead of being
 * thrown.
 */
package com.huawei.hwdiagnosis.distributedcomm.beans;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具类
 *
 */
public class CommonUtils {
    /**
     * DEFAULT_MAP_CAPACITY
     */
    public static final int DEFAULT_MAP_CAPACITY = 16;

    /**
     * EMPTY_STRING
     */
    public static final String EMPTY_STRING = "";

    private static final String TAG = "CommonUtils";

    private static final String MASK_STRING = "**********";

    private static final int DEFAULT_SHOW_LENGTH = 6;

    private CommonUtils() {

    }

    /**
     * 将json字符串转换为Map
     *
     * @param json json字符串
     * @return Map对象
     */
    public static Map<String, Object> getMapFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return parseJsonValue(jsonObject);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getMapFromJson: parse json error.");
            // Collections.emptyMap is immutable, so callers must not add to the result on this
            // error path.
            return Collections.emptyMap();
        }
    }

    /**
     * 获取消息中的数据
     *
     * @param json json字符串
     * @return 消息中的数据
     */
    public static String getMessageData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string when the key is absent, so a missing field and a
            // parse error look the same to the caller.
            return jsonObject.optString(Constant.MESSAGE_DATA);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getMessageData: parse json error.");
            return EMPTY_STRING;
        }
    }

    /**
     * 获取脱敏字符串
     *
     * @param unMaskString 原始字符串
     * @return 脱敏后字符串
     */
    public static String getMaskString(String unMaskString) {
        if (TextUtils.isEmpty(unMaskString)) {
            return unMaskString;
        }
        // Keeps at most the first six characters and appends ten asterisks. Example: "abcdefgh"
        // becomes "abcdef**********" and "abc" becomes "abc**********"; null or empty input was
        // returned unchanged above.
        int length = Math.min(unMaskString.length(), DEFAULT_SHOW_LENGTH);
        return unMaskString.substring(0, length) + MASK_STRING;
    }

    private static Map<String, Object> parseJsonValue(JSONObject jsonObject) throws JSONException {
        Map<String, Object> mapObj = new HashMap<>(DEFAULT_MAP_CAPACITY);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String objKey = iterator.next();
            Object value = jsonObject.opt(objKey);
            // Nested arrays become lists of maps and nested objects become maps, recursively;
            // other values, including numbers, strings and JSONObject.NULL, are stored as opt
            // returns them.
            if (value instanceof JSONArray) {
                mapObj.put(objKey, parseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                mapObj.put(objKey, parseJsonValue((JSONObject) value));
            } else {
                mapObj.put(objKey, value);
            }
            LogUtil.info(TAG, "parseJsonValue: put key = " + objKey + " value = " + value);
        }
        return mapObj;
    }

    private static List<Map<String, Object>> parseJsonArray(JSONArray jsonArray) throws JSONException {
        List<Map<String, Object>> mapList = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for elements that are not objects, so strings, numbers
            // and nested arrays inside an array are dropped from the list.
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                mapList.add(parseJsonValue(jsonObject));
            }
        }
        return mapList;
    }

}
