/*
 * Parcelable connection address made of a ConnectType, an address string and a port, with value
 * equality over all three fields.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 建链地址信息
 */

public class ConnectAddr implements Parcelable {
    private ConnectType connectType;
    private String address;
    private int port;

    /**
     * Reads fields in the order writeToParcel writes them: type ordinal, address, port. An ordinal
     * outside ConnectType's range, including the -1 written for a null type, leaves connectType
     * null, so a null type survives a round trip.
     */
    protected ConnectAddr(Parcel in) {
        int values = in.readInt();
        if (values >= 0 && values < ConnectType.values().length) {
            this.connectType = ConnectType.values()[values];
        }
        this.address = in.readString();
        this.port = in.readInt();
    }

    public ConnectAddr(ConnectType type, String address) {
        // The port defaults to 0 when omitted.
        this(type, address, 0);
    }

    public ConnectAddr(ConnectType type, String address, int port) {
        this.connectType = type;
        this.address = address;
        this.port = port;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is encoded as -1 in place of an ordinal; ordinals tie the parcel format to
        // the enum's declaration order.
        if (this.connectType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(connectType.ordinal());
        }
        dest.writeString(this.address);
        dest.writeInt(this.port);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConnectAddr> CREATOR = new Creator<ConnectAddr>() {
        @Override
        public ConnectAddr createFromParcel(Parcel in) {
            return new ConnectAddr(in);
        }

        @Override
        public ConnectAddr[] newArray(int size) {
            return new ConnectAddr[size];
        }
    };

    public ConnectType getConnectType() {
        return connectType;
    }

    public void setConnectType(ConnectType connectType) {
        this.connectType = connectType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Prints only the connection type; the address and port are left out of this text.
        return "ConnectAddr{" + "ConnectType=" + connectType + '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!(obj instanceof ConnectAddr)) {
            return false;
        }
        ConnectAddr that = (ConnectAddr) obj;
        // Compares the type by enum identity, the address with null-safe equals, and the port;
        // hashCode uses the same three fields.
        return port == that.port && connectType == that.connectType && Objects
                .equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(connectType, address, port);
    }
}
