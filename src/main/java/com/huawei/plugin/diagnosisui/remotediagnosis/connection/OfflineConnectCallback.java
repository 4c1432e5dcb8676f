package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

/**
 * This interface describe a method what called by the service when the offline service return result from server
 */
public interface OfflineConnectCallback {
    /**
     * Called when the service return result from server
     *
     * @param filePath path of the uploaded cache file
     * @param result request result
     */
    void onServerResponse(String filePath, String result);
}
