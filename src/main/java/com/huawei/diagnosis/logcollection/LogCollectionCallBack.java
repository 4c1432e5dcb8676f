package com.huawei.diagnosis.logcollection;

/**
 * a call back for log collection
 *
 */
public interface LogCollectionCallBack {
    /**
     * call back for collection progress
     *
     * @param progress collection progress
     */
    void onCaptureProgress(int progress);

    /**
     * call back for collection complete
     *
     * @param path       log collection path
     * @param taskId     the head of collection log name
     * @param resultCode result of collection
     */
    void onCaptureComplete(String path, String taskId, int resultCode);

    /**
     * call back for upload progress
     *
     * @param progress progress
     */
    void onUploadProgress(int progress);

    /**
     * call back for upload complete
     *
     * @param status result of upload
     */
    void onUploadComplete(boolean status);
}
