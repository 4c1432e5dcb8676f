/*
 * Parcelable record of one established connection, holding its type, connection id, local and
 * remote address and remote port; the type is never null.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 建链信息，用于对外接口透传
 */

public class ConnectInfo implements Parcelable{
    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };
    private ConnectType type;
    private String connectId;
    private String localAddr;
    private String remoteAddr;
    private int remotePort;

    /**
     * A null type is replaced by ConnectType.ERROR, so writeToParcel can call ordinal without a
     * null check. remotePort is not a constructor argument and stays 0 until setRemotePort is
     * called.
     */
    public ConnectInfo(ConnectType type, String connectId, String localAddr,
        String remoteAddr) {
        if (type == null) {
            this.type = ConnectType.ERROR;
        } else {
            this.type = type;
        }
        this.connectId = connectId;
        this.localAddr = localAddr;
        this.remoteAddr = remoteAddr;
    }

    public ConnectType getType() {
        return type;
    }

    public String getConnectId() {
        return connectId;
    }

    public String getLocalAddr() {
        return localAddr;
    }

    public String getRemoteAddr() {
        return remoteAddr;
    }

    public int getRemotePort() {
        return this.remotePort;
    }

    public void setRemotePort(int port) {
        this.remotePort = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match the order the private Parcel constructor reads them.
        out.writeInt(type.ordinal());
        out.writeString(connectId);
        out.writeString(localAddr);
        out.writeString(remoteAddr);
        out.writeInt(remotePort);
    }

    private ConnectInfo(Parcel in) {
        int type = in.readInt();
        // Any ordinal outside the enum's range maps to ERROR instead of failing.
        if (type >= 0 && type < ConnectType.values().length) {
            this.type = ConnectType.values()[type];
        } else {
            this.type = ConnectType.ERROR;
        }
        connectId = in.readString();
        localAddr = in.readString();
        remoteAddr = in.readString();
        remotePort = in.readInt();
    }
}
