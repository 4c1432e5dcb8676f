/*
 * A Parcelable that writes and reads no bytes. writeToParcel leaves the parcel untouched, and
 * createFromParcel returns a fresh empty instance.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable node record that the monitor service returns and a device verification reports. No field of it is read on this side, so it carries none.
 */
public class BasicInfo implements Parcelable {
    public static final Parcelable.Creator<BasicInfo> CREATOR = new Parcelable.Creator<BasicInfo>() {
        @Override
        public BasicInfo createFromParcel(Parcel parcel) {
            // Nothing is read here, so this matches only a writer that, like writeToParcel, writes
            // nothing.
            return new BasicInfo();
        }

        @Override
        public BasicInfo[] newArray(int size) {
            return new BasicInfo[size];
        }
    };

    public BasicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
