/*
 * Holds one device's info, result head, feature name and list of detection results. toJsonString
 * serializes only the device identity: "deviceId" from the device info's uuid and "deviceName"
 * from its name. The feature name, the head and the detection results are not written.
 */
package com.huawei.diagnosis.pluginsdk;

import android.util.Log;

import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * detection result object
 * 
 */
public class DeviceResult {
    private static final String TAG = "DeviceResult";

    private ResultDeviceInfo mDeviceInfo;

    private ResultHead mResultHead;

    // detection list
    private List<DetectionResult> mDetectionResults;

    // feature name
    private String mFeatureName;

    public String getFeatureName() {
        return mFeatureName;
    }

    public void setFeatureName(String featureName) {
        mFeatureName = featureName;
    }

    public ResultDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(ResultDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public ResultHead getResultHead() {
        return mResultHead;
    }

    public void setResultHead(ResultHead resultHead) {
        mResultHead = resultHead;
    }

    public List<DetectionResult> getDetectionResults() {
        return mDetectionResults;
    }

    public void setDetectionResults(List<DetectionResult> detectionResults) {
        // The list is stored as given, so later changes the caller makes to it show up here.
        this.mDetectionResults = detectionResults;
    }

    /**
     * json string
     * 
     * @return repair json string
     */
    public String toJsonString() {
        JSONObject resultJson = new JSONObject();
        try {
            // When no device info is set, the result is the empty object "{}".
            if (mDeviceInfo != null) {
                resultJson.put("deviceId", mDeviceInfo.getUuid());
                resultJson.put("deviceName", mDeviceInfo.getName());
            }
        } catch (JSONException exception) {
            // If a put fails, any key already written is kept in the returned string.
            Log.e(TAG, "json exception");
        }
        return resultJson.toString();
    }
}
