/*
 * Builds OkHttp clients and requests for the diagnosis server and signs their parameters.
 * getOkHttpBuilder returns a builder with the secure SSL socket factory and strict hostname checks
 * when a Context is given. getConnectRequest filters the caller's parameter map and signs it with
 * an HMAC over request type, method path, parameters, app ID and timestamp. It then writes the
 * signature, timestamp and app ID back into that same map and turns it into either WebSocket
 * headers or an HTTPS POST form body. getMapFromJson turns a flat JSON object into such a map.
 */
package com.huawei.diagnosis.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.signature.HmacUtil;
import com.huawei.diagnosis.signature.SecureUtils;
import com.huawei.diagnosis.webconnection.HttpsParams;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttpsUtils class
 */
public class HttpsUtils {
    /**
     * default App Id
     */
    private static final String DEFAULT_APP_ID = "<APP_ID>";

    /**
     * Key under which DEFAULT_APP_ID is added to the request parameters after signing.
     */
    private static final String KEY_APP_ID = "appID";

    /**
     * getWebSocketUrl swaps this text for WSS to turn an https host into a wss one.
     */
    private static final String HTTPS = "https";

    private static final String WSS = "wss";

    /**
     * 请求连接
     */
    public static final String HTTPS_METHOD_URL = "/faultcheck/getTask";

    /**
     * https请求类型
     */
    private static final String TYPE_POST = "POST";

    /**
     * wss请求类型
     */
    private static final String TYPE_WSS = "WSS";

    /**
     * websocket请求连接
     */
    public static final String WSS_METHOD_URL = "/dfs_websocket/websocket";

    /**
     * timestamp
     */
    private static final String KEY_TIMESTAMP = "timestamp";

    /**
     * signature
     */
    private static final String KEY_SIGNATURE = "signature";

    /**
     * connection connect imei
     */
    public static final String KEY_CONNECT_VERIFY_CODE = "imei";

    /**
     * 默认的map初始化容量
     */
    public static final int DEFAULT_MAP_CAPACITY = 8;

    /**
     * 请求url
     */
    public static final String KEY_METHOD_URL = "url";

    public static final String KEY_HEADER_KEY = "header";

    public static final String MSG_ID_CONNECT = "connect";

    public static final String MSG_ID_RECONNECT = "reconnect";

    public static final String KEY_MSG_ID = "msgId";

    public static final String KEY_CONNECTION_ID = "connectionId";

    public static final String KEY_WEBSOCKET_ID = "websocketId";

    public static final String KEY_ERROR = "error";

    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_STATUS = "status";

    public static final String STATUS_SUCC = "Succ";

    public static final String STATUS_FAIL = "Fail";

    /**
     * 默认的list容量
     */
    public static final int DEFAULT_LIST_CAPACITY = 10;

    /**
     * sign添加成员
     */
    public static final char EQUAL = '=';

    /**
     * sign添加成员
     */
    public static final String AND = "&";

    public static final String KEY_DATA = "data";

    /**
     * sign需要
     */
    public static final String EMPTY_STRING = "";

    /**
     * 字符串初始化最大容量
     */
    public static final int STRING_BUFFER_SIZE = 16;

    /**
     * Passed to SecureUtils.getWorkKey to obtain the HMAC key that both signature methods use.
     */
    private static final String WORK_KEY_SECRET = "<WORK_KEY_SECRET>";

    private static final String TAG = "HttpsUtils";

    private HttpsUtils() {
    }

    /**
     * 设置SSL安全证书校验
     *
     * @param context 上下文
     * @return builder
     */
    public static OkHttpClient.Builder getOkHttpBuilder(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without a Context the builder keeps OkHttp's default SSL handling.
        if (context != null) {
            try {
                Log.i(TAG, "Check the certificate.");
                builder.sslSocketFactory(
                    SecureSSLSocketFactoryNew.getInstance(context), SecureX509SingleInstance.getInstance(context));
                builder.hostnameVerifier(new StrictHostnameVerifier());
            } catch (IOException | NoSuchAlgorithmException | IllegalAccessException e) {
                Log.e(TAG, "connect: invalid params.");
            } catch (CertificateException | KeyStoreException | KeyManagementException e) {
                Log.e(TAG, "connect: invalid Certificate.");
            }
        }
        return builder;
    }

    /**
     * getConnectRequest
     *
     * @param context     context
     * @param hostName    hostName
     * @param methodUrl   methodUrl
     * @param paramsMap   paramsMap
     * @param needWsRequest needWsRequest
     * @return Request.Builder
     */
    public static Optional<Request.Builder> getConnectRequest(Context context, String hostName,
        String methodUrl, Map<String, String> paramsMap, boolean needWsRequest) {
        // Returns an empty Optional when the context, host, path or map is missing; an empty map
        // is accepted.
        if (context == null || TextUtils.isEmpty(hostName)
            || TextUtils.isEmpty(methodUrl) || paramsMap == null) {
            Log.e(TAG, "getConnectRequest: invalid params.");
            return Optional.empty();
        }
        // formal request params
        HttpsParams params = getHttpsParams(paramsMap);

        // add signature and timestamp into params
        long timestamp = System.currentTimeMillis();
        // The request type is the first segment of the signed string, so the same parameters sign
        // differently for POST and WSS.
        String reqType = TYPE_POST;
        if (needWsRequest) {
            reqType = TYPE_WSS;
        }
        // The params are taken from paramsMap before the signature, timestamp and app ID are
        // added, so the signature covers only the caller's non-empty entries; the timestamp signed
        // here is the same one put into the map.
        String signature = getSignatureString(context, reqType, methodUrl,
            params.getFormatParams(), timestamp);
        // These puts change the caller's map, which therefore must be mutable; an immutable map
        // such as the empty map from getMapFromJson throws UnsupportedOperationException. Existing
        // entries under these keys are overwritten.
        paramsMap.put(KEY_SIGNATURE, signature);
        paramsMap.put(KEY_TIMESTAMP, String.valueOf(timestamp));
        paramsMap.put(KEY_APP_ID, DEFAULT_APP_ID);
        try {
            Request.Builder builder = new Request.Builder();
            String url;
            if (needWsRequest) {
                url = getWebSocketUrl(hostName) + methodUrl;
                // add header parameters
                setHeaders(builder, paramsMap);
            } else {
                url = hostName + methodUrl;
                // add body parameters
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                // The map is filtered again here, so the body carries the caller's non-empty
                // entries plus the signature, timestamp and app ID.
                getHttpsParams(paramsMap).addToBuilder(bodyBuilder);
                builder.post(bodyBuilder.build());
            }
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse, which
            // is turned into an empty Optional.
            builder.url(url);
            return Optional.of(builder);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getConnectRequest：create request error.");
            return Optional.empty();
        }
    }
    /**
     * setHeaders
     *
     * @param builder   Request.Builder
     * @param headerMap headerMap
     */
    public static void setHeaders(Request.Builder builder, Map<String, String> headerMap) {
        if (headerMap == null || builder == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            // Entries with a null or empty key or value are skipped; header replaces any earlier
            // value under the same name.
            if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            builder.header(entry.getKey(), entry.getValue());
        }
    }

    /**
     * transmit json to map
     *
     * @param json json string
     * @return parameter map
     */
    public static Map<String, String> getMapFromJson(String json) {
        // Null or empty input returns an immutable empty map, while a parse error returns an empty
        // mutable HashMap because the JSONObject constructor fails before any key is read.
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyMap();
        }
        Map<String, String> map = new HashMap<>(DEFAULT_MAP_CAPACITY);
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns non-string values into their string form, so numbers and nested
                // objects or arrays come through as text; for {"a":1} the map holds a mapped to
                // "1".
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            Log.e(TAG, "getMapFromJson: parse json error.");
        }
        return map;
    }

    /**
     * transmit map to https params
     *
     * @param map original map
     * @return HttpsParams
     */
    private static HttpsParams getHttpsParams(Map<String, String> map) {
        HttpsParams params = new HttpsParams();
        // A null map yields empty params rather than an error.
        if (map == null) {
            return params;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // 空的键值对视为没有传输
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            params.add(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * getSignatureString
     *
     * @param context   context
     * @param reqType   reqType
     * @param methodUrl methodUrl
     * @param paramStr  paramStr
     * @param timestamp timestamp
     * @return String
     */
    private static String getSignatureString(Context context, String reqType, String methodUrl,
        String paramStr, long timestamp) {
        // get raw signature string
        String sign = String.format(Locale.ROOT, "%s&%s&appID=%s&%s&appID=%s&timestamp=%d",
            reqType, methodUrl, DEFAULT_APP_ID, paramStr, DEFAULT_APP_ID, timestamp);
        String signature;
        try {
            // Layout: reqType&methodUrl&appID=ID&paramStr&appID=ID&timestamp=T, where ID is
            // DEFAULT_APP_ID. For example, POST, /faultcheck/getTask, paramStr P and timestamp
            // 1000 give POST&/faultcheck/getTask&appID=ID&P&appID=ID&timestamp=1000. Any change to
            // this layout changes every signature.
            signature = HmacUtil.getBase64Digest(sign, SecureUtils.getWorkKey(context, WORK_KEY_SECRET));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "getSignatureString: get signature string error.");
            // On failure the signature is the empty string, and getConnectRequest still builds the
            // request with it.
            signature = EMPTY_STRING;
        }
        return signature;
    }

    /**
     * getSignatureStringNew
     *
     * @param context   context
     * @param reqType   reqType
     * @param methodUrl methodUrl
     * @param paramStr  paramStr
     * @param timestamp timestamp
     * @return String
     */
    public static String getSignatureStringNew(Context context, String reqType, String methodUrl,
                                               String paramStr, long timestamp) {
        // get raw signature string
        String sign = String.format(Locale.ROOT, "%s&%s&%s&appID=%s&timestamp=%d",
                reqType, methodUrl, paramStr, DEFAULT_APP_ID, timestamp);
        String signature;
        try {
            // Here appID appears once, after paramStr:
            // POST&/faultcheck/getTask&P&appID=ID&timestamp=1000. The two methods therefore give
            // different signatures for the same input.
            signature = HmacUtil.getBase64Digest(sign, SecureUtils.getWorkKey(context, WORK_KEY_SECRET));
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "getSignatureString: get signature string error.");
            // Same fallback as getSignatureString: an empty signature is returned, and the log
            // text names the other method.
            signature = EMPTY_STRING;
        }
        return signature;
    }

    private static String getWebSocketUrl(String url) {
        return url.replace(HTTPS, WSS);
    }
}
