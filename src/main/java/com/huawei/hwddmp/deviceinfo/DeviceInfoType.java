/*
 * An enum of changed-information kinds, written to a parcel as a single int ordinal and read back
 * by index into values().
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which information of a node changed, as sent with a device-info-changed event. It crosses the
 * binder by ordinal, the same way the discover enums do, so the order of the constants matters.
 */
public enum DeviceInfoType implements Parcelable {
    // 设备名称
    TYPE_DEVICE_NAME;

    public static final Parcelable.Creator<DeviceInfoType> CREATOR = new Parcelable.Creator<DeviceInfoType>() {
        @Override
        public DeviceInfoType createFromParcel(Parcel parcel) {
            // An unknown ordinal reads back as null.
            int ordinal = parcel.readInt();
            // With one constant, 0 reads as TYPE_DEVICE_NAME, while 1 or -1 reads as null.
            return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
        }

        @Override
        public DeviceInfoType[] newArray(int size) {
            return new DeviceInfoType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so reordering constants changes what an older peer reads.
        dest.writeInt(ordinal());
    }
}
