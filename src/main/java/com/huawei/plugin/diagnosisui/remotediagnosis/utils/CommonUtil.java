/*
 * Builds JSON request payloads as arrays of name/value objects and wraps them in an outer object
 * keyed by a caller-supplied type; it also holds shared string and int constants.
 * generateExtraInfo calls generateJsonArray for the base entries, appends a diagnosis_type entry,
 * and stores the whole array as a JSON string rather than as a nested array.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    public static final String STR_NAME = "name";
    public static final String STR_VALUE = "value";
    public static final String KEY_DEVICE_INFO = "device_info";
    public static final String KEY_DETECT_TYPE = "detect";
    public static final String KEY_REPAIR_TYPE = "repair";
    public static final String KEY_UPDATE_DIAGNOSIS_TYPE = "update";
    public static final String SIM = "sim";
    public static final String PHONE = "phone";
    public static final String PLUGIN_QUERY_ITEM = "pluginquery";
    public static final String SUCC = "Succ";
    public static final String SUCCESS_STATUS = "0";
    public static final int INIT_LIST_SIZE = 10;
    public static final int UPDATE_INSTALL_PLUGIN_TYPE = 1;
    public static final int UPDATE_ALL_PLUGIN_TYPE = 2;
    public static final int PLUGIN_UPDATE_TYPE = 3;
    public static final String COMMA = ",";
    public static final String EMPTY_STRING = "";
    private static final String TAG = "ConstantUtils";
    private static final String KEY_LIST_ITEMS = "list_items";
    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";
    private static final String KEY_UPDATE_TYPE = "update_type";

    private CommonUtil() {
    }

    /**
     * Entries come in a fixed order: list_items (only when NullUtil.isNull reports the list as not
     * null), then device_info, then update_type as a number. For example, items ["a","b"], device
     * "d" and type 2 give
     * [{"name":"list_items","value":"a,b"},{"name":"device_info","value":"d"},{"name":"update_type","value":2}].
     */
    public static JSONArray generateJsonArray(String deviceInfo, List<String> listItems, int intUpdateType)
            throws JSONException {
        JSONArray jsonArray = new JSONArray();
        if (!NullUtil.isNull(listItems)) {
            JSONObject listValues = new JSONObject();
            listValues.put(STR_NAME, KEY_LIST_ITEMS);
            // The items are joined into one comma-separated string, not a JSON array.
            listValues.put(STR_VALUE, String.join(COMMA, listItems));
            jsonArray.put(listValues);
        }
        JSONObject deviceInfoValues = new JSONObject();
        deviceInfoValues.put(STR_NAME, KEY_DEVICE_INFO);
        deviceInfoValues.put(STR_VALUE, deviceInfo);
        jsonArray.put(deviceInfoValues);
        JSONObject updateValues = new JSONObject();
        updateValues.put(STR_NAME, KEY_UPDATE_TYPE);
        updateValues.put(STR_VALUE, intUpdateType);
        jsonArray.put(updateValues);
        return jsonArray;
    }

    /**
     * The array's string form is stored under the key passed as type, so type "detect" yields
     * {"detect":"[...]"} with the inner array escaped. On a JSONException the error is logged and
     * the outer object is returned as built so far, which is "{}" if the put never ran.
     */
    public static String generateExtraInfo(String deviceInfo, List<String> listItems, String type, int updateMode,
                                           String delayType) {
        JSONObject intentExtra = new JSONObject();
        JSONArray jsonArray;
        try {
            jsonArray = generateJsonArray(deviceInfo, listItems, updateMode);
            JSONObject deviceInfoValues = new JSONObject();
            deviceInfoValues.put(STR_NAME, KEY_DIAGNOSIS_TYPE);
            deviceInfoValues.put(STR_VALUE, delayType);
            jsonArray.put(deviceInfoValues);
            intentExtra.put(type, jsonArray.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }

        return intentExtra.toString();
    }
}
