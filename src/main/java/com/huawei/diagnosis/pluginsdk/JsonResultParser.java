/*
 * Turns one JSON detection report into a list holding exactly one DeviceResult. parseDeviceResults
 * passes the raw text to a ResultHead, reads device info from top-level keys, and builds detection
 * results from the "testItem" array; each item's "repairAdv" array in turn becomes ResultItems.
 * JSON errors are logged and caught inside each helper, so a bad report yields partly filled or
 * empty parts rather than an exception.
 */
package com.huawei.diagnosis.pluginsdk;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonResultParser class is used to parse detection results from JSON.
 */
public class JsonResultParser {
    private static final String TAG = JsonResultParser.class.getSimpleName();
    private static final String DEVICE_NAME = "deviceName";
    private static final int DEFAULT_CAPACITY = 16;

    private JsonResultParser() {
    }

    /**
     * parse Json String
     *
     * @param jsonStringResult Json String Result
     * @return List<DeviceResult>
     */
    public static List<DeviceResult> parseDeviceResults(String jsonStringResult) {
        DeviceResult mDeviceResult = new DeviceResult();
        mDeviceResult.setResultHead(new ResultHead(jsonStringResult, false));
        // parseDeviceInfo always returns a present Optional, so this never stores null; on
        // unparsable text the info object simply has none of its setters called.
        ResultDeviceInfo resultDeviceInfo = parseDeviceInfo(jsonStringResult).orElse(null);
        mDeviceResult.setDeviceInfo(resultDeviceInfo);
        List<DetectionResult> list = parseDetectionResult(jsonStringResult);
        mDeviceResult.setDetectionResults(list);
        List<DeviceResult> results = new ArrayList<>(DEFAULT_CAPACITY);
        results.add(mDeviceResult);
        return results;
    }

    private static Optional<ResultDeviceInfo> parseDeviceInfo(String jsonStringResult) {
        ResultDeviceInfo info = new ResultDeviceInfo();
        try {
            JSONObject obj = new JSONObject(jsonStringResult);
            String deviceName;
            // The camel-case key wins when both spellings are present; if neither exists the name
            // is "".
            if (obj.has(DEVICE_NAME)) {
                deviceName = obj.optString(DEVICE_NAME, "");
            } else {
                deviceName = obj.optString("devicename", "");
            }
            boolean sourcedevice = obj.optBoolean("sourcedevice", false);
            // optString without a fallback gives "" for a missing key, and optBoolean gives false,
            // so a minimal object like {} still fills every field.
            info.setProductType(obj.optString("devicetype"));
            info.setIsSourceDevice(sourcedevice);
            info.setName(deviceName);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the opt calls after it never
            // do.
            LogUtil.error(TAG, " parseResultHeadJson JSONException ");
        }
        return Optional.ofNullable(info);
    }

    private static List<DetectionResult> parseDetectionResult(String json) {
        List<DetectionResult> mDetectionResults = new ArrayList<>(DEFAULT_CAPACITY);
        try {
            JSONObject obj = new JSONObject(json);
            // getString fails when "testItem" is missing, which ends in the catch and an empty
            // list; the value is read as text and parsed again, so it may be a real array or a
            // string holding one.
            String testItem = obj.getString("testItem");
            JSONArray array = new JSONArray(testItem);
            // If one element is not an object, the loop stops there but items already added are
            // kept; for example a bad third element still returns the first two results.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.get(i).toString());
                DetectionResult mDetectionResult = new DetectionResult();
                mDetectionResult.setTaskName(object.optString("itemKeyName"));
                // A missing "failTimes" reads as 0.
                mDetectionResult.setFailTimes(object.optInt("failTimes"));
                mDetectionResult.setExtraString(object.optString("extraString"));
                List<ResultItem> resultItems =
                    parseRepairAdvJson(object.optString("repairAdv"), mDetectionResult);
                mDetectionResult.setResultItems(resultItems);
                // An absent "totalTimes" counts as one run, while a present but non-numeric value
                // reads as 0.
                if (object.has("totalTimes")) {
                    mDetectionResult.setTestTimes(object.optInt("totalTimes"));
                } else {
                    mDetectionResult.setTestTimes(1);
                }
                mDetectionResults.add(mDetectionResult);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "parseDetectionResultJson JSONException");
        }
        return mDetectionResults;
    }

    /**
     * Parses the repair advices into the {@link ResultItem} format.
     *
     * @param json the JSON string to be parsed
     * @param result the detection result
     * @return a list of {@link ResultItem} parsed from {@code json}
     */
    private static List<ResultItem> parseRepairAdvJson(String json, DetectionResult result) {
        List<ResultItem> resultItems = new ArrayList<>(DEFAULT_CAPACITY);
        // Null or empty text returns an empty list without trying to parse.
        if (TextUtils.isEmpty(json)) {
            return resultItems;
        }

        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = new JSONObject(array.get(i).toString());
                ResultItem resultItem = new ResultItem();
                resultItem.setFaultDescriptionId(obj.optString("faultid"));
                resultItem.setRepairSuggestionId(obj.optString("adviceid"));
                resultItem.setLevel(obj.optInt("level"));
                List<RepairItem> repairItems = new ArrayList<>(DEFAULT_CAPACITY);
                // Each advice entry gets exactly one RepairItem, carrying only its "repairid".
                RepairItem item = new RepairItem();
                item.setRepairId(obj.optString("repairid"));
                repairItems.add(item);
                resultItem.setRepairItems(repairItems);
                resultItems.add(resultItem);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "parseRepairAdvJson JSONException");
        }
        return resultItems;
    }
}
