/*
 * A Parcelable that holds no data. Writing leaves the parcel as it was, and the creator returns a
 * new empty instance without reading.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable meta node record that the monitor service lists. No field of it is read on this side, so it carries none.
 */
public class MetaNodeInfoExternal implements Parcelable {
    public static final Parcelable.Creator<MetaNodeInfoExternal> CREATOR = new Parcelable.Creator<MetaNodeInfoExternal>() {
        @Override
        public MetaNodeInfoExternal createFromParcel(Parcel parcel) {
            // This reads nothing, so it matches only the empty writeToParcel of this class.
            return new MetaNodeInfoExternal();
        }

        @Override
        public MetaNodeInfoExternal[] newArray(int size) {
            return new MetaNodeInfoExternal[size];
        }
    };

    public MetaNodeInfoExternal() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
