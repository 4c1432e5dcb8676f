/*
 * Rebuilds an android Network from a handle stored in the global setting "network_handle". It
 * returns null when the context, the ConnectivityManager or the setting is missing, or when the
 * handle is rejected.
 */
package com.huawei.hwdiagnosis.connection.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.provider.Settings;
import android.util.Log;

/**
 * 获取网络信息工具类
 */
public class NetWorkUtils {

    private static final String TAG = "NetWorkUtils";
    /**
     * Global setting holding the network handle as a long.
     */
    private static final String NET_HANDLE = "network_handle";

    private NetWorkUtils() {
    }

    /**
     * 获取系统的网络信息
     *
     * @param context 上下文
     * @return 系统当前网络
     */
    public static Network getNetwork(Context context) {
        if (context == null) {
            Log.w(TAG, "context is null");
            return null;
        }
        ConnectivityManager connMgr = context.getSystemService(ConnectivityManager.class);
        if (connMgr == null) {
            Log.w(TAG, "connectivityManager is null.");
            return null;
        }
        long netId;
        try {
            // getLong without a default throws SettingNotFoundException when the setting is
            // absent, and null is returned then.
            netId = Settings.Global.getLong(context.getContentResolver(), NET_HANDLE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "NetworkId not found");
            return null;
        }
        Network network = null;
        try {
            // fromNetworkHandle throws IllegalArgumentException for a handle it rejects, and
            // network stays null in that case.
            network = Network.fromNetworkHandle(netId);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "network handle illegal argument exception.");
        }
        return network;
    }
}
