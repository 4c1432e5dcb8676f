/*
 * Runs as a scheduled job that uploads diagnosis files cached in the app's upload_cache folder.
 * onCreate starts a background handler thread. onStartJob builds a ConnectionManager whose connect
 * callback posts MSG_COMMIT_RESULT to that thread. The handler then sends the newest cached files,
 * up to 10 on Wi-Fi or 5 otherwise, deleting any file older than 30 days instead of sending it. A
 * server reply containing STAT_SUCC deletes the uploaded file. jobFinished is always called with
 * reschedule set to true, so leftover or failed files are retried on a later run.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 离线诊断上传数据接口统一封装
 */

public class OfflineUploadService extends JobService {
    private static final int MSG_COMMIT_RESULT = 0;

    private static final String TAG = "OfflineUploadService";

    /**
     * 30 days × 24 hours = 720 hours, the age after which a cached file is deleted instead of
     * sent.
     */
    private static final int DAYS_30_TO_HOUR = 30 * 24;

    private static final int MAX_FILE_COUNT_10 = 10;

    private static final int MAX_FILE_COUNT_5 = 5;

    private static final String DEFAULT_CHARSET = "UTF-8";

    private ConnectionManager mConnectionManager;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    /**
     * Kept so the handler thread can call jobFinished for the job that started this run.
     */
    private JobParameters mJobParameters;

    /**
     * Holds the text of the file most recently read by sendData, which is what gets passed to
     * jobServiceCommit.
     */
    private String mData;

    private OfflineConnectCallback mCallback = new OfflineConnectCallback() {
        @Override
        public void onServerResponse(String filePath, String result) {
            // A null result or one without STAT_SUCC leaves the file on disk, so a later job
            // retries it.
            if (result != null && result.contains(ConnectionParamsEx.STAT_SUCC)) {
                Log.d(TAG, "upload detect Result: success");
                // The file is removed only after confirmed success.
                Utils.deleteFiles(new File(filePath));
            } else {
                Log.w(TAG, "upload detect result fail");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        initializeThread();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob is run");
        mJobParameters = params;
        // A new manager is created for each job. Uploading starts only once onConnected fires, not
        // here.
        mConnectionManager = ConnectionManager.newInstance(getApplicationContext(),
                new WebConnectManager.ConnectListener() {
                    @Override
                    public void onConnected() {
                        // Moves the upload work onto the background handler thread.
                        Message msg = mHandler.obtainMessage(MSG_COMMIT_RESULT);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onDisConnected() {
                    }
                });
        // Returning true keeps the job active after this method returns, until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job if the system stops it early.
        return true;
    }

    private void initializeThread() {
        // Guard so only one worker thread and handler are ever created per service instance.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(this.getClass().getSimpleName());
            mHandlerThread.start();
            // Binding the handler to the worker looper makes handleMessage, file reads and commits
            // run off the main thread.
            mHandler = new ServiceHandler(mHandlerThread.getLooper());
        }
    }

    @Override
    public void onDestroy() {
        mConnectionManager.exit();
        if (mHandler != null) {
            // A null token clears every pending message and callback, so no upload starts after
            // teardown.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            // quitSafely still lets messages that are already due finish before the looper stops.
            mHandlerThread.quitSafely();
        }
        super.onDestroy();
    }

    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_COMMIT_RESULT) {
                handleCommitResult();
            }
        }

        private void handleCommitResult() {
            Log.d(TAG, "msg.what == MSG_COMMIT_RESULT");
            File[] cacheFiles = getSortCacheFiles();
            if (cacheFiles == null || cacheFiles.length == 0) {
                // With nothing cached the job still finishes, and reschedule=true keeps it
                // recurring.
                jobFinished(mJobParameters, true);
                return;
            }
            int length = cacheFiles.length;
            int netType = Utils.getNetType(getApplicationContext());
            Log.d(TAG, "netType = " + netType);
            // upload more files per job on wifi than on other networks
            if (netType == ConnectivityManager.TYPE_WIFI) {
                // For example, 14 cached files on Wi-Fi send indices 0 through 9, the newest ten,
                // while 3 files on mobile send all 3. Files beyond the cap wait for a later job.
                if (length > MAX_FILE_COUNT_10) {
                    for (int i = 0; i < MAX_FILE_COUNT_10; i++) {
                        File file = cacheFiles[i];
                        sendData(file.getPath());
                    }
                } else {
                    for (File cacheFile : cacheFiles) {
                        sendData(cacheFile.getPath());
                    }
                }
            } else {
                if (length > MAX_FILE_COUNT_5) {
                    for (int i = 0; i < MAX_FILE_COUNT_5; i++) {
                        File file = cacheFiles[i];
                        sendData(file.getPath());
                    }
                } else {
                    for (File dataFile : cacheFiles) {
                        sendData(dataFile.getPath());
                    }
                }
            }
            // Rescheduling here lets files beyond the cap, or files that failed, be picked up on
            // the next run.
            jobFinished(mJobParameters, true);
        }
    }

    private void sendData(String filePath) {
        Log.d(TAG, "filePath = " + filePath);
        // An expired file is deleted and skipped, but it still uses up one of the 10 or 5 slots
        // because the loops count array indices.
        if (isDeletedFileOverdue(filePath)) {
            return;
        }
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // The buffer is sized by available() and filled with a single read call.
            byte[] bytes = new byte[fis.available()];
            int len = fis.read(bytes);
            if (len > 0) {
                mData = new String(bytes, 0, len, DEFAULT_CHARSET);
            }
            // The path is passed along so the callback can delete exactly the file that was
            // uploaded.
            mConnectionManager.jobServiceCommit(filePath, mData, mCallback);
        } catch (FileNotFoundException e) {
            // On a missing or unreadable file the error is logged, nothing is committed, and any
            // file still present stays for a retry.
            Log.e(TAG, "sendData abnormal");
        } catch (IOException e) {
            Log.e(TAG, "IO failed");
        }
    }

    private boolean isDeletedFileOverdue(String filePath) {
        File file = new File(filePath);
        // A nonexistent file returns false, so sendData goes on to fail with FileNotFoundException
        // and logs it.
        if (file.exists()) {
            String lastModifyTime = DateUtil.getDateString(file.lastModified());
            String currentTime = DateUtil.getCurrentDateString();
            if (DateUtil.isAfterCertainHours(lastModifyTime, currentTime, DAYS_30_TO_HOUR)) {
                if (!file.delete()) {
                    Log.e(TAG, "delete file failed");
                } else {
                    Log.d(TAG, "delete file success");
                }
                // Returns true even when delete fails, so the expired file is skipped either way.
                return true;
            }
        }
        return false;
    }

    // cached upload files, newest first
    private File[] getSortCacheFiles() {
        String dirPath = getBaseContext().getFilesDir() + "/upload_cache";
        File cacheDir = new File(dirPath);
        if (!cacheDir.exists()) {
            // A missing folder yields an empty array, which handleCommitResult treats like
            // "nothing to upload".
            return new File[]{};
        }
        // Only regular files are listed, so subdirectories are never sent.
        File[] files = cacheDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        // listFiles can return null on an I/O error. The null is returned as is, and the caller
        // checks for it.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Arguments are reversed for descending order. With f1 modified at 100 and f2
                    // at 300, the result is Long.compare(300, 100) = 1, so f2, the newer file,
                    // sorts first.
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }

                @Override
                public int hashCode() {
                    return super.hashCode();
                }

                @Override
                public boolean equals(Object obj) {
                    // Arrays.sort uses only compare, so this equals override has no effect on the
                    // ordering.
                    return false;
                }
            });
        }
        return files;
    }
}
