/*
 * Serves remote WebConnector calls by handing them to HttpConnector.post with the base URL given
 * at construction, and reports each reply to the caller's TaskCallback. connect asks for a task
 * using the token, and send posts raw data. Both return 0 when the post is accepted and -1 on bad
 * input or refusal, while disconnect does nothing. The later outcome arrives through onComplete,
 * with code "0" for success or "-1" for failure.
 */
package com.huawei.diagnosis.api;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.webconnection.HttpCallback;
import com.huawei.diagnosis.webconnection.HttpConnector;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:网络连接接口实现
 *
 */

public class HttpConnectorStub extends WebConnector.Stub {
    private static final String TAG = "HttpConnectorStub";

    private HttpConnector mConnector;
    private String mUrl;

    /**
     * Http net connect custom
     *
     * @param context service's context
     * @param url network request url
     */
    public HttpConnectorStub(Context context, String url) {
        mUrl = url;
        mConnector = HttpConnector.getInstance(context);
    }

    @Override
    public int connect(String token, final TaskCallback listener, ReceiverCallback receiverListener) {
        // 向服务器请求任务，结果通过TaskCallback返回给引擎端。
        if (TextUtils.isEmpty(token) || listener == null) {
            Log.e(TAG, "connect: invalid param.");
            return -1;
        }
        String url = "/faultcheck/getTask";
        // The map carries the request path and, under the imei key, the token; how it is encoded
        // is left to HttpConnector.
        Map<String, String> map = new HashMap<>(8);
        map.put("url", url);
        map.put("imei", token);
        // The return value only says whether the post was accepted; the server's answer comes
        // later through the callback.
        return mConnector.post(mUrl, map, getWebConnectCallback(listener)) ? 0 : -1;
    }

    @Override
    public int disconnect(TaskCallback listener) {
        // 无需断开连接，直接返回成功
        return 0;
    }

    @Override
    public int send(String data, final TaskCallback listener) {
        // 向远端服务器发送数据，通过TaskCallback返回到引擎端
        if (listener == null) {
            Log.e(TAG, "send: invalid param.");
            return -1;
        }

        return mConnector.post(mUrl, data, getWebConnectCallback(listener)) ? 0 : -1;
    }

    private HttpCallback getWebConnectCallback(final TaskCallback taskCallback) {
        return new HttpCallback() {
            @Override
            public void onFailure(String result) {
                // Failure and success differ only in the code string, and the result text is
                // passed on unchanged.
                callbackTask(taskCallback, String.valueOf(-1), result);
            }

            @Override
            public void onSuccess(String result) {
                callbackTask(taskCallback, String.valueOf(0), result);
            }
        };
    }

    /**
     * A RemoteException here means the result could not be delivered. It is logged and dropped,
     * since the HTTP callback has no one to pass it to.
     */
    private void callbackTask(TaskCallback callback, String resultCode, String result) {
        try {
            callback.onComplete(resultCode, result);
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception callback");
        }
    }
}
