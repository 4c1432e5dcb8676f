/*
 * Wraps the platform PluginUpdateManager so callers can query, install, uninstall and cancel
 * plugins even on devices where that API class is absent. The constructor gets the manager and
 * fires one basic-info query with an empty name list. That query's callback sets a flag that
 * isInitQueryCompleted reports, so callers can poll it before relying on the manager. If the class
 * is missing, mPluginUpdate stays null and every wrapper logs and returns a fallback instead of
 * calling through. The two network helpers delegate to NetworkUtils.
 */
package com.huawei.diagnosis.pluginmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.diagnosis.oal.android.NetworkUtils;
import com.huawei.pluginmanager.CloudPluginInfo;
import com.huawei.pluginmanager.IPluginQueryCallback;
import com.huawei.pluginmanager.IPluginQueryDetailCallback;
import com.huawei.pluginmanager.IPluginUpdateStateListener;
import com.huawei.pluginmanager.PluginUpdateManager;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisPluginManagerHelper {
    private static final String TAG = "DiagnosisPluginManagerHelper";
    private PluginUpdateManager mPluginUpdate;
    /**
     * Set from the binder callback in onResult whatever status arrives, and never reset to false.
     */
    private boolean mIsInitQueryCompleted = false;

    public DiagnosisPluginManagerHelper(Context context) {
        try {
            mPluginUpdate = PluginUpdateManager.getInstance(context);
            mPluginUpdate.queryPluginBasicInfoByCategory(new ArrayList<>(), new IPluginQueryCallback.Stub() {
                @Override
                public void onResult(int status, List<CloudPluginInfo> pluginBasicInfoList) throws RemoteException {
                    Log.i(TAG, "initPluginUpdateManager onResult");
                    mIsInitQueryCompleted = true;
                }

                @Override
                public void onStatus(int type, int status, String message) throws RemoteException {
                    Log.i(TAG, "initPluginUpdateManager status = " + status + ", message = " + message);
                }
            });
        } catch (NoClassDefFoundError error) {
            // Reached when the device lacks the PluginUpdateManager API; the helper stays usable,
            // but every operation then does nothing or returns a failure value.
            Log.w(TAG, "get PluginUpdateManager failed,no api");
        }
    }

    public boolean isInitQueryCompleted() {
        Log.i(TAG, "isInitQueryCompleted: " + mIsInitQueryCompleted);
        return mIsInitQueryCompleted;
    }

    public void queryPluginDetailInfo(List<String> pluginNameList, IPluginQueryDetailCallback callback) {
        if (mPluginUpdate == null) {
            Log.w(TAG, "queryPluginDetailInfo: PluginUpdateManager unavailable");
            return;
        }
        mPluginUpdate.queryPluginDetailInfo(pluginNameList, callback);
    }

    public void queryPluginBasicInfoByCategory(List<String> pluginNameList, IPluginQueryCallback callback) {
        if (mPluginUpdate == null) {
            Log.w(TAG, "queryPluginBasicInfoByCategory: PluginUpdateManager unavailable");
            return;
        }
        mPluginUpdate.queryPluginBasicInfoByCategory(pluginNameList, callback);
    }

    /**
     * Returns false when there is no manager; otherwise passes taskId straight through to the
     * manager.
     */
    public boolean cancelInstall(int taskId) {
        if (mPluginUpdate == null) {
            Log.w(TAG, "cancelInstall: PluginUpdateManager unavailable");
            return false;
        }
        return mPluginUpdate.cancelInstall(taskId);
    }

    public int uninstall(List<String> plugins, int flag, IPluginUpdateStateListener listener) {
        if (mPluginUpdate == null) {
            Log.w(TAG, "uninstall: PluginUpdateManager unavailable");
            // -1 here means the manager is unavailable; otherwise the value is whatever
            // PluginUpdateManager.uninstall returns, and startInstall below follows the same rule.
            return -1;
        }
        return mPluginUpdate.uninstall(plugins, flag, listener);
    }

    public int startInstall(List<String> plugins, int flag, IPluginUpdateStateListener listener) {
        if (mPluginUpdate == null) {
            Log.w(TAG, "startInstall: PluginUpdateManager unavailable");
            return -1;
        }
        return mPluginUpdate.startInstall(plugins, flag, listener);
    }

    public boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public boolean isTriggerModeManualMobile(Context context) {
        int networkType = NetworkUtils.getNetType(context);
        boolean isConnectHotspot = NetworkUtils.isConnectHotspot(context);
        Log.i(TAG, "networkType = " + networkType);
        Log.i(TAG, "isConnectHotspot = " + isConnectHotspot);
        // True for any network type other than TYPE_WIFI, and also for Wi-Fi when NetworkUtils
        // reports a hotspot; only plain Wi-Fi gives false, so Wi-Fi through a hotspot yields true.
        if (networkType != ConnectivityManager.TYPE_WIFI || isConnectHotspot) {
            return true;
        }
        return false;
    }
}
