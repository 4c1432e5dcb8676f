/*
 * Single-method callback that hands a ConfigUpdateResult to its receiver.
 */
package com.huawei.plugin.diagnosisui.config;

public interface ConfigUpdateCallback {
    void call(ConfigUpdateResult configUpdateResult);
}
