/*
 * Scan filter that fastjson2 serialises as prodIds and timeout; the caller sets both through the
 * setters before handing it to a scan.
 */
package com.huawei.ailife.service.kit.params;

import com.alibaba.fastjson2.annotation.JSONField;

import java.util.List;

/**
 * What a scan for devices to add looks for; sent to the service as JSON.
 */
public class ScanParams {
    @JSONField(name = "prodIds")
    private List<String> mProductIds;

    /**
     * This is an int field, so a timeout that is never set stays 0 rather than being absent.
     */
    @JSONField(name = "timeout")
    private int mTimeout;

    @JSONField(name = "prodIds")
    public List<String> getProductIds() {
        return mProductIds;
    }

    @JSONField(name = "prodIds")
    public void setProductIds(List<String> productIds) {
        mProductIds = productIds;
    }

    @JSONField(name = "timeout")
    public int getTimeout() {
        return mTimeout;
    }

    @JSONField(name = "timeout")
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }
}
