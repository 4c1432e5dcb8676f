/*
 * Holds a home's location as a flat set of strings for fastjson2, each bound to one JSON key by
 * matching @JSONField annotations on the field, its getter and its setter. The levels run from
 * province to locality to subLocality to a free-form address, alongside addressPoint, and homeId
 * ties the record to a home.
 */
package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

public class HomeLocationEntity {
    /**
     * Every field starts null and stays null when its key is absent from the JSON; no level is
     * derived from another.
     */
    @JSONField(name = "homeId")
    private String mHomeId;

    @JSONField(name = "name")
    private String mName;

    @JSONField(name = "province")
    private String mProvince;

    @JSONField(name = "locality")
    private String mLocality;

    @JSONField(name = "subLocality")
    private String mSubLocality;

    @JSONField(name = "address")
    private String mAddress;

    /**
     * addressPoint is kept as an opaque String and is not parsed into parts here, so callers must
     * read it in whatever form it arrived.
     */
    @JSONField(name = "addressPoint")
    private String mAddressPoint;

    @JSONField(name = "address")
    public String getAddress() {
        return mAddress;
    }

    @JSONField(name = "addressPoint")
    public String getAddressPoint() {
        return mAddressPoint;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "locality")
    public String getLocality() {
        return mLocality;
    }

    @JSONField(name = "name")
    public String getName() {
        return mName;
    }

    @JSONField(name = "province")
    public String getProvince() {
        return mProvince;
    }

    @JSONField(name = "subLocality")
    public String getSubLocality() {
        return mSubLocality;
    }

    @JSONField(name = "address")
    public void setAddress(String address) {
        this.mAddress = address;
    }

    @JSONField(name = "addressPoint")
    public void setAddressPoint(String addressPoint) {
        this.mAddressPoint = addressPoint;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    @JSONField(name = "locality")
    public void setLocality(String locality) {
        this.mLocality = locality;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.mName = name;
    }

    @JSONField(name = "province")
    public void setProvince(String province) {
        this.mProvince = province;
    }

    @JSONField(name = "subLocality")
    public void setSubLocality(String subLocality) {
        this.mSubLocality = subLocality;
    }
}
