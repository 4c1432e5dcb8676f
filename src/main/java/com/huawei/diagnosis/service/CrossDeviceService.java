/*
 * Bound Android service that exposes cross-device diagnosis through the ICrossDeviceInterface
 * binder. onCreate builds a CrossDeviceManager, and each binder method checks its arguments and
 * then forwards to that manager. A method returns -1 when its arguments are empty or null, or when
 * the manager is absent. onDestroy calls releaseResource so the manager can free what it holds.
 */
package com.huawei.diagnosis.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.diagnosis.api.ICommonCallback;
import com.huawei.diagnosis.api.ICrossDeviceInterface;
import com.huawei.diagnosis.manager.CrossDeviceManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

/**
 * 跨端诊断修行提供远程接口
 */
public class CrossDeviceService extends Service {
    private static final String TAG = "CrossDeviceService";

    private CrossDeviceManager mCrossDeviceManager;

    /**
     * One binder per service instance, so onBind returns the same object to every client.
     */
    private CrossDeviceServiceBinder mBinder = new CrossDeviceServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is given the application context rather than the service itself.
        mCrossDeviceManager = new CrossDeviceManager(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    private void releaseResource() {
        if (mCrossDeviceManager != null) {
            mCrossDeviceManager.releaseResource();
        }
    }

    /**
     * Runs on binder threads for incoming calls and reads the outer service's manager field
     * directly.
     */
    private class CrossDeviceServiceBinder extends ICrossDeviceInterface.Stub {
        @Override
        public int getConnectedDevices(int chlType, String callerPkg, ICommonCallback callback)
                throws RemoteException {
            // chlType is not checked and goes to the manager unchanged; only the caller package
            // and callback are required.
            if (TextUtils.isEmpty(callerPkg) || callback == null) {
                LogUtil.error(TAG, "getConnectedDevices: invalid params.");
                return -1;
            }
            if (mCrossDeviceManager != null) {
                return mCrossDeviceManager.getConnectedDevices(chlType, callerPkg, callback);
            }
            return -1;
        }

        @Override
        public int startCrossDeviceTask(String callerPkg, String serviceName, String data, ICommonCallback callback) {
            // All four arguments must be non-empty or non-null before the task is forwarded.
            if (TextUtils.isEmpty(callerPkg) || TextUtils.isEmpty(serviceName)
                    || TextUtils.isEmpty(data) || callback == null) {
                LogUtil.error(TAG, "startCrossDeviceTask: invalid params.");
                return -1;
            }
            if (mCrossDeviceManager != null) {
                return mCrossDeviceManager.startCrossDeviceTask(callerPkg, serviceName, data, callback);
            }
            return -1;
        }

        @Override
        public int registerSession(String serviceName, String sessionName) throws RemoteException {
            // Both names are required; the manager's return code is passed back unchanged, as it
            // is for unregisterSession.
            if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(sessionName)) {
                LogUtil.error(TAG, "registerSession: invalid params.");
                return -1;
            }
            if (mCrossDeviceManager != null) {
                return mCrossDeviceManager.registerSession(serviceName, sessionName);
            }
            return -1;
        }

        @Override
        public int unregisterSession(String serviceName, String sessionName) throws RemoteException {
            if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(sessionName)) {
                LogUtil.error(TAG, "unregisterSession: invalid params.");
                return -1;
            }
            if (mCrossDeviceManager != null) {
                return mCrossDeviceManager.unregisterSession(serviceName, sessionName);
            }
            return -1;
        }
    }
}
