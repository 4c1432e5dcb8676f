/*
 * Callback interface with a single method, finishExecute, that takes no arguments and returns
 * nothing.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

public interface FinishExecuteTaskInterface {
    void finishExecute();
}
