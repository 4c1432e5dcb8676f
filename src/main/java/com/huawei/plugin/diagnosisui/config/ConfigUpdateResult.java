/*
 * Mutable pair of a success flag and an extra string, delivered through ConfigUpdateCallback.call.
 * Both values are set by the constructor and can be changed afterwards through the setters.
 */
package com.huawei.plugin.diagnosisui.config;

public class ConfigUpdateResult {
    private String mExtra;
    private boolean mIsSuccess;

    public ConfigUpdateResult(boolean isSuccess, String extra) {
        this.mIsSuccess = isSuccess;
        this.mExtra = extra;
    }

    public boolean isSuccess() {
        return this.mIsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public String getExtra() {
        return this.mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }
}
