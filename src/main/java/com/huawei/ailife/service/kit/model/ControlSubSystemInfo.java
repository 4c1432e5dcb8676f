/*
 * Mutable holder for one subsystem control request: the channel to send it on, the subsystem and
 * service it targets, the control parameters, and a trace id and span id that follow the request
 * across calls. Every field starts null and is set only through its setter; nothing is validated
 * or copied.
 */
package com.huawei.ailife.service.kit.model;

import com.huawei.ailife.service.kit.constants.ApiConstants;

import java.util.Map;

/**
 * A control command for one capability of a subsystem, with its trace ids.
 */
public class ControlSubSystemInfo {
    private ApiConstants.SubsystemControlChannel mChannel;

    private String mSubsystemId;

    private String mServiceId;

    /**
     * Stored and returned by reference, so changes the caller makes after setControlParams show
     * through getControlParams.
     */
    private Map<String, Object> mControlParams;

    private String mTraceId;

    private String mSpanId;

    public ApiConstants.SubsystemControlChannel getChannel() {
        return mChannel;
    }

    public void setChannel(ApiConstants.SubsystemControlChannel channel) {
        mChannel = channel;
    }

    public String getSubsystemId() {
        return mSubsystemId;
    }

    public void setSubsystemId(String subsystemId) {
        mSubsystemId = subsystemId;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public void setServiceId(String serviceId) {
        mServiceId = serviceId;
    }

    public Map<String, Object> getControlParams() {
        return mControlParams;
    }

    public void setControlParams(Map<String, Object> controlParams) {
        mControlParams = controlParams;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public String getSpanId() {
        return mSpanId;
    }

    public void setSpanId(String spanId) {
        mSpanId = spanId;
    }
}
