/*
 * Fetches and synchronizes a notify configuration package on a dedicated background thread, and
 * answers country server address lookups directly. The constructor starts a HandlerThread and
 * binds a ServiceHandler to its looper, then creates the GrsConnector that both paths use.
 * updateConfig only posts MSG_UPDATE_CONFIG, and the handler thread later runs updateConfigInner.
 * That method builds a GET RequestEntity against the config server base URL, applies device-based
 * rules, and hands the request to a new ConfigUpdate for syncing. getCountryServerAddress skips
 * the handler and delegates to the connector on the caller's thread.
 */
package com.huawei.hwdiagnosis.connection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.connection.webconnect.ConfigUpdate;
import com.huawei.hwdiagnosis.connection.webconnect.GrsConnector;
import com.huawei.hwdiagnosis.connection.webconnect.RequestEntity;

/**
 * WebConnectManager
 * the web connect manager
 */
public class WebConnectManager {
    private static final String TAG = "WebConnectManager";

    /**
     * The only message code handleMessageMethod acts on; any other value is logged as invalid and
     * ignored.
     */
    private static final int MSG_UPDATE_CONFIG = 1;

    private Context mContext;

    private GrsConnector mGrs;
    /**
     * Replaced with a fresh instance on every handled update message, and only assigned on the
     * handler thread.
     */
    private ConfigUpdate mConfigUpdate = null;

    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    /**
     * WebConnectManager Constructed method
     *
     * @param context context
     */
    public WebConnectManager(Context context) {
        this.mContext = context;
        // Must run before updateConfig can be used, because updateConfig dereferences mHandler,
        // which is only set here.
        initThread();

        mGrs = new GrsConnector(this.mContext);
    }

    /**
     * update Config file.
     */
    public void updateConfig() {
        // Returns at once; the handler thread processes queued update requests one at a time in
        // the order they were sent.
        Message msg = mHandler.obtainMessage(MSG_UPDATE_CONFIG);
        mHandler.sendMessage(msg);
    }

    /**
     * getCountryServerAddress
     *
     * @param serviceName    String
     * @param serviceVersion String
     * @param defaultValue   int
     * @return String
     */
    public String getCountryServerAddress(String serviceName, String serviceVersion, int defaultValue) {
        // Runs synchronously on the calling thread, unlike updateConfig.
        return mGrs.getCountryServerUrl(serviceName, serviceVersion, defaultValue);
    }

    private void initThread() {
        // Guard so a second call on the same instance does not start another thread.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(getClass().getSimpleName());
            mHandlerThread.start();
            // Binding to the new thread's looper makes handleMessage, and therefore the network
            // sync, run off the caller's thread.
            mHandler = new ServiceHandler(mHandlerThread.getLooper());
        }
    }

    private void handleMessageMethod(Message msg) {
        LogUtil.info(TAG, "handleMessage: " + msg.what);
        switch (msg.what) {
            case MSG_UPDATE_CONFIG:
                updateConfigInner();
                break;
            default:
                LogUtil.warn(TAG, "message invalid");
                break;
        }
    }

    private void updateConfigInner() {
        // The base URL is fetched again for every update rather than cached.
        String configServerBase = mGrs.getConfigServerUrl();
        RequestEntity req = new RequestEntity(configServerBase,
                "/servicesupport/updateserver/data/com.huawei.hwdetectrepair_SmartNotifyModule_notifyConfig", "GET");
        req.setConfigRules(DeviceInfo.getInstance(mContext));

        // Downloaded data goes into a configupdate folder under the app's private files directory,
        // using the zip name given here.
        mConfigUpdate = new ConfigUpdate(mContext, mContext.getFilesDir() + "/configupdate", "NotifyConfig.zip", req);
        mConfigUpdate.syncConfig("smFat", false);
    }

    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            handleMessageMethod(msg);
        }
    }
}
