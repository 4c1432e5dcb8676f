/*
 * Value object describing a device for cross-device calls; CrossDeviceEngine sends its
 * toJsonString output across the service boundary. It converts to and from a JSON object with
 * seven fixed keys. Equality and hashing use only type, id and name, so objects that differ in
 * model, connect type, reserved info or state compare equal. Connection state is set only through
 * setConnectState or parsed JSON, and isConnected compares it to DEVICE_CONNECTED.
 */
package com.huawei.diagnosis.pluginsdk.crossdevice;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跨设备对象参数类
 */
public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    /**
     * The same key constants are used by toJsonString and parseJson, so output from one can be
     * read by the other.
     */
    private static final String KEY_DEVICE_TYPE = "device_type";

    private static final String KEY_DEVICE_ID = "device_id";

    private static final String KEY_DEVICE_NAME = "device_name";

    private static final String KEY_DEVICE_MODEL = "device_model";

    private static final String KEY_CONN_TYPE = "conn_type";

    private static final String KEY_RESERVED_INFO = "reserved_info";

    private static final String KEY_CONNECT_STATUS = "connect_status";

    // 设备类型
    private String mDeviceType;

    // 设备ID
    private String mDeviceId;

    // 昵称
    private String mName;

    // 设备型号
    private String mModel;

    // 连接类型
    private int mConnectType;

    private String mReservedInfo;

    /**
     * Set by no constructor except the JSON one; otherwise 0, which is DEVICE_CONNECTED_UNSET, so
     * isConnected is false.
     */
    private int mConnectState;

    public DeviceInfo(String deviceType, String deviceId, String name, String model, int connType,
                      String reservedInfo) {
        mDeviceType = deviceType;
        mDeviceId = deviceId;
        mName = name;
        mModel = model;
        mConnectType = connType;
        mReservedInfo = reservedInfo;
    }

    public DeviceInfo(String deviceType, String deviceId, String name, String model, int connType) {
        this(deviceType, deviceId, name, model, connType, null);
    }

    public DeviceInfo(String jsonStr) {
        // Starts from nulls and zeros and then fills in from JSON; if parsing throws, every field
        // keeps these defaults.
        this(null, null, null, null, 0, null);
        parseJson(jsonStr);
    }

    public String toJsonString() {
        // JSONObject.put with a null value removes the key, so null string fields are left out of
        // the output; the two ints are always written.
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_DEVICE_TYPE, mDeviceType);
            obj.put(KEY_DEVICE_ID, mDeviceId);
            obj.put(KEY_DEVICE_NAME, mName);
            obj.put(KEY_DEVICE_MODEL, mModel);
            obj.put(KEY_CONN_TYPE, mConnectType);
            obj.put(KEY_RESERVED_INFO, mReservedInfo);
            obj.put(KEY_CONNECT_STATUS, mConnectState);
        } catch (JSONException e) {
            LogUtil.error(TAG, "to json exception");
        }
        return obj.toString();
    }

    private void parseJson(String jsonStr) {
        try {
            // The whole text is parsed before any field is assigned, so malformed JSON never
            // leaves a half-filled object.
            JSONObject obj = new JSONObject(jsonStr);

            // optString gives "" and optInt gives 0 for missing keys; for example
            // {"device_id":"a1"} yields type "", id "a1", name "", connect type 0 and state 0, so
            // a null field that goes through toJsonString comes back as "".
            mDeviceType = obj.optString(KEY_DEVICE_TYPE);

            mDeviceId = obj.optString(KEY_DEVICE_ID);

            mName = obj.optString(KEY_DEVICE_NAME);

            mModel = obj.optString(KEY_DEVICE_MODEL);

            mConnectType = obj.optInt(KEY_CONN_TYPE);

            mReservedInfo = obj.optString(KEY_RESERVED_INFO);

            mConnectState = obj.optInt(KEY_CONNECT_STATUS);
        } catch (JSONException e) {
            LogUtil.error("parseJson", "json parse exception");
        }
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getConnectType() {
        return mConnectType;
    }

    public void setConnectType(int connectType) {
        mConnectType = connectType;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setConnectState(int state) {
        mConnectState = state;
    }

    /**
     * Only state 1 counts as connected; 0, 2 and 3 all give false.
     */
    public boolean isConnected() {
        return mConnectState == CrossDeviceConstant.DEVICE_CONNECTED;
    }

    public String getReservedInfo() {
        return mReservedInfo;
    }

    public void setReservedInfo(String reservedInfo) {
        mReservedInfo = reservedInfo;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(mDeviceType, mDeviceId, mName);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        // instanceof also accepts subclasses.
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo mDeviceInfo = (DeviceInfo) obj;
        // Objects.equals treats two nulls as equal, so two objects with null type, id and name
        // compare equal.
        return Objects.equals(mName, mDeviceInfo.getName()) && Objects.equals(mDeviceId, mDeviceInfo.getDeviceId())
                && Objects.equals(mDeviceType, mDeviceInfo.getDeviceType());
    }
}
