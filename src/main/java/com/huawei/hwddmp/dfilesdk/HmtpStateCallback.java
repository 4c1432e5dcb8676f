/*
 * Mirrors HmtpServerStatesListener with shorter recv names, and adds start and finish events for
 * each uploaded file. onUploadOneFileProgress takes the same arguments as the listener's
 * onFileTransProgress.
 */
package com.huawei.hwddmp.dfilesdk;

/**
 * Callback that the HMTP native library calls with the server's events.
 */
interface HmtpStateCallback {
    void onProgress(long transferredBytes);

    void onError(int errorCode, int duration);

    void onRecvTarPath(String tarFilePath);

    void onRecvFile(String absolutePath);

    void onStarted(int port, String platAuthCode);

    void onStopped(int durationMs, String failedFiles);

    void onUploadOneFileStart(String localPath, String remotePath);

    void onUploadOneFileFinished(int errCode, String errMessage, String localPath);

    void onUploadOneFileProgress(String localPath, long fileSize, long transferredSize);

    String onRenameFile(String path);

    void onFileListReceived(String[] fileNameList);

    void onFileReceiveFinished(String[] failedFileList);
}
