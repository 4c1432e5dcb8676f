/*
 * A Parcelable with no state. writeToParcel adds no bytes, and createFromParcel builds a new empty
 * object without reading.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable device record of the older device-change API. No field of it is read on this side, so it carries none.
 */
public class DeviceInfoExternal implements Parcelable {
    public static final Parcelable.Creator<DeviceInfoExternal> CREATOR = new Parcelable.Creator<DeviceInfoExternal>() {
        @Override
        public DeviceInfoExternal createFromParcel(Parcel parcel) {
            // Reads nothing, which pairs with the empty writeToParcel; DeviceInfoExternalList
            // calls this once per element.
            return new DeviceInfoExternal();
        }

        @Override
        public DeviceInfoExternal[] newArray(int size) {
            return new DeviceInfoExternal[size];
        }
    };

    public DeviceInfoExternal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
