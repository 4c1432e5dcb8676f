/*
 * A Parcelable with no fields. writeToParcel adds nothing to the parcel, and createFromParcel
 * returns a fresh empty instance without reading.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable common device record handed to the discover service with setCommonDeviceInfo. The
 * caller builds it and the service reads it, so no field is read on this side and it carries none.
 */
public class CommonDeviceInfo implements Parcelable {
    public static final Creator<CommonDeviceInfo> CREATOR = new Creator<CommonDeviceInfo>() {
        @Override
        public CommonDeviceInfo createFromParcel(Parcel in) {
            // Reads nothing from in, which matches the empty writer.
            return new CommonDeviceInfo();
        }

        @Override
        public CommonDeviceInfo[] newArray(int size) {
            return new CommonDeviceInfo[size];
        }
    };

    public CommonDeviceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
