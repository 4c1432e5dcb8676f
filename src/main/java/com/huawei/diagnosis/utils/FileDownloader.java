/*
 * Downloads a URL to a file with a blocking OkHttp call. download checks its arguments, creates
 * the target directory, builds a client from HttpsUtils.getOkHttpBuilder with a 5 second connect
 * timeout, and hands a successful response to saveFile, which streams the body to dir/fileName.
 * Failures inside the request and the save are logged and reported as false rather than thrown.
 */
package com.huawei.diagnosis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载处理类
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    private static final int INVALID_VALUE = -1;

    private static final int BYTE_SIZE = 1024;

    private static final int CONNECT_TIMEOUT = 5000;

    private FileDownloader() {
    }

    /**
     * 下载文件
     *
     * @param httpOrHttpsUrl 连接地址
     * @param dir            存储路径
     * @param fileName       文件名
     * @return 下载结果
     */
    public static boolean download(Context context, String httpOrHttpsUrl, String dir, String fileName) {
        if (TextUtils.isEmpty(httpOrHttpsUrl) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            Log.e(TAG, "download info is null");
            return false;
        }
        final File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only the last directory level; a failure is only logged, and the write
            // in saveFile then fails and returns false.
            if (!file.mkdir()) {
                Log.e(TAG, "dir make failure");
            }
        }
        OkHttpClient.Builder builder = HttpsUtils.getOkHttpBuilder(context);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        final Request request = new Request.Builder().url(httpOrHttpsUrl).build();
        final Call call = builder.build().newCall(request);
        try {
            // execute blocks the calling thread until the response arrives, so this must not run
            // on the Android main thread.
            Response response = call.execute();
            if (!response.isSuccessful()) {
                Log.e(TAG, "download fail!");
                // Closing the unused response releases its connection.
                response.close();
                return false;
            }
            return saveFile(response, new File(dir, fileName));
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "download fail!");
            return false;
        }
    }

    private static boolean saveFile(Response response, File file) {
        int len = -1;
        try (InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buff = new byte[BYTE_SIZE];
            len = is.read(buff);
            // Copies in 1024-byte chunks until read returns -1 at end of stream;
            // try-with-resources closes both streams on every path.
            while (len != INVALID_VALUE) {
                fos.write(buff, 0, len);
                len = is.read(buff);
            }
            fos.flush();
            Log.d(TAG, "download success");
            return true;
        } catch (IOException e) {
            Log.e(TAG, "save file exception");
            return false;
        }
    }
}
