/*
 * Carries a list of Peripheral objects across Binder as a single Parcelable, in the same way as
 * NodeBasicInfoList. The constructor keeps the caller's list reference, and writeToParcel writes
 * it as a typed list. CREATOR rebuilds the list into a new ArrayList using Peripheral.CREATOR.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设列表
 *
 */
public class PeripheralList implements Parcelable {
    private List<Peripheral> peripheralList;

    public PeripheralList(List<Peripheral> peripheralList) {
        this.peripheralList = peripheralList;
    }

    private PeripheralList(Parcel in) {
        readFromParcel(in);
    }

    public List<Peripheral> getList() {
        return this.peripheralList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.peripheralList);
    }

    /**
     * Starts from an empty ArrayList so readTypedList has a non-null target to fill with the
     * parsed elements.
     */
    private void readFromParcel(Parcel parcel) {
        this.peripheralList = new ArrayList<>();
        parcel.readTypedList(this.peripheralList, Peripheral.CREATOR);
    }

    public static final Parcelable.Creator<PeripheralList> CREATOR = new Parcelable.Creator<PeripheralList>() {
        @Override
        public PeripheralList createFromParcel(Parcel parcel) {
            return new PeripheralList(parcel);
        }

        @Override
        public PeripheralList[] newArray(int size) {
            return new PeripheralList[size];
        }
    };
}
