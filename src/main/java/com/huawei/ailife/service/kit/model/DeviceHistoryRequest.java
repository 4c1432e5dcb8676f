/*
 * Immutable query for one page of a device's history. createBundleParam writes the three values
 * under devId, cursor and pageSize for the service call.
 */
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

/**
 * Which history records of a device to fetch, handed on as a Bundle by createBundleParam.
 */
public class DeviceHistoryRequest {
    private final String mDeviceId;

    private final String mCursor;

    private final int mPageSize;

    /**
     * 构造方法
     *
     * @param deviceId 设备ID
     * @param cursor 起始位置，首页为空
     * @param pageSize 每页条数
     */
    public DeviceHistoryRequest(String deviceId, String cursor, int pageSize) {
        mDeviceId = deviceId;
        mCursor = cursor;
        mPageSize = pageSize;
    }

    public Bundle createBundleParam() {
        Bundle bundle = new Bundle();
        bundle.putString("devId", mDeviceId);
        // A null cursor, as on the first page, is still written as a key with a null value.
        bundle.putString("cursor", mCursor);
        // Passed as given; zero or negative page sizes are not rejected here.
        bundle.putInt("pageSize", mPageSize);
        return bundle;
    }
}
