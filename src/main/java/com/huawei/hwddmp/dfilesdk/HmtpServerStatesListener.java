/*
 * Receives transfer progress, errors, received tar and file paths, start and stop, per-file
 * progress, the received file list and the list of failed files. onRenameFile alone returns a
 * value: a path given back for the one passed in.
 */
package com.huawei.hwddmp.dfilesdk;

/**
 * The user's listener of an HmtpServer.
 */
public interface HmtpServerStatesListener {
    void onProgress(long transferredBytes);

    void onError(int errorCode, int duration);

    void onReceiveTarPath(String tarFilePath);

    void onReceiveFile(String absolutePath);

    void onStarted(int port, String platAuthCode);

    void onStopped(int durationMs, String failedFiles);

    void onFileTransProgress(String localPath, long fileSize, long transferredSize);

    String onRenameFile(String path);

    void onFileListReceived(String[] fileNameList);

    void onFileReceiveFinished(String[] failedFileList);
}
