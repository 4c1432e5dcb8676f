/*
 * Serializable callback that reports plugin initialization progress and a named task's final
 * status.
 */
package com.huawei.diagnosis.pluginmanager;

import java.io.Serializable;

public interface IPluginInitCallback extends Serializable {
    void onProcess(int progress, int max);

    void onResult(String taskName, String status);
}
