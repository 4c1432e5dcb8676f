/*
 * Parcelable, cloneable description of a discovered device: id and account hashes, name,
 * connection addresses, device type or category id, capabilities and per-capability custom bytes.
 * Instances are built through the nested Builder, which fills one DeviceInfo in place, or read
 * back from a Parcel in the exact order writeToParcel writes. Parcel reading caps both list
 * lengths and the custom-data count, and toString masks the id hash and the name for logs.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 设备信息
 */

public class DeviceInfo implements Parcelable, Cloneable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
    private static final String TAG = "DeviceInfo";
    private static final int RADIX = 16;
    /**
     * Upper bound on the element count read for either list from a parcel.
     */
    private static final int PARCEL_MAX_LENGTH = 100;

    private String devIdHash;

    private String hwAccountHash;

    private String deviceName;

    private List<ConnectAddr> connectAddrs;

    private DeviceType deviceType;

    private String deviceCategoryId;

    private List<Capability> capabilityList;

    /**
     * Custom data keyed by capability; it is not part of equals or hashCode.
     */
    private HashMap<Capability, byte[]> custDataMap;

    protected DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        this.devIdHash = in.readString();
        this.hwAccountHash = in.readString();
        int deviceTypeTmp = in.readInt();
        // -1 means no type was written. Otherwise one int yields both deviceType and
        // deviceCategoryId, so after a round trip both are set even if the sender held only one.
        if (deviceTypeTmp != -1) {
            this.deviceType = DeviceType.fromInt(deviceTypeTmp);
            this.deviceCategoryId = DeviceType.fromIntToString(deviceTypeTmp);
        }
        this.deviceName = in.readString();

        if (connectAddrs == null) {
            connectAddrs = new ArrayList<>();
        }

        // Peeks at the list length that writeList put first, then rewinds so readList reads that
        // length itself. Above 100, reading stops here and leaves capabilityList and custDataMap
        // unset.
        int cur = in.dataPosition();
        int length = in.readInt();
        if (length > PARCEL_MAX_LENGTH) {
            Log.d(TAG, "connectAddrs over size:" + length);
            return;
        } else {
            in.setDataPosition(cur);
            in.readList(this.connectAddrs, ConnectAddr.class.getClassLoader());
        }

        int curCaps = in.dataPosition();
        int lengthCaps = in.readInt();
        if (lengthCaps > PARCEL_MAX_LENGTH) {
            Log.d(TAG, "capabilityList over size:" + lengthCaps);
            return;
        } else {
            // Same peek-and-rewind check for capabilities; an oversize count returns before any
            // custom data is read.
            in.setDataPosition(curCaps);
            if (capabilityList == null) {
                capabilityList = new ArrayList<>();
            }
            in.readList(this.capabilityList, Capability.class.getClassLoader());
        }

        // The writer sends -1 for a null map; only counts from 1 up to the number of Capability
        // values create a map, so 0 or -1 leave it null.
        int cust = in.readInt();
        if (cust > 0 && cust <= Capability.values().length) {
            custDataMap = new HashMap<>();
            for (int i = 0; i < cust; i++) {
                int ordinal = in.readInt();
                // The byte array is consumed before the ordinal check, which keeps the stream
                // aligned when an unknown ordinal is dropped.
                byte[] bytes = in.createByteArray();
                if (ordinal >= 0 && ordinal < Capability.values().length) {
                    custDataMap.put(Capability.values()[ordinal], bytes);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.devIdHash);
        dest.writeString(this.hwAccountHash);
        // A non-empty category id takes precedence over deviceType and is sent as its hexadecimal
        // value; for example, "1A" becomes 26. An id that cannot be parsed becomes -1, which the
        // reader treats as no type.
        if (TextUtils.isEmpty(this.deviceCategoryId)) {
            if (this.deviceType == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(this.deviceType.getValue());
            }
        } else {
            dest.writeInt(toInt(this.deviceCategoryId));
        }
        dest.writeString(this.deviceName);
        // Lists are written with writeList, whose leading length the reader's size check relies
        // on.
        dest.writeList(this.connectAddrs);
        dest.writeList(this.capabilityList);

        if (this.custDataMap != null) {
            dest.writeInt(this.custDataMap.size());
            Set<Map.Entry<Capability, byte[]>> entries = this.custDataMap.entrySet();
            for (Map.Entry<Capability, byte[]> entry : entries) {
                // Each entry is written as the key's ordinal followed by its bytes, the order the
                // reader expects.
                dest.writeInt(entry.getKey().ordinal());
                dest.writeByteArray(entry.getValue());
            }
        } else {
            dest.writeInt(-1);
        }

    }

    public void setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
        this.custDataMap = custDataMap;
    }

    public String getDevIdHash() {
        return devIdHash;
    }

    public String getHwAccountHash() {
        return hwAccountHash;
    }

    public String getPublishName() {
        return deviceName;
    }

    public List<ConnectAddr> getConnectAddrs() {
        return connectAddrs;
    }

    /**
     * Creates the list on first use; duplicates are allowed here, unlike Builder.addCapability.
     */
    public void addConnectAddr(ConnectAddr connectAddr) {
        if (this.connectAddrs == null) {
            this.connectAddrs = new ArrayList<>();
        }
        this.connectAddrs.add(connectAddr);
    }

    public void setConnectAddrs(List<ConnectAddr> connectAddrs) {
        this.connectAddrs = connectAddrs;
    }

    /**
     * 获取对端上报的deviceType
     *
     * @return 对端上报的类型
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * 获取对端上报的deviceCategoryId
     *
     * @return 对端上报的类型id
     */
    public String getDeviceCategoryId() {
        return this.deviceCategoryId;
    }

    public List<Capability> getCapabilityList() {
        return capabilityList;
    }

    public void setCapabilityList(List<Capability> capabilityList) {
        this.capabilityList = capabilityList;
    }

    public HashMap<Capability, byte[]> getCustDataMap() {
        return custDataMap;
    }

    /**
     * Parses base 16 and returns -1, after logging, when the string is not valid hex.
     */
    private int toInt(String deviceCategoryId) {
        int id = -1;
        try {
            id = Integer.valueOf(deviceCategoryId, RADIX);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "toInt", exception);
        }
        return id;
    }

    /**
     * Masks the middle of a string for logs. From 9 characters on it keeps the first and last 4;
     * for example, a 64-character hash shows characters 0 to 3, then ***, then characters 60 to
     * 63. Null or empty input returns null.
     */
    private String toSecurityHalfString(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        int count = input.length();
        int half = count / 2;
        int hiddenNumber = 4;
        int a = half >= hiddenNumber ? hiddenNumber : (count % 2 == 0) ? half : half + 1;
        int b = (count - half >= hiddenNumber) ? count - hiddenNumber : half;
        String masked = input.substring(0, a) + "***" + input.substring(b);
        return masked;
    }

    @Override
    public String toString() {
        // The name is logged as its first character, its length in brackets and its last
        // character; for example, "Phone" becomes P[5]e.
        return "DeviceInfo{" + "DeviceIdHash='" + toSecurityHalfString(this.devIdHash)
            + '\'' + ", DeviceType=" + deviceType
            + '\'' + ", DeviceCategoryId=" + deviceCategoryId
            + ", DeviceName='"
            + (TextUtils.isEmpty(deviceName) ? "null" :
            (deviceName.charAt(0) + "[" + deviceName.length() + "]"
                + deviceName.charAt(deviceName.length() - 1)))
            + '\''
            + ", ConnectAddrs=" + connectAddrs
            + ", CapabilityList=" + capabilityList
            + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) o;
        // custDataMap is left out, so two devices that differ only in custom data compare equal;
        // hashCode uses the same fields.
        return Objects.equals(devIdHash, that.devIdHash)
            && Objects.equals(hwAccountHash, that.hwAccountHash)
            && deviceType == that.deviceType
            && Objects.equals(deviceName, that.deviceName)
            && Objects.equals(connectAddrs, that.connectAddrs)
            && Objects.equals(capabilityList, that.capabilityList)
            && Objects.equals(deviceCategoryId, that.deviceCategoryId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(devIdHash, hwAccountHash, deviceType, deviceName, connectAddrs,
            capabilityList, deviceCategoryId);
    }

    /**
     * 浅拷贝对象信息
     *
     * @return 浅拷贝后的对象信息，失败时为null
     */
    @Override
    public DeviceInfo clone() {
        // The lists and the custom-data map are shared with the copy, so adding through either
        // instance is seen by both.
        DeviceInfo ret = null;
        try {
            ret = (DeviceInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "Clone not support");
        }
        return ret;
    }

    /**
     * 设备信息构建类
     */
    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it, not a copy, so setters
         * called after build still change the built object.
         */
        DeviceInfo deviceInfo = new DeviceInfo();

        public Builder setDeviceIdHash(String devId) {
            deviceInfo.devIdHash = devId;
            return this;
        }

        public Builder setHwAccountHash(String hwAccountHash) {
            deviceInfo.hwAccountHash = hwAccountHash;
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            deviceInfo.deviceName = deviceName;
            return this;
        }

        public Builder addConnectAddr(ConnectAddr connectAddr) {
            if (deviceInfo.connectAddrs == null) {
                deviceInfo.connectAddrs = new ArrayList<ConnectAddr>();
            }
            deviceInfo.connectAddrs.add(connectAddr);
            return this;
        }

        public Builder setConnectAddrs(List<ConnectAddr> connectAddrs) {
            deviceInfo.connectAddrs = connectAddrs;
            return this;
        }

        public Builder setDeviceType(DeviceType deviceType) {
            deviceInfo.deviceType = deviceType;
            return this;
        }

        public Builder setDeviceCategoryId(String deviceCategoryId) {
            deviceInfo.deviceCategoryId = deviceCategoryId;
            return this;
        }

        public Builder addCapability(Capability capability) {
            if (deviceInfo.capabilityList == null) {
                deviceInfo.capabilityList = new ArrayList<>();
            }

            // Skips a capability already present, so the list has no duplicates when it is filled
            // only through this method.
            if (!deviceInfo.capabilityList.contains(capability)) {
                deviceInfo.capabilityList.add(capability);
            }
            return this;
        }

        public Builder setCapabilityList(List<Capability> capabilityList) {
            deviceInfo.capabilityList = capabilityList;
            return this;
        }

        /**
         * A second call with the same capability replaces the earlier bytes.
         */
        public Builder addCustData(Capability capability, byte[] data) {
            if (deviceInfo.custDataMap == null) {
                deviceInfo.custDataMap = new HashMap<>();
            }
            deviceInfo.custDataMap.put(capability, data);
            return this;
        }

        public Builder setCustDataMap(HashMap<Capability, byte[]> custDataMap) {
            deviceInfo.custDataMap = custDataMap;
            return this;
        }

        public DeviceInfo build() {
            return deviceInfo;
        }
    }
}
