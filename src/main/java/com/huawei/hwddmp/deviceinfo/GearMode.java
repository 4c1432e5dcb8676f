/*
 * A Parcelable with no fields. writeToParcel writes nothing, and createFromParcel makes a new
 * empty instance without touching the parcel.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable gear requested through shiftLNNGear. The caller builds it and the service reads it,
 * so no field is read on this side and it carries none.
 */
public class GearMode implements Parcelable {
    public static final Parcelable.Creator<GearMode> CREATOR = new Parcelable.Creator<GearMode>() {
        @Override
        public GearMode createFromParcel(Parcel parcel) {
            // No bytes are consumed, matching the empty writeToParcel below.
            return new GearMode();
        }

        @Override
        public GearMode[] newArray(int size) {
            return new GearMode[size];
        }
    };

    public GearMode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
