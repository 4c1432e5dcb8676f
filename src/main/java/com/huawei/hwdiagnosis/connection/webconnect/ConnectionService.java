/*
 * Bound service that runs uploads to the diagnosis servers on its own background thread and keeps
 * the latest battery temperature as display text. A client binds and gets a ServerConnector;
 * requests on the default base URL rely on its init having set that URL in HttpsConnector. Each
 * request method there packs its arguments into a RequestData and posts a message. ServiceHandler
 * takes the message off the HandlerThread's queue and calls the matching private connect method.
 * That method hands the work to HttpsConnector and passes either the response or a JSON error
 * string to the caller's ConnectorCallback.
 */
package com.huawei.hwdiagnosis.connection.webconnect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.webconnect.callback.ConnectorCallback;
import com.huawei.hwdiagnosis.connection.webconnect.callback.HttpsCallBack;

import java.lang.ref.WeakReference;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionService extends Service {
    /**
     * Message codes read by ServiceHandler; each selects one connect method and the RequestData
     * fields it uses.
     */
    private static final int MSG_CONNECT_DEFAULT_SERVER = 0;
    private static final int MSG_CONNECT_CUSTOM_SERVER = 1;
    private static final int MSG_CONNECT_DEFAULT_SERVER_PLUS = 2;
    private static final int MSG_CONNECT_BY_APN_SERVER = 3;

    /**
     * Battery temperature extras are in tenths of a degree Celsius, so the raw value is divided by
     * this.
     */
    private static final int DEFAULT_NUMBER_TEN = 10;
    /**
     * Used when the temperature extra is absent; it then formats as "-0.1 ℃", not as the N/A text.
     */
    private static final int DEFAULT_INT_VALUE = -1;
    private static final String DEFAULT_VALUE = "N/A";
    private static final String ERROR_STR = "error";
    private static final String UNIT = " \u2103";
    private static final String TEMP_FORMAT = "%.1f";
    private static final String TAG = "ConnectionService";

    /**
     * Passed as the broadcastPermission to registerReceiver, so only senders holding this
     * permission reach the receiver.
     */
    private static final String BATTERY_CHANGED_RECEVIER_PERMISSION =
            "com.huawei.diagnosis.DETECT_REPAIR";

    private HttpsConnector mHttpsConnector;
    private HandlerThread mHandlerThread;
    private Handler mTaskHandler;
    /**
     * Written by the battery receiver and read through ServerConnector.getTemperature; it stays
     * "N/A" until the first battery broadcast is handled.
     */
    private String mTemperature = DEFAULT_VALUE;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The receiver was registered without a Handler, so this runs on the main thread
                // and replaces the cached text on each broadcast.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, DEFAULT_INT_VALUE);
                mTemperature = getFormatTemperature(temp);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Built with the application context, so the connector never holds the service itself.
        mHttpsConnector = new HttpsConnector(getApplicationContext());
        initializeThread();
        startBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder works on this one service's connector,
        // queue and cached temperature.
        return new ServerConnector();
    }

    private void initializeThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(TAG);
            // The thread must be started before getLooper, which waits until the thread has
            // prepared its looper.
            mHandlerThread.start();
            Looper looper = mHandlerThread.getLooper();
            if (looper == null) {
                return;
            }
            // The handler keeps only a weak reference to the service, so queued messages don't
            // keep the service reachable.
            mTaskHandler = new ServiceHandler(looper, this);
        }
    }

    private void startBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter, BATTERY_CHANGED_RECEVIER_PERMISSION, null);
    }

    private void connectDefaultServer(String url, Map<String, String> params,
            ConnectorCallback callback) {
        // The callback fires from whatever thread HttpsConnector reports on, which need not be
        // this handler thread.
        mHttpsConnector.syncUploadDefault(url, params, new HttpsCallBack() {
            @Override
            public void succ(String response) {
                LogUtil.debug(TAG, "connectDefaultServer succ");
                postCallbackIfNeeded(response, callback);
            }

            @Override
            public void fail(NetError error) {
                postCallbackIfNeeded(getErrorForJson(error), callback);
            }
        });
    }

    private void connectDefaultServer(String url, String content, ConnectorCallback callback) {
        mHttpsConnector.syncUploadDefault(url, content, new HttpsCallBack() {
            @Override
            public void succ(String response) {
                LogUtil.debug(TAG, "connectDefaultServer succ");
                postCallbackIfNeeded(response, callback);
            }

            @Override
            public void fail(NetError error) {
                postCallbackIfNeeded(getErrorForJson(error), callback);
            }
        });
    }

    /**
     * Posts to the full URL the caller gave, not to the base URL.
     */
    private void connectCustomServer(String url, String content, ConnectorCallback callback) {
        mHttpsConnector.syncUploadCustom(url, content, new HttpsCallBack() {
            @Override
            public void succ(String response) {
                postCallbackIfNeeded(response, callback);
            }

            @Override
            public void fail(NetError error) {
                postCallbackIfNeeded(getErrorForJson(error), callback);
            }
        });
    }

    private void connectByApnServer(String url, String content, ConnectorCallback callback,
                                    boolean isApn) {
        mHttpsConnector.syncUploadByApn(url, content, new HttpsCallBack() {
            @Override
            public void succ(String response) {
                LogUtil.debug(TAG, "connectByApnServer succ");
                postCallbackIfNeeded(response, callback);
            }

            @Override
            public void fail(NetError error) {
                postCallbackIfNeeded(getErrorForJson(error), callback);
            }
        }, isApn);
    }

    /**
     * With a null callback the response or error text is dropped silently.
     */
    private void postCallbackIfNeeded(final String response, final ConnectorCallback callback) {
        if (callback != null) {
            callback.onServerResponse(response);
        }
    }

    /**
     * A transport failure reported through callbackAdapter becomes
     * {"status":"error","error_code":2}. On a JSONException the fields already put are still
     * returned.
     */
    private String getErrorForJson(NetError error) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", ERROR_STR);
            object.put("error_code", error.getErrorCode());
        } catch (JSONException e) {
            LogUtil.error(TAG, "occur json error.");
        }
        return object.toString();
    }

    private String getFormatTemperature(int temperature) {
        // A raw 325 becomes 32.5f and then "32.5 ℃"; Locale.ROOT keeps "." as the decimal mark
        // whatever the device locale is.
        float temperatureValue = (float) temperature / DEFAULT_NUMBER_TEN;
        String temp;
        try {
            temp = String.format(Locale.ROOT, TEMP_FORMAT, temperatureValue) + UNIT;
        } catch (IllegalFormatConversionException e) {
            LogUtil.info(TAG, "illegal format conversion error.");
            temp = DEFAULT_VALUE;
        }
        return temp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper discards requests still queued, and their callbacks never fire;
        // unregistering stops further temperature updates.
        exitThread();
        unregisterReceiver(mBroadcastReceiver);
    }

    private void exitThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mTaskHandler.getLooper().quit();
        }
    }

    private static class ServiceHandler extends Handler {
        private WeakReference<ConnectionService> mWeakReference;

        ServiceHandler(Looper looper, ConnectionService service) {
            super(looper);
            mWeakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            RequestData data = null;
            // Messages without a RequestData payload, or arriving after the service was collected,
            // are dropped without any callback.
            if (message.obj instanceof RequestData) {
                data = (RequestData) message.obj;
            }
            if (data == null) {
                return;
            }
            ConnectionService service = mWeakReference.get();
            if (service == null) {
                return;
            }
            LogUtil.debug(TAG, "message received : " + message.what);
            switch (message.what) {
                case MSG_CONNECT_DEFAULT_SERVER:
                    service.connectDefaultServer(data.method, data.params, data.callback);
                    break;
                case MSG_CONNECT_DEFAULT_SERVER_PLUS:
                    service.connectDefaultServer(data.method, data.content, data.callback);
                    break;
                // For custom requests the method field holds the full URL, as
                // ServerConnector.connectCustomServer stores it there.
                case MSG_CONNECT_CUSTOM_SERVER:
                    service.connectCustomServer(data.method, data.content, data.callback);
                    break;
                case MSG_CONNECT_BY_APN_SERVER:
                    // Only this case reads isApn; the other constructors leave it false.
                    service.connectByApnServer(data.method, data.content, data.callback, data.isApn);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The class in charge of connection to server.
     */
    public class ServerConnector extends Binder {
        /**
         * initialize baseUrl
         */
        public void init(String url, int sceneFlag) {
            // Runs on the binder caller's thread. Queued requests read the base URL only when the
            // handler thread runs them.
            mHttpsConnector.init(url, sceneFlag);
        }

        /**
         * Start a request on default base url for case with method and params
         *
         * @param method method type
         * @param params parameter list
         * @param content request parameters including version, method etc
         * @param callback callBack to call when request ends
         */
        public void connectDefaultServer(String method, Map<String, String> params, String content,
                                  ConnectorCallback callback) {
            RequestData data = new RequestData(method, params, content, callback);
            // obtainMessage puts the RequestData in Message.obj, which is where handleMessage
            // looks for it.
            Message message = mTaskHandler.obtainMessage(MSG_CONNECT_DEFAULT_SERVER, data);
            mTaskHandler.sendMessage(message);
        }

        /**
         * Start a request on default base url for case with only method and content
         *
         * @param method method type
         * @param content request parameters including version, method etc
         * @param callback callBack to call when request ends
         */
        public void connectDefaultServer(String method, String content, ConnectorCallback callback) {
            RequestData data = new RequestData(method, content, callback);
            Message message = mTaskHandler.obtainMessage(MSG_CONNECT_DEFAULT_SERVER_PLUS, data);
            mTaskHandler.sendMessage(message);
        }

        /**
         * Start a request on custom url
         *
         * @param url url to request
         * @param content request parameters
         * @param callback callback to call when request ends
         */
        public void connectCustomServer(String url, String content, ConnectorCallback callback) {
            // The URL goes into the method slot and params stays null.
            RequestData data = new RequestData(url, null, content, callback);
            Message message = mTaskHandler.obtainMessage(MSG_CONNECT_CUSTOM_SERVER, data);
            mTaskHandler.sendMessage(message);
        }

        /**
         * Start a request on default base url through OkHttp
         *
         * @param method method to request
         * @param content request parameters
         * @param callback callback to call when request ends
         * @param isApn if user is using apn network
         */
        public void connectByApnServer(String method, String content, ConnectorCallback callback,
                boolean isApn) {
            // Uses the only constructor that sets isApn; it leaves params null.
            RequestData data = new RequestData(method, content, callback, isApn);
            Message message = mTaskHandler.obtainMessage(MSG_CONNECT_BY_APN_SERVER, data);
            mTaskHandler.sendMessage(message);
        }

        /**
         * get formatted battery temperature
         */
        public String getTemperature() {
            // Returns the last text the receiver produced, or "N/A" if none has arrived.
            return mTemperature;
        }
    }

    /**
     * Carries one request's arguments from the binder thread to the handler thread; fields a
     * message code doesn't use stay null or false.
     */
    private static class RequestData {
        String method;
        String content;
        ConnectorCallback callback;
        Map<String, String> params;
        boolean isApn;

        RequestData(String method, Map<String, String> params, String content,
                    ConnectorCallback callback) {
            this.method = method;
            this.params = params;
            this.content = content;
            this.callback = callback;
        }

        RequestData(String method, String content, ConnectorCallback callback) {
            this(method, null, content, callback);
        }

        RequestData(String method, String content, ConnectorCallback callback, boolean isApn) {
            this.method = method;
            this.content = content;
            this.callback = callback;
            this.isApn = isApn;
        }
    }
}
