/*
 * Owns the process-wide Wear Engine device, peer-to-peer and engine clients, created once from the
 * context passed to the first getInstance call; later contexts are ignored. GetBoundDevicesList
 * answers device queries in two stages. First it runs a synchronous content-provider check that a
 * wearable is connected. Then it sends an asynchronous device query, whose result or failure goes
 * to the supplied callback. RegisterPeerInfo configures the shared P2pClient for later sends.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import android.content.Context;
import android.util.Log;

import com.huawei.diagnosis.oal.android.content.ContentResolverWrapper;
import com.huawei.diagnosis.oal.android.database.CursorWrapper;
import com.huawei.diagnosis.pluginsdk.crossdevice.IdentityInfo;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.client.ServiceConnectionListener;
import com.huawei.wearengine.client.WearEngineClient;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.P2pClient;

import java.util.ArrayList;
import java.util.List;

public class WearEngineDeviceManager {
    private static final int INITIAL_SIZE = 16;
    private static final String TAG = "WearEngineDeviceManager";
    /**
     * Guards singleton creation, and also the copy into the result list in getBondedDevices.
     */
    private static final Object LOCK_OBJECT = new Object();
    private static final String FIELD_CONNECTED_WEARABLE_DEVICE = "connectedWearableDevice";
    private static final String URL_WEAR_DEVICE_STATE =
            "content://com.huawei.healthcloud.health.provider/wear_device_state";

    /**
     * Volatile, so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile WearEngineDeviceManager sInstance;

    private Context mContext;
    private DeviceClient mDeviceClient;
    private P2pClient mP2pClient;
    private WearEngineClient mWearEngineClient;

    private WearEngineDeviceManager(Context context) {
        init(context);
    }

    /**
     * 单例方法
     *
     * @param context 应用上下文实例
     * @return 单例
     */
    public static WearEngineDeviceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK_OBJECT) {
                if (sInstance == null) {
                    sInstance = new WearEngineDeviceManager(context);
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        mContext = context;
        mDeviceClient = HiWear.getDeviceClient(context);
        mP2pClient = HiWear.getP2pClient(context);
        // The listener only logs connect and disconnect; nothing here waits for or records the
        // connection state.
        mWearEngineClient = HiWear.getWearEngineClient(context, new ServiceConnectionListener() {
            @Override
            public void onServiceConnect() {
                Log.i(TAG, "wearEngineClient is connected");
            }

            @Override
            public void onServiceDisconnect() {
                Log.i(TAG, "wearEngineClient is disconnect");
            }
        });
    }

    /**
     * 设置对端的包名和指纹作为本端的配置，供发送消息到对端方法使用
     *
     * @param deviceInfo 身份信息
     */
    void registerPeerInfo(IdentityInfo deviceInfo) {
        // A null argument is ignored and the previous peer settings remain. Otherwise each call
        // overwrites both values, so the last registered identity wins.
        if (null != deviceInfo) {
            mP2pClient.setPeerPkgName(deviceInfo.getPackageName());
            mP2pClient.setPeerFingerPrint(deviceInfo.getFingerPrint());
        }
    }

    /**
     * 获取穿戴能力侧跨端通信client
     *
     * @return WearEngineClient
     */
    WearEngineClient getWearEngineClient() {
        return mWearEngineClient;
    }

    /**
     * 获取Wear Engine p2pClient
     *
     * @return P2pClient
     */
    P2pClient getP2pClient() {
        return mP2pClient;
    }

    /**
     * 查找所有已连接的设备信息, 结果将返回到回调函数,连接断开则回调失败
     *
     * @param getDeviceListCallback 设备信息回调
     */
    void getBoundDevicesList(GetDeviceListCallback getDeviceListCallback) {
        // 如果未连接，直接返回失败
        if (!checkDeviceConnected()) {
            // When the connection check fails, failure is reported synchronously on the caller's
            // thread. With a null callback the result is simply dropped.
            if (getDeviceListCallback != null) {
                getDeviceListCallback.onDeviceFailCallback();
            }
            return;
        }

        // 否则获取穿戴设备信息
        getBondedDevices(getDeviceListCallback);
    }

    /**
     * 判断设备是否已经连接
     *
     * @return 当前设备连接
     */
    private boolean checkDeviceConnected() {
        // Only the first row is read. Any non-null value other than the exact lowercase string
        // "false" counts as connected, so "true", "FALSE" or "1" give true. The value "false", a
        // null value, an empty cursor or a caught query exception give false.
        boolean result = false;
        // 此处try-with-resources语法糖目的在于资源自动释放能力，不用写finally语句
        try (CursorWrapper cursor = ContentResolverWrapper.query(mContext, URL_WEAR_DEVICE_STATE, null)) {
            if (cursor.moveToNext()) {
                String isConnected = cursor.getString(cursor.getColumnIndex(FIELD_CONNECTED_WEARABLE_DEVICE));
                if (isConnected != null && !Boolean.FALSE.toString().equals(isConnected)) {
                    result = true;
                }
            } else {
                Log.i(TAG, "query deviceState cursor is null, health version is old");
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "query deviceState has an exception");
        }

        Log.i(TAG, "is device connected: " + result);
        return result;
    }

    /**
     * 如果设备已连接 获取设备连接信息
     *
     * @param getDeviceListCallback 设备信息回调
     */
    private void getBondedDevices(GetDeviceListCallback getDeviceListCallback) {
        // A new list is built for each call, filled under LOCK_OBJECT from the successful result,
        // and then handed to the callback. A failed query reports onDeviceFailCallback with no
        // list.
        List<Device> mDeviceList = new ArrayList<>(INITIAL_SIZE);
        mDeviceClient.getCommonDevice().addOnSuccessListener(deviceList -> {
            Log.d(TAG, "getBondedDevices: device size is =" + deviceList.size());
            synchronized (LOCK_OBJECT) {
                mDeviceList.addAll(deviceList);
            }
            if (getDeviceListCallback != null) {
                getDeviceListCallback.onDeviceCallback(mDeviceList);
            }
        }).addOnFailureListener(e -> {
            Log.i(TAG, "getDeviceInfo onFailure:" + e.getMessage());
            if (getDeviceListCallback != null) {
                getDeviceListCallback.onDeviceFailCallback();
            }
        });
    }
}
