package com.huawei.diagnosis.pluginsdk;

/**
 * The callback for the log collecting.
 */
public interface LogCollectCallback {
    /**
     * The callback for the log collecting.
     *
     * @param percent  the progress of the log collecting
     */
    void onCaptureProgress(int percent);

    /**
     * The callback for the log collecting.
     *
     * @param filePath the log collection path
     * @param errInfo errInfo message
     * @param errCode error code
     */
    void onCaptureComplete(String filePath, String errInfo, int errCode);

    /**
     * The callback for the log uploading.
     *
     * @param percent current uploading progress percent
     */
    void onUploadProgress(int percent);

    /**
     * The callback for the log uploading.
     *
     * @param result the upload result
     */
    void onUploadComplete(boolean result);
}
