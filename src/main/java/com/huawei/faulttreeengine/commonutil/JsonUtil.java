package com.huawei.faulttreeengine.commonutil;

import com.huawei.diagnosis.common.StringUtil;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the util of the json
 *
 */
public class JsonUtil {
    private static final Logger LOGGER = Logger.getLogger("JsonUtil");

    /**
     * new a JSONObject.
     *
     * @param data the string of the json
     * @return the JSONObject
     */
    public static Optional<JSONObject> newJsonObject(String data) {
        JSONObject jsonObject = null;
        try {
            // Unlike getJsonObject, an empty string reaches the parser; it fails to parse, is
            // logged, and the result is empty.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING, "getJsonValue json error");
        }
        return Optional.ofNullable(jsonObject);
    }

    /**
     * get value from json.
     *
     * @param root the root json
     * @param name the key name
     * @return the value of the key
     */
    public static Optional<String> getJsonValue(Optional<JSONObject> root, String name) {
        String value = null;
        // A missing key and a failed getString both give empty. Only a present key can lead to a
        // log entry.
        if (root.isPresent() && root.get().has(name)) {
            try {
                value = root.get().getString(name);
            } catch (JSONException e) {
                LOGGER.log(Level.WARNING, "getJsonValue json error");
            }
            return Optional.ofNullable(value);
        } else {
            return Optional.empty();
        }
    }

    /**
     * get JSONObject.
     *
     * @param data the string json
     * @return the json object.
     */
    public static Optional<JSONObject> getJsonObject(String data) {
        // Null or empty input returns empty without logging.
        if (StringUtil.isEmptyString(data)) {
            return Optional.empty();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            LOGGER.log(Level.WARNING, "json error.");
        }
        return Optional.ofNullable(jsonObject);
    }
}
