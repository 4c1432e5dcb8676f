/*
 * Keeps a local self-service configuration bundle in step with a server. A background task reads
 * the stored version and builds a sorted, URL-encoded and HMAC-signed form body. It POSTs that
 * body over HTTPS to the version endpoint, and on a JSON status of 200 it downloads the zip into
 * the app data "config" folder, stores the new version in shared preferences, extracts the files
 * flat into that folder and deletes the zip. A status of 304 counts as success with no download.
 * The single instance holds the base URL, the callback and the latest flag for every run, and each
 * updateConfig run reports to the callback once.
 */
package com.huawei.plugin.diagnosisui.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.FileUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ThreadPoolManager;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;
import com.huawei.diagnosis.commonutil.connection.HttpParams;
import com.huawei.diagnosis.commonutil.connection.signature.HmacStrBuilder;
import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;
import com.huawei.hwdiagnosisui.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To update the config file for personalized recommendation in smart-notification.
 *
 */
public class SelfServiceConfigUpdate {
    /**
     * Upper bound on version requests; only a null or empty response leads to another attempt.
     */
    private static final int RETRY_TIMES = 3;
    /**
     * Milliseconds, used as both connect and read timeout for the version request but only as the
     * connect timeout for the download.
     */
    private static final int DEFAULT_TIME_OUT = 5000;
    private static final int ONE_KB1024 = 1024;
    private static final int EIGHT_KB8192 = 8192;
    /**
     * Value that lastIndexOf returns when the separator is absent.
     */
    private static final int INDEX_NULL = -1;
    private static final int BUFFER_OF64 = 64;
    /**
     * Value that read returns at end of input, ending the copy loops.
     */
    private static final int STREAM_END = -1;
    private static final String USER_AGENT_INFO = "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)";
    private static final String USER_AGENT = "User-Agent";

    private static final String UTF_8_ENCODE = "UTF-8";
    /**
     * Shared preferences file name; the version is stored inside it under the key mFileId.
     */
    private static final String LOCAL_CONFIG = "self_service";
    /**
     * Version sent when nothing has been stored yet, so the first request asks for version "0".
     */
    private static final String DEFAULT_LOCAL_VERSION = "0";
    private static final int STRING_SIZE = 16;
    private static final int LIST_SIZE = 10;
    private static final String TAG = "SelfServiceConfigUpdate";
    private static final String ZIP_FILE_FOLDER = "config";
    private static final String ZIP_FILENAME = "SelfService.zip";
    // /..这个字段需要被过滤掉，否则会造成目录穿越的问题
    private static final String UPPER_FOLDER = "../";
    private static final String UPPER_DIRECTORY = "..";
    private static final String UPDATE_CONFIG_THREAD_NAME = "updateConfig";
    /**
     * Appended to mBaseUrl to form the request URL and also passed into the signature, so changing
     * it changes both.
     */
    private static final String REQUEST_METHOD = "/idap/getLatestVersion";
    /**
     * Sent as the appID parameter and also fed to the signature builder.
     */
    private static final String DEFAULT_APP_ID = "YOUR_APP_ID";

    /**
     * Volatile so the double-checked lookup in getInstance never sees a partly built instance.
     */
    private static volatile SelfServiceConfigUpdate sSelfServiceConfigUpdateInstance;

    private String mBaseUrl;
    /**
     * Serves both as the fileId request parameter and as the preferences key of the stored
     * version.
     */
    private String mFileId = "selfservice";
    private String mMethod = "POST";
    private String mAppDirectory;

    private ConfigUpdateCallback mUpdateCallback;
    /**
     * Set only on a 304 reply and reset at the start of each parse; isRenewSelfServiceZip reads it
     * right after the parse.
     */
    private boolean mIsConfigFileLatest = false;
    private Context mContext;

    /**
     * The base URL comes from an assets entry and can be replaced later through baseUrl.
     */
    private SelfServiceConfigUpdate(Context context) {
        this.mContext = context;
        mAppDirectory = CommonUtils.getAppDataDir(context);
        mBaseUrl = UrlConfigUtils.getUrlFromAssetsByKey(context, "smartNotifyConfigFileTestUrl");

    }

    /**
     * 获取文件升级实例
     * @param context 上下文
     * @return SelfServiceConfigUpdate
     */
    public static SelfServiceConfigUpdate getInstance(Context context) {
        // Double-checked locking; the context from the first call is kept and contexts from later
        // calls are ignored.
        if (sSelfServiceConfigUpdateInstance == null) {
            synchronized (SelfServiceConfigUpdate.class) {
                if (sSelfServiceConfigUpdateInstance == null) {
                    sSelfServiceConfigUpdateInstance = new SelfServiceConfigUpdate(context);
                }
            }
        }
        return sSelfServiceConfigUpdateInstance;
    }

    /**
     * 设置网络请求的地址
     * @param baseUrl url
     * @return SelfServiceConfigUpdate
     */
    public SelfServiceConfigUpdate baseUrl(String baseUrl) {
        // The instance is shared, so the new URL applies to every later request, e.g.
        // getInstance(ctx).baseUrl(url).updateConfig(cb).
        this.mBaseUrl = baseUrl;
        return this;
    }

    /**
     * 更新自助服务配置文件
     * @param callback 结果回调
     */
    public void updateConfig(ConfigUpdateCallback callback) {
        // The callback is a field set before the task runs, so whichever call set it last receives
        // the result of any task that finishes afterwards.
        this.mUpdateCallback = callback;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                updateConfigInner();
            }
        });
    }

    /**
     * Update the config file locally for personalized service.
     */
    @WorkerThread
    private void updateConfigInner() {
        // getLocalVersion yields "0" when nothing is stored and is empty only when the preferences
        // object is unavailable.
        String localVersion = getLocalVersion().orElse(null);
        // The update stops early only when both the version and the file id are missing, and
        // reports false.
        if (localVersion == null && mFileId == null) {
            Log.e(TAG, "failed to get local version while update self service config.");
            finishUpdateConfig(new ConfigUpdateResult(false, null));
            return;
        }
        String httpParams = null;
        try {
            List<Pair<String, String>> pairList = generatePairList(mFileId, localVersion);
            String params = generateParamString(pairList);
            long timestamp = System.currentTimeMillis();
            // The same timestamp goes into the signature and into the body, so the server can
            // recompute the signature from what it receives.
            String signature = generateSignature(params, timestamp);
            // If encoding fails, httpParams stays null and the request is sent with an empty body.
            httpParams = params + "&signature=" + signature + "&timestamp=" + timestamp;
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "unsupported encoding.");
        }

        // True when a new zip was downloaded or when the server reports that the local copy is
        // already current.
        boolean result = isRenewSelfServiceZip(httpParams);
        finishUpdateConfig(new ConfigUpdateResult(result, null));
    }

    private boolean isRenewSelfServiceZip(String httpParams) {
        // Any response that can be parsed ends the loop, so at most three requests are made, and
        // only when responses come back null or empty.
        for (int i = 0; i < RETRY_TIMES; i++) {
            // 尝试获取配置文件的服务端的版本
            String response = tryRenewSelfServiceZip(httpParams);
            if (NullUtil.isNull(response)) {
                Log.e(TAG, "response is null");
                continue;
            }

            // This call sets mIsConfigFileLatest as a side effect, so the flag check below must
            // come after it.
            boolean fetchSelfServiceZip = isFetchSelfServiceZip(response);
            if (fetchSelfServiceZip) {
                // 解析ZIP文件
                unzipFile();
                return true;
            }

            if (mIsConfigFileLatest) {
                return true;
            }
            // 不重试
            return false;
        }
        return false;
    }

    /**
     * A missing "status" leaves errorCode at 0 and falls to the default branch, and "Fail" in any
     * letter case returns false. A non-numeric status ends in the NumberFormatException handler.
     * For example, {"status":"304"} sets the latest flag and returns false.
     */
    private boolean isFetchSelfServiceZip(String response) {
        mIsConfigFileLatest = false;
        if (response == null || response.isEmpty()) {
            Log.e(TAG, "receive empty response message from server.");
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errorCode = 0;
            if (jsonObject.has("status")) {
                String statusStr = jsonObject.getString("status");
                if (statusStr == null || statusStr.equalsIgnoreCase("Fail")) {
                    return false;
                }
                errorCode = Integer.parseInt(statusStr);
            }
            String downloadUrl;
            String ver;
            switch (errorCode) {
                case HttpURLConnection.HTTP_OK:
                    // Both keys are required; if either is missing, getString throws and the
                    // JSONException handler returns false.
                    downloadUrl = jsonObject.getString("downloadUrl");
                    ver = jsonObject.getString("ver");
                    return isDownloadZip(downloadUrl, ver);
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    Log.i(TAG, "request args error");
                    break;
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    Log.i(TAG, "file not updated, no need to download.");
                    mIsConfigFileLatest = true;
                    break;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                    Log.i(TAG, "server internal error");
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    Log.i(TAG, "file not found");
                    break;
                default:
                    Log.i(TAG, "undefined error");
                    break;
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Json exception occurs");
        } catch (NumberFormatException ex) {
            Log.e(TAG, "NumberFormatException");
        }
        return false;
    }

    private boolean isDownloadZip(String downloadUrl, String version) {
        // The folder is created first so the FileOutputStream for the zip path can be opened.
        File outputFile = new File(mAppDirectory + File.separator + ZIP_FILE_FOLDER);
        if (!outputFile.exists() && !outputFile.mkdirs()) {
            Log.i(TAG, "mkdirs failed");
            return false;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            // Only HTTPS download links are accepted; any other scheme is rejected before
            // connecting.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                Log.e(TAG, "download url is not https");
                return false;
            }
            conn = (HttpsURLConnection) urlConnection;
            conn.setRequestProperty(USER_AGENT, USER_AGENT_INFO);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);
        } catch (MalformedURLException ex) {
            Log.e(TAG, "MalformedURLException");
        } catch (IOException ex) {
            Log.e(TAG, "IOException");
        }
        String fileSavePath = mAppDirectory + File.separator
            + ZIP_FILE_FOLDER + File.separator + ZIP_FILENAME;
        // conn is still null here when the URL was malformed or openConnection failed.
        if (conn == null) {
            return false;
        }
        boolean isDownloadSuccess = false;
        // Opening the output stream creates the zip file, or truncates one left from an earlier
        // run.
        try (InputStream inputStream = conn.getInputStream();
             OutputStream streamOut = new FileOutputStream(fileSavePath);) {
            int statusValue = conn.getResponseCode();
            Log.i(TAG, "the response code from download url is " + statusValue);
            // The version is stored only after the whole body has been copied, so a non-200 reply
            // keeps the old stored version.
            if (statusValue == HttpURLConnection.HTTP_OK) {
                byte[] buf = new byte[ONE_KB1024];
                int len;
                while ((len = inputStream.read(buf)) != STREAM_END) {
                    streamOut.write(buf, 0, len);
                }
                streamOut.flush();
                Log.i(TAG, "file download ok");
                isDownloadSuccess = true;
                // The version is saved before extraction runs, so the next request sends this
                // version even if unzipping fails.
                updateLocalVersion(version);
            }
        } catch (IOException ex) {
            Log.e(TAG, "IOException");
        }
        return isDownloadSuccess;
    }

    private void updateLocalVersion(String version) {
        // apply writes to disk asynchronously, but a later getLocalVersion in the same process
        // already sees the new value in memory.
        SharedPreferences sharedPreferences =
            mContext.getSharedPreferences(LOCAL_CONFIG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(mFileId, version).apply();
    }

    /**
     * Returns the response body on a 200 reply. Returns null for a non-HTTPS base URL, a failed
     * connection, a failed write, another status or a failed read.
     */
    private String tryRenewSelfServiceZip(String httpParams) {
        String result = null;
        HttpsURLConnection httpURLConnection = null;
        try {
            URL url = new URL(mBaseUrl + REQUEST_METHOD);
            URLConnection urlConnection = url.openConnection();
            // A non-HTTPS base URL gives null, which the caller treats as a failed attempt and
            // retries.
            if (!(urlConnection instanceof HttpsURLConnection)) {
                return null;
            }
            httpURLConnection = (HttpsURLConnection) urlConnection;
            setConnectParams(httpURLConnection);
        } catch (MalformedURLException ex) {
            Log.e(TAG, "MalformedURLException");
        } catch (IOException ex) {
            Log.e(TAG, "reading or writing to server failed for");
        }
        if (httpURLConnection == null) {
            return result;
        }
        // The form body must be written before the response is read; doOutput, set in
        // setConnectParams, allows this stream.
        try (OutputStream urlOutputStream = httpURLConnection.getOutputStream();
             OutputStreamWriter writer = new OutputStreamWriter(urlOutputStream, StandardCharsets.UTF_8)
        ) {
            if (httpParams != null) {
                writer.append(httpParams);
                writer.flush();
            }
        } catch (IOException ex) {
            Log.e(TAG, "reading or writing to server failed for");
            return result;
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStreamReader reader = new InputStreamReader(inputStream, UTF_8_ENCODE);
             BufferedReader bufferedReader = new BufferedReader(reader)
        ) {
            int status = httpURLConnection.getResponseCode();
            Log.i(TAG, "WiseOpera network connect status: " + status);
            if (status != HttpsURLConnection.HTTP_OK) {
                resultCodeError(status);
                return null;
            }
            // The body is read in 64-character chunks until end of stream and collected in the
            // builder.
            char[] charsBuffer = new char[BUFFER_OF64];
            int len = 0;
            StringBuilder builder = new StringBuilder(STRING_SIZE);
            while ((len = bufferedReader.read(charsBuffer)) != STREAM_END) {
                builder.append(charsBuffer, 0, len);
            }
            result = builder.toString();
            Log.i(TAG, "response from server succeeds.");
        } catch (IOException ex) {
            Log.e(TAG, "reading or writing to server failed for");
        }
        return result;
    }

    /**
     * Only logs the meaning of a non-200 status; the caller returns null in every case.
     */
    private void resultCodeError(int status) {
        switch (status) {
            case HttpsURLConnection.HTTP_BAD_REQUEST:
                Log.i(TAG, "the request params are wrong.");
                break;
            case HttpsURLConnection.HTTP_INTERNAL_ERROR:
                Log.i(TAG, "the server is busy or other undefined false.");
                break;
            case HttpsURLConnection.HTTP_NOT_MODIFIED:
                Log.i(TAG, "the file is latest.");
                break;
            case HttpsURLConnection.HTTP_NOT_FOUND:
                Log.i(TAG, "the config doesn't exist.");
                break;
            default:
                Log.i(TAG, "the response code is invalid.");
                break;
        }
    }

    private void setConnectParams(HttpsURLConnection httpURLConnection)
        throws ProtocolException {
        httpURLConnection.setDoInput(true);
        // Required for getOutputStream, which carries the POST form body.
        httpURLConnection.setDoOutput(true);
        // setRequestMethod throws ProtocolException for an unknown method name; that declared
        // exception is what callers catch as IOException.
        httpURLConnection.setRequestMethod(mMethod);
        httpURLConnection.setConnectTimeout(DEFAULT_TIME_OUT);
        httpURLConnection.setReadTimeout(DEFAULT_TIME_OUT);
        httpURLConnection.setRequestProperty("Accept", "*/*");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
    }

    /**
     * Empty only when getSharedPreferences returns null; otherwise the stored version or "0".
     */
    private Optional<String> getLocalVersion() {
        SharedPreferences res = mContext.getSharedPreferences(LOCAL_CONFIG, Context.MODE_PRIVATE);
        if (res != null) {
            return Optional.of(res.getString(mFileId, DEFAULT_LOCAL_VERSION));
        }
        return Optional.empty();
    }

    /**
     * 解压zip文件的入口函数
     */
    private void unzipFile() {
        // 当前需要解压的zip包的位置
        String zipPath = mAppDirectory + File.separator + ZIP_FILE_FOLDER + File.separator + ZIP_FILENAME;
        File file = new File(zipPath);
        // The zip is extracted into the same "config" folder that holds it.
        unzipFileImpl(file, mAppDirectory + File.separator + ZIP_FILE_FOLDER);

        // zip删除
        if (file.exists()) {
            // The zip is deleted whether or not extraction succeeded, because unzipFileImpl
            // handles its own exceptions.
            if (!file.delete()) {
                Log.i(TAG, "remove zip file failed.");
            }
        }
    }

    /**
     * Writes every file entry directly into descDir, dropping its folder path, so entries with the
     * same file name in different folders overwrite each other.
     */
    private void unzipFileImpl(File file, String descDir) {
        // 判断当前文件和处理后的文件是不是在同一目录
        if (isCurrentFolder(file, descDir)) {
            return;
        }
        try (ZipFile zipFile = new ZipFile(file);) {
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // 对不同的类型进行不同的判断
                if (zipEntry.isDirectory()) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                // Any entry whose name contains ".." is skipped, e.g. "a/../b.json" and also
                // "v1..2.json".
                if (zipEntryName.contains(UPPER_DIRECTORY) || zipEntryName.contains(UPPER_FOLDER)) {
                    continue;
                }
                int startIndex = zipEntryName.lastIndexOf("/");
                // For example, "rules/a.json" gives index 5 and becomes "/a.json", so the path
                // below is "config//a.json", which File treats the same as "config/a.json".
                zipEntryName =  (startIndex != INDEX_NULL) ? zipEntryName.substring(startIndex) : zipEntryName;
                zipEntryName = Normalizer.normalize(zipEntryName, Normalizer.Form.NFKC);
                File outputFile = new File(descDir + File.separator + zipEntryName);
                // Creates an empty file when missing; a failure is only logged, and the
                // FileOutputStream in saveToFile creates or truncates the file anyway.
                isFileExists(outputFile);
                // An IOException from one entry stops the remaining entries through the outer
                // catch.
                saveToFile(zipFile, zipEntry, outputFile);
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip file exception");
        }
    }

    /**
     * Caller passes a file already resolved inside the target folder; the stream truncates any
     * existing content.
     */
    private void saveToFile(ZipFile zipFile, ZipEntry zipEntry, File file) throws IOException {
        try (OutputStream os = new FileOutputStream(file);
             InputStream is = zipFile.getInputStream(zipEntry);) {
            byte[] buf = new byte[EIGHT_KB8192];
            // bytesIn starts at 0, so the first write is empty; after that each read result is
            // written until read returns -1.
            for (int bytesIn = 0; bytesIn != STREAM_END; bytesIn = is.read(buf)) {
                os.write(buf, 0, bytesIn);
            }
        }
    }

    private void isFileExists(File outputFile) throws IOException {
        // Despite the name, this creates the file rather than testing for it, and returns nothing.
        if (!outputFile.exists() && !outputFile.createNewFile()) {
            Log.e(TAG, "create file failed.");
        }
    }

    private void closeStream(OutputStream output, InputStream input) {
        FileUtil.closeStream(output);
        FileUtil.closeStream(input);
    }

    /**
     * True means extraction must be skipped: either the target folder path or the zip's own file
     * name contains "..".
     */
    private boolean isCurrentFolder(File file, String descDir) {
        boolean isUpperFolder = false;
        boolean isUpperDirectory = false;
        if (descDir.contains(UPPER_DIRECTORY) || descDir.contains(UPPER_FOLDER)) {
            isUpperFolder = true;
        }
        if (file.getName().contains(UPPER_DIRECTORY) || file.getName().contains(UPPER_FOLDER)) {
            isUpperDirectory = true;
        }
        return isUpperFolder || isUpperDirectory;
    }

    private List<Pair<String, String>> generatePairList(String fileId, String version) {
        // Initial capacity only; the list holds the three parameters below.
        List<Pair<String, String>> pairList = new ArrayList<>(LIST_SIZE);
        pairList.add(new Pair<>("appID", DEFAULT_APP_ID));
        pairList.add(new Pair<>("fileId", fileId));
        pairList.add(new Pair<>("ver", version));
        return pairList;
    }

    /**
     * Keys are not encoded, only values, so keys must stay plain text.
     */
    private String generateParamString(List<Pair<String, String>> pairList)
        throws UnsupportedEncodingException {
        List<HttpParams> paramsList = new ArrayList<>(LIST_SIZE);
        for (Pair<String, String> pair : pairList) {
            HttpParams params = new HttpParams();
            params.setKey(pair.first);
            params.setValue(pair.second);
            paramsList.add(params);
        }

        // 核心加密项用于做签名
        paramsList.sort(HttpParams::compareTo);
        return concatHttpParams(paramsList);
    }

    private String generateSignature(String params, long timestamp) {
        String signature = null;
        try {
            signature = HmacStrBuilder
                .getAprPostSign(REQUEST_METHOD, DEFAULT_APP_ID, SecureUtils.getWorkKey(R.raw.aa3), params, timestamp);
            signature = URLEncoder.encode(signature, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            Log.e(TAG, "unsupported encoding");
        } catch (GeneralSecurityException ex) {
            com.huawei.diagnosis.commonutil.Log.e(TAG, "general security");
        }

        // On a security or encoding error the signature is null, and the body then carries the
        // text "signature=null".
        return signature;
    }

    /**
     * 连接查询参数为字符串
     * @param params 参数列表
     * @return 将参数(k1=v1)格式拼接为String字符串并urlEncode
     * @throws UnsupportedEncodingException 编码异常
     */
    private String concatHttpParams(List<HttpParams> params) throws UnsupportedEncodingException {
        // For example, (appID, X), (fileId, selfservice), (ver, 0) become
        // "appID=X&fileId=selfservice&ver=0". At least one parameter is expected, since the
        // trailing "&" is removed; generatePairList always supplies three.
        StringBuffer buf = new StringBuffer(STRING_SIZE);
        for (HttpParams param : params) {
            buf.append(param.getKey()).append("=");
            buf.append(URLEncoder.encode(param.getValue(), UTF_8_ENCODE)).append("&");
        }
        buf.deleteCharAt(buf.length() - 1);
        return buf.toString();
    }

    private void finishUpdateConfig(ConfigUpdateResult result) {
        // With no callback or no result, the outcome is only logged and nobody is notified.
        if (mUpdateCallback == null || result == null) {
            Log.e(TAG, "finish update config without callback.");
        } else {
            mUpdateCallback.call(result);
        }
    }
}
