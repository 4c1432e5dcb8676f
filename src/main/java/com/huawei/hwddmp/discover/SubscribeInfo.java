package com.huawei.hwddmp.discover;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Defining the data required by the subscribe service
 *
 */
public class SubscribeInfo implements Parcelable, Cloneable {
    private int subscribeId;

    private DiscoverMode discoverMode;

    private ExchangeMedium medium;

    private ExchangeFreq freq;

    private boolean isSameAccount;

    private boolean isWakeRemote;

    private Capability capability;

    /**
     * The constructor is private, so instances come only from the Builder or from a Parcel.
     */
    private SubscribeInfo() {

    }

    /**
     * Field order must mirror writeToParcel: the id, four enum ordinals, then the two flags.
     * Capability is read before the flags even though it is declared after them.
     */
    protected SubscribeInfo(Parcel in) {
        subscribeId = in.readInt();

        int tmpDiscoverMode = in.readInt();
        // Any index outside 0..values().length-1, including the -1 written for null, leaves the
        // field null instead of throwing.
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

        // Only 1 decodes as true. 0 and any other value read back as false.
        isSameAccount = in.readInt() == 1;
        isWakeRemote = in.readInt() == 1;
    }

    public static final Creator<SubscribeInfo> CREATOR = new Creator<SubscribeInfo>() {
        @Override
        public SubscribeInfo createFromParcel(Parcel in) {
            return new SubscribeInfo(in);
        }

        @Override
        public SubscribeInfo[] newArray(int size) {
            return new SubscribeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Enums travel as ordinals, with -1 for null, so reordering constants in these enums
        // changes what the reader decodes.
        parcel.writeInt(subscribeId);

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

        // The flags are written as 1 or 0 after capability, and the reader depends on this
        // position.
        parcel.writeInt(isSameAccount ? 1 : 0);

        parcel.writeInt(isWakeRemote ? 1 : 0);
    }

    /**
     * Get subscribe ID
     *
     * @return subscribe ID
     */
    public int getSubscribeId() {
        return subscribeId;
    }

    /**
     * Get discover mode
     *
     * @return discover mode
     */
    public DiscoverMode getDiscoverMode() {
        return discoverMode;
    }

    /**
     * Whether it belongs to the same account as the publish application.
     *
     * @return whether belongs to the same account
     */
    public Boolean isSameAccount() {
        // This boxes a primitive field, so the result is never null.
        return isSameAccount;
    }

    /**
     * Wake up remote devices
     *
     * @return whether wake remote
     */
    public Boolean isWakeRemote() {
        return isWakeRemote;
    }

    /**
     * Get capability requirements
     *
     * @return capability requirements
     */
    public Capability getCapability() {
        return capability;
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
     * Set the frequency at which the information is exchanged
     *
     * @param freq the frequency at which the information is exchanged
     */
    public void setExchangeFreq(ExchangeFreq freq) {
        this.freq = freq;
    }

    /**
     * Set whether it belongs to the same account
     *
     * @param sameAccount whether belongs to the same account
     */
    public void setSameAccount(boolean sameAccount) {
        isSameAccount = sameAccount;
    }

    /**
     * Set whether to wake up remote devices
     *
     * @param wakeRemote whether wake remote
     */
    public void setWakeRemote(boolean wakeRemote) {
        isWakeRemote = wakeRemote;
    }

    /**
     * Set subscribe ID
     *
     * @param subscribeId subscribe ID
     */
    public void setSubscribeId(int subscribeId) {
        this.subscribeId = subscribeId;
    }

    @Override
    public SubscribeInfo clone() {
        SubscribeInfo obj = null;
        try{
            // The copy is shallow, but all fields are primitives or enum references, so setter
            // calls on the clone never touch the original. The result is null only if super.clone
            // throws.
            obj = (SubscribeInfo)super.clone();
        }catch(CloneNotSupportedException e) {
            Log.d("SubscribeInfo", "Clone not support");
        }
        return obj;
    }

    @Override
    public String toString() {
        return "SubscribeInfo{" +
                "SubscribeId=" + subscribeId +
                ", DiscoverMode=" + discoverMode +
                ", Medium=" + medium +
                ", Freq=" + freq +
                ", IsSameAccount=" + isSameAccount +
                ", IsWakeRemote=" + isWakeRemote +
                ", Capability=" + capability +
                '}';
    }

    /**
     * build returns the same instance the setters write into, so setting values after build
     * changes the object already returned. Unset fields keep their defaults: id 0, both flags
     * false, and null enums that are serialized as -1.
     */
    public static class Builder {
        SubscribeInfo subscribeInfo;

        public Builder() {
            this.subscribeInfo = new SubscribeInfo();
        }

        public Builder setSubscribeId(int subscribeId) {
            subscribeInfo.subscribeId = subscribeId;
            return this;
        }

        public Builder setDiscoverMode(DiscoverMode discoverMode) {
            subscribeInfo.discoverMode = discoverMode;
            return this;
        }

        public Builder setExchangeMedium(ExchangeMedium exchangeMedium) {
            subscribeInfo.medium = exchangeMedium;
            return this;
        }

        public Builder setExchangeFreq(ExchangeFreq exchangeFreq) {
            subscribeInfo.freq = exchangeFreq;
            return this;
        }

        /**
         * Despite its name, this sets the flag and returns the Builder for chaining.
         */
        public Builder isSameAccount(boolean isSameAccount) {
            subscribeInfo.isSameAccount = isSameAccount;
            return this;
        }

        public Builder isWakeRemote(boolean isWakeRemote) {
            subscribeInfo.isWakeRemote = isWakeRemote;
            return this;
        }

        public Builder setCapability(Capability capability) {
            subscribeInfo.capability = capability;
            return this;
        }

        public SubscribeInfo build() {
            return subscribeInfo;
        }
    }
}
