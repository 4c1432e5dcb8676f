/*
 * A Parcelable with no state. It writes no bytes, and its creator makes an empty instance without
 * reading the parcel.
 */
package com.huawei.hwddmp.trustengine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable member record of a trusted group, as the trust engine lists it. No field of it is
 * read on this side, so it carries none.
 */
public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            // Nothing is read from in, matching the empty writeToParcel of this class.
            return new DeviceInfo();
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public DeviceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
