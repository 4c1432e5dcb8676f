/*
 * Sends an HTTP request with OkHttp over TLS, retrying on I/O failure, and keeps the reply in the
 * inherited mResponse so getResponse can read its body afterwards. Each sendRequest call builds a
 * fresh HuksSslSocketFactory and client, optionally bound to the network returned by NetWorkUtils
 * when isApn is set. Callers must call sendRequest before getResponse; otherwise getResponse finds
 * no response and returns an empty string.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.content.Context;
import android.net.Network;
import android.util.Log;

import com.huawei.hwdiagnosis.connection.utils.NetWorkUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * OkHttpCommonConn
 *
 */
public class OkHttpCommonConn extends OkConn {
    private static final String TAG = "OkConnImpl";

    private static final String EMPTY_STRING = "";

    private boolean isApn;

    /**
     * 通用实现类构造函数
     *
     * @param context 上下文
     * @param isApn   是否强制ap网络
     */
    public OkHttpCommonConn(Context context, boolean isApn) {
        super(context);
        this.mContext = context;
        this.isApn = isApn;
    }

    /**
     * sendRequest
     *
     * @param urlString url
     * @param body      RequestBody
     * @param type      GET / POST / PUT
     * @return boolean
     */
    @Override
    public boolean sendRequest(String urlString, RequestBody body, String type) {
        HuksSslSocketFactory sslSocketFactory = new HuksSslSocketFactory();
        // The factory and its trust manager are passed as a pair; only the write timeout is set to
        // TIME_OUT (40 s), so the other timeouts keep OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory,
                sslSocketFactory.getTrustManager())
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        Request.Builder requestBuild = new Request.Builder();
        // The request is built with post(body) and the given URL.
        Request request = requestBuild.post(body).url(urlString).build();
        if (isApn) {
            // Applied to the builder before the loop, so every client built below uses the chosen
            // network's socket factory.
            setValidApn(builder);
        }
        // Up to TRY_MAX_TIMES (3) attempts; only an IOException triggers another try, and any
        // received response, including one with an HTTP error status, ends the loop with true.
        for (int idx = 0; idx < TRY_MAX_TIMES; ++idx) {
            try {
                OkHttpClient client = builder.build();
                mResponse = client.newCall(request).execute();
                return true;
            } catch (IOException exception) {
                Log.e(TAG, "client excute failed:");
            }
        }
        return false;
    }

    /**
     * getResponse
     *
     * @return String
     */
    @Override
    public String getResponse() {
        // Returns an empty string when there is no response or no body, null when the status is
        // not 2xx or reading fails, and otherwise the body text.
        String result = null;
        if (mResponse == null) {
            Log.w(TAG, "getResponse failed, mUrlConnection or response is null");
            return EMPTY_STRING;
        }
        if (mResponse.isSuccessful()) {
            // try-with-resources closes the body after it is read, which releases the underlying
            // connection.
            try (ResponseBody responseBody = mResponse.body()) {
                if (responseBody == null) {
                    Log.w(TAG, "response body is null");
                    return EMPTY_STRING;
                }
                result = responseBody.string();
            } catch (IOException exception) {
                Log.e(TAG, "response IOException");
            }
        }
        Log.i(TAG, "getResponse finish.");
        return result;
    }

    private void setValidApn(OkHttpClient.Builder builder) {
        // When no network is found the builder keeps its default socket factory, so the request
        // goes over the default route.
        Network validNetwork = NetWorkUtils.getNetwork(mContext);
        if (validNetwork == null) {
            Log.w(TAG, "network is null");
            return;
        }
        SocketFactory socketFactory = validNetwork.getSocketFactory();
        builder.socketFactory(socketFactory);
    }
}
