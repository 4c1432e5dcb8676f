/*
 * Collects the settings for a local scan and turns them into an Android Bundle. A caller fills a
 * Builder and calls build, which copies its values into a new LocalScanParam; createBundleParam
 * then writes those values under fixed keys. The setters can still change the object between build
 * and that call.
 */
package com.huawei.ailife.service.kit.model;

import android.os.Bundle;

public class LocalScanParam {
    private String mType;
    private int mTimes;
    private int mInterval;
    private String mPlugin;
    private String mData;

    /**
     * The constructor copies the builder's values once, so later calls on the Builder do not reach
     * an object already built.
     */
    public LocalScanParam(Builder builder) {
        mType = builder.mType;
        mTimes = builder.mTimes;
        mInterval = builder.mInterval;
        mPlugin = builder.mPlugin;
        mData = builder.mData;
    }

    public static class Builder {
        private String mType;
        /**
         * These defaults apply when the builder method is not called: 3 for times and 1000 for
         * interval, while type, plugin and data start null.
         */
        private int mTimes = 3;
        private int mInterval = 1000;
        private String mPlugin;
        private String mData;

        public LocalScanParam build() {
            return new LocalScanParam(this);
        }

        public Builder data(String data) {
            mData = data;
            return this;
        }

        /**
         * 设置扫码间隔.
         */
        public Builder interval(int interval) {
            mInterval = interval;
            return this;
        }

        public Builder plugin(String plugin) {
            mPlugin = plugin;
            return this;
        }

        /**
         * 扫码识别次数，默认3次
         */
        public Builder times(int times) {
            mTimes = times;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }
    }

    /**
     * Builds a fresh Bundle on each call from the current fields, mapping times to scan_times and
     * interval to scan_interval. Values are not range-checked, so 0 or a negative count passes
     * straight through, and a null string is stored as null.
     */
    public Bundle createBundleParam() {
        Bundle params = new Bundle();
        params.putString("type", mType);
        params.putInt("scan_times", mTimes);
        params.putInt("scan_interval", mInterval);
        params.putString("plugin", mPlugin);
        params.putString("data", mData);
        return params;
    }

    public String getData() {
        return mData;
    }

    public int getInterval() {
        return mInterval;
    }

    public String getPlugin() {
        return mPlugin;
    }

    public int getTimes() {
        return mTimes;
    }

    public String getType() {
        return mType;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    public void setPlugin(String plugin) {
        this.mPlugin = plugin;
    }

    public void setTimes(int times) {
        this.mTimes = times;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
