/*
 * Holds a device type and an operate type, and toString renders them as a JSON object with
 * device_type, operate_type and a device_id that is always empty. DiagnosisEngine passes that
 * string to the service through String.valueOf on every call that takes device info.
 */
package com.huawei.diagnosis.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device a client operates on, passed to the engine service as the operateDeviceInfo JSON that
 * bean.OperateDeviceInfo parses.
 */
public class DiagnosisDeviceInfo {
    private static final String TAG = "DiagnosisDeviceInfo";

    private static final String KEY_DEVICE_TYPE = "device_type";

    private static final String KEY_OPERATE_TYPE = "operate_type";

    private static final String KEY_DEVICE_ID = "device_id";

    private String mDeviceType;

    private int mOperateType;

    /**
     * constructor
     *
     * @param deviceType device type, such as "phone"
     * @param operateType operate type, 1 for the local device
     */
    public DiagnosisDeviceInfo(String deviceType, int operateType) {
        mDeviceType = deviceType;
        mOperateType = operateType;
    }

    /**
     * The local device has an empty device id, e.g. {"device_type":"phone","operate_type":1,"device_id":""}.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DEVICE_TYPE, mDeviceType);
            jsonObject.put(KEY_OPERATE_TYPE, mOperateType);
            jsonObject.put(KEY_DEVICE_ID, "");
        } catch (JSONException e) {
            Log.e(TAG, "device info to json error");
        }
        // Reached both on success and after a put failure, so callers always get JSON text; after
        // a failure it holds only the keys that were put before it.
        return jsonObject.toString();
    }
}
