/*
 * Builds and sends the remote fault-check requests (task queries, status reports, progress uploads
 * and result submissions) for the diagnosis UI through a single WebConnectManager. Each public
 * method packs its arguments into a Bundle and hands it to a private method, which validates it,
 * builds a String map of parameters and calls connectServer with a fixed "/faultcheck/..." path.
 * Most structured payloads are JSON turned into UTF-8 bytes and Base64-encoded with URL_SAFE,
 * NO_PADDING and NO_WRAP before being sent. Responses and locally detected errors reach the caller
 * only through the WebConnectCallback passed in. The Context and the connection manager are shared
 * by every request made through one instance.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.AndroidUtils;
import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.DeviceInfo;
import com.huawei.diagnosis.commonutil.DevicesInfoUtils;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.HttpErrorUtil;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.RemoteParams;
import com.huawei.diagnosis.commonutil.connection.CommitDetectResultParams;
import com.huawei.diagnosis.commonutil.connection.NetError;
import com.huawei.diagnosis.oal.android.ShaUtils;
import com.huawei.diagnosis.pluginsdk.WebConnectCallback;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are created only through newInstance, and each one builds its own WebConnectManager in
 * the constructor, so every request and the exit call act on that one connection manager.
 */
public class ConnectionManager {
    /**
     * Initial sizes for the HashMaps of request parameters; they only pre-size the maps and do not
     * limit how many entries can be added.
     */
    private static final int INITIAL_CAPACITY_THREE = 3;
    private static final int INITIAL_CAPACITY_FIVE = 5;
    private static final int INITIAL_CAPACITY_SIX = 6;
    /**
     * When the status passed to setSecretStatusInner equals this value, CPU, RAM, free storage and
     * temperature readings are added to the encoded content.
     */
    private static final int SECRET_STATUS = 1;
    /**
     * When the status passed to setSecretStatusInner equals this value, the apkVer field is left
     * out of the content.
     */
    private static final int NO_POP_DIALOG = -2;

    private static final String TAG = "ConnectionManager";
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * getWearUrl looks up this key or WEAR_URL_RELEASE_KEY in the connection manager, depending on
     * isUatMode.
     */
    private static final String WEAR_URL_KEY = "wearUrl";
    /**
     * Bundle keys used only to carry the file path and the commit data from jobServiceCommit into
     * jobServiceCommitInner.
     */
    private static final String OFFLINE_FILE_PATH = "offline_filePath";
    private static final String OFFLINE_SERVICE_MAP = "offline_data";
    private static final String NOT_SUPPORT_THE_ENCODING_UTF_8 = "not support the encoding : utf-8";
    private static final String WEAR_URL_RELEASE_KEY = "wearReleaseUrl";
    /**
     * Message placed in the NetError that isContinue sends to the callback when the request is
     * refused.
     */
    private static final String TOAST_ERROR = "cust and site are inconsistent";

    // 提示需要提交的数据信息
    private static final String TAG_IS_COMMENT = "iscomment";
    /**
     * commitResultInner compares the bundle's "tag" value with these two values: TAG_IS_COMMENT
     * sends the UserAdvice text, and TAG_NOT_IS_COMMENT sends a result read from a file.
     */
    private static final String TAG_NOT_IS_COMMENT = "notiscomment";
    private static final String COMMIT_RESULT_PARAMS = "result_params";
    private static final String CALL_BACK = "call_back";

    /**
     * Together these two constants form the JSON {"type":"2"} that inquireSnTaskStatus encodes
     * into the "extra" parameter.
     */
    private static final String SN_TYPE = "2";
    private static final String QUIRE_SN_TYPE = "type";
    /**
     * Used as the status when the bundle has no status, or when it holds null, because
     * Bundle.getString(key, default) also returns the default for a stored null; a caller passing
     * status null therefore sends "-1".
     */
    private static final String DEFAULT_KEY_STATUS = "-1";
    private static final String EMPTY_STRING = "";

    /**
     * Used for URL lookup, country checks, device readings and the app version; isContinue and the
     * result builders check it for null before the country checks.
     */
    private Context mContext;

    /**
     * Created in the constructor and never replaced; every request, URL lookup and the temperature
     * reading go through it.
     */
    private WebConnectManager mWebConnectManager;

    private String mResultTemp = "N/A";

    /**
     * The listener is passed straight to the WebConnectManager, so connection events are reported
     * by it rather than by this class.
     */
    private ConnectionManager(Context context, WebConnectManager.ConnectListener connectListener) {
        mContext = context;
        mWebConnectManager = new WebConnectManager(mContext, true, connectListener);
    }

    /**
     * <p>newInstance description: </p>
     *
     * @param context context
     * @return ConnectionManager
     */
    public static ConnectionManager newInstance(Context context, WebConnectManager.ConnectListener connectListener) {
        // Each call creates a separate manager and a separate underlying WebConnectManager;
        // instances share no state.
        return new ConnectionManager(context, connectListener);
    }

    /**
     * <p>setBaseUrl description: </p>
     *
     * @param urlKey urlKey
     */
    public void setBaseUrl(String urlKey) {
        // Always passes -1 as the second argument together with the given key.
        mWebConnectManager.setBaseUrl(urlKey, -1);
    }

    /**
     * 获取sdk内部的urlKey对应的地址
     *
     * @param urlKey urlKey
     * @return String
     */
    public String getUrl(String urlKey) {
        // Resolves the key inside the SDK using the stored Context, so the same key can map to
        // different addresses depending on the SDK configuration.
        return mWebConnectManager.getUrlByKey(mContext, urlKey);
    }

    /**
     * 获取配置Url地址
     *
     * @param context
     * @return wearServiceUrlParam
     */
    public String getWearUrl(Context context) {
        // isUatMode always returns false, so as written this always returns the address for
        // WEAR_URL_RELEASE_KEY.
        if (isUatMode(context)) {
            return getUrl(WEAR_URL_KEY);
        } else {
            return getUrl(WEAR_URL_RELEASE_KEY);
        }
    }

    /**
     * 获取连接是否启用
     *
     * @return boolean
     */
    public boolean isConnected() {
        return mWebConnectManager.isConnected();
    }

    /**
     * 停止服务
     */
    public void exit() {
        // The null and connection checks make exit a no-op when nothing is connected, so it can be
        // called more than once.
        if (mWebConnectManager != null && mWebConnectManager.isConnected()) {
            mWebConnectManager.disconnect();
        }
    }

    /**
     * Shared by both public upload overloads: each one fills only schedule or only content, and
     * empty values are left out of the request so only the field that was given is sent.
     */
    private void uploadDetectSchedule(Bundle bundle, final WebConnectCallback callback) {
        if (bundle != null) {
            String transactionid = bundle.getString("transactionid", "");
            String schedule = bundle.getString("schedule", "");
            String content = bundle.getString("content", "");

            Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_FIVE);
            // transactionid is always sent; it becomes "" when the bundle lacks it.
            params.put("transactionid", transactionid);
            if (!TextUtils.isEmpty(schedule)) {
                params.put("schedule", schedule);
            }

            if (!TextUtils.isEmpty(content)) {
                // Encoding through StandardCharsets needs no exception handling; for example, the
                // content "ab" becomes "YWI", the standard "YWI=" without its padding.
                byte[] encodeByte = android.util.Base64.encode(content.getBytes(StandardCharsets.UTF_8),
                        android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
                String encodeContentJson = new String(encodeByte, StandardCharsets.UTF_8);
                params.put("content", encodeContentJson);
            }
            connectServer("/faultcheck/setFaultCheckSchedule", params, callback);
        }
    }

    /**
     * Returns without calling the callback when the bundle or its "imei" entry is null, so the
     * caller gets no response at all in those cases.
     */
    private void isRemoteServiceEnable(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        if (bundle.getString("imei") == null) {
            return;
        }
        // The raw IMEI is never sent; only the hashed and re-encoded form from encodeImeiByte goes
        // into the request.
        String imei = encodeImeiByte(bundle.getString("imei", ""));
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_FIVE);
        String countryCode = bundle.getString("countryCode", "");
        params.put("imei", imei);
        params.put("countryCode", countryCode);
        connectServer("/faultcheck/getTask", params, callback);
    }

    /**
     * Same request as isRemoteServiceEnable plus isAppNewVer; the countryCode is sent exactly as
     * the caller placed it in the bundle and is not Base64-encoded here, unlike in isRemoteEnable.
     */
    private void isRemoteServiceEnableAppUpgrade(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        if (bundle.getString("imei") == null) {
            return;
        }
        String imei = encodeImeiByte(bundle.getString("imei", ""));
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_SIX);
        String isAppNewVer = bundle.getString("isAppNewVer", "");
        String countryCode = bundle.getString("countryCode", "");
        params.put("imei", imei);
        params.put("isAppNewVer", isAppNewVer);
        params.put("countryCode", countryCode);
        connectServer("/faultcheck/getTask", params, callback);
    }

    /**
     * Hashes the input with ShaUtils.shaBase64, then Base64-encodes the text of that hash again
     * with URL-safe, unpadded, unwrapped flags.
     */
    private String encodeImeiByte(String imeiStr) {
        String encodedImei = ShaUtils.shaBase64(imeiStr);
        // A null or empty hash result is returned unchanged without the second encoding.
        if (!NullUtil.isNull(encodedImei)) {
            byte[] encodeByte = new byte[0];
            try {
                encodeByte = android.util.Base64.encode(encodedImei.getBytes(DEFAULT_CHARSET),
                        android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
                encodedImei = new String(encodeByte, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is unavailable, the hash string from ShaUtils is returned without the
                // second encoding.
                Log.e(TAG, NOT_SUPPORT_THE_ENCODING_UTF_8);
            }
        }
        return encodedImei;
    }

    /**
     * Asks the same getTask endpoint as the IMEI queries, but identifies the device by the value
     * from CommonUtils.getPropSn and adds an "extra" field marking the query type.
     */
    private void inquireSnTaskStatus(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            Log.e(TAG, "inquireSnTaskStatus bundle is null");
            return;
        }
        String imei = CommonUtils.getPropSn();
        byte[] encodeByte = new byte[0];
        String encodeExtra = null;
        // When that value is null or empty, encodeExtra stays null and the request is still sent
        // with a null "extra" entry.
        if (!NullUtil.isNull(imei)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(QUIRE_SN_TYPE, SN_TYPE);
                encodeByte = android.util.Base64.encode(jsonObject.toString().getBytes(DEFAULT_CHARSET),
                        android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
                encodeExtra = new String(encodeByte, DEFAULT_CHARSET);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, NOT_SUPPORT_THE_ENCODING_UTF_8);
            } catch (JSONException e) {
                Log.e(TAG, "JSONException");
            }
        }
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_SIX);
        // Read without a default, so this is null when the caller passed null.
        String isAppNewVer = bundle.getString("isAppNewVer");
        params.put("imei", encodeImeiByte(imei));
        params.put("extra", encodeExtra);
        params.put("isAppNewVer", isAppNewVer);
        connectServer("/faultcheck/getTask", params, callback);
    }

    private void setSecretStatusInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            Log.e(TAG, "setSecretStatusInner bundle is null");
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        int status = bundle.getInt("status", 0);
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_SIX);
        params.put("transactionid", transactionId);
        // The int status is sent as its decimal string, for example 1 becomes "1".
        params.put("status", status + "");

        String encodeContentJson = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();

            // 剩余空间率
            if (status == SECRET_STATUS) {
                // These four readings are added only when status equals SECRET_STATUS.
                jsonObject.put("cpu", DevicesInfoUtils.getCpuUsageRate());
                jsonObject.put("ram", DevicesInfoUtils.getAvailableRam(mContext));
                jsonObject.put("availableSpace", DevicesInfoUtils.getAvailableRom(mContext));
                // 增加检测时的温度
                jsonObject.put("phoneTemperature", this.mWebConnectManager.getTemperature());
            }
            // Every status except NO_POP_DIALOG adds the app version; with status NO_POP_DIALOG
            // the object stays empty, and "{}" encodes to "e30".
            if (status != NO_POP_DIALOG) {
                jsonObject.put("apkVer", AndroidUtils.getAppVersion(mContext.getApplicationContext()));
            }
            byte[] encodeByte = android.util.Base64.encode(jsonObject.toString().getBytes(DEFAULT_CHARSET),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
            encodeContentJson = new String(encodeByte, DEFAULT_CHARSET);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException");
        }
        // If JSON building or encoding failed, the request is still sent, just without a "content"
        // entry.
        if (encodeContentJson != null) {
            params.put("content", encodeContentJson);
        }
        // type 1 and 9 go to setFaultCheckSecretStatus with the callback, 3 goes to
        // setRepairStatus, and 2 goes to setFaultCheckSecretStatus with a null callback; any other
        // value, including the -1 default, sends nothing and never calls the callback.
        int type = bundle.getInt("type", -1);
        if (type == 1 || type == 9) {
            connectServer("/faultcheck/setFaultCheckSecretStatus", params, callback);
        } else if (type == 3) {
            connectServer("/faultcheck/setRepairStatus", params, callback);
        } else if (type == 2) {
            // With a null callback the caller receives no response for type 2.
            connectServer("/faultcheck/setFaultCheckSecretStatus", params, null);
        } else {
            Log.i(TAG, "the type is abnormal!");
        }
    }

    /**
     * Reports a repair cancellation; a missing or null status falls back to DEFAULT_KEY_STATUS.
     */
    private void setCancelStatusInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        String status = bundle.getString("status", DEFAULT_KEY_STATUS);
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_FIVE);
        params.put("transactionid", transactionId);
        params.put("status", status);
        connectServer("/faultcheck/setRepairCancelStatus", params, callback);
    }

    /**
     * Queries by transaction id only; an absent id is sent as "".
     */
    private void getOpenSwitchTaskStatus(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_THREE);
        params.put("transactionid", transactionId);
        connectServer("/faultcheck/getOpenSwitchTaskStatus", params, callback);
    }

    private void closeOpenSwitchTaskInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_FIVE);
        params.put("transactionid", transactionId);
        // The reason is always the fixed value "-3"; callers cannot change it.
        params.put("reason", "-3");
        connectServer("/faultcheck/closeOpenSwitchTask", params, callback);
    }

    /**
     * Same parameters as setCancelStatusInner but sent to the fault-check cancel endpoint instead
     * of the repair one.
     */
    private void setFaultCheckCancelInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        String status = bundle.getString("status", DEFAULT_KEY_STATUS);
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_FIVE);
        params.put("transactionid", transactionId);
        params.put("status", status);
        connectServer("/faultcheck/setFaultCheckCancelStatus", params, callback);
    }

    /**
     * Gate for the two result-submission paths: returns false only when detectType is 3 or 0 and
     * CountryUtils.isSameUrl reports a mismatch; any other type, or a null Context, passes.
     */
    private boolean isContinue(int detectType, final WebConnectCallback callback) {
        if (mContext == null) {
            return true;
        }
        if (detectType == 3 || detectType == 0) {
            // Cust Version 的 拼接地址和特定国家系统获取地址一致的时候 才允许访问
            if (CountryUtils.isSameUrl(mContext)) {
                return true;
            } else {
                if (callback != null) {
                    NetError error = new NetError();
                    error.setErrorCode(1);
                    error.setMsg(TOAST_ERROR);
                    // The rejection is delivered synchronously to the callback as a JSON error
                    // with code 1 and TOAST_ERROR, before any network call, so callers see it in
                    // the same form as a server error.
                    callback.onServerResponse(HttpErrorUtil.getErrorForJson(error));
                }
                Log.e(TAG, "cust and site aren't same");
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the result text from a file, encodes it, wraps it with the file name in JSON, encodes
     * that again, and sends it by type.
     */
    private void commitCheckResultInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            Log.e(TAG, "commitResultInnerTemp bundle is null !");
            return;
        }
        String transactionId = bundle.getString("transactionid", "");
        String filename = bundle.getString("filename", "");
        // The bundle value is a path to read, not the result itself; when absent,
        // RemoteParams.RESULT_FILE_PATH is read.
        String result_filename = bundle.getString("result_filename", RemoteParams.RESULT_FILE_PATH);
        String result = FileUtils.readFileByChars(result_filename);
        try {
            // This inner encoding uses Base64.DEFAULT, which keeps padding and adds line breaks,
            // unlike the URL-safe encoding applied to the whole JSON below; the result is encoded
            // twice.
            byte[] encodeByte = android.util.Base64.encode(result.getBytes(DEFAULT_CHARSET), android.util.Base64.DEFAULT);
            result = new String(encodeByte, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, NOT_SUPPORT_THE_ENCODING_UTF_8);
        }

        JSONObject fileJson = new JSONObject();
        try {
            fileJson.put("filename", filename);
            fileJson.put("result", result);
        } catch (JSONException e) {
            Log.e(TAG, "can not form json");
        }
        String encodeContentJson = null;
        try {
            byte[] encodeByte = android.util.Base64.encode(fileJson.toString().getBytes(DEFAULT_CHARSET),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
            // If this encoding fails, encodeContentJson stays null and result_content is sent as
            // null.
            encodeContentJson = new String(encodeByte, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, NOT_SUPPORT_THE_ENCODING_UTF_8);
        }
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_SIX);
        params.put("transactionid", transactionId);
        params.put("result_content", encodeContentJson);
        // 需要获取到总流量
        params.put("totalFlow", DevicesInfoUtils.formetFileSize(mContext, 0L));
        // getInt without a default yields 0 when "type" is missing; only 1 (setFaultCheckResult)
        // and 3 (setRepairResult) send anything, and other values only log.
        int type = bundle.getInt("type");
        // 检测
        if (type == 1) {
            connectServer("/faultcheck/setFaultCheckResult", params, callback);
        } else if (type == 3) {
            // 维修
            connectServer("/faultcheck/setRepairResult", params, callback);
        } else {
            Log.w(TAG, "the type is abnormal!");
        }
    }

    /**
     * Builds the detection or repair result JSON from a CommitDetectResultParams object and sends
     * it through commitDetectResultInnerTemp after the isContinue check.
     */
    private void commitDetectResultInner(CommitDetectResultParams commitDetectResultParam,
                                         final WebConnectCallback callback) {
        if (commitDetectResultParam == null) {
            Log.e(TAG, "CommitDetectResultParams is null");
            return;
        }
        int detectType = commitDetectResultParam.getDetectType();
        // When isContinue refuses, it has already reported to the callback, so this only stops.
        if (!isContinue(detectType, callback)) {
            return;
        }
        String filename = commitDetectResultParam.getFileName();
        String filePath = commitDetectResultParam.getUploadFilePath();
        // The uploaded file is read as text and embedded as-is in the JSON; only the whole object
        // is encoded later.
        String result = FileUtils.readFileByChars(filePath);
        String sn = DeviceInfo.getShaSerialNumber();
        JSONObject dataTemp = new JSONObject();
        JSONObject fileJson;
        String type = commitDetectResultParam.getOperate();
        try {
            fileJson = new JSONObject();
            fileJson.put("filename", filename);
            fileJson.put("result", result);
            // operate "1" files the result under detection keys and "2" under repair keys; any
            // other value logs and sends the remaining fields without a result or dates.
            if ("1".equals(type)) {
                dataTemp.put("DetResults", fileJson);
                dataTemp.put("DetectionDate", commitDetectResultParam.getStartTime());
                dataTemp.put("DetCloseDate", commitDetectResultParam.getCloseTime());
            } else if ("2".equals(type)) {
                dataTemp.put("RepairResults", fileJson);
                dataTemp.put("RepairDate", commitDetectResultParam.getStartTime());
                dataTemp.put("RepCloseDate", commitDetectResultParam.getCloseTime());
            } else {
                Log.e(TAG, "error type");
            }

            dataTemp.put("Product", Build.PRODUCT);
            dataTemp.put("Version", DeviceInfo.getSystemVersionEx());
            dataTemp.put("type", commitDetectResultParam.getType());
            dataTemp.put("operate", type);
            dataTemp.put("CreateDate", DateUtil.getCurrentDateString());
            String id = commitDetectResultParam.getTransId();
            Log.d(TAG, "transaction id = " + id);

            dataTemp.put("TransactionId", id);

            // The hashed serial is added only when CountryUtils.isGlobal is false for this detect
            // type; a null Context also leaves it out.
            if (mContext != null && !CountryUtils.isGlobal(mContext, detectType)) {
                dataTemp.put("Sn", sn);
            }
            // faultCode and handleType are added only when getType returns "2".
            if ("2".equals(commitDetectResultParam.getType())) {
                dataTemp.put("faultCode", commitDetectResultParam.getFaultCode());
                dataTemp.put("handleType", commitDetectResultParam.getHandleType());
            }
        } catch (JSONException e) {
            // A JSON error stops filling at the failing put, but the partly built object is still
            // submitted.
            Log.e(TAG, "can not form json");
        }
        commitDetectResultInnerTemp(dataTemp, detectType, callback);
    }

    /**
     * Sends the encoded JSON as the single result_content parameter; detectType 3 uses the
     * reminder endpoint, and every other type uses setDetectionResult.
     */
    private void commitDetectResultInnerTemp(JSONObject dataJson, int detectType, final WebConnectCallback callback) {
        String encodeContentJson = encodeContentJsonByte(dataJson);
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_THREE);
        params.put("result_content", encodeContentJson);
        if (detectType == 3) {
            connectServer("/faultcheck/setRemindDetectionResult", params, callback);
        } else {
            connectServer("/faultcheck/setDetectionResult", params, callback);
        }
    }

    /**
     * Builds the tag-specific part of a result (a file result or user advice);
     * commitResultInnerTemp then adds the shared fields and sends it.
     */
    private void commitResultInner(Bundle bundle, final WebConnectCallback callback) {
        if (bundle == null) {
            Log.e(TAG, "Bundle object data is null.");
            return;
        }

        // A missing detect_type reads as 0, which isContinue treats as a type that needs the
        // country URL check.
        int detectType = bundle.getInt("detect_type");
        if (!isContinue(detectType, callback)) {
            return;
        }

        JSONObject dataTemp = new JSONObject();
        JSONObject fileJson;
        try {
            // An absent or unknown tag only logs, and the common fields are still sent without a
            // result or advice.
            String commitTag = bundle.getString("tag", EMPTY_STRING);
            if (TAG_NOT_IS_COMMENT.equals(commitTag)) {
                String filename = bundle.getString("filename", EMPTY_STRING);
                String operate = bundle.getString("operate", EMPTY_STRING);
                // 是通过共享函数去获取结果
                String result = FileUtils.readFileByChars(bundle.getString("FILE_PATH"));
                fileJson = new JSONObject();
                fileJson.put("filename", filename);
                fileJson.put("result", result);
                if ("1".equals(operate)) {
                    dataTemp.put("DetResults", fileJson);
                } else if ("2".equals(operate)) {
                    dataTemp.put("RepairResults", fileJson);
                } else {
                    Log.e(TAG, "error operate");
                }
            } else if (TAG_IS_COMMENT.equals(commitTag)) {
                String userAdvice = bundle.getString("UserAdvice");
                dataTemp.put("UserAdvice", userAdvice);
            } else {
                Log.e(TAG, "error tag");
            }
        } catch (JSONException e) {
            Log.e(TAG, "can not form data 0");
        }
        // The same bundle is passed on because the shared fields are read from it there.
        commitResultInnerTemp(bundle, dataTemp, callback);
    }

    /**
     * Adds the fields common to every result submission to the given JSON and always posts to
     * setDetectionResult.
     */
    private void commitResultInnerTemp(Bundle bundle, JSONObject dataTemp, final WebConnectCallback callback) {
        if (bundle == null) {
            Log.e(TAG, "data is null.");
            return;
        }
        int detectType = bundle.getInt("detect_type");
        // Reads "TransactionId" with this capitalization, unlike the "transactionid" key used by
        // the other request builders, so callers of commitResult must use this spelling.
        String id = bundle.getString("TransactionId", EMPTY_STRING);
        String sn = EMPTY_STRING;
        // Unlike commitDetectResultInner, which omits the key, this path always sends "Sn", as ""
        // when the region is global or the Context is null.
        if (mContext != null && !CountryUtils.isGlobal(mContext, detectType)) {
            sn = DeviceInfo.getShaSerialNumber();
        }
        String type = bundle.getString("type", EMPTY_STRING);
        String operate = bundle.getString("operate", EMPTY_STRING);
        String product = Build.PRODUCT;
        String version = DeviceInfo.getSystemVersionEx();
        String detectionDate = bundle.getString("DetectionDate", EMPTY_STRING);
        String closeDate = bundle.getString("DetCloseDate", EMPTY_STRING);
        // 设置结果上送时间
        String createDate = DateUtil.getCurrentDateString();
        try {
            dataTemp.put("TransactionId", id);
            dataTemp.put("Sn", sn);
            dataTemp.put("type", type);
            dataTemp.put("operate", operate);
            dataTemp.put("Product", product);
            dataTemp.put("Version", version);
            dataTemp.put("CreateDate", createDate);
            dataTemp.put("DetectionDate", detectionDate);
            dataTemp.put("DetCloseDate", closeDate);
        } catch (JSONException e) {
            Log.e(TAG, "can not form data 1");
        }
        String encodeContentJson = encodeContentJsonByte(dataTemp);
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_THREE);
        params.put("result_content", encodeContentJson);
        connectServer("/faultcheck/setDetectionResult", params, callback);
    }

    /**
     * Returns null if UTF-8 is unavailable, and callers then send result_content as null.
     */
    private String encodeContentJsonByte(JSONObject dataJson) {
        String encodeContentJson = null;
        try {
            byte[] encodeByte = android.util.Base64.encode(dataJson.toString().getBytes(DEFAULT_CHARSET),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
            encodeContentJson = new String(encodeByte, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, NOT_SUPPORT_THE_ENCODING_UTF_8);
        }
        return encodeContentJson;
    }

    /**
     * Convenience overload: every request here goes out with a null head tag.
     */
    private void connectServer(String path, Map<String, String> params,
                               WebConnectCallback callback) {
        connectServer(path, params, null, callback);
    }

    private void connectServer(String path, Map<String, String> params, final String headTag,
                               WebConnectCallback callback) {
        // Every request in this class ends up in this single call to connectDefaultServer.
        mWebConnectManager.connectDefaultServer(path, params, headTag, callback);
    }

    /**
     * <p>isRemoteEnable description: </p>
     *
     * @param imei     imei
     * @param callback callback
     */
    public void isRemoteEnable(String imei, final WebConnectCallback callback) {
        // Only the country code is encoded here; the IMEI is hashed later in
        // isRemoteServiceEnable. For example, "CN" becomes "Q04".
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        String countryCode = CountryUtils.getCountryCode(mContext);
        byte[] encodeByte = new byte[0];
        try {
            encodeByte = android.util.Base64.encode(countryCode.getBytes(DEFAULT_CHARSET),
                    android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "isRemoteEnable UnsupportedEncodingException");
        }
        // If encoding failed, encodeByte is still the empty array, so an empty country code is
        // sent.
        bundle.putString("countryCode", new String(encodeByte, StandardCharsets.UTF_8));
        isRemoteServiceEnable(bundle, callback);
    }

    /**
     * <p>commitCheckResult description: </p>
     *
     * @param transactionId transactionId
     * @param filename      filename
     * @param result        result
     * @param callback      callback
     */
    public void commitCheckResult(String transactionId, String filename, String result, int type,
                                  final WebConnectCallback callback) {
        // The result argument is stored as the file path to read, not as result content.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putString("filename", filename);
        bundle.putString("result_filename", result);
        bundle.putInt("type", type);
        commitCheckResultInner(bundle, callback);
    }

    /**
     * <p>commitCancelResult description: </p>
     *
     * @param transactionId transactionId
     * @param status        status
     * @param callback      callback
     */
    public void commitCancelResult(String transactionId, String status,
                                   final WebConnectCallback callback) {
        // Goes to the repair cancel endpoint; setFaultCheckCancel is the fault-check variant with
        // the same arguments.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putString("status", status);
        setCancelStatusInner(bundle, callback);
    }

    /**
     * <p>setFaultCheckSecretStatus description: </p>
     *
     * @param transactionId transactionId
     * @param status        status
     * @param type          type
     * @param callback      callback
     */
    public void setFaultCheckSecretStatus(String transactionId, int status, int type,
                                          final WebConnectCallback callback) {
        // The type chosen here decides the endpoint and whether the callback is called at all, as
        // routed in setSecretStatusInner.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putInt("status", status);
        bundle.putInt("type", type);
        setSecretStatusInner(bundle, callback);
    }

    /**
     * <p>getOpenSwitchTaskStatus description: </p>
     *
     * @param transactionId transactionId
     * @param callback      callback
     */
    public void getOpenSwitchTaskStatus(String transactionId, final WebConnectCallback callback) {
        // Calls the private Bundle overload of the same name.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        getOpenSwitchTaskStatus(bundle, callback);
    }

    /**
     * <p>closeSwitchTask description: </p>
     *
     * @param transactionId transactionId
     * @param callback      callback
     */
    public void closeSwitchTask(String transactionId, final WebConnectCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        closeOpenSwitchTaskInner(bundle, callback);
    }

    /**
     * <p>commitResult description: </p>
     *
     * @param bundle   bundle
     * @param callback callback
     */
    public void commitResult(Bundle bundle, final WebConnectCallback callback) {
        // The bundle must already hold every key that commitResultInner and commitResultInnerTemp
        // read, such as tag, operate, detect_type and TransactionId.
        commitResultInner(bundle, callback);
    }


    /**
     * <p>isRemoteEnableAppUpgrade description: </p>
     *
     * @param bundle   bundle
     * @param callback callback
     */
    public void isRemoteEnableAppUpgrade(Bundle bundle, final WebConnectCallback callback) {
        // The bundle must hold "imei" and should hold "countryCode" already encoded, since this
        // path does not encode it.
        isRemoteServiceEnableAppUpgrade(bundle, callback);
    }

    /**
     * <p>jobService检测完成后提交信息</p>
     *
     * @param filePath    文件路径
     * @param commitData  需要提交的数据
     * @param jobCallback callback
     */
    public void jobServiceCommit(String filePath, String commitData, final OfflineConnectCallback jobCallback) {
        // Unlike the other submissions, the commit data is passed through unchanged as
        // result_content, so it must already be in the form the server expects.
        Log.i(TAG, "jobServiceCommit");
        Bundle bundle = new Bundle();
        bundle.putString(OFFLINE_SERVICE_MAP, commitData);
        bundle.putString(OFFLINE_FILE_PATH, filePath);
        jobServiceCommitInner(bundle, jobCallback);
    }

    private void jobServiceCommitInner(Bundle bundle, final OfflineConnectCallback jobCallback) {
        // Returns without sending when jobCallback is null, because the response could not be
        // delivered.
        if (bundle == null || jobCallback == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(INITIAL_CAPACITY_THREE);
        params.put("result_content", bundle.getString(OFFLINE_SERVICE_MAP));
        final String path = bundle.getString(OFFLINE_FILE_PATH);
        // The wrapper pairs each server response with the file path of the request, so the job
        // callback can tell which offline file the response belongs to.
        connectServer("/faultcheck/setDetectionResult", params, null, new WebConnectCallback() {
            @Override
            public void onServerResponse(String response) {
                jobCallback.onServerResponse(path, response);
            }
        });
    }

    /**
     * uploadDetectSchedule:上传检测进度.<br/>
     *
     * @param transactionId 事务id
     * @param schedule      传过来的检测进度条
     */
    public void uploadDetectSchedule(String transactionId, String schedule,
                                     final WebConnectCallback callback) {
        // Sends progress in the "schedule" field only; the content field stays empty and is left
        // out.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putString("schedule", schedule);
        uploadDetectSchedule(bundle, callback);
    }

    /**
     * uploadDetectScheduleToWeb:上传检测进度.<br/>
     *
     * @param transactionId 事务id
     * @param content       上传数据信息
     */
    public void uploadDetectScheduleToWeb(String transactionId, String content,
                                          final WebConnectCallback callback) {
        // Sends content only; it is Base64-encoded in the private uploadDetectSchedule.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putString("content", content);
        uploadDetectSchedule(bundle, callback);
    }

    /**
     * 查询SN密钥是否有任务
     *
     * @param isAppNewVer 应用是否是最新版本
     * @param callback    callback
     */
    public void inquireSnTask(String isAppNewVer, final WebConnectCallback callback) {
        // Only isAppNewVer comes from the caller; the identifier and the extra field are filled in
        // inquireSnTaskStatus.
        Bundle bundle = new Bundle();
        bundle.putString("isAppNewVer", isAppNewVer);
        inquireSnTaskStatus(bundle, callback);
    }

    /**
     * 上报取消状态
     *
     * @param transactionId 事务id
     * @param status        状态码
     * @param callback      web返回
     */
    public void setFaultCheckCancel(String transactionId, String status,
                                    final WebConnectCallback callback) {
        // A null status is replaced by DEFAULT_KEY_STATUS when the bundle is read.
        Bundle bundle = new Bundle();
        bundle.putString("transactionid", transactionId);
        bundle.putString("status", status);
        setFaultCheckCancelInner(bundle, callback);
    }

    /**
     * 判断是否是uat环境
     *
     * @param context Context
     * @return boolean
     */
    private boolean isUatMode(Context context) {
        // Always false, so getWearUrl always picks the release URL key.
        return false;
    }

}
