/*
 * Adapter for HiLink devices on this device: it runs the parent constructor with the context and
 * then sets mIsLocalHiLink to true.
 */
package com.huawei.hwdiagnosis.distributedcomm.hilink;

import android.content.Context;

import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * 跨设备生态-连接本地HiLink设备
 */
public class LocalHiLinkAdapter extends HiLinkAdapter {
    private static final String TAG = "LocalHiLinkAdapter";

    /**
     * 构造方法
     *
     * @param context context
     */
    public LocalHiLinkAdapter(Context context) {
        super(context);
        mIsLocalHiLink = true;
        LogUtil.info(TAG, "init.");
    }
}
