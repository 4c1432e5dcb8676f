package com.huawei.hwdiagnosis.pluginupdatemanager.callback;

/**
 * Receives the progress and the final result of a plug-in query, update or uninstall started
 * through PluginUpdateManager.
 */
public interface IPluginUpdateCallback {
    /**
     * Called once when the operation ends.
     *
     * @param resultCode result code, "0" on success
     * @param resultDetail result detail (JSON or reason)
     */
    void onComplete(String resultCode, String resultDetail);

    /**
     * Called while the operation runs.
     *
     * @param taskId task id
     * @param percent progress in percent
     */
    void onProcess(int taskId, int percent);
}
