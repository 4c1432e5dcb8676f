/*
 * Parcels a list of DeviceInfoExternal. writeToParcel hands the list to writeTypedList, and
 * createFromParcel reads it back with readTypedList into a new ArrayList. Each element is made by
 * DeviceInfoExternal.CREATOR, which reads no bytes of its own.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable list of DeviceInfoExternal, the same shape as NodeBasicInfoList.
 */
public class DeviceInfoExternalList implements Parcelable {
    public static final Parcelable.Creator<DeviceInfoExternalList> CREATOR =
            new Parcelable.Creator<DeviceInfoExternalList>() {
                @Override
                public DeviceInfoExternalList createFromParcel(Parcel parcel) {
                    List<DeviceInfoExternal> list = new ArrayList<>();
                    // readTypedList fills the list with as many elements as the count written, so
                    // a list of three comes back as three empty records.
                    parcel.readTypedList(list, DeviceInfoExternal.CREATOR);
                    return new DeviceInfoExternalList(list);
                }

                @Override
                public DeviceInfoExternalList[] newArray(int size) {
                    return new DeviceInfoExternalList[size];
                }
            };

    private List<DeviceInfoExternal> infoList;

    /**
     * The list is stored as given, not copied.
     */
    public DeviceInfoExternalList(List<DeviceInfoExternal> infoList) {
        this.infoList = infoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.infoList);
    }
}
