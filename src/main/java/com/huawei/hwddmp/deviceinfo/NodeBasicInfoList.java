/*
 * Wraps a list of NodeBasicInfo so the whole list can cross Binder as one Parcelable. Each element
 * is written and rebuilt through NodeBasicInfo's own writeToParcel and CREATOR. The list is stored
 * and returned as the same reference the caller passed, not a copy.
 */
package com.huawei.hwddmp.deviceinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NodeBasicInfoList implements Parcelable {
    private List<NodeBasicInfo> infoList;

    public NodeBasicInfoList(List<NodeBasicInfo> infoList) {
        this.infoList = infoList;
    }

    /**
     * Reachable only through CREATOR; it replaces infoList with a fresh ArrayList filled from the
     * parcel.
     */
    private NodeBasicInfoList(Parcel in) {
        readFromParcel(in);
    }

    public List<NodeBasicInfo> getList() {
        return this.infoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Element order and count are kept, so readTypedList on the receiving side has to use
        // NodeBasicInfo.CREATOR to match.
        parcel.writeTypedList(this.infoList);
    }

    private void readFromParcel(Parcel parcel) {
        this.infoList = new ArrayList<>();
        parcel.readTypedList(this.infoList, NodeBasicInfo.CREATOR);
    }

    public static final Parcelable.Creator<NodeBasicInfoList> CREATOR =
            new Parcelable.Creator<NodeBasicInfoList>() {

                @Override
                public NodeBasicInfoList createFromParcel(Parcel parcel) {
                    return new NodeBasicInfoList(parcel);
                }

                @Override
                public NodeBasicInfoList[] newArray(int size) {
                    return new NodeBasicInfoList[size];
                }
            };
}
