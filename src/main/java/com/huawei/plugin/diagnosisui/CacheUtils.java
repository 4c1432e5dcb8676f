/*
 * Turns a detection or comment result passed in a Bundle into a JSON record and writes it
 * Base64-encoded to a new timestamped file under files/upload_cache. saveResultCacheFile drives
 * the whole flow: it checks the inputs, builds the JSON through getResultJson and
 * handleTagIsNotisComment, and gets a new file from getCacheFile. It then trims the directory to
 * the ten newest files and schedules OfflineUploadService through JobScheduler to run on any
 * network. The singleton is created lazily under a class-level lock.
 */
package com.huawei.plugin.diagnosisui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.DeviceInfo;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.OfflineUploadService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对Bundle中的数据转成JSON缓存到本地磁盘的工具类
 *
 */
public class CacheUtils {
    private static final String TAG = "CacheUtils";

    /**
     * Written only inside the synchronized getInstance.
     */
    private static CacheUtils sInstance;

    private static final String EMPTY_STR = "";

    private CacheUtils() {
    }

    /**
     * 获取实例
     *
     * @return CacheUtils
     */
    public static synchronized CacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CacheUtils();
        }
        return sInstance;
    }

    /**
     * 生成缓存文件
     *
     * @param data 需要缓存的数据
     * @param context 上下文
     */
    public void saveResultCacheFile(Bundle data, Context context) {
        if (data == null) {
            Log.e(TAG, "data is null");
            return;
        }
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        // getInt gives 0 when the key is missing, so a Bundle with no detect_type falls under the
        // same site check as type 0.
        int detectType = data.getInt("detect_type");
        // For detect types 3 and 0 nothing is cached unless CountryUtils.isSameUrl returns true
        // for this context.
        if ((detectType == 3 || detectType == 0)
                && !CountryUtils.isSameUrl(context)) {
            Log.e(TAG, "cust and site aren't same");
            return;
        }
        JSONObject filesJson = getResultJson(data, context, detectType);

        // 对json做base64编码
        String cacheContent = null;
        if (!TextUtils.isEmpty(filesJson.toString())) {
            // The JSON text is encoded as UTF-8 bytes and then Base64 with the flag value 11, and
            // the result is turned back into a String for writing.
            byte[] base64EncodeCacheContent = Base64.encode(filesJson.toString().getBytes(StandardCharsets.UTF_8), 11);
            cacheContent = new String(base64EncodeCacheContent, StandardCharsets.UTF_8);
        }

        // 写入文件到本地
        File cacheFile = getCacheFile(context).orElse(null);
        // This is empty only when getCacheDir could not resolve a path, because getCacheFile still
        // returns the file after creation errors.
        if (cacheFile == null) {
            Log.e(TAG, "create cache file failed");
            return;
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile)) {
            // When there is no content the stream still opens, so the file is left empty.
            if (cacheContent != null) {
                fileOutputStream.write(cacheContent.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e(TAG, "write cache file failed");
        }
        // Runs after the write, so the new file counts toward the limit of ten.
        deleteOldCacheFileToTenFiles(getCacheDir(context));

        // 执行任务
        setJobInfo(context);
    }

    /**
     * 设置定时任务
     *
     * @param context 上下文
     */
    private void setJobInfo(Context context) {
        Log.d(TAG, "setJobInfo()");
        Object jobSchedulerObj = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobScheduler jobScheduler = null;
        if (jobSchedulerObj instanceof JobScheduler) {
            jobScheduler = (JobScheduler) jobSchedulerObj;
        }

        if (jobScheduler == null) {
            return;
        }

        ComponentName uploadComponentName = new ComponentName(context.getApplicationContext(),
                OfflineUploadService.class.getName());
        // Every call uses job id 0, so each schedule replaces any pending job with the same id
        // rather than adding another.
        JobInfo uploadJobInfo = new JobInfo.Builder(0, uploadComponentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
        jobScheduler.schedule(uploadJobInfo);
    }

    /**
     * 获取保存的缓存文件
     *
     * @param context 上下文
     * @return Optional<File>
     */
    private Optional<File> getCacheFile(Context context) {
        String cacheDir = getCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            return Optional.empty();
        }

        File dirfile = new File(cacheDir);
        // The name ends with the current time in milliseconds, which orders the cache files by
        // creation and keeps them apart unless two saves land in the same millisecond.
        String cacheFileName = cacheDir + File.separator + "selfservice_upload_cache_" + Long.toString(System.currentTimeMillis());
        File cacheFile = new File(cacheFileName);
        Log.d(TAG, "cacheFileName = " + cacheFileName);
        try {
            if (!dirfile.exists()) {
                if (!dirfile.mkdirs()) {
                    Log.e(TAG, "make cache dir failed!");
                }
            }

            Log.d(TAG, "cacheFile.getName:" + cacheFile.getName() + " cacheFile.getPath:" + cacheFile.getPath());
            // createNewFile returns false if the name already exists. That case is only logged,
            // and the later FileOutputStream writes over the file.
            if (!cacheFile.createNewFile()) {
                Log.e(TAG, "create error!");
            }
        } catch (IOException e) {
            Log.e(TAG, "ERROR CODE : cacheFile createNewFile exception");
        }
        // The file is returned even when directory or file creation failed; writing it later
        // reports the error instead.
        return Optional.of(cacheFile);
    }

    /**
     * 组包
     *
     * @param data 要组包的原始数据
     * @param context 上下文
     * @param detectType 检测类型
     * @return 组包的json
     */
    private JSONObject getResultJson(Bundle data, Context context, int detectType) {
        JSONObject packageResultJson = new JSONObject();
        if (data == null) {
            Log.e(TAG, "Bundle data is null.");
            return packageResultJson;
        }

        String transactionId = data.getString("TransactionId", EMPTY_STR);
        Log.d(TAG, "transaction id = " + transactionId);
        String sn = EMPTY_STR;
        // The hashed serial number is added only when CountryUtils.isGlobal is false for this
        // detect type. Otherwise Sn stays an empty string.
        if (context != null && !CountryUtils.isGlobal(context, detectType)) {
            sn = DeviceInfo.getShaSerialNumber();
        }
        String type = data.getString("type", EMPTY_STR);
        String operate = data.getString("operate", EMPTY_STR);
        String product = Build.PRODUCT;
        String version = DeviceInfo.getSystemVersionEx();
        String detectionDate = data.getString("DetectionDate", EMPTY_STR);
        String detCloseDate = data.getString("DetCloseDate", EMPTY_STR);
        String createDate = DateUtil.getCurrentDateString();
        try {
            packageResultJson.put("TransactionId", transactionId);
            packageResultJson.put("Sn", sn);
            packageResultJson.put("type", type);
            packageResultJson.put("operate", operate);
            packageResultJson.put("Product", product);
            packageResultJson.put("Version", version);
            packageResultJson.put("CreateDate", createDate);
            packageResultJson.put("DetectionDate", detectionDate);
            packageResultJson.put("DetCloseDate", detCloseDate);
            // 判断tag值，根据需求组装对应内容
            String tag = data.getString("tag", EMPTY_STR);
            // "notiscomment" adds the result file contents, and "iscomment" adds only the user's
            // advice. Any other tag keeps just the common fields.
            if ("notiscomment".equals(tag)) {
                // 非评论，需要有结果文件名称及结果内容
                handleTagIsNotisComment(data, packageResultJson, operate);
            } else if ("iscomment".equals(tag)) {
                // 当前tag只有评论
                packageResultJson.put("UserAdvice", data.getString("UserAdvice"));
            } else {
                Log.e(TAG, "error tag");
            }
        } catch (JSONException e) {
            Log.e(TAG, "can not form data");
        }
        return packageResultJson;
    }

    private void deleteOldCacheFileToTenFiles(String cacheDirPath) {
        if (TextUtils.isEmpty(cacheDirPath)) {
            return;
        }
        // Maximum number of regular files kept in the cache directory.
        final int capComms = 10;
        File dirfile = new File(cacheDirPath);
        if (!dirfile.exists()) {
            return;
        }
        File[] files = dirfile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isFile()) {
                    return true;
                }
                return false;
            }
        });
        // Directories are filtered out, so only regular files count. With ten or fewer files
        // nothing is deleted.
        if (files != null && files.length > capComms) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    // Sorts newest first by modification time. For example, with 13 files, indexes
                    // 10 to 12 are the three oldest and are deleted.
                    return Long.compare(file2.lastModified(), file.lastModified());
                }
            });
            for (int i = capComms, total = files.length; i < total; i++) {
                if (!files[i].delete()) {
                    Log.w(TAG, "not delete cache file " + i);
                }
            }
        }
    }

    private void handleTagIsNotisComment(Bundle data, JSONObject packageResultJson, String operate)
        throws JSONException {
        if (data == null || packageResultJson == null) {
            return;
        }
        String filename = data.getString("filename", EMPTY_STR);
        String filePath = data.getString("FILE_PATH", EMPTY_STR);
        // FILE_PATH names a file whose contents are read in full into the result field.
        String result = FileUtils.readFileByChars(filePath);
        JSONObject resultJson = new JSONObject();
        resultJson.put("filename", filename);
        resultJson.put("result", result);
        // An operate of "1" stores the result under DetResults, and "2" stores it under
        // RepairResults. Any other value drops the result.
        if ("1".equals(operate)) {
            packageResultJson.put("DetResults", resultJson);
        } else if ("2".equals(operate)) {
            packageResultJson.put("RepairResults", resultJson);
        } else {
            Log.e(TAG, "error operate");
        }
    }

    private String getCacheDir(Context context) {
        // The canonical path drops the trailing separator, and an IOException gives the empty
        // string that callers treat as "no cache directory".
        String cacheDir = context.getFilesDir() + "/upload_cache" + File.separator;
        File dirfile = new File(cacheDir);
        try {
            return dirfile.getCanonicalPath();
        } catch (IOException e) {
            return EMPTY_STR;
        }
    }
}
