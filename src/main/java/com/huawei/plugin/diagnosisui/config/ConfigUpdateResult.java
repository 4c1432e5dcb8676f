package com.huawei.plugin.diagnosisui.config;

/**
 * Mutable outcome of a configuration update: a success flag and an extra string supplied by the
 * producer.
 */
public class ConfigUpdateResult {
    private String mExtra;
    private boolean mIsSuccess;

    public ConfigUpdateResult(boolean z, String str) {
        this.mIsSuccess = z;
        this.mExtra = str;
    }

    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    public void setIsSuccess(boolean z) {
        this.mIsSuccess = z;
    }

    public String getExtra() {
        return this.mExtra;
    }

    public void setExtra(String str) {
        this.mExtra = str;
    }
}
