package com.huawei.diagnosis.pluginsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.diagnosis.logcollection.LogCollectionCallBack;
import com.huawei.diagnosis.logcollection.LogService;

/**
 * The service to manage the log collection for the plugin.
 */
public class LogCollectManager {
    /**
     * Shared service obtained from the given context in the constructor.
     */
    private LogService mLogService;

    /**
     * Holds only the most recent caller callback. It is null until collectLog or uploadLog is
     * called.
     */
    private LogCollectCallback mCallback;

    /**
     * For log callback.
     */
    private LogCollectionCallBack mLogCollectionCallBack = new LogCollectionCallBack() {

        @Override
        public void onCaptureProgress(int percent) {
            // Events that arrive while no callback is set, or after a null one was passed, are
            // dropped.
            if (mCallback != null) {
                mCallback.onCaptureProgress(percent);
            }
        }

        @Override
        public void onCaptureComplete(String filePath, String errInfo, int errCode) {
            if (mCallback != null) {
                mCallback.onCaptureComplete(filePath, errInfo, errCode);
            }
        }

        @Override
        public void onUploadProgress(int percent) {
            if (mCallback != null) {
                mCallback.onUploadProgress(percent);
            }
        }

        @Override
        public void onUploadComplete(boolean uploadResult) {
            if (mCallback != null) {
                mCallback.onUploadComplete(uploadResult);
            }
        }
    };

    /**
     * Constructor for the manager.
     *
     * @param context the context
     */
    public LogCollectManager(@NonNull Context context) {
        mLogService = LogService.getInstance(context);
    }

    /**
     * Open log switch by module info.
     *
     * @param channel channel
     * @return result of switch open
     */
    public int openLogSwitch(String channel) {
        return mLogService.openLogSwitch(channel);
    }


    /**
     * For log collection.
     *
     * @param callback Call back function
     * @return Log collection result now
     */
    public int collectLog(LogCollectCallback callback) {
        // The same adapter is passed to the service on every call. Setting a new callback
        // therefore also redirects events from an earlier operation that is still running.
        mCallback = callback;
        return mLogService.collectLog(mLogCollectionCallBack);
    }


    /**
     * For log upload.
     *
     * @param taskId   Log Collection Id
     * @param priority Log Upload priority
     * @param callback Log Upload callback function
     * @return Log Upload result
     */
    public int uploadLog(String taskId, int priority, LogCollectCallback callback) {
        // This replaces the collect callback as well, so capture events that are still pending go
        // to this upload callback.
        mCallback = callback;
        return mLogService.uploadLog(taskId, priority, mLogCollectionCallBack);
    }

    /**
     * Close log switch by log handle.
     *
     * @param logHandle log handle
     * @return result of switch close
     */
    public int closeLogSwitch(int logHandle) {
        return mLogService.closeLogSwitch(logHandle);
    }

    /**
     * Cancel Upload log.
     *
     * @return Cancel Upload log.
     */
    public int cancelUploadLog() {
        return mLogService.cancelUploadLog();
    }

    /**
     * Log file attributes.
     *
     * @param captureId Log collection id
     * @return Log files property.
     */
    public long getLogAttributes(int captureId) {
        return mLogService.getLogAttributes(captureId);
    }
}
