/*
 * Carries a device's name, node id and numeric type id across Binder as a Parcelable. When read
 * back, it also derives a DeviceType and a three-digit hex category from the type id. Only name,
 * type id and node id are written to the parcel, in that order, and readFromParcel must read them
 * back in the same order. The receiving side rebuilds type and category itself. toString masks the
 * node id so that only a short prefix appears.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.hwddmp.discover.DeviceType;

import java.util.Locale;

public class NodeBasicInfo implements Parcelable {
    public static final Parcelable.Creator<NodeBasicInfo> CREATOR = new Parcelable.Creator<NodeBasicInfo>() {
        @Override
        public NodeBasicInfo createFromParcel(Parcel parcel) {
            return new NodeBasicInfo(parcel);
        }

        @Override
        public NodeBasicInfo[] newArray(int size) {
            return new NodeBasicInfo[size];
        }
    };
    /**
     * Largest id that fits in three hex digits (0xFFF); it is the upper bound for building
     * deviceCategory.
     */
    private static final int MAX_VALUE = 4095;
    private static final String TAG = "NodeBasicInfo";
    private static final int PLAIN_PREFIX_LEN = 4;
    private String name;
    private DeviceType deviceType;
    private String nodeId;

    private int deviceTypeId;

    private String deviceCategory;

    public NodeBasicInfo() {
    }

    /**
     * A null parcel leaves every field at its default, so deviceTypeId stays 0 and the strings
     * stay null.
     */
    public NodeBasicInfo(Parcel parcel) {
        if (parcel != null) {
            readFromParcel(parcel);
        }
    }

    public NodeBasicInfo(NodeBasicInfo nodeBasicInfo) {
        if (nodeBasicInfo != null) {
            this.name = nodeBasicInfo.name;
            this.deviceType = nodeBasicInfo.deviceType;
            this.nodeId = nodeBasicInfo.nodeId;
            this.deviceTypeId = nodeBasicInfo.deviceTypeId;
            this.deviceCategory = nodeBasicInfo.deviceCategory;
        }
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public String getDeviceName() {
        return this.name;
    }

    public DeviceType getDeviceType() {
        return this.deviceType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    /**
     * Only the id changes here; deviceType and deviceCategory are derived solely in
     * readFromParcel, so they keep their previous values.
     */
    public void setDeviceTypeId(int typeId) {
        this.deviceTypeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.deviceTypeId);
        dest.writeString(this.nodeId);
    }

    private void readFromParcel(Parcel in) {
        this.name = in.readString();
        int tmpTypeId = in.readInt();
        this.deviceTypeId = tmpTypeId;
        // An id of -1 leaves deviceType null instead of passing the id to DeviceType.fromInt.
        if (tmpTypeId != -1) {
            this.deviceType = DeviceType.fromInt(tmpTypeId);
        }

        // Ids 0 through 4095 become zero-padded uppercase hex, e.g. 14 gives "00E" and 4095 gives
        // "FFF"; -1 or 4096 yield an empty category.
        if (tmpTypeId >= 0 && tmpTypeId <= MAX_VALUE) {
            this.deviceCategory = String.format(Locale.ROOT, "%03X", tmpTypeId);
        } else {
            this.deviceCategory = "";
        }
        this.nodeId = in.readString();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "NodeBasicInfo(%s, %s, %s, %s)", name, deviceType, getMask(nodeId),
                deviceCategory);
    }

    private String getMask(String credentialStr) {
        if (credentialStr == null) {
            Log.e(TAG, "credentialStr is null");
            return "";
        }
        // Keeps at most four leading characters and then appends six asterisks: "abcdef12" gives
        // "abcd******" and "ab" gives "ab******".
        int len = credentialStr.length() <= PLAIN_PREFIX_LEN ? credentialStr.length() : PLAIN_PREFIX_LEN;
        return credentialStr.substring(0, len) + "******";
    }
}
