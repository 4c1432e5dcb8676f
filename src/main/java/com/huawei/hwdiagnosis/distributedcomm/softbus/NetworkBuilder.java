/*
 * Finds online peer devices through the DDMP DeviceManager and caches them as DeviceInfo objects.
 * A query first makes sure the manager service is bound. When it is not yet connected, a pool task
 * replaces any old manager, binds with bounded retries and registers this object as the
 * device-change listener, and the connection callback then runs the pending query. Online and
 * offline events rebuild the same cached list. releaseResource undoes the binding, so the next
 * query binds again.
 */
package com.huawei.hwdiagnosis.distributedcomm.softbus;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.LocalThreadPool;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.hwddmp.client.DeviceManager;
import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwdiagnosis.distributedcomm.callback.DeviceFoundCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DDMP组网构造器，使用DDMP前需要现构造组网
 */
public class NetworkBuilder implements DeviceManager.IDeviceListenerSdk {
    private static final String TAG = "NetworkBuilder";

    private static final String EMPTY_STRING = "";

    /**
     * Number of bind attempts in bindDeviceMonitor; with MAX_BLOCK_TIME of 1000 ms per attempt,
     * the bind loop waits about five seconds at most.
     */
    private static final int MAX_TRY_COUNT = 5;

    private static final long MAX_BLOCK_TIME = 1000L;

    private DeviceManager mDeviceManager;

    /**
     * Opened by onServiceConnected; bindDeviceMonitor waits on it between bind attempts, and a new
     * one is created for each manager.
     */
    private ConditionVariable mConditionVariable;

    /**
     * Set by the connection callbacks and cleared by releaseResource; initNetwork reads it to skip
     * rebinding.
     */
    private boolean mIsServiceConnected;

    /**
     * Copy-on-write because the query path and the device-change callbacks rewrite it, possibly on
     * other threads, while callers may be reading it.
     */
    private List<DeviceInfo> mDeviceInfoList = new CopyOnWriteArrayList<>();

    private Context mContext;

    NetworkBuilder(Context context) {
        mContext = context;
    }

    /**
     * The list handed to the callback is the shared cache itself, so later online or offline
     * events change what the callback holds.
     */
    void getOnlineDeviceList(DeviceFoundCallback callback) {
        initNetwork(() -> {
            mDeviceInfoList.clear();
            mDeviceInfoList.addAll(getRemoteDeviceList());
            if (callback != null) {
                callback.onDeviceFound(mDeviceInfoList);
            }
        });
    }

    void releaseResource() {
        if (mDeviceManager != null) {
            mDeviceManager.removeDeviceChangeListener(this);
            mDeviceManager.unbindDevMonitor();
            mDeviceManager = null;
            mIsServiceConnected = false;
        }
    }

    /**
     * When already connected, the listener runs at once on the calling thread. Otherwise it runs
     * later from onServiceConnected, and it is not called at all if the service never connects.
     */
    private void initNetwork(InitNetworkStatusListener listener) {
        if (mIsServiceConnected && listener != null) {
            listener.onInitSuccess();
        } else {
            // Serialized, so a manager still binding for an earlier call is not released under it.
            LocalThreadPool.getInstance().executor(() -> {
                synchronized (this) {
                    releaseResource();
                    mDeviceManager = getDeviceManager(listener);
                    bindDeviceMonitor();
                    addDeviceStatusListener();
                }
            });
        }
    }

    private DeviceManager getDeviceManager(InitNetworkStatusListener listener) {
        // Created unopened so that the block in bindDeviceMonitor really waits for this manager's
        // connection callback.
        mConditionVariable = new ConditionVariable(false);
        return new DeviceManager(mContext, new DeviceManager.ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                Log.i(TAG, "onServiceConnected: device manager service connected.");
                mConditionVariable.open();
                mIsServiceConnected = true;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onServiceDisconnected() {
                Log.i(TAG, "onServiceDisconnected: device manager service disconnected.");
                mIsServiceConnected = false;
            }
        });
    }

    private void bindDeviceMonitor() {
        if (mDeviceManager == null) {
            Log.e(TAG, "bindDeviceMonitor: device manager is null.");
            return;
        }
        for (int i = 0; i < MAX_TRY_COUNT; i++) {
            try {
                mDeviceManager.bindDevMonitor();
            } catch (SecurityException e) {
                Log.e(TAG, "bindDeviceMonitor: bind device monitor is error. " + e.getMessage());
            }
            // Returns early when onServiceConnected opens the condition, or else after one second.
            mConditionVariable.block(MAX_BLOCK_TIME);
            if (mIsServiceConnected) {
                break;
            } else {
                // Closing re-arms the condition, so the next attempt waits a full second again
                // instead of passing straight through.
                mConditionVariable.close();
            }
        }
    }

    private void addDeviceStatusListener() {
        if (mDeviceManager != null) {
            mDeviceManager.addDeviceChangeListener(this);
        }
    }

    /**
     * 获取在线的远端设备列表
     */
    private List<DeviceInfo> getRemoteDeviceList() {
        if (mDeviceManager == null) {
            Log.e(TAG, "getRemoteDeviceList: device manager is null.");
            return Collections.emptyList();
        }
        NodeBasicInfoList nodeBasicInfo = mDeviceManager.getRemoteNodesBasicInfo();
        if (nodeBasicInfo == null) {
            Log.i(TAG, "getRemoteDeviceList: get online device error.");
            return Collections.emptyList();
        }
        List<NodeBasicInfo> items = nodeBasicInfo.getList();
        if (items == null || items.isEmpty()) {
            Log.i(TAG, "getRemoteDeviceList: no device online.");
            return Collections.emptyList();
        }
        List<DeviceInfo> newDeviceList = new ArrayList<>(items.size());
        // Nodes without a device type are skipped. Entries that are equal by DeviceInfo equality
        // are added once, so two nodes that map to equal DeviceInfo values give a single entry.
        items.forEach(nodeBasic -> {
            if (NullUtil.isNull(nodeBasic.getDeviceType())) {
                Log.w(TAG, "device type is null");
                return;
            }
            DeviceInfo device = new DeviceInfo(nodeBasic.getDeviceType().toString(), nodeBasic.getNodeId(),
                nodeBasic.getDeviceName(), EMPTY_STRING, 1);
            if (!newDeviceList.contains(device)) {
                newDeviceList.add(device);
            }
        });
        return newDeviceList;
    }

    private interface InitNetworkStatusListener {
        void onInitSuccess();
    }

    @Override
    public void onDeviceOnline(NodeBasicInfo nodeBasicInfo) {
        updateRemoteDeviceList();
    }

    @Override
    public void onDeviceOffline(NodeBasicInfo nodeBasicInfo) {
        updateRemoteDeviceList();
    }

    @Override
    public void onDeviceInfoChanged(String s, DeviceInfoType deviceInfoType) {

    }

    /**
     * Clearing and refilling are two steps, so a reader between them sees an empty list; no
     * callback is notified here.
     */
    private void updateRemoteDeviceList() {
        mDeviceInfoList.clear();
        mDeviceInfoList.addAll(getRemoteDeviceList());
    }
}
