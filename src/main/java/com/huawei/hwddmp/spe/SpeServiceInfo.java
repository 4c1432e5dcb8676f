/*
 * Holds one service record of five strings and a static flag, and carries it between processes as
 * a Parcel or as JSON text. writeToParcel and the protected constructor must agree on field order.
 * serialize and unserialize must agree on the JSON keys. toString returns the JSON form. compare
 * checks all six fields and stops at the first mismatch.
 */
package com.huawei.hwddmp.spe;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.RSerializable;
import com.huawei.hwddmp.utils.CompareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 器服务的数据结构信息类
 */
public class SpeServiceInfo implements RSerializable, Parcelable {
    /**
     * Log tag for the JSON error messages.
     */
    private static final String TAG = "SPE";

    private String deviceId;

    private String serviceType;

    private String serviceId;

    private String className;

    private String packageName;

    private boolean isStatic;

    public SpeServiceInfo() {
    }

    /**
     * Order must match writeToParcel: deviceId, serviceType, serviceId, className, packageName,
     * then the flag. A shift here misassigns every later field.
     */
    protected SpeServiceInfo(Parcel in) {
        deviceId = in.readString();
        serviceType = in.readString();
        serviceId = in.readString();
        className = in.readString();
        packageName = in.readString();
        // The flag is read as a full int, not a byte, so the writer must use writeInt as well.
        isStatic = in.readInt() != 0;
    }

    /**
     * Parcel uses this to rebuild instances; newArray leaves every slot null.
     */
    public static final Creator<SpeServiceInfo> CREATOR = new Creator<SpeServiceInfo>() {
        @Override
        public SpeServiceInfo createFromParcel(Parcel in) {
            return new SpeServiceInfo(in);
        }

        @Override
        public SpeServiceInfo[] newArray(int size) {
            return new SpeServiceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(serviceType);
        dest.writeString(serviceId);
        dest.writeString(className);
        dest.writeString(packageName);
        dest.writeInt(isStatic ? 1 : 0);
    }

    @Override
    public String serialize() {
        // A null field is left out of the output because putOpt ignores null values. isStatic is
        // always written. If a put fails, callers get an empty string rather than null.
        JSONObject state = new JSONObject();
        try {
            state.putOpt("deviceId", deviceId);
            state.putOpt("serviceType", serviceType);
            state.putOpt("serviceId", serviceId);
            state.putOpt("className", className);
            state.putOpt("packageName", packageName);
            state.putOpt("isStatic", isStatic);
            return state.toString();
        } catch (JSONException e) {
            Log.e(TAG, "serialize err");
            return "";
        }
    }

    @Override
    public String toString() {
        return serialize();
    }

    @Override
    public RSerializable unserialize(String serialized) {
        try {
            JSONObject jsonSe = new JSONObject(serialized);
            deviceId = jsonSe.optString("deviceId", null);
            serviceType = jsonSe.optString("serviceType", null);
            serviceId = jsonSe.optString("serviceId", null);
            className = jsonSe.optString("className", null);
            packageName = jsonSe.optString("packageName", null);
            isStatic = jsonSe.optBoolean("isStatic", false);
            return this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
        }
        return null;
    }

    /**
     * 比较两类对象属性值，判断两端是否相等
     *
     * @param other 一端对象
     * @return 结果
     */
    public boolean compare(SpeServiceInfo other) {
        if (other == null) {
            return false;
        }
        if (!CompareUtils.stringCompare(deviceId, other.deviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(serviceId, other.serviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(serviceType, other.serviceType)) {
            return false;
        }
        if (!CompareUtils.stringCompare(className, other.className)) {
            return false;
        }
        if (!CompareUtils.stringCompare(packageName, other.packageName)) {
            return false;
        }
        // Primitive flag, so it is compared directly.
        if (isStatic != other.isStatic) {
            return false;
        }
        return true;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isStatic() {
        return isStatic;
    }

    /**
     * Sets the field behind isStatic(); it is written to the parcel as 1 or 0.
     */
    public void setStatic(boolean aStatic) {
        this.isStatic = aStatic;
    }
}
