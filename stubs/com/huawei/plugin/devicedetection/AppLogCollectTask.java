package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.LogCollectCallback;
import com.huawei.diagnosis.pluginsdk.LogCollectTask;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the device's log collection plug-in (the host's log plug-ins are not in the code):
 * packs the files that the app keeps in its files directory into one zip in its cache directory,
 * telling the collector the share of files packed and then the zip's path.
 */
public class AppLogCollectTask extends LogCollectTask {
    private static final String TAG = "AppLogCollectTask";

    private static final String LOG_DIR = "logcollect";

    private static final int PERCENT_DONE = 100;

    private static final int SUCCESS = 0;

    private static final int FAIL = -1;

    private static final int BUFFER_SIZE = 8192;

    private LogCollectCallback mLogCollectCallback;

    public AppLogCollectTask(Context context, Context pluginContext, TaskCallback taskCallback,
        TaskRunningInfo taskInfo) {
        super(context, pluginContext, taskCallback, taskInfo);
        if (taskCallback instanceof LogCollectCallback) {
            mLogCollectCallback = (LogCollectCallback) taskCallback;
        }
    }

    @Override
    protected void performLogCollect() {
        File filesDir = mBaseContext.getFilesDir();
        List<File> files = new ArrayList<>();
        listFiles(filesDir, files);
        File zip = new File(new File(mBaseContext.getCacheDir(), LOG_DIR), mTaskId + ".zip");
        int result = SUCCESS;
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                out.putNextEntry(new ZipEntry(filesDir.toURI().relativize(file.toURI()).getPath()));
                copy(file, out);
                out.closeEntry();
                notifyProgress((i + 1) * PERCENT_DONE / files.size());
            }
        } catch (IOException e) {
            Log.e(TAG, "pack log files failed");
            result = FAIL;
        }
        if (files.isEmpty()) {
            notifyProgress(PERCENT_DONE);
        }
        notifyCaptured(zip.getPath(), result);
    }

    protected void notifyCaptured(String path, int result) {
        if (mLogCollectCallback != null) {
            mLogCollectCallback.onCaptureComplete(path, mTaskId, result);
        }
    }

    protected void notifyProgress(int percent) {
        if (mLogCollectCallback != null) {
            mLogCollectCallback.onCaptureProgress(percent);
        }
    }

    private static void listFiles(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private static void copy(File file, ZipOutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
