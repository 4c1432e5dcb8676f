package com.huawei.ailife.service.kit.model;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * This uses the same keys as SubsystemEntity.ServiceEntity, but "data" is a String, reportId
 * starts null, and there is no activeStatus.
 */
public class ServiceEntity {

    /**
     * 服务ID
     */
    @JSONField(name = "sid")
    private String mServiceId;

    /**
     * 服务类型
     */
    @JSONField(name = "st")
    private String mServiceType;

    /**
     * 时间戳
     */
    @JSONField(name = "ts")
    private String mTimestamp;

    /**
     * 报文id
     */
    @JSONField(name = "reportId")
    private String mReportId;

    /**
     * 拓展信息
     */
    @JSONField(name = "data")
    private String mData;

    /**
     * 服务ID getter
     * @return mServiceId
     */
    @JSONField(name = "sid")
    public String getServiceId() {
        return mServiceId;
    }

    /**
     * 服务ID setter
     * @param serviceId serviceId
     */
    @JSONField(name = "sid")
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    /**
     * 服务类型 getter
     * @return mServiceType
     */
    @JSONField(name = "st")
    public String getServiceType() {
        return mServiceType;
    }

    /**
     * 服务类型 setter
     * @param serviceType serviceType
     */
    @JSONField(name = "st")
    public void setServiceType(String serviceType) {
        this.mServiceType = serviceType;
    }

    /**
     * 时间戳 getter
     * @return mTimestamp
     */
    @JSONField(name = "ts")
    public String getTimeStamp() {
        // The timestamp is stored as the raw text of "ts" and is never parsed into a number or
        // date.
        return mTimestamp;
    }

    /**
     * 时间戳 setter
     * @param timeStamp timeStamp
     */
    @JSONField(name = "ts")
    public void setTimeStamp(String timeStamp) {
        this.mTimestamp = timeStamp;
    }

    /**
     * 报文id getter
     * @return mReportId
     */
    @JSONField(name = "reportId")
    public String getReportId() {
        return mReportId;
    }

    /**
     * 报文id setter
     * @param reportId reportId
     */
    @JSONField(name = "reportId")
    public void setReportId(String reportId) {
        this.mReportId = reportId;
    }

    /**
     * 拓展信息getter
     * @return mData
     */
    @JSONField(name = "data")
    public String getData() {
        // This is the raw text of "data". A nested JSON object here has to be parsed by the
        // caller.
        return mData;
    }

    /**
     * 拓展信息setter
     * @param data data
     */
    @JSONField(name = "data")
    public void setData(String data) {
        this.mData = data;
    }
}
