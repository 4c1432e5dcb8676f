/*
 * Holds a device's info, result head and repair results. It serializes only the device identity:
 * toJsonString writes "deviceId" from the device info's uuid and "deviceName" from its name. The
 * head and the repair list are left out of the JSON.
 */
package com.huawei.diagnosis.pluginsdk;

import android.util.Log;

import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * device repair result info
 * 
 */
public class DeviceRepairResult {
    private static final String TAG = "DeviceRepairResult";

    private ResultDeviceInfo mDeviceInfo;

    private ResultHead mResultHead;

    private List<RepairResult> mRepairResults;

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

    public List<RepairResult> getRepairResults() {
        return mRepairResults;
    }

    public void setRepairResults(List<RepairResult> repairResults) {
        mRepairResults = repairResults;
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
