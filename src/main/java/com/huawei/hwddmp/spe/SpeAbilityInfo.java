/*
 * Holds one ability record of seven strings and a remote flag, and carries it between processes in
 * two forms. The first is an Android Parcel, written by writeToParcel and read back by the
 * protected constructor in one fixed field order. The second is JSON text built by serialize and
 * read back by unserialize under the same keys. toString returns the JSON form, so logging an
 * instance prints every non-null field. compare checks all eight fields and stops at the first
 * difference.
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
 * 器能力的数据结构信息类
 */
public class SpeAbilityInfo implements Parcelable, RSerializable {
    /**
     * Log tag shared by the error messages of both JSON paths.
     */
    private static final String TAG = "SPE";

    private String abilityType;

    private String abilityClass;

    private String deviceId;

    private String serviceId;

    private String abilityId;

    private String name;

    private boolean canRemote;

    /**
     * Carried as an opaque string; this class copies it through parcel and JSON but never parses
     * it.
     */
    private String extJsonValue;

    public SpeAbilityInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: deviceId, serviceId, abilityType,
     * abilityClass, abilityId, name, canRemote, extJsonValue. Reordering one side without the
     * other shifts every later value into the wrong field.
     */
    protected SpeAbilityInfo(Parcel in) {
        deviceId = in.readString();
        serviceId = in.readString();
        abilityType = in.readString();
        abilityClass = in.readString();
        abilityId = in.readString();
        name = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        canRemote = in.readByte() != 0;
        extJsonValue = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild an instance; newArray only allocates, so its slots
     * start as null.
     */
    public static final Creator<SpeAbilityInfo> CREATOR = new Creator<SpeAbilityInfo>() {
        @Override
        public SpeAbilityInfo createFromParcel(Parcel in) {
            return new SpeAbilityInfo(in);
        }

        @Override
        public SpeAbilityInfo[] newArray(int size) {
            return new SpeAbilityInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(serviceId);
        dest.writeString(abilityType);
        dest.writeString(abilityClass);
        dest.writeString(abilityId);
        dest.writeString(name);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (canRemote ? 1 : 0));
        dest.writeString(extJsonValue);
    }

    @Override
    public String serialize() {
        // putOpt skips a key whose value is null, so a null field is left out of the text rather
        // than written as JSON null. For example, with name unset the output has no "name" key,
        // and unserialize restores it as null through its fallback. canRemote is a primitive, so
        // it is always present.
        JSONObject state = new JSONObject();
        try {
            state.putOpt("deviceId", deviceId);
            state.putOpt("serviceId", serviceId);
            state.putOpt("abilityType", abilityType);
            state.putOpt("abilityClass", abilityClass);
            state.putOpt("abilityId", abilityId);
            state.putOpt("name", name);
            state.putOpt("canRemote", canRemote);
            state.putOpt("extJsonValue", extJsonValue);
            return state.toString();
        } catch (JSONException e) {
            Log.e(TAG, "serialize err");
        }
        // Reached only after a failed put, so callers get an empty string, never null.
        return "";
    }

    @Override
    public String toString() {
        return serialize();
    }

    @Override
    public RSerializable unserialize(String serialized) {
        try {
            JSONObject jsonAd = new JSONObject(serialized);
            // A missing key falls back to null, the same state serialize leaves out.
            abilityType = jsonAd.optString("abilityType", null);
            abilityClass = jsonAd.optString("abilityClass", null);
            deviceId = jsonAd.optString("deviceId", null);
            serviceId = jsonAd.optString("serviceId", null);
            abilityId = jsonAd.optString("abilityId", null);
            name = jsonAd.optString("name", null);
            // A missing flag reads as false, which is also the field's default.
            canRemote = jsonAd.optBoolean("canRemote", false);
            extJsonValue = jsonAd.optString("extJsonValue", null);
            return this;
        } catch (JSONException e) {
            Log.e(TAG, "unserialize err");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unserialize illegal " + e.getMessage());
        }
        return null;
    }

    /**
     * 比较两类对象属性值，判断两端是否相等
     *
     * @param other 一端对象
     * @return 结果
     */
    public boolean compare(SpeAbilityInfo other) {
        // Unlike equals, which this class does not override, this compares contents. Hash-based
        // collections therefore still match instances by identity. A null argument is never equal.
        if (other == null) {
            return false;
        }
        if (!CompareUtils.stringCompare(abilityType, other.abilityType)) {
            return false;
        }
        if (!CompareUtils.stringCompare(abilityClass, other.abilityClass)) {
            return false;
        }
        if (!CompareUtils.stringCompare(deviceId, other.deviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(serviceId, other.serviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(abilityId, other.abilityId)) {
            return false;
        }
        // Compared directly because a primitive cannot be null.
        if (canRemote != other.canRemote) {
            return false;
        }
        if (!CompareUtils.stringCompare(extJsonValue, other.extJsonValue)) {
            return false;
        }
        if (!CompareUtils.stringCompare(name, other.name)) {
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

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getAbilityType() {
        return abilityType;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public String getAbilityClass() {
        return abilityClass;
    }

    public void setAbilityClass(String abilityClass) {
        this.abilityClass = abilityClass;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCanRemote() {
        return canRemote;
    }

    public void setCanRemote(boolean canRemote) {
        this.canRemote = canRemote;
    }

    public String getExtJsonValue() {
        return extJsonValue;
    }

    public void setExtJsonValue(String extJsonValue) {
        this.extJsonValue = extJsonValue;
    }
}
