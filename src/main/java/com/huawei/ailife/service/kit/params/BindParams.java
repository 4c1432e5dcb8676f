/*
 * Mutable parameters of a device bind, which fastjson2 writes out as JSON with the keys prodId,
 * sn, homeId and roomId. The caller fills them in through the setters before the object is
 * serialised.
 */
package com.huawei.ailife.service.kit.params;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * What a device bind needs; sent to the service as JSON.
 */
public class BindParams {
    /**
     * Nothing is validated here, and a property that is never set stays null.
     */
    @JSONField(name = "prodId")
    private String mProductId;

    @JSONField(name = "sn")
    private String mSn;

    @JSONField(name = "homeId")
    private String mHomeId;

    /**
     * The caller pairs this with homeId; this class does not check that the room belongs to that
     * home.
     */
    @JSONField(name = "roomId")
    private String mRoomId;

    @JSONField(name = "prodId")
    public String getProductId() {
        return mProductId;
    }

    @JSONField(name = "prodId")
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @JSONField(name = "sn")
    public String getSn() {
        return mSn;
    }

    @JSONField(name = "sn")
    public void setSn(String sn) {
        mSn = sn;
    }

    @JSONField(name = "homeId")
    public String getHomeId() {
        return mHomeId;
    }

    @JSONField(name = "homeId")
    public void setHomeId(String homeId) {
        mHomeId = homeId;
    }

    @JSONField(name = "roomId")
    public String getRoomId() {
        return mRoomId;
    }

    @JSONField(name = "roomId")
    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }
}
