/*
 * Checks a config server for a newer configuration package, downloads it over HTTPS, verifies its
 * signature, unpacks it and moves two known XML files into the app's data config directory.
 * `syncConfig` reads the stored version for a file id from the "configrecord" preferences, then
 * `updateConfigInner` queries the URL from the `RequestEntity`, sending the saved ETag as
 * If-None-Match. `getResponseMsg` reads the body and flags HTTP 400 and 500 for retry, which makes
 * `syncConfigConnect` schedule `ConfigUpdateJobService` after a random delay unless the run
 * already came from that job. `handleCheckResponse` downloads only when the server version differs
 * and records the new version only after the signature matches. Per-call state lives in fields, so
 * concurrent syncs on one instance would share it.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.common.FileUtils;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.common.ZipUtils;
import com.huawei.diagnosis.oal.android.DirUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.signature.FileSignature;
import com.huawei.hwdiagnosis.connection.utils.CountryUtils;
import com.huawei.hwdiagnosis.connection.utils.WebDataUtils;
import com.huawei.hwdiagnosis.connection.webconnect.callback.ConfigUpdateCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process the update for configuration files.
 */
public class ConfigUpdate {
    private static final String TAG = "ConfigUpdate";
    private static final String STRING_USER_AGENT = "User-Agent";
    private static final String STRING_IF_NONE_MATCH = "If-None-Match";
    private static final String STRING_ETAG = "ETag";
    private static final String STRING_USER_AGENT_TAG =
        "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)";
    private static final String DEFAULT_REQUEST_VER = "0";
    /**
     * The limit is 500 * 1024 * 1024 = 524,288,000 and is compared against characters read from
     * the response, not bytes.
     */
    private static final int FILE_SIZE_THRESHOLD = 500 * 1024 * 1024;
    /**
     * Used both as the initial StringBuilder capacity and as the read chunk size of 64 characters
     * in `getResponseMsg`.
     */
    private static final int INIT_ARRAY_NUM = 64;
    private static final int BYTE_SIZE = 1024;
    private static final String LOCAL_CONFIG_SHARE = "configrecord";
    /**
     * Together with MIN_DELAY_HOUR this bounds the retry delay to between 1 and 7 hours, that is
     * 3600 to 25200 seconds, before it is passed to `Utils.getRandInt`.
     */
    private static final int MAX_DELAY_HOUR = 7;
    private static final int MIN_DELAY_HOUR = 1;
    private static final int DEFAULT_VALUE = -1;
    private static final int MIGRATION_CONFIG_LIST_SIZE = 2;

    /**
     * Only these two file names are moved out of the unzipped package; any other extracted files
     * stay in `mConfigFilePath`.
     */
    private static final List<String> MIGRATION_CONFIG_LIST;
    static {
        MIGRATION_CONFIG_LIST =  new ArrayList<String>(MIGRATION_CONFIG_LIST_SIZE) {
            {
                add("631.xml");
                add("632.xml");
            }
        };
    }
    /**
     * A fixed job id means a later schedule call replaces a pending retry job instead of adding a
     * second one.
     */
    private static final int JOB_ID = 1903281024;

    /**
     * Opened in `getResponseMsg` and closed in the finally block of `syncConfigConnect`, so the
     * reader is shared across the two methods.
     */
    private BufferedReader mBufferedReader = null;
    private Context mContext;
    private String mConfigFilePath;
    private String mConfigFileName;
    /**
     * Set only by `getResponseMsg` and read by `syncConfigConnect` to decide on scheduling a retry
     * job.
     */
    private boolean mIsNeedReTry = false;
    private RequestEntity mRequestEntity;
    /**
     * Holds the locally stored version that `handleCheckResponse` compares against the server's
     * "ver" field.
     */
    private String mVer = null;
    private String mFileId = null;
    private ConfigUpdateCallback mUpdateCallback = null;
    private boolean mIsUpdateFromJobService = false;

    /**
     * ConfigUpdate function, init the basic info.
     * @param context   Android Context
     * @param configFilePath   config file Path
     * @param configFileName   config file Name
     * @param requestEntity   RequestEntity
     */
    public ConfigUpdate(Context context, String configFilePath, String configFileName, RequestEntity requestEntity) {
        mContext = context;
        mConfigFilePath = configFilePath;
        mConfigFileName = configFileName;
        mRequestEntity = requestEntity;
    }

    /**
     * Synchronize Config.
     * @param fileId   key of the local config version
     * @param isUpdateFromJobService   whether the update is triggered by the job service
     * @param updateCallback   config update callback
     */
    public void syncConfig(String fileId, boolean isUpdateFromJobService, ConfigUpdateCallback updateCallback) {
        // The callback stays stored after this call, so a later call of the two-argument overload
        // on the same instance also notifies it.
        mUpdateCallback = updateCallback;
        syncConfig(fileId, isUpdateFromJobService);
    }

    /**
     * Synchronize Config.
     * @param fileId   key of the local config version
     * @param isUpdateFromJobService   whether the update is triggered by the job service
     */
    public void syncConfig(String fileId, boolean isUpdateFromJobService) {
        mFileId = fileId;
        mIsUpdateFromJobService = isUpdateFromJobService;
        // The result is null only when the preferences object is null. A missing key yields "0",
        // so a first sync treats any server version as new.
        mVer = getLocalVersion(fileId);
        if (mVer == null) {
            LogUtil.error(TAG, "local version is null");
            // Returning here skips `updateConfigInner`, so the callback is not invoked for this
            // call.
            return;
        }
        updateConfigInner(mFileId, mVer);
    }

    private String getLocalVersion(String fileId) {
        String ver = DEFAULT_REQUEST_VER;
        SharedPreferences sp = mContext.getSharedPreferences(LOCAL_CONFIG_SHARE, Activity.MODE_PRIVATE);
        if (sp != null) {
            ver = sp.getString(fileId, ver);
        } else {
            ver = null;
        }
        return ver;
    }

    /**
     * "no_etag" is a sentinel meaning no ETag has been saved; `syncConfigConnect` then omits the
     * If-None-Match header.
     */
    private String getEtag() {
        String localEtag = "no_etag";
        SharedPreferences sp = mContext.getSharedPreferences(LOCAL_CONFIG_SHARE, Activity.MODE_PRIVATE);
        if (sp != null) {
            localEtag = sp.getString("ETAG", localEtag);
        } else {
            localEtag = null;
        }
        return localEtag;
    }

    /**
     * Called only for HTTP 200 responses that carry an ETag header. The value is written
     * asynchronously through `apply`.
     */
    private void setEtag(String etag) {
        SharedPreferences sp = mContext.getSharedPreferences(LOCAL_CONFIG_SHARE, Activity.MODE_PRIVATE);
        if (sp != null) {
            sp.edit()
                    .putString("ETAG", etag)
                    .apply();
        }
    }

    private void startScheduleJob() {
        JobInfo.Builder jobBuilder = new JobInfo.Builder(JOB_ID,
                new ComponentName(mContext, ConfigUpdateJobService.class));
        // The random value is in seconds and the SECONDS-to-SECONDS conversion leaves it
        // unchanged. For example, a draw of 7200 becomes a minimum latency of 7,200,000 ms on the
        // next line.
        long minLatency = TimeUnit.SECONDS.convert(
            Utils.getRandInt((int) TimeUnit.SECONDS.convert(MIN_DELAY_HOUR, TimeUnit.HOURS),
                            (int) TimeUnit.SECONDS.convert(MAX_DELAY_HOUR, TimeUnit.HOURS)), TimeUnit.SECONDS);
        jobBuilder.setMinimumLatency(TimeUnit.MILLISECONDS.convert(minLatency, TimeUnit.SECONDS));
        // The job runs only when some network is available, since the retry needs the server.
        jobBuilder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        Object jobScheduler = mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler instanceof JobScheduler) {
            JobScheduler scheduler = (JobScheduler)jobScheduler;
            LogUtil.debug(TAG, "update retry after " + minLatency + " seconds");
            LogUtil.debug(TAG, "job scheduler result: " + scheduler.schedule(jobBuilder.build()));
        }
    }

    /**
     * Runs the whole update chain: query the server, validate and download, then unzip into
     * `mConfigFilePath`, move the migration files and remove the downloaded zip.
     */
    private void updateConfigInner(String filedId, String ver) {
        if (filedId == null || ver == null) {
            LogUtil.error(TAG, "fileid or ver is null");
            return;
        }
        String responese = null;
        try {
            if (mRequestEntity != null) {
                responese = syncConfigConnect(mRequestEntity.getConfigUrl(), mRequestEntity.getConnectionType());
            }
        } catch (SocketTimeoutException e) {
            LogUtil.error(TAG, "SocketTimeoutException");
        }
        // A null or empty response covers 304 Not Modified, error statuses, non-HTTPS URLs, I/O
        // failures and an empty 200 body; none of these change local files.
        if (responese == null || responese.isEmpty()) {
            LogUtil.warn(TAG, "*** the response from server is null ***");
        } else {
            LogUtil.debug(TAG, "syncConfigConnect response succs.");
            if (handleCheckResponse(responese)) {
                // This is the same path that `downloadConfig` writes to, so the zip being unpacked
                // is the freshly downloaded and signature-checked file.
                String zipOldPath = mConfigFilePath + File.separator + mConfigFileName;
                File oldFile = new File(zipOldPath);
                ZipUtils.upZipFile(oldFile, mConfigFilePath);
                // Moves the two migration XML files from the unpack directory into the "config"
                // folder under the app data directory.
                cutConfigFileToPath(mConfigFilePath, DirUtils.getAppDataDir(mContext) + "/config");
                File zipFile = new File(zipOldPath);
                if (zipFile.exists()) {
                    if (!zipFile.delete()) {
                        LogUtil.info(TAG, "delete is failture!");
                    }
                }
            }
        }
        // The callback fires on success and failure alike, but not when `fileId` or `ver` was null
        // above.
        if (mUpdateCallback != null) {
            mUpdateCallback.onUpdateFinish();
        }
    }

    private void cutConfigFileToPath(String configPath, String localPath) {
        // Only files that actually exist after unzipping are collected; an absent name is skipped
        // silently.
        List<File> migraFiles = new ArrayList<>(MIGRATION_CONFIG_LIST.size());
        for (String fileName : MIGRATION_CONFIG_LIST) {
            File file = new File(configPath + File.separator + fileName);
            if (file.exists()) {
                migraFiles.add(file);
            }
        }
        cutFilesToPath(localPath, migraFiles);
    }

    private void cutFilesToPath(String localPath, List<File> files) {
        // An empty list or null target returns without touching the file system. Otherwise each
        // non-null file is handed to `FileUtils.isCutFile` with the target directory, and its
        // result is not checked.
        if (localPath == null || files == null || files.size() == 0) {
            return;
        }
        for (File file : files) {
            if (file != null) {
                FileUtils.isCutFile(file, localPath);
            }
        }
    }

    /**
     * conntecting to the config server.
     *
     * @param serverUrl     config server url
     * @param connectionType    Type of connection
     * @return responseMsg  Response Message
     */
    private String syncConfigConnect(String serverUrl, String connectionType) throws SocketTimeoutException {
        // Only an HTTPS connection is used. For any other URL scheme no request is sent and null
        // is returned.
        String responseMsg = null;
        URLConnection url;
        try {
            url = new URL(serverUrl).openConnection();
            if (url instanceof HttpsURLConnection) {
                HttpsURLConnection httpU = (HttpsURLConnection)url;
                httpU.setRequestMethod(connectionType);
                // The connect timeout is 5000 ms. A SocketTimeoutException is an IOException, so
                // it is caught and logged below.
                httpU.setConnectTimeout(5000);

                httpU.setRequestProperty("Accept", "*/*");
                httpU.setRequestProperty("Charset", "UTF-8");
                httpU.setRequestProperty("App-ID", "YOUR_APP_ID");
                // A fresh random trace id is sent with every request.
                String traceId = DeviceInfo.getSecureRandomUuid();
                httpU.setRequestProperty("traceId", traceId);
                httpU.setRequestProperty("TestMode", String.valueOf(CountryUtils.isUatMode(mContext)));
                String localEtag = getEtag();
                // If-None-Match is sent only when an ETag was saved earlier, which lets the server
                // answer 304 so that the content stays null.
                if (!"no_etag".equals(localEtag)) {
                    httpU.setRequestProperty(STRING_IF_NONE_MATCH, localEtag);
                }
                // `getResponseCode` sends the request. `getResponseMsg` calls it again and
                // receives the same status without a second request.
                int statusCode = httpU.getResponseCode();
                LogUtil.debug(TAG, "WiseOpera network connectStatus : " + statusCode);
                responseMsg = getResponseMsg(httpU);
            }
        } catch (MalformedURLException e) {
            LogUtil.error(TAG, "url trans failed.");
        } catch (IOException e1) {
            LogUtil.error(TAG, "reading or writing to server failed.");
        } finally {
            // Closes the reader that `getResponseMsg` opened for a 200 response. A failed close
            // also drops the reference.
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException e1) {
                    mBufferedReader = null;
                    LogUtil.error(TAG, "close the br stream.");
                }
            }
        }
        // `mIsNeedReTry` keeps its value from an earlier call on this instance if an exception
        // occurred before `getResponseMsg` reset it. Runs started by the job service never
        // schedule another job, which stops repeated rescheduling.
        if (mIsNeedReTry && !mIsUpdateFromJobService) {
            LogUtil.error(TAG, "config update failure, try to call update jobservice.");
            startScheduleJob();
        }
        return responseMsg;
    }

    /**
     * Get the response messages from server.
     *
     * @param url     HttpsURLConnection
     * @return content  String
     */
    private String getResponseMsg(HttpsURLConnection url) throws IOException {
        // Resets shared state first, so a non-200 status leaves no reader for the finally block in
        // `syncConfigConnect` to close.
        mIsNeedReTry = false;
        mBufferedReader = null;
        String content = null;
        int resultCode = url.getResponseCode();
        switch (resultCode) {
            case HttpURLConnection.HTTP_OK:
                // The ETag is saved before the body is read, so it is stored even if reading the
                // body later fails.
                String etag = url.getHeaderField(STRING_ETAG);
                if (etag != null) {
                    setEtag(etag);
                }
                mBufferedReader = new BufferedReader(new InputStreamReader(url.getInputStream()));
                StringBuilder sb = new StringBuilder(INIT_ARRAY_NUM);
                char[] temp = new char[INIT_ARRAY_NUM];
                int count;
                int fileTotal = 0;
                // `fileTotal` grows by each chunk of up to 64 characters. Once it passes the
                // threshold, the loop stops and the body read so far, without that last chunk, is
                // returned.
                while ((count = mBufferedReader.read(temp)) > 0) {
                    fileTotal += count;
                    if (fileTotal > FILE_SIZE_THRESHOLD) {
                        LogUtil.debug(TAG, "file is too big, stop current file.");
                        break;
                    }
                    sb.append(temp, 0, count);
                }
                // A 200 with an empty body returns "", which `updateConfigInner` treats the same
                // as no response.
                content = sb.toString();
                LogUtil.debug(TAG, "response from Server succeeds");
                break;
            // 304 and the other non-200 cases leave `content` null. Only 400 and 500 set the retry
            // flag; 404 and 503 do not.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                LogUtil.info(TAG, "the file is latest.");
                break;
            case HttpURLConnection.HTTP_BAD_REQUEST:
                mIsNeedReTry = true;
                LogUtil.info(TAG, "the request params are wrong.");
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                LogUtil.info(TAG, "the config doesn't exist: rule not satisfied");
                break;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                mIsNeedReTry = true;
                LogUtil.info(TAG, "the server is busy or other undefined false.");
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                LogUtil.info(TAG, "reject by server due to flow control");
                break;
            default:
                LogUtil.info(TAG, "the resultcode is invalid");
                break;
        }
        return content;
    }

    /**
     * Handle the config update process according to server's response.
     *
     * @param response     Strting of response message
     * @return true if the config file was downloaded and its signature checked
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean handleCheckResponse(String response) {
        // The response must be a JSON array whose first object carries "ver" and "downloadUrl". An
        // empty array or a missing key throws a JSONException, which is caught and yields false.
        if (response == null || response.isEmpty()) {
            LogUtil.error(TAG, "receive empty message from wiseopera server...");
            return false;
        }
        try {
            JSONArray jsonObject = new JSONArray(response);
            JSONObject jsonObjectTemp = jsonObject.getJSONObject(0);
            String verTemp = jsonObjectTemp.getString("ver");
            String downLoadUrl;
            if (mVer == null || verTemp == null) {
                LogUtil.error(TAG, "ver or verServer is null.");
                return false;
            }
            // Any difference in version strings triggers a download, whether the server version is
            // higher or lower.
            if (mVer.equals(verTemp)) {
                LogUtil.error(TAG, "server config file not updated");
                return false;
            }
            downLoadUrl = jsonObjectTemp.getString("downloadUrl");
            // The download URL is recorded through `WebDataUtils` before the download is
            // attempted.
            saveData(downLoadUrl, 0);
            if (downLoadUrl == null) {
                return false;
            }

            // `downloadConfig` returns a path only when the server answered 200 and the whole body
            // was copied to disk.
            Optional<String> downloadPath = downloadConfig(downLoadUrl);
            String path = downloadPath.orElse(null);
            SharedPreferences sp = mContext.getSharedPreferences(LOCAL_CONFIG_SHARE, Activity.MODE_PRIVATE);
            if (path == null || sp == null) {
                return false;
            }
            File file = new File(path);
            // Without a signature the method returns false and the downloaded file is neither
            // unpacked nor deleted. The version is not stored, so the next sync downloads again.
            if (!file.exists() || !jsonObjectTemp.has("signature")) {
                LogUtil.debug(TAG, "no signature value");
            } else {
                String signatureInfo = jsonObjectTemp.getString("signature");
                // The file's signature is computed from its path and the server version, and
                // compared with the server's value. Only a match stores `verTemp` under `mFileId`,
                // so later syncs skip this version.
                if (signatureInfo != null
                        && signatureInfo.equals(FileSignature.getFileSignature(path, verTemp).orElse(null))) {
                    LogUtil.info(TAG, "signature check pass");
                    sp.edit().putString(mFileId, verTemp).apply();
                    return true;
                }
                LogUtil.warn(TAG, "signature check not pass");
                // A mismatching file is deleted, so `updateConfigInner` finds nothing to unpack.
                if (!file.delete()) {
                    LogUtil.info(TAG, "delete is failture!");
                }
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "Json exception");
        }
        return false;
    }

    /**
     * save the downLoadUrl for inspector and the num of successful request for inspector.
     *
     * @param path download url.
     * @param flag 0 downloadUrl, 1 request success.
     */
    private void saveData(String path, int flag) {
        // The buffer name is derived from the URL. Flag 0 stores "interface" under that name, flag
        // 1 increments its success count, and any other flag does nothing.
        WebDataUtils dataInstance = WebDataUtils.getInstance(mContext);
        String name = dataInstance.getBufferName(path);
        switch (flag) {
            case 0:
                dataInstance.saveBufferData(name, "interface");
                break;
            case 1:
                dataInstance.addSuccCounts(name);
                break;
            default:
                break;
        }
    }

    /**
     * download config file.
     *
     * @param downLoadUrl     Url String
     * @return Optional  {@link Optional}
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Optional<String> downloadConfig(String downLoadUrl) {
        // The download overwrites any existing file at this path, the same path that is later
        // unzipped and deleted.
        String fileSavePath = mConfigFilePath + File.separator + mConfigFileName;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpsURLConnection httpUrl = null;
        boolean isDownloadOk = false;
        try {
            // The target directory is created if it is missing. The download is abandoned only
            // when it is absent and creation fails.
            if (!isFileCheckSuccess()) {
                return Optional.empty();
            }
            Optional<HttpsURLConnection> opHttpUrl = getHttpsUrlConnection(downLoadUrl);
            httpUrl = opHttpUrl.orElse(null);
            if (httpUrl == null) {
                return Optional.empty();
            }
            // `getInputStream` throws an IOException for HTTP error statuses, so those end in the
            // catch below and return empty rather than reaching the status check.
            inputStream = httpUrl.getInputStream();
            int responseCode = httpUrl.getResponseCode();
            LogUtil.info(TAG, "the responecode :" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The success count is recorded before the body is copied, so a failure while
                // writing still counts as a successful request.
                saveData(downLoadUrl, 1);
                byte[] buffer = new byte[BYTE_SIZE];
                int len = 0;
                outputStream = new FileOutputStream(fileSavePath);
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
                LogUtil.info(TAG, "file download ok");
                isDownloadOk = true;
            }
        } catch (MalformedURLException e) {
            LogUtil.error(TAG, "MalformedURLException");
        } catch (IOException e) {
            LogUtil.error(TAG, "IOException :");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "IOException : " + "outputStream.close");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "IOException : " + "inputStream.close");
                }
            }
        }
        // Empty is returned whenever the copy did not finish, including non-200 statuses and any
        // I/O failure.
        return isDownloadOk ? Optional.ofNullable(fileSavePath) : Optional.empty();
    }

    private boolean isFileCheckSuccess() {
        // Only the directory `mConfigFilePath` is checked, not the file inside it.
        File file = new File(mConfigFilePath);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                LogUtil.info(TAG, "mkdirs failure!");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns empty for a null URL as judged by `NullUtil`, or for a non-HTTPS URL. A malformed
     * URL throws `MalformedURLException`, which is caught in `downloadConfig`. A fixed User-Agent
     * header is set on the returned connection.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private Optional<HttpsURLConnection> getHttpsUrlConnection(String downLoadUrl) throws IOException {
        URLConnection urlConn;
        if (NullUtil.isNull(downLoadUrl)) {
            return Optional.empty();
        }
        urlConn = new URL(downLoadUrl).openConnection();
        if (urlConn instanceof HttpsURLConnection) {
            HttpsURLConnection httpUrl = (HttpsURLConnection) urlConn;
            httpUrl.setRequestProperty(STRING_USER_AGENT, STRING_USER_AGENT_TAG);
            return Optional.ofNullable(httpUrl);
        } else {
            LogUtil.info(TAG, "ClassCastException");
            return Optional.empty();
        }
    }

}
