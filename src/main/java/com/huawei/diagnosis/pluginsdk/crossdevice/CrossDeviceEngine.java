/*
 * Process-wide singleton that binds to a service in the app's own package and forwards
 * device-list, task and session calls to its AIDL interface as JSON strings. The connection lives
 * in mServiceBinder and mIsServiceConnected, which the ServiceConnection sets and clears. Every
 * forwarding method checks both first and returns -1 (RT_OPERATION_FAIL) when not connected, on
 * bad arguments or on RemoteException. getInstance either constructs the engine or replaces its
 * context and callback; either way onReady runs at once if connected, and otherwise a bind starts
 * and onServiceConnected calls onReady later.
 */
package com.huawei.diagnosis.pluginsdk.crossdevice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.diagnosis.api.ICommonCallback;
import com.huawei.diagnosis.api.ICrossDeviceInterface;
import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * 跨设备连接工具
 */
public class CrossDeviceEngine {
    private static final String TAG = "CrossDeviceEngine";

    /**
     * Volatile so the unlocked read in getInstance sees a fully built engine.
     */
    private static volatile CrossDeviceEngine sCrossDeviceEngine;

    /**
     * Application context, not the caller's, so the engine does not hold an Activity; null if the
     * constructor got bad arguments.
     */
    private Context mContext;

    private ICrossDeviceInterface mServiceBinder;

    /**
     * Both this flag and mServiceBinder must be set for the engine to count as connected;
     * unbindRemoteService clears only the flag.
     */
    private boolean mIsServiceConnected = false;

    /**
     * Only the latest callback is kept, because each getInstance on an existing engine replaces
     * it.
     */
    private ConnectServiceCallback mConnectServiceCallback;

    /**
     * Used as a class name in setClassName, not as an intent action.
     */
    private static final String SERVICE_ACTION = "com.huawei.diagnosis.service.CrossDeviceService";

    /**
     * On null arguments the fields stay null, but getInstance still stores the instance, so a
     * later getInstance with valid arguments sets them up through updateParametersAndCallback.
     */
    private CrossDeviceEngine(Context context, ConnectServiceCallback callback) {
        if (context == null || callback == null) {
            LogUtil.error(TAG, "CrossDeviceEngine: invalid params.");
            return;
        }
        mContext = context.getApplicationContext();
        mConnectServiceCallback = callback;
        // On first construction both connection fields are still unset, so this always takes the
        // bind branch; mServiceConnection is already initialised because field initialisers run
        // before the constructor body.
        if (isRemoteServiceConnected()) {
            callback.onReady();
        } else {
            bindRemoteService();
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mServiceBinder = ICrossDeviceInterface.Stub.asInterface(iBinder);
            mIsServiceConnected = true;
            // Calls whichever callback is current when the connection arrives, not necessarily the
            // one that started the bind.
            if (mConnectServiceCallback != null) {
                mConnectServiceCallback.onReady();
            } else {
                LogUtil.error(TAG, "onServiceConnected: communication callback is null.");
            }
            LogUtil.info(TAG, "onServiceConnected: communication service connected.");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears both fields, so every forwarding method returns -1 until the system
            // reconnects and onServiceConnected runs again.
            mServiceBinder = null;
            mIsServiceConnected = false;
            LogUtil.info(TAG, "onServiceDisconnected: communication service disconnected.");
        }
    };

    /**
     * 获取实例
     *
     * @param context 上下文
     * @param callback 连接回调
     * @return CrossDeviceEngine
     */
    public static CrossDeviceEngine getInstance(Context context, ConnectServiceCallback callback) {
        if (sCrossDeviceEngine == null) {
            synchronized (CrossDeviceEngine.class) {
                if (sCrossDeviceEngine == null) {
                    sCrossDeviceEngine = new CrossDeviceEngine(context, callback);
                }
            }
        } else {
            // Runs without locking and replaces the context and callback on the existing engine.
            sCrossDeviceEngine.updateParametersAndCallback(context, callback);
        }
        return sCrossDeviceEngine;
    }

    /**
     * 获取已连接设备列表
     *
     * @param type 通信协议类型 0：一跳协议 1：软总线协议 2：Wear协议
     * @param identityInfo 发起异地诊断的身份信息
     * @param callback 接收已连接设备列表回调
     * @return 远端服务返回的结果，失败时为-1
     */
    public int getConnectedDevices(int type, IdentityInfo identityInfo, ICommonCallback callback) {
        if (!isRemoteServiceConnected() || identityInfo == null || callback == null) {
            LogUtil.error(TAG, "getConnectedDevices: invalid params.");
            return CrossDeviceConstant.RT_OPERATION_FAIL;
        }
        // Starts at -1 so a RemoteException returns the failure code.
        int result = CrossDeviceConstant.RT_OPERATION_FAIL;
        try {
            // The identity is sent as its JSON string; the device list itself arrives later
            // through the callback.
            result = mServiceBinder.getConnectedDevices(type, identityInfo.toJsonString(), callback);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "getConnectedDevices: get devices error.");
        }
        LogUtil.info(TAG, "getConnectedDevices: result = " + result);
        return result;
    }

    /**
     * 发起远程诊断任务
     *
     * @param destDeviceInfo 被诊断设备信息
     * @param identityInfo 发起远程诊断的身份信息
     * @param taskInfoJson 诊断任务指令
     * @param callback 远程诊断返回结果处理回调
     * @return 远端服务返回的结果，失败时为-1
     */
    public int startCrossDeviceTask(DeviceInfo destDeviceInfo, IdentityInfo identityInfo, String taskInfoJson,
                                    ICommonCallback callback) {
        // Checked apart from the arguments so the log tells a lost connection from bad input.
        if (!isRemoteServiceConnected()) {
            LogUtil.error(TAG, "startCrossDeviceTask: remote service disconnect.");
            return CrossDeviceConstant.RT_OPERATION_FAIL;
        }

        // TextUtils.isEmpty rejects both null and "" task JSON.
        if (destDeviceInfo == null || identityInfo == null || TextUtils.isEmpty(taskInfoJson) || callback == null) {
            LogUtil.error(TAG, "startCrossDeviceTask: invalid params.");
            return CrossDeviceConstant.RT_OPERATION_FAIL;
        }

        int result = CrossDeviceConstant.RT_OPERATION_FAIL;
        try {
            result = mServiceBinder.startCrossDeviceTask(destDeviceInfo.toJsonString(), identityInfo.toJsonString(),
                    taskInfoJson, callback);
        } catch (RemoteException e) {
            LogUtil.error(TAG, "startCrossDeviceTask: send message error.");
        }
        LogUtil.info(TAG, "startCrossDeviceTask: result = " + result);
        return result;
    }

    /**
     * 注册跨设备任务监听
     *
     * @param srcDeviceInfo 源端设备信息
     * @param identityInfo 注册监听的身份信息
     * @return 远端服务返回的结果，失败时为-1
     */
    public int registerSession(DeviceInfo srcDeviceInfo, IdentityInfo identityInfo) {
        if (!isRemoteServiceConnected() || srcDeviceInfo == null || identityInfo == null) {
            LogUtil.error(TAG, "registerSession: invalid params.");
            return CrossDeviceConstant.RT_OPERATION_FAIL;
        }
        int result = CrossDeviceConstant.RT_OPERATION_FAIL;
        try {
            // Both objects cross the service boundary as JSON strings.
            result = mServiceBinder.registerSession(srcDeviceInfo.toJsonString(), identityInfo.toJsonString());
        } catch (RemoteException e) {
            LogUtil.error(TAG, "registerSession: register session error.");
        }
        LogUtil.info(TAG, "registerSession: result = " + result);
        return result;
    }

    /**
     * 取消注册跨设备任务监听
     *
     * @param srcDeviceInfo 源端设备信息
     * @param identityInfo 监听的身份信息
     * @return 远端服务返回的结果，失败时为-1
     */
    public int unregisterSession(DeviceInfo srcDeviceInfo, IdentityInfo identityInfo) {
        if (!isRemoteServiceConnected() || srcDeviceInfo == null || identityInfo == null) {
            LogUtil.error(TAG, "unregisterSession: invalid params.");
            return CrossDeviceConstant.RT_OPERATION_FAIL;
        }
        int result = CrossDeviceConstant.RT_OPERATION_FAIL;
        try {
            result = mServiceBinder.unregisterSession(srcDeviceInfo.toJsonString(), identityInfo.toJsonString());
        } catch (RemoteException e) {
            LogUtil.error(TAG, "unregisterSession: unregister session error.");
        }
        LogUtil.info(TAG, "unregisterSession: result = " + result);
        return result;
    }

    /**
     * 解绑远端服务
     */
    public void unbindRemoteService() {
        // The flag is cleared first, so the engine reports not ready even if there is no context
        // to unbind with.
        mIsServiceConnected = false;
        if (mContext == null) {
            LogUtil.error(TAG, "mContext null");
            return;
        }
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example on a second unbind.
            mContext.unbindService(mServiceConnection);
            LogUtil.info(TAG, "unbind service result");
        } catch (Resources.NotFoundException e) {
            LogUtil.error(TAG, "service not found");
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "service unregistered");
        }
    }

    /**
     * True only for the wearable, HiLink and softbus strings; CONN_TYPE_LOCAL_HI_LINK and null
     * give false, since equals is called on the constants.
     */
    private boolean isValidConnectType(String connectType) {
        return CrossDeviceConstant.CONN_TYPE_WEAR_ENGINE.equals(connectType)
                || CrossDeviceConstant.CONN_TYPE_HI_LINK.equals(connectType)
                || CrossDeviceConstant.CONN_TYPE_SOFT_BUS.equals(connectType);
    }

    /**
     * 更新入参和回调确保Callback及时回调
     *
     * @param context 上下文
     * @param callback 服务绑定结果回调函数
     */
    private void updateParametersAndCallback(Context context, ConnectServiceCallback callback) {
        // Reads and writes through the static instance rather than this.
        if (sCrossDeviceEngine == null || context == null || callback == null) {
            LogUtil.error(TAG, "parameters is null");
            return;
        }
        sCrossDeviceEngine.mContext = context.getApplicationContext();
        sCrossDeviceEngine.mConnectServiceCallback = callback;
        // When connected, onReady runs synchronously on the caller's thread; otherwise another
        // bind is issued with the same connection object.
        if (sCrossDeviceEngine.isRemoteServiceConnected()) {
            sCrossDeviceEngine.mConnectServiceCallback.onReady();
            LogUtil.info(TAG, "service is connected");
        } else {
            sCrossDeviceEngine.bindRemoteService();
        }
    }

    private void bindRemoteService() {
        if (mContext == null) {
            LogUtil.error(TAG, "mContext null");
            return;
        }
        try {
            Intent intent = new Intent();
            // The service must live in this app's package under that class name.
            intent.setClassName(mContext.getPackageName(), SERVICE_ACTION);
            // The boolean result of bindService is not checked, so a refused bind shows only as
            // onReady never being called.
            mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

            LogUtil.info(TAG, "bind service");
        } catch (Resources.NotFoundException e) {
            LogUtil.error(TAG, "service not found");
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "service unregistered");
        }
    }

    private boolean isRemoteServiceConnected() {
        // Both must hold; after unbindRemoteService the flag is false while mServiceBinder may
        // still be set.
        if (mIsServiceConnected && mServiceBinder != null) {
            return true;
        }
        LogUtil.info(TAG, "service disconnected");
        return false;
    }

    /**
     * 判断engine是否初始化完成
     *
     * @return boolean
     */
    public boolean isCrossDeviceEngineReady() {
        return isRemoteServiceConnected();
    }
}
