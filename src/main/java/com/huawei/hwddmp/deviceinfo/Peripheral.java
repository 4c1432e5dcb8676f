/*
 * A Parcelable without state. It writes no bytes, and its creator builds an empty object without
 * reading.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable peripheral record of a PeripheralList. No field of it is read on this side, so it carries none.
 */
public class Peripheral implements Parcelable {
    public static final Parcelable.Creator<Peripheral> CREATOR = new Parcelable.Creator<Peripheral>() {
        @Override
        public Peripheral createFromParcel(Parcel parcel) {
            // Reads nothing, which pairs with the writer below that writes nothing.
            return new Peripheral();
        }

        @Override
        public Peripheral[] newArray(int size) {
            return new Peripheral[size];
        }
    };

    public Peripheral() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
