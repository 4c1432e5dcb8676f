package com.huawei.diagnosis.webconnection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.utils.HttpsUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The Https connection.
 *
 */
public class HttpConnector {
    private static final int MAX_CONNECTIONS = 32;
    private static final int TIME_OUT = 30;
    private static final int TIME_OUT_CONNECT = 5;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final String TAG = "HttpConnector";
    /**
     * Volatile so the double-checked read in getInstance never sees a partly built connector.
     */
    private static volatile HttpConnector sHttpConnector = null;
    private OkHttpClient mClient;
    private Context mContext;

    /**
     * Holds the application context so the singleton keeps no shorter-lived context alive. A null
     * context leaves mContext null, so every post fails with REQUEST_PARAMS_INVALID, while get and
     * postJson still run.
     */
    private HttpConnector(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        // Connecting may take 5 seconds; each read and write may take 30. The pool keeps up to 32
        // idle connections and evicts each after 30 seconds unused.
        mClient = HttpsUtils.getOkHttpBuilder(mContext)
                .connectTimeout(TIME_OUT_CONNECT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(MAX_CONNECTIONS, TIME_OUT, TimeUnit.SECONDS))
                .build();
    }

    /**
     * Get Instance of connection with web.
     *
     * @param context an Android Context object.
     * @return an instance of HttpConnector
     */
    public static HttpConnector getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (sHttpConnector == null) {
            synchronized (HttpConnector.class) {
                if (sHttpConnector == null) {
                    sHttpConnector = new HttpConnector(context);
                }
            }
        }
        return sHttpConnector;
    }

    /**
     * Post HTTP request for another server.
     *
     * @param url  the url of post.
     * @param json the json string of post parameters in {@link String}.
     * @return true in success, otherwise return false.
     */
    public boolean post(final String url, String json, HttpCallback callback) {
        return post(url, HttpsUtils.getMapFromJson(json), callback);
    }

    /**
     * Post HTTP request for another server.
     *
     * @param url    the url of post.
     * @param params the map of post parameters.
     * @return true in success, otherwise return false.
     */
    public boolean post(final String url, Map<String, String> params, HttpCallback callback) {
        // Validation failures call back on the calling thread before any network work. Network
        // results come later from an OkHttp worker thread.
        if (mContext == null || TextUtils.isEmpty(url) || params == null) {
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_PARAMS_INVALID);
            return false;
        }
        // The "url" and "header" entries are removed from the caller's map, so the map is modified
        // and those keys are never sent as parameters. "url" is passed separately as the method
        // url; without it the post fails with METHOD_URL_NULL.
        String methodUrl = params.remove("url");
        if (TextUtils.isEmpty(methodUrl)) {
            Log.e(TAG, "post: no such connect method url.");
            sendFailCallback(callback, WebConnectErrorMessage.METHOD_URL_NULL);
            return false;
        }
        // The "header" entry is itself a JSON string. It is turned into a map and applied once the
        // request builder exists.
        Map<String, String> headersParams = HttpsUtils.getMapFromJson(params.remove("header"));
        Optional<Request.Builder> builder =
                HttpsUtils.getConnectRequest(mContext, url, methodUrl, params, false);
        Request.Builder request = builder.orElse(null);
        if (request == null) {
            // null should not enter this part.
            Log.e(TAG, "post: request params is null.");
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_PARAMS_INVALID);
            return false;
        }
        HttpsUtils.setHeaders(request, headersParams);
        try {
            // enqueue returns at once, so true only means the call was queued; the outcome arrives
            // through the callback.
            Call call = mClient.newCall(request.build());
            call.enqueue(getOkHttpCallback(callback));
        } catch (IllegalStateException exception) {
            Log.e(TAG, "post: do post failure.");
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_POST_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Post JSON HTTP request for another server.
     *
     * @param url  the url of post.
     * @param json the json string of post parameters in {@link String}.
     * @return true in success, otherwise return false.
     */
    public boolean postJson(String url, String json, HttpCallback callback) {
        return postJsonInner(url, null, json, callback);
    }

    /**
     * Post JSON HTTP request for another server.
     *
     * @param url   the url of post.
     * @param json  the json string of post parameters in {@link String}.
     * @param param the map of other parameters.
     * @return true in success, otherwise return false.
     */
    public boolean postJson(String url, Map<String, String> param, String json,
            HttpCallback callback) {
        return postJsonInner(url, param, json, callback);
    }

    /**
     * Post JSON HTTP request for another server.
     *
     * @param url    the url of post.
     * @param params the map of post parameter.
     * @param rawStr the Raw json string of post parameters in {@link String}.
     * @return true in success, otherwise return false.
     */
    private boolean postJsonInner(String url, Map<String, String> params, String rawStr,
            HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_PARAMS_INVALID);
            return false;
        }
        Request.Builder builder = new Request.Builder();
        RequestBody body = RequestBody.create(rawStr, JSON);
        HttpsUtils.setHeaders(builder, params);
        try {
            // A malformed url makes url() throw IllegalArgumentException, which is reported below
            // as REQUEST_POST_FAILED.
            builder.url(url).post(body);
            Call call = mClient.newCall(builder.build());
            call.enqueue(getOkHttpCallback(callback));
        } catch (IllegalStateException | IllegalArgumentException exception) {
            Log.e(TAG, "post json failure.");
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_POST_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Get HTTP request for another server.
     *
     * @param url    the url of get.
     * @param params the map of get parameters.
     * @return true in success, otherwise return false.
     */
    public boolean get(String url, Map<String, String> params, HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_PARAMS_INVALID);
            return false;
        }
        Request.Builder requestBuilder = new Request.Builder();
        if (params != null) {
            // Here the map is sent as request headers, not query parameters; header() replaces any
            // earlier value with the same name.
            params.forEach((key, value) -> requestBuilder.header(key, value));
        }
        try {
            requestBuilder.url(url).get();
            Call call = mClient.newCall(requestBuilder.build());
            call.enqueue(getOkHttpCallback(callback));
        } catch (IllegalStateException | IllegalArgumentException exception) {
            Log.e(TAG, "do get failure.");
            sendFailCallback(callback, WebConnectErrorMessage.REQUEST_GET_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Get okHttpCallback.
     *
     * @param callback http callback function.
     * @return okHttp callback.
     */
    private Callback getOkHttpCallback(HttpCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (callback == null || exception == null) {
                    return;
                }
                // Transport failures have no HTTP status, so -1 marks them, e.g.
                // {"code":-1,"message":"timeout"}.
                final int unknownCode = -1;
                String errorMsg =
                        WebConnectErrorMessage.getErrorMessage(unknownCode, exception.getMessage());
                callback.onFailure(errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(callback, response);
            }
        };
    }

    /**
     * Handle post response.
     *
     * @param callback okHttp callback.
     * @param response the response from okHttp server.
     */
    private void handleResponse(HttpCallback callback, Response response) {
        if (callback == null || response == null) {
            Log.e(TAG, "handleResponse: callback or response is null.");
            return;
        }
        int code = response.code();
        // try-with-resources closes the body on every path, which returns the connection to the
        // pool. body.string() reads the whole body into memory and can be read only once.
        try (ResponseBody body = response.body()) {
            // A non-2xx status, or a missing body, is reported as a failure carrying that status,
            // e.g. {"code":500,"message":"response is null."}.
            if (response.isSuccessful() && body != null) {
                callback.onSuccess(body.string());
            } else {
                callback.onFailure(
                        WebConnectErrorMessage
                                .getErrorMessage(code, WebConnectErrorMessage.RESPONSE_NULL));
            }
        } catch (IOException exception) {
            Log.e(TAG, "get response fail");
            callback.onFailure(WebConnectErrorMessage.getErrorMessage(code, exception.getMessage()));
        }
    }

    private void sendFailCallback(HttpCallback callback, String msg) {
        if (callback != null) {
            callback.onFailure(msg);
        }
    }
}
