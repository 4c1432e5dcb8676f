/*
 * Opens a TLS WebSocket to a fixed path on the given server through OkHttp with periodic pings,
 * and routes each incoming JSON text by its "msgId". A "connect" reply stores a websocket id and a
 * connection id; a "reconnect" reply updates the retry state; any other message goes to the
 * WebSocketCallback unchanged. Outgoing messages get the stored connection id written into their
 * "message" object. A listener failure starts a retry loop on a single background thread that
 * reconnects with the stored websocket id, so a "connect" reply must have arrived before
 * reconnecting can work. The volatile status fields are shared between OkHttp's callback threads
 * and that retry thread.
 */
package com.huawei.diagnosis.webconnection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.utils.HttpsUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactoryNew;
import com.huawei.secure.android.common.ssl.SecureX509SingleInstance;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web socket connection
 *
 */
public class WebSocketConnector {
    /**
     * Seconds allowed for the connect step; HEART_INTERVAL_TIME is the ping period in seconds, and
     * OkHttp fails the socket if a ping gets no pong.
     */
    private static final long CONNECT_TIME_OUT = 15;
    private static final long HEART_INTERVAL_TIME = 10;
    /**
     * 1000 is the normal-closure code defined for WebSocket close frames.
     */
    private static final int NORMAL_CLOSE = 1000;
    private static final String TAG = "WebSocketConnector";
    /**
     * Milliseconds; the retry loop sleeps the attempt number times this, so attempts 1, 2 and 3
     * are followed by 5, 10 and 15 seconds.
     */
    private static final long RETRY_TIME_INTERVAL = 5000;
    private static final int RETRY_MAX_TIMES = 3;
    private static final int THREAD_MAX_SIZE = 1;
    private static final String JSON_EXCEPTION = "json exception";
    private WebSocketCallback mCallback;
    private Context mContext;
    private OkHttpClient mClient;
    private WebSocket mWebSocket;
    /**
     * Empty until a "connect" reply fills it; reconnect reports FAIL and does nothing while it is
     * empty. An empty mConnectionId makes send pass messages through unchanged.
     */
    private String mWebSocketId = "";
    private String mConnectionId = "";
    /**
     * Set by reconnect, cleared by close, a "Succ" reconnect reply or the end of the retry loop;
     * the loop and reconnectBySocketId both check it, so clearing it stops further attempts.
     */
    private volatile boolean mIsReconnecting;
    private volatile int mCurrentRetryTimes = 0;
    /**
     * Starts as NORMAL, becomes CONNECTED in onOpen and FAIL in onFailure or on a "Fail" reconnect
     * reply; the retry loop stops once it reads CONNECTED.
     */
    private volatile int mCurrentStatus = Status.NORMAL;
    private String mUrl;
    /**
     * Created on the first reconnect and reused, with one thread so retry loops never run side by
     * side.
     */
    private ScheduledExecutorService mSingleThreadExecutor;
    private WebSocketListener mListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mCurrentStatus = Status.CONNECTED;
            Log.w(TAG, "onOpen");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.w(TAG, "onMessage: " + text);
            handleMsg(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close frame with a normal close so the closing handshake
            // completes.
            webSocket.close(NORMAL_CLOSE, "");
            Log.w(TAG, "onClosing: " + reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.w(TAG, "onClosed: " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e(TAG, "onFailure: " + t);
            // Here "this" is the listener object, so the lock orders failure callbacks among
            // themselves only. A failure during a running retry loop does not start a second loop;
            // the loop makes its next attempt instead.
            synchronized (this) {
                if (!mIsReconnecting) {
                    mCurrentStatus = Status.FAIL;
                    Log.w(TAG, "Reconnect: reconnecting");
                    reconnect();
                }
            }
        }
    };

    /**
     * Create Web Socket
     *
     * @param context an Android Context object.
     * @param url server url.
     * @param callback the callback information.
     */
    public WebSocketConnector(Context context, String url, WebSocketCallback callback) {
        mContext = context;
        mUrl = url;
        mCallback = callback;
        mIsReconnecting = false;
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                        .pingInterval(HEART_INTERVAL_TIME, TimeUnit.SECONDS);
        // If the secure trust manager or socket factory cannot be built, the error is only logged
        // and the builder keeps OkHttp's default socket factory and hostname verifier.
        try {
            Log.i(TAG, "Check the certificate.");
            final X509TrustManager x509InstanceTm =
                    SecureX509SingleInstance.getInstance(context);
            builder.sslSocketFactory(SecureSSLSocketFactoryNew.getInstance(context), x509InstanceTm);
            builder.hostnameVerifier(new StrictHostnameVerifier());
        } catch (IOException | NoSuchAlgorithmException | IllegalAccessException e) {
            Log.e(TAG, "connect: invalid params.");
        } catch (CertificateException | KeyStoreException | KeyManagementException ex) {
            Log.e(TAG, "connect: invalid Certificate.");
        }
        mClient = builder.build();
    }

    private void callbackData(String data) {
        if (mCallback != null) {
            mCallback.onReceive(data);
        }
    }

    private void callbackStatus(int status) {
        if (mCallback != null) {
            mCallback.onStatusChanged(String.valueOf(status));
        }
    }

    /**
     * Passes the server's "errorCode" string through onStatusChanged, the same channel that
     * carries the numeric Status values.
     */
    private void callbackError(JSONObject errorObject) {
        if (mCallback == null) {
            return;
        }
        try {
            if (errorObject.has("errorCode")) {
                String errorCode = errorObject.getString("errorCode");
                mCallback.onStatusChanged(errorCode);
            } else {
                Log.w(TAG, "Error part has no errorCode");
            }
        } catch (JSONException jsonException) {
            Log.e(TAG, "remote exception on status callback");
        }
    }

    /**
     * Connect
     *
     * @param imei the IMEI of the current device
     */
    public void connect(String imei) {
        // The IMEI goes in the parameter map under "imei"; retries use "websocketId" instead.
        Map<String, String> headerParam = new HashMap<>(8);
        headerParam.put("imei", imei);
        connect(headerParam);
    }

    /**
     * Used both by the first connect and by every retry attempt; failures before a socket is
     * created are reported as Status.FAIL.
     */
    private synchronized void connect(Map<String, String> headerParam) {
        if (TextUtils.isEmpty(mUrl) || headerParam == null) {
            Log.e(TAG, "connect: invalid params.");
            callbackStatus(Status.FAIL);
            return;
        }
        String methodUrl = "/dfs_websocket/websocket";
        Optional<Request.Builder> builder =
                HttpsUtils.getConnectRequest(mContext, mUrl, methodUrl, headerParam, true);
        Request.Builder request = builder.orElse(null);
        if (request == null) {
            // null should not enter this part.
            Log.e(TAG, "connect: request params is null.");
            callbackStatus(Status.FAIL);
            return;
        }
        // Any previous socket is cancelled before replacement, so mWebSocket refers to just one
        // socket at a time.
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
        // Returns at once; the handshake result arrives later through onOpen or onFailure.
        mWebSocket = mClient.newWebSocket(request.build(), mListener);
    }

    /**
     * Send the Message to Web Server
     *
     * @param msg the message string
     * @return true if it has sent the message successfully, otherwise it returns false.
     */
    public synchronized boolean send(String msg) {
        if (mWebSocket == null) {
            Log.e(TAG, "webSocket is closed");
            return false;
        }
        String newMsg = addConnectionId(msg);
        // OkHttp only queues the text; false means the socket is closing, closed or its outgoing
        // buffer is full.
        return mWebSocket.send(newMsg);
    }

    /**
     * Close the Web Socket
     *
     * @return true if it has closed the socket successfully, otherwise it returns false.
     */
    public synchronized boolean close() {
        boolean ret = false;
        // Cleared first so a running retry loop, and reconnectBySocketId, stop instead of opening
        // a new socket after close.
        mIsReconnecting = false;
        if (mWebSocket != null) {
            ret = mWebSocket.close(NORMAL_CLOSE, "");
            mWebSocket = null;
        }
        return ret;
    }

    /**
     * Reconnect the socket
     */
    public void reconnect() {
        if (mIsReconnecting) {
            return;
        }
        // A nonzero count means a loop is still between attempts, so no second loop starts.
        if (mCurrentRetryTimes != 0) {
            return;
        }
        if (TextUtils.isEmpty(mWebSocketId)) {
            Log.e(TAG, "The WebsocketId is None");
            callbackStatus(Status.FAIL);
            return;
        }
        // Set before the task is queued so a second call returns early at the first check.
        mIsReconnecting = true;
        Runnable runnable =
                () -> {
                    try {
                        // Trace: attempt 1 connects and waits 5 s, attempt 2 waits 10 s, attempt 3
                        // waits 15 s; the count then resets, and after another 5 s the flag clears
                        // and FAIL is reported unless onOpen set CONNECTED.
                        while (mCurrentRetryTimes < RETRY_MAX_TIMES
                                && mCurrentStatus != Status.CONNECTED
                                && mIsReconnecting) {
                            mCurrentRetryTimes += 1;
                            reconnectBySocketId();
                            Thread.sleep(mCurrentRetryTimes * RETRY_TIME_INTERVAL);
                        }
                        Log.w(
                                TAG,
                                "Reconnect: WebSocket current status: "
                                        + mCurrentStatus
                                        + " retry times: "
                                        + mCurrentRetryTimes);
                        mCurrentRetryTimes = 0;
                        // Sleep at least 5 seconds before reconnecting again
                        Thread.sleep(RETRY_TIME_INTERVAL);
                        mIsReconnecting = false;
                        if (mCurrentStatus != Status.CONNECTED) {
                            callbackStatus(Status.FAIL);
                        }
                    } catch (InterruptedException e) {
                        Log.w(TAG, "RtmWebSocketClient: sleep error");
                    }
                };

        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor = new ScheduledThreadPoolExecutor(THREAD_MAX_SIZE);
        }
        mSingleThreadExecutor.execute(runnable);
    }

    /**
     * Synchronized with connect, send and close; the flag is checked again because close may clear
     * it after the loop's check.
     */
    private synchronized void reconnectBySocketId() {
        if (!mIsReconnecting) {
            return;
        }
        Map<String, String> headerParam = new HashMap<>(8);
        headerParam.put("websocketId", mWebSocketId);
        Log.w(TAG, "connect: time " + mCurrentRetryTimes);
        connect(headerParam);
    }

    /**
     * Example: {"message":{"a":1}} becomes {"message":{"a":1,"connectionId":...}}; text without a
     * "message" object, or that fails to parse, is returned unchanged.
     */
    private String addConnectionId(String msg) {
        if (TextUtils.isEmpty(mConnectionId)) {
            Log.e(TAG, "addConnectionId: connection Id is Null");
            return msg;
        }
        String newMsg = msg;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.has("message")) {
                return newMsg;
            }
            JSONObject jsonValue = jsonObject.getJSONObject("message");
            jsonValue.put("connectionId", mConnectionId);
            jsonObject.putOpt("message", jsonValue);
            newMsg = jsonObject.toString();
        } catch (JSONException jsonException) {
            Log.e(TAG, JSON_EXCEPTION);
        }
        return newMsg;
    }

    /**
     * Text without "msgId", or that is not JSON, reports FAIL instead of reaching onReceive.
     */
    private void handleMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.has("msgId")) {
                Log.e(TAG, "onMessage: no msgId part:" + msg);
                callbackStatus(Status.FAIL);
                return;
            }
            String msgId = jsonObject.getString("msgId");
            switch (msgId) {
                case "connect":
                    handleConnectMsg(msg);
                    break;
                case "reconnect":
                    handleReconnectMsg(msg);
                    break;
                default:
                    callbackData(msg);
                    break;
            }
        } catch (JSONException jsonException) {
            Log.e(TAG, JSON_EXCEPTION);
            callbackStatus(Status.FAIL);
        }
    }

    private void handleConnectMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject msgObject = jsonObject.getJSONObject("message");
            // Any status other than "Fail", including none, counts as success; a missing "data",
            // "websocketId" or "connectionId" throws and reports FAIL instead.
            if (!msgObject.has("status")
                    || !msgObject.getString("status").equals("Fail")) {
                JSONObject data = msgObject.getJSONObject("data");
                mWebSocketId = data.getString("websocketId");
                mConnectionId = data.getString("connectionId");
                callbackStatus(Status.SUCCESS);
                return;
            }
            JSONObject errorObject = msgObject.getJSONObject("error");
            callbackError(errorObject);
            Log.e(TAG, "onMessage: Create connection failed");
        } catch (JSONException jsonException) {
            Log.e(TAG, JSON_EXCEPTION);
            callbackStatus(Status.FAIL);
        }
    }

    private boolean handleReconnectMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.has("message")) {
                Log.e(TAG, "onMessage: no message part");
                return false;
            }
            JSONObject msgObject = jsonObject.getJSONObject("message");
            if (!msgObject.has("status")) {
                Log.e(TAG, "onMessage: no status part");
                return false;
            }
            // "Succ" resets the retry state so the loop exits at its next check and reconnect can
            // run again later; "Fail" sets FAIL so the loop keeps trying, or reports FAIL at once
            // after the third attempt.
            switch (msgObject.getString("status")) {
                case "Succ":
                    Log.w(TAG, "handle message: reset reconnect state");
                    mIsReconnecting = false;
                    mCurrentRetryTimes = 0;
                    break;
                case "Fail":
                    if (mCurrentRetryTimes == RETRY_MAX_TIMES) {
                        callbackStatus(Status.FAIL);
                        return false;
                    }
                    mCurrentStatus = Status.FAIL;
                    break;
                default:
                    break;
            }
            return true;
        } catch (JSONException jsonException) {
            Log.e(TAG, JSON_EXCEPTION);
        }
        return false;
    }
}
