package com.huawei.diagnosis.pluginsdk.crossdevice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 管理CrossDeviceEngine,保证每个进程下都是单例
 */
public class CrossDeviceEngineManager {
    private static volatile CrossDeviceEngineManager sInstance;

    private CrossDeviceEngine mCrossDeviceEngine;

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
        // Once an engine exists, the callback runs at once on the caller's thread, without
        // checking isReady.
        if (mCrossDeviceEngine != null) {
            callOnReady(callback);
            return;
        }
        // A null context throws NullPointerException here. On first init, onReady is wrapped and
        // posted to the main thread.
        setup(context.getApplicationContext(),
                (ConnectServiceCallback) () -> new Handler(Looper.getMainLooper()).post(() -> callOnReady(callback)));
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
