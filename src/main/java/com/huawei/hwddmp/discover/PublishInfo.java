/*
 * Holds the settings for one publish request and carries them across Android IPC as a Parcelable.
 * A caller fills an instance through the nested Builder and passes it on, and the receiving side
 * rebuilds it from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle
 * the same six values in the same order: the id, four enum ordinals, then the custom bytes. After
 * building, only the id and the frequency can be changed, through the two public setters.
 */
package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Defining the data required by the publish service
 *
 */
public class PublishInfo implements Parcelable, Cloneable {
    private int publishId;

    private DiscoverMode discoverMode;

    private ExchangeMedium medium;

    private ExchangeFreq freq;

    private Capability capability;

    /**
     * Stored as given by Builder.setCustData, and getCustData hands back that same array, so later
     * changes to its bytes show up in this object.
     */
    private byte[] custData;

    protected PublishInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reading in any other order would
     * shift every value into the wrong field.
     */
    protected PublishInfo(Parcel in) {
        publishId = in.readInt();

        int tmpDiscoverMode = in.readInt();
        // An index outside the enum's range, including the -1 written for a null field, leaves the
        // field null instead of throwing. Ordinals follow the enum's declaration order, so both
        // ends must use the same enum definition.
        if (0 <= tmpDiscoverMode && tmpDiscoverMode < DiscoverMode.values().length) {
            discoverMode = DiscoverMode.values()[tmpDiscoverMode];
        }

        int tmpMedium = in.readInt();
        if (0 <= tmpMedium && tmpMedium < ExchangeMedium.values().length) {
            medium = ExchangeMedium.values()[tmpMedium];
        }

        int tmpFreq = in.readInt();
        if (0 <= tmpFreq && tmpFreq < ExchangeFreq.values().length) {
            freq = ExchangeFreq.values()[tmpFreq];
        }

        int tmpCapability = in.readInt();
        if (0 <= tmpCapability && tmpCapability < Capability.values().length) {
            capability = Capability.values()[tmpCapability];
        }

        // createByteArray gives null when a null array was written, so a missing custData stays
        // null.
        custData = in.createByteArray();
    }

    public static final Creator<PublishInfo> CREATOR = new Creator<PublishInfo>() {
        @Override
        public PublishInfo createFromParcel(Parcel in) {
            return new PublishInfo(in);
        }

        @Override
        public PublishInfo[] newArray(int size) {
            return new PublishInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(publishId);

        // -1 marks a null enum so that the reader's range check maps it back to null; for example,
        // a null medium writes -1, and on read 0 <= -1 fails.
        if (discoverMode == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(discoverMode.ordinal());
        }

        if (medium == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(medium.ordinal());
        }

        if (freq == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(freq.ordinal());
        }

        if (capability == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(capability.ordinal());
        }

        parcel.writeByteArray(custData);
    }

    /**
     * Get publish ID
     *
     * @return publish ID
     */
    public int getPublishId() {
        return publishId;
    }

    /**
     * Get discovery mode
     *
     * @return discovery mode
     */
    public DiscoverMode getDiscoverMode() {
        return discoverMode;
    }

    /**
     * Get media to exchange
     *
     * @return the medium to exchange
     */
    public ExchangeMedium getExchangeMedium() {
        return medium;
    }

    /**
     * Get the frequency at which the information is exchanged
     *
     * @return the frequency at which the information is exchanged
     */
    public ExchangeFreq getExchangeFreq() {
        return freq;
    }

    /**
     * Get capability
     *
     * @return capability
     */
    public Capability getCapability() {
        return capability;
    }

    /**
     * Get custom data
     *
     * @return custom data
     */
    public byte[] getCustData() {
        return custData;
    }

    /**
     * Set the frequency at which the information is exchanged
     *
     * @param freq the frequency at which the information is exchanged
     */
    public void setExchangeFreq(ExchangeFreq freq) {
        this.freq = freq;
    }

    /**
     * Set publish ID
     *
     * @param publishId publish ID
     */
    public void setPublishId(int publishId) {
        this.publishId = publishId;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the custData array with the original.
     * The class implements Cloneable, so the catch branch is not reached and the method returns a
     * real copy.
     */
    @Override
    public PublishInfo clone() {
        PublishInfo obj = null;
        try{
            obj = (PublishInfo)super.clone();
        }catch(CloneNotSupportedException e) {
            Log.d("PublishInfo", "Clone not support");
        }
        return obj;
    }

    @Override
    public String toString() {
        // custData is joined as an array reference, so the text shows the array's identity, not
        // its bytes.
        return "PublishInfo{" +
                "PublishId=" + publishId +
                ", DiscoverMode=" + discoverMode +
                ", Medium=" + medium +
                ", Freq=" + freq +
                ", Capability=" + capability +
                ", CustData=" + custData +
                '}';
    }

    /**
     * Wraps one PublishInfo that starts with id 0 and every other field null until it is set.
     */
    public static class Builder {
        PublishInfo publishInfo;

        public Builder() {
            this.publishInfo = new PublishInfo();
        }

        public Builder setPublishId(int publishId) {
            publishInfo.publishId = publishId;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode discoverMode) {
            publishInfo.discoverMode = discoverMode;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium exchangeMedium) {
            publishInfo.medium = exchangeMedium;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq exchangeFreq) {
            publishInfo.freq = exchangeFreq;
            return this;
        }

        public Builder setCapability(Capability capability) {
            publishInfo.capability = capability;
            return this;
        }

        public Builder setCustData(byte[] custData) {
            publishInfo.custData = custData;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called on the builder
         * afterwards still change the built object.
         */
        public PublishInfo build() {
            return publishInfo;
        }
    }
}
