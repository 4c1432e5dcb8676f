/*
 * Builds encoded query strings for a configuration service, signs them, and handles the service's
 * JSON reply by downloading a new file over HTTPS and recording its version in shared preferences.
 * fomatForSignature sorts parameters and encodes their values to make the string that gets signed.
 * params2URLWithEncode encodes both keys and values to build a URL query. getSignature signs a
 * parameter string with HmacStrBuilder and a work key from SecureUtils. getLastConfigFile is the
 * entry for a reply: on status 200 it calls download, which first clears the target through
 * filePretreatment, and it calls saveVersion only if the download succeeds. The FaultTree.zip key
 * gets extra handling: its current file is deleted beforehand, and FaultTreeUpdate is asked to
 * update when the server answers with an unexpected HTTP code.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.diagnosis.commonutil.connection.HttpParams;
import com.huawei.diagnosis.commonutil.connection.signature.HmacStrBuilder;
import com.huawei.diagnosis.commonutil.connection.signature.SecureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载类
 */
public class FileDownloadUtils {
    private static final String TAG = "FileDownloadUtils";

    /**
     * The char separators are used by params2URLWithEncode, and the String forms by
     * fomatForSignature.
     */
    private static final char EQUAL = '=';

    private static final char AND = '&';

    private static final String STRING_EQUAL = "=";

    private static final String STRING_AND = "&";

    /**
     * 返回的状态码key值
     */
    private static final String KEY_STATU = "status";

    /**
     * 返回的状态码value值304
     */
    private static final int RESULTCODE_LATEST = 304;

    /**
     * 返回的状态码value值200
     */
    private static final int RESULTCODE_SUCCESS = 200;

    /**
     * 默认返回值
     */
    private static final int DEFAULT_VALUE = -1;

    /**
     * http连接超时
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;

    /**
     * 无加密配置文件上次下载时版本号的key值
     */
    private static final String NO_ENCRYPT_LAST_VERSION = "no_encrypt_last_version";

    /**
     * Compared with the save key to turn on the fault-tree steps in getLastConfigFile and
     * download.
     */
    private static final String FAULT_TREE_NAME = "FaultTree.zip";

    /**
     * 构造http请求头
     */
    private static final String USER_AGENT = "User-Agent";

    /**
     * 构造http请求头
     */
    private static final String USER_AGENT_INFO = "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)";

    private static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Size of the chunk copied per read in download's copy loop.
     */
    private static final int BYTE_SIZE = 1024;

    /**
     * 对传递参数做URLEncoder编码
     *
     * @param map 参数map
     * @return 结果
     * @throws UnsupportedEncodingException encode failed
     */
    public String fomatForSignature(Map<String, String> map)
            throws UnsupportedEncodingException {
        // Entries are copied into HttpParams objects so they can be sorted; a null or empty map
        // gives an empty list.
        List<HttpParams> httpParams = new ArrayList<>();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                HttpParams httpParam = new HttpParams();
                httpParam.setKey(entry.getKey());
                httpParam.setValue(entry.getValue());
                httpParams.add(httpParam);
            }
        }
        // Sorting with HttpParams.compareTo makes the output independent of the map's iteration
        // order, which matters when the string is signed.
        List<HttpParams> params = getSortParamName(httpParams);
        StringBuffer has = new StringBuffer();
        for (HttpParams item : params) {
            has.append(item.getKey());
            has.append(STRING_EQUAL);
            // Only the value is URL-encoded and the key is appended as is; for example, the value
            // "x y" becomes "x+y".
            has.append(URLEncoder.encode(item.getValue(), CHARSET_UTF8));
            has.append(STRING_AND);
        }
        // Drops the trailing '&' left by the loop, so two entries give "k1=v1&k2=v2".
        has.deleteCharAt(has.length() - 1);
        return has.toString();
    }

    /**
     * 对list列表进行排序
     *
     * @param params list列表
     * @return 结果
     */
    private List<HttpParams> getSortParamName(List<HttpParams> params) {
        // Sorts the given list in place; the returned list is that same object.
        Collections.sort(params, new Comparator<HttpParams>() {
            @Override
            public int compare(HttpParams lhs, HttpParams rhs) {
                return lhs.compareTo(rhs);

            }
        });
        return params;
    }

    /**
     * 获取签名用于URL传参
     *
     * @param api       请求地址
     * @param params    加密内容
     * @param timestamp 时间戳
     * @return 结果
     */
    public Optional<String> getSignature(String api, String params, long timestamp) {
        String signature = null;
        try {
            // The signature covers the API path, an app id, the work key, the parameter string and
            // the timestamp, so the caller must send the same params and timestamp that were
            // signed.
            signature = HmacStrBuilder.getAprPostSign(api, "APP_ID_PLACEHOLDER",
                    SecureUtils.getWorkKey(R.raw.aa2), params, timestamp);
            // Encoded because the signature is passed as a URL parameter and may contain reserved
            // characters.
            signature = URLEncoder.encode(signature, CHARSET_UTF8);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "unsupported encoding");
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "general security");
        }
        // Empty when either exception was caught, so callers must check before using the
        // signature.
        return Optional.ofNullable(signature);
    }

    /**
     * param2url with encode.
     *
     * @param params 参数map
     * @return 结果
     * @throws UnsupportedEncodingException encode error
     */
    public String params2URLWithEncode(Map<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            String key;
            String val;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                key = entry.getKey();
                val = entry.getValue();
                // Both parts are encoded only when key and value are non-null; otherwise they are
                // appended unencoded. For example, {"q": "a&b"} gives "q=a%26b".
                if (key != null && val != null) {
                    key = URLEncoder.encode(key, CHARSET_UTF8);
                    val = URLEncoder.encode(val, CHARSET_UTF8);
                }

                url.append(key).append(EQUAL).append(val).append(AND);
            }
            // Removes the trailing '&'; a null or empty map skips the block and returns "".
            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    /**
     * 获取最新版本
     *
     * @param response 回复
     * @param fileName 保存版本号的配置文件名
     * @param savePath 存储位置
     * @param versionKey 保存文件名
     */
    public void getLastConfigFile(String response, String fileName, String savePath,
                                  String versionKey) {
        // A null or empty reply stops here, with no download and no version change.
        if (null == response || response.isEmpty()) {
            Log.e(TAG, "receive empty message from wiseopera server...");
            return;
        }
        try {
            JSONObject jsonobj = new JSONObject(response);
            // A reply without "status" keeps 0 and ends in the default branch as invalid.
            int status = 0;
            if (jsonobj.has(KEY_STATU)) {
                String tempStatus = jsonobj.getString(KEY_STATU);
                // "Fail" is checked before parsing; any other non-numeric status throws
                // NumberFormatException, which is caught below.
                if ("Fail".equals(tempStatus)) {
                    return;
                }
                status = Integer.valueOf(tempStatus);
            }
            switch (status) {
                case RESULTCODE_SUCCESS:
                    Log.i(TAG, "getLastConfigFile success");
                    String ver = jsonobj.getString("ver");
                    String downLoadUrl = jsonobj.getString("downloadUrl");
                    // For the fault tree, the current file is removed before the new one is
                    // fetched.
                    if (FAULT_TREE_NAME.equals(versionKey)) {
                        FaultTreeUpdate.deleteOriginFile();
                    }
                    // The version is kept only once its file is here, so a failed download is
                    // asked for again.
                    if (download(downLoadUrl, savePath, versionKey)) {
                        saveVersion(fileName, ver);
                    }
                    break;
                case RESULTCODE_LATEST:
                    Log.i(TAG, "the file is latest.");
                    break;
                // These service-specific codes are only logged; nothing is downloaded or saved.
                case 100001:
                    Log.i(TAG, "the file doesn't exist.");
                    break;
                case 100002:
                    Log.i(TAG, "the request params are wrong.");
                    break;
                case 100004:
                    Log.i(TAG, "the server is busy or other undefined false.");
                    break;
                default:
                    Log.i(TAG, "the resultcode is invalid");
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException");
        }
    }

    /**
     * Stores the version under one fixed key inside a preference file whose name is chosen by the
     * caller; a null version is not written, and apply() saves asynchronously.
     */
    private void saveVersion(String savePreFile, String ver) {
        Context context = ApplicationUtils.getApplication();
        SharedPreferences share = context.getSharedPreferences(savePreFile, Context.MODE_PRIVATE);
        if (ver != null && share != null) {
            share.edit().putString(NO_ENCRYPT_LAST_VERSION, ver).apply();
        }
    }

    /**
     * 下载文件
     *
     * @param url     下载地址
     * @param path    保存路径
     * @param saveKey 保存文件名
     * @return whether the whole file was saved
     */
    private boolean download(String url, String path, String saveKey) {
        boolean isDownloaded = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The file is saved as path/saveKey, so the same key overwrites the same file on every
            // download.
            String savePath = path + "/" + saveKey;
            // Makes sure the directory exists and removes any earlier file before the request is
            // sent.
            filePretreatment(path, savePath);
            // A URL that does not open an HTTPS connection gives null here, and the method returns
            // false.
            HttpsURLConnection urlConnection =
                    Utils.safeTypeConvert(new URL(url).openConnection(),HttpsURLConnection.class).orElse(null);
            if (urlConnection == null) {
                Log.e(TAG,"error while convert connection to HttpsURLConnection class.");
                return false;
            }
            urlConnection.setRequestProperty(USER_AGENT, USER_AGENT_INFO);
            urlConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            // Sending the request happens here; a timeout or network error surfaces as IOException
            // and leaves the result false.
            int resultCode = urlConnection.getResponseCode();
            Log.i(TAG, "the responecode :" + resultCode);
            switch (resultCode) {
                case RESULTCODE_SUCCESS: {
                    inputStream = urlConnection.getInputStream();
                    byte[] buffer = new byte[BYTE_SIZE];
                    int downloadSize = 0;
                    fileOutputStream = new FileOutputStream(savePath);
                    // Copies the body in chunks of up to 1024 bytes until read returns -1 at end
                    // of stream.
                    while ((downloadSize = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, downloadSize);
                    }
                    fileOutputStream.flush();
                    Log.i(TAG, "file download ok");
                    // Set only after the whole body has been written and flushed, so any exception
                    // while copying leaves the result false.
                    isDownloaded = true;
                    break;
                }
                case RESULTCODE_LATEST:
                    Log.e(TAG, "no response code");
                    break;
                default:
                    // For the fault tree, any code other than 200 or 304 triggers a fault-tree
                    // update.
                    if (FAULT_TREE_NAME.equals(saveKey)) {
                        FaultTreeUpdate.getInstance(ApplicationUtils.getApplication()).updateFaultTree();
                    }
                    break;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException :" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        } finally {
            // Both streams are closed on every exit from the try block, including after
            // exceptions.
            FileUtils.closeFileStreamNotThrow(fileOutputStream);
            FileUtils.closeFileStreamNotThrow(inputStream);
        }
        return isDownloaded;
    }

    private void filePretreatment(String path, String savePath) {
        File filePath = new File(path);
        if (!filePath.exists()) {
            // mkdir creates only the last directory level; if it fails, the failure is logged and
            // opening the output file later raises IOException, so download returns false.
            boolean res = filePath.mkdir();
            if (!res) {
                Log.i(TAG, "dir make failure");
            }
        }
        File file = new File(savePath);
        if (file.exists()) {
            // A failed delete is only logged, because the FileOutputStream opened later overwrites
            // the file anyway.
            boolean res = file.delete();
            if (!res) {
                Log.i(TAG, "delete failure");
            }
        }
    }
}
