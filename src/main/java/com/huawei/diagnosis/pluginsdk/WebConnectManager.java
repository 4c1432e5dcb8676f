package com.huawei.diagnosis.pluginsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.huawei.hwdiagnosis.connection.utils.UrlConfigUtils;
import com.huawei.hwdiagnosis.connection.webconnect.ConnectionService;
import com.huawei.hwdiagnosis.connection.webconnect.callback.ConnectorCallback;

import java.util.Map;

/**
 * Network connection management module
 * 1.Connect to the remote server.
 * 2.Revoke the remote server and parse the returned data.
 *
 */
public final class WebConnectManager {
    private static final String TAG = "WebConnectManager";

    /**
     * default temp,if not suppert, return N/A
     */
    private static final String DEFAULT_TEMP = "N/A";

    /**
     * context object
     */
    private Context mContext;

    /**
     * ConnectListener object for connecting service
     */
    private ConnectListener mConnectListener;

    /**
     * ServerConnector object
     */
    private ConnectionService.ServerConnector mServerConnector;

    /**
     * Service connection listening.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "connected service");

            // Only a binder of this type is kept. With any other binder the listener still hears
            // onConnected(), but isConnected() can report false.
            if (service instanceof ConnectionService.ServerConnector) {
                mServerConnector = (ConnectionService.ServerConnector) service;
                // Runs on every (re)connection with a null url and zero timeout. setBaseUrl()
                // called before this point does nothing, because mServerConnector is still null
                // then.
                mServerConnector.init(null, 0);
            }

            if (mConnectListener != null) {
                mConnectListener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "disconnected service");

            // From here on isConnected() is false and every request method returns without sending
            // until the service connects again.
            mServerConnector = null;

            if (mConnectListener != null) {
                mConnectListener.onDisConnected();
            }
        }
    };

    /**
     * WebConnectManager
     *
     * @param context context object
     */
    public WebConnectManager(Context context, boolean needBind, ConnectListener listener) {
        mContext = context;
        // When needBind is false the listener is not stored; the caller must pass it again through
        // connect().
        if (needBind) {
            connect(listener);
        }
    }

    /**
     * Start connection service
     */
    public void connect(ConnectListener listener) {
        // Without a context nothing is bound and the listener is not stored.
        if (mContext == null) {
            return;
        }

        Log.i(TAG, "initConnector");

        // Each call replaces the listener, so only the most recent one receives connect and
        // disconnect events.
        mConnectListener = listener;

        Intent int4Service = new Intent(mContext, ConnectionService.class);
        // Binding is asynchronous: mServerConnector stays null until onServiceConnected runs.
        // BIND_AUTO_CREATE starts the service if it is not running. The return value of
        // bindService is ignored.
        mContext.bindService(int4Service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * get connection status
     *
     * @return return true If the object is not null, otherwise, return false.
     */
    public boolean isConnected() {
        // True only from a connection with a ServerConnector binder until onServiceDisconnected.
        return mServerConnector != null;
    }

    /**
     * Setting the base url
     *
     * @param baseUrl preset url
     * @param timeOut timeout value
     */
    public void setBaseUrl(String baseUrl, int timeOut) {
        if (mServerConnector != null) {
            mServerConnector.init(baseUrl, timeOut);
        }
    }

    /**
     * Connecting to a default server
     *
     * @param url url
     * @param iceInfo Server Data
     * @param plugName plug name
     * @param listener server response callback listener
     */
    public void connectDefaultServer(String url, Map<String, String> iceInfo, String plugName,
            WebConnectCallback listener) {
        // The request methods drop the request silently while not connected, and the callback is
        // never called in that case.
        if (mServerConnector == null) {
            return;
        }

        mServerConnector.connectDefaultServer(url, iceInfo, plugName, new ConnectorCallback() {
            @Override
            public void onServerResponse(String serverResponse) {
                Log.i(TAG, "default server response");

                // A null listener is allowed: the request is still sent and the response is only
                // logged.
                if (listener != null) {
                    listener.onServerResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Connecting to a default server
     *
     * @param url url
     * @param requestJson json Data
     * @param listener server response callback listener
     */
    public void connectDefaultServer(String url, String requestJson, WebConnectCallback listener) {
        if (mServerConnector == null) {
            return;
        }

        mServerConnector.connectDefaultServer(url, requestJson, new ConnectorCallback() {
            @Override
            public void onServerResponse(String serverResponse) {
                Log.i(TAG, "default server response");

                if (listener != null) {
                    listener.onServerResponse(serverResponse);
                }
            }
        });
    }

    /**
     * Connecting to the customized server
     *
     * @param url url
     * @param requestJson Server Data
     * @param listener server response callback listener
     */
    public void connectCustomServer(String url, String requestJson, WebConnectCallback listener) {
        if (mServerConnector == null) {
            return;
        }

        mServerConnector.connectCustomServer(url, requestJson, new ConnectorCallback() {
            @Override
            public void onServerResponse(String serverResponse) {
                Log.i(TAG, "custom server response");

                if (listener != null) {
                    listener.onServerResponse(serverResponse);
                }
            }
        });
    }

    /**
     * connect with apn
     *
     * @param url url
     * @param requestJson Server Data
     * @param listener server response callback listener
     * @param useWifi ues wifi
     */
    public void connectByApnServer(String url, String requestJson, WebConnectCallback listener,
            boolean useWifi) {
        if (mServerConnector == null) {
            return;
        }

        mServerConnector.connectByApnServer(url, requestJson, new ConnectorCallback() {
            @Override
            public void onServerResponse(String serverResponse) {
                Log.i(TAG, "custom server response");

                if (listener != null) {
                    listener.onServerResponse(serverResponse);
                }
            }
        }, useWifi);
    }

    /**
     * get url from ini file
     *
     * @param context context object
     * @param urlKey url key
     */
    public String getUrlByKey(Context context, String urlKey) {
        // Uses the context passed in, not mContext, so this works without binding.
        return UrlConfigUtils.getUrlFromAssetsByKey(context, urlKey);
    }

    /**
     * Disconnect the remote server
     */
    public void disconnect() {
        if (mContext == null) {
            return;
        }

        // Android does not call onServiceDisconnected on an explicit unbind. mServerConnector
        // therefore keeps its value, and isConnected() may still report true afterwards.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // Unbinding when not bound throws IllegalArgumentException. Catching it lets
            // disconnect() be called repeatedly or before connect().
            Log.e(TAG, "service unregistered");
        }
    }

    /**
     * Gets the cpu temperature value.
     *
     * @return always N/A
     * @deprecated no longer supported
     */
    @Deprecated
    public String getTemperature() {
        return DEFAULT_TEMP;
    }

    /**
     * OnConnectListener, whether the server has been connected or not shall be notified
     *
     */
    public interface ConnectListener {
        /**
         * connected to server
         */
        void onConnected();

        /**
         * disconnect to server
         */
        void onDisConnected();
    }
}
