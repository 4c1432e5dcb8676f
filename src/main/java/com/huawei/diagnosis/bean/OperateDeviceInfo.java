/*
 * Describes the device an operation targets: device type, integer operation type, DeviceInfo and
 * IdentityInfo. It is built from explicit values, for the local device from
 * PlatformInfo.getDeviceType(), or from JSON. isInfoValid accepts only operation types 1, 2 and 3.
 */
package com.huawei.diagnosis.bean;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateDeviceInfo {
    private static final String TAG = "OperateDeviceInfo";
    private String mDeviceType;
    private int mOperationType;
    private DeviceInfo mDeviceInfo;
    private IdentityInfo mIdentityInfo;

    public OperateDeviceInfo(String deviceType, int operaType, DeviceInfo deviceInfo,
            IdentityInfo identityInfo) {
        mDeviceType = deviceType;
        mOperationType = operaType;
        mDeviceInfo = deviceInfo;
        mIdentityInfo = identityInfo;
    }

    /**
     * construct for local device
     *
     * @param operateType operate type
     */
    public OperateDeviceInfo(int operateType) {
        this(PlatformInfo.getDeviceType(), operateType, null, null);
    }

    /**
     * construct by json
     *
     * @param jsonString operateDeviceInfo json string.
     */
    public OperateDeviceInfo(String jsonString) {
        // Defaults before parsing: no type, operation type 1, no device or identity info; whatever
        // parseJson fails to reach keeps these.
        this(null, 1, null, null);
        parseJson(jsonString);
    }

    /**
     * check is valid operation type
     *
     * @return valid return true
     */
    public boolean isInfoValid() {
        // The JSON constructor's default of 1 passes this check.
        return mOperationType == 1
                || mOperationType == 2
                || mOperationType == 3;
    }

    public String getDeviceModel() {
        // An empty string rather than null when no device info is set.
        return (mDeviceInfo != null) ? (mDeviceInfo.getModel()) : "";
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public IdentityInfo getIdentityInfo() {
        return mIdentityInfo;
    }

    public void setIdentityInfo(IdentityInfo identityInfo) {
        mIdentityInfo = identityInfo;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public void setOperationType(int operationType) {
        mOperationType = operationType;
    }

    private void parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // device_type, operate_type and device_id are required; a missing one throws, is
            // logged, and leaves the remaining fields as they were.
            mDeviceType = jsonObject.getString("device_type");
            mOperationType = jsonObject.getInt("operate_type");
            String deviceId = jsonObject.getString("device_id");
            String extraInfo = jsonObject.optString("extra_info");

            // Without conn_type, DeviceInfo gets only type and id, empty name and model and
            // connection type 2, and IdentityInfo carries only the extra info.
            if (!jsonObject.has("conn_type")) {
                mDeviceInfo = new DeviceInfo(mDeviceType, deviceId, "", "", 2);
                mIdentityInfo = new IdentityInfo();
                mIdentityInfo.setExtraInfo(extraInfo);
                return;
            }

            String deviceName = jsonObject.optString("device_name");
            String deviceModel = jsonObject.optString("device_model");
            // optInt gives 0 when conn_type cannot be read as an int.
            int connectionType = jsonObject.optInt("conn_type");
            mDeviceInfo = new DeviceInfo(mDeviceType, deviceId,
                    deviceName, deviceModel, connectionType);

            String packageName = jsonObject.optString("package_name");
            String sessionName = jsonObject.optString("session_name");
            // With neither session nor package name, IdentityInfo holds only the extra info;
            // otherwise it is built in full, and an absent package_FP becomes "" through
            // optString.
            if (TextUtils.isEmpty(sessionName) && TextUtils.isEmpty(packageName)) {
                mIdentityInfo = new IdentityInfo();
                mIdentityInfo.setExtraInfo(extraInfo);
                return;
            }

            String packageFP = jsonObject.optString("package_FP");
            mIdentityInfo = new IdentityInfo(packageName, packageFP, sessionName, extraInfo);
        } catch (JSONException e) {
            LogUtil.error(TAG, "json parse exception");
        }
    }
}
