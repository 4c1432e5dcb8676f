package com.huawei.diagnosis.pluginsdk.crossdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理CrossDeviceEngine,保证每个进程下都是单例
 */
public class CrossDeviceEngineManager {
    private static volatile CrossDeviceEngineManager sInstance;

    private CrossDeviceEngine mCrossDeviceEngine;

    private final List<ConnectServiceCallback> mPendingCallbacks = new ArrayList<>();

    private boolean mIsConnecting;

    private CrossDeviceEngineManager() {
    }

    /**
     * 获取CrossDeviceEngineManager实例
     *
     * @return CrossDeviceEngineManager
     */
    public static CrossDeviceEngineManager getInstance() {
        // The lock is taken on every call, with no unlocked fast path.
        synchronized (CrossDeviceEngineManager.class) {
            if (sInstance == null) {
                sInstance = new CrossDeviceEngineManager();
            }
            return sInstance;
        }
    }

    /**
     * 初始化crossDeviceEngine
     *
     * @param context 上下文
     * @param callback 连接回调
     */
    public void init(Context context, ConnectServiceCallback callback) {
        // Once the engine is ready, the callback runs at once on the caller's thread. Otherwise
        // it waits for a connection that init started, or starts one.
        if (mCrossDeviceEngine != null && mCrossDeviceEngine.isCrossDeviceEngineReady()) {
            callOnReady(callback);
            return;
        }
        synchronized (mPendingCallbacks) {
            if (mIsConnecting) {
                mPendingCallbacks.add(callback);
                return;
            }
            mIsConnecting = true;
        }
        // A null context throws NullPointerException here. While connecting, onReady is wrapped and
        // posted to the main thread.
        setup(context.getApplicationContext(),
                (ConnectServiceCallback) () -> new Handler(Looper.getMainLooper()).post(() -> onEngineReady(callback)));
    }

    /**
     * 初始化crossDeviceEngine
     *
     * @param context 上下文
     * @param callback 连接回调
     */
    public void setup(Context context, ConnectServiceCallback callback) {
        // setup passes the callback through unwrapped, so onReady runs on whatever thread the
        // engine uses.
        mCrossDeviceEngine = CrossDeviceEngine.getInstance(context, callback);
    }

    private void callOnReady(ConnectServiceCallback callback) {
        if (callback != null) {
            callback.onReady();
        }
    }

    private void onEngineReady(ConnectServiceCallback callback) {
        List<ConnectServiceCallback> pending;
        synchronized (mPendingCallbacks) {
            mIsConnecting = false;
            pending = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
        }
        callOnReady(callback);
        for (ConnectServiceCallback pendingCallback : pending) {
            callOnReady(pendingCallback);
        }
    }

    /**
     * 判断engine是否初始化完成
     *
     * @return boolean
     */
    public boolean isReady() {
        return mCrossDeviceEngine != null && mCrossDeviceEngine.isCrossDeviceEngineReady();
    }

    /**
     * 获取CrossDeviceEngine
     *
     * @return CrossDeviceEngine
     */
    public CrossDeviceEngine getCrossDeviceEngine() {
        return mCrossDeviceEngine;
    }
}
