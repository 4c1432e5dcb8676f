/*
 * Keeps one shared link to a remote service and runs calls against the manager objects it hands
 * out, opening the link on demand and closing it after a quiet period. executeAidl moves
 * main-thread callers onto the executor given to init. doExecute then asks getManager for a
 * DeviceManager or DeviceAddManager, connecting first if needed, re-arms the expiry timer and
 * applies the caller's function. The connected and timer flags are shared across threads, and
 * connect and disconnect change the link only under a static lock. init must run first; before
 * that, main-thread calls are dropped and connect gives up.
 */
package com.huawei.ailife.service.kit.util.aidl;

import service.dispatch.LogUtil2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.ailife.service.kit.AiLifeServiceHelper;
import com.huawei.ailife.service.kit.callback.DeviceListener;
import com.huawei.ailife.service.kit.manager.DeviceAddManager;
import com.huawei.ailife.service.kit.manager.DeviceManager;
import com.huawei.ailife.service.kit.model.AiLifeServiceParamBuilder;

import java.util.concurrent.Executor;

/**
 * aidl辅助类，负责接口的连接、断开、重连机制等，以及接口函数调用
 *
 */
public class KitHelper {
    private static final String TAG = KitHelper.class.getSimpleName();

    /**
     * 连接断开定时器消息
     */
    private static final int CONNECTION_EXPIRY_MESSAGE = 408;

    /**
     * 60s没有调用aidl接口，就断开连接
     */
    private static final long CONNECTION_EXPIRY_TIME = 60000;

    /**
     * 锁
     */
    private static final Object LOCK = new Object();

    /**
     * 消息处理
     */
    private Handler mHandler = new MyHandler(Looper.getMainLooper());

    /**
     * 连接状态
     */
    private volatile boolean mIsConnected = false;

    /**
     * 接口失效检查定时器
     */
    private volatile boolean mIsTimerEnable = false;

    /**
     * 线程池
     */
    private volatile Executor mExecutor = null;

    /**
     * 上下文
     */
    private volatile Context mContext = null;

    /**
     * Private so that the only instance is the one built by KitHelperHolder.
     */
    private KitHelper() {
    }

    /**
     * 获取实例
     *
     * @return aidl辅助类实例
     */
    public static KitHelper getInstance() {
        // The holder class is loaded, and the instance built, only on the first call here.
        return KitHelperHolder.INSTANCE;
    }

    /**
     * 初始化
     *
     * @param executor 线程池
     * @param context 上下文
     */
    public void init(Executor executor, Context context) {
        // Both fields are copied into locals before use, so a later init affects only calls that
        // start after it.
        mExecutor = executor;
        mContext = context;
    }

    /**
     * 执行Aidl方法
     *
     * @param clazz 类型
     * @param function 接口调用
     * @param <T> 泛型
     */
    public <T> void executeAidl(Class<T> clazz, AidlFunction<T> function) {
        if (clazz == null || function == null) {
            LogUtil2.warn(true, TAG, "executeAidl, is null");
            return;
        }
        // Binder calls can block, so a call made on the main thread is posted to the executor and
        // runs later. From any other thread it runs at once on the caller's thread.
        if (isOnMainThread()) {
            Executor executor = mExecutor;
            if (executor == null) {
                LogUtil2.warn(true, TAG, "executeAidl, executor is null");
                return;
            }
            executor.execute(() -> doExecute(clazz, function));
        } else {
            doExecute(clazz, function);
        }
    }

    /**
     * 重连
     */
    public void reConnect() {
        // Clearing the flag first makes connect dial again instead of returning early. If no
        // executor is set, the flag stays false and the next getManager call reconnects lazily.
        mIsConnected = false;
        Executor executor = mExecutor;
        if (executor == null) {
            LogUtil2.warn(true, TAG, "reConnect, executor is null");
            return;
        }
        executor.execute(this::connect);
    }

    /**
     * 连接
     */
    public void connect() {
        // Unlocked fast path; the flag is checked again under LOCK so two threads cannot both
        // connect.
        if (mIsConnected) {
            return;
        }
        synchronized (LOCK) {
            if (mIsConnected) {
                return;
            }
            Context context = mContext;
            if (context == null) {
                LogUtil2.warn(true, TAG, "connect, context is null");
                return;
            }
            LogUtil2.info(true, TAG, "connect, enter...");
            int ret = AiLifeServiceHelper.connect(context);
            LogUtil2.info(true, TAG, "connect, result: ", ret);
            // A negative result leaves the flag false, so the next call through getManager tries
            // again.
            if (ret >= 0) {
                mIsConnected = true;
            }
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Same double check as connect, so only one thread tears the link down.
        if (!mIsConnected) {
            return;
        }
        synchronized (LOCK) {
            if (!mIsConnected) {
                return;
            }
            AiLifeServiceHelper.disconnect();
            LogUtil2.info(true, TAG, "disconnect");
            mIsConnected = false;
        }
    }

    /**
     * 注册设备监听器
     *
     * @param listener 监听器
     */
    public void subscribeDeviceEvent(DeviceListener listener) {
        // Expiry is switched off while a listener is registered, so the link is not closed under
        // it. Unsubscribing switches it back on and starts the 60 s countdown.
        enableTimer(false);
        executeAidl(DeviceManager.class, bind -> {
            bind.subscribeDeviceEvent(listener);
        });
    }

    /**
     * 去注册设备监听器
     *
     * @param listener 监听器
     */
    public void unsubscribeDeviceEvent(DeviceListener listener) {
        enableTimer(true);
        executeAidl(DeviceManager.class, bind -> {
            bind.unsubscribeDeviceEvent(listener);
        });
    }

    /**
     * Returns quietly when no manager is available. A RemoteException from the function is logged
     * and swallowed, while other exceptions reach the caller or the executor.
     */
    private <T> void doExecute(Class<T> clazz, AidlFunction<T> function) {
        T manager = getManager(clazz);
        if (manager == null) {
            LogUtil2.warn(true, TAG, "executeAidl, manager is null");
            return;
        }
        // Each successful lookup restarts the idle countdown, so the link closes 60 s after the
        // last call, and only while expiry is enabled.
        refreshTimer();
        try {
            function.apply(manager);
        } catch (RemoteException e) {
            LogUtil2.error(true, TAG, "executeAidl, RemoteException");
        }
    }

    private boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    private <T> T getManager(Class<T> clazz) {
        if (clazz == null) {
            LogUtil2.warn(true, TAG, "getManager, clazz is null");
            return null;
        }
        // Reconnects on demand; the service lookup below runs after the attempt whatever its
        // result.
        if (!mIsConnected) {
            LogUtil2.warn(true, TAG, "getManager, connect fail");
            connect();
        }
        T manager = null;
        String name = null;
        AiLifeServiceParamBuilder builder = new AiLifeServiceParamBuilder();
        // Only these two classes map to a service name. DeviceManager also requests two scopes,
        // DeviceAddManager none, and any other class yields null.
        if (DeviceManager.class.equals(clazz)) {
            name = "device_manager";
            builder.addScope("com.huawei.ailife.RequestCloud");
            builder.addScope("com.huawei.ailife.CloudControl");
        } else if (DeviceAddManager.class.equals(clazz)) {
            name = "device_add";
        } else {
            LogUtil2.warn(true, TAG, "getManager, not support");
            return null;
        }
        Object object = AiLifeServiceHelper.getService(name, builder.createParameters());
        if (object == null) {
            LogUtil2.warn(true, TAG, "object is null");
            return null;
        }
        Class<?> type = object.getClass();
        // Exact class match: an object whose runtime class is a subclass or another implementation
        // of clazz is rejected, and null is returned.
        if (type.equals(clazz)) {
            manager = clazz.cast(object);
        } else {
            LogUtil2.warn(true, TAG, "getManager, object type not match");
        }
        return manager;
    }

    private void refreshTimer() {
        // Any pending expiry is removed first, so at most one is queued; with expiry disabled this
        // only cancels it.
        mHandler.removeMessages(CONNECTION_EXPIRY_MESSAGE);
        if (mIsTimerEnable) {
            mHandler.sendEmptyMessageDelayed(CONNECTION_EXPIRY_MESSAGE, CONNECTION_EXPIRY_TIME);
        }
    }

    private void stopTimer() {
        mHandler.removeMessages(CONNECTION_EXPIRY_MESSAGE);
    }

    private void enableTimer(boolean enable) {
        mIsTimerEnable = enable;
        if (mIsTimerEnable) {
            refreshTimer();
        } else {
            stopTimer();
        }
    }

    public static final class KitHelperHolder {
        private static final KitHelper INSTANCE = new KitHelper();

        private KitHelperHolder() {
        }
    }

    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                LogUtil2.warn(true, TAG, "message is null");
                return;
            }
            LogUtil2.info(true, TAG, "message = " + msg.what);
            // Runs on the main looper. disconnect only closes the link, and the next call
            // reconnects through getManager.
            if (msg.what == CONNECTION_EXPIRY_MESSAGE) {
                getInstance().disconnect();
            }
        }
    }
}
