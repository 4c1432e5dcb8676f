/*
 * Converts a repair status string to and from a one-key JSON object under the repairResult key. It
 * returns an empty string instead of throwing when the JSON cannot be parsed or built.
 */
package com.huawei.diagnosis.detectrepairengine.utils;

import static com.huawei.diagnosis.detectrepairengine.utils.Constants.JSON_KEY_REPAIR_RESULT;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for repair process.
 */
public class RepairResultUtils {
    private static final String TAG = "RepairResultUtils";
    private static final String EMPTY_STRING = "";

    private RepairResultUtils() {
    }

    /**
     * 解析json
     *
     * @param data json
     * @return repair status of use
     */
    public static String parseRepairStatus(String data) {
        String tempRepairStatus;
        try {
            // Text that is not a JSON object ends in the catch below and yields an empty string.
            JSONObject jsonObject = new JSONObject(data);
            // optString gives an empty string when the key is missing; for example,
            // {"repairResult":"ok"} yields "ok".
            tempRepairStatus = jsonObject.optString(JSON_KEY_REPAIR_RESULT);
        } catch (JSONException e1) {
            tempRepairStatus = EMPTY_STRING;
            LogUtil.error(TAG, "json exception");
        }
        return tempRepairStatus;
    }

    /**
     * 将维修结果转化成json字符串
     *
     * @param data repair status
     * @return json
     */
    public static String repairStatusToJsonString(String data) {
        String tKey = JSON_KEY_REPAIR_RESULT;
        String status;
        try {
            JSONObject jObject = new JSONObject();
            // For example, "done" becomes {"repairResult":"done"}.
            jObject.put(tKey, data);
            status = jObject.toString();
        } catch (JSONException e1) {
            status = EMPTY_STRING;
            LogUtil.error(TAG, "json exception");
        }
        return status;
    }
}
