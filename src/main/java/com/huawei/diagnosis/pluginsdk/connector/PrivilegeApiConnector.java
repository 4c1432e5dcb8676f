/*
 * Binds to a privileged service in another package and hands out its AIDL interface. The package
 * comes from a manifest meta-data entry or a built-in default. initPrivilegeApi first checks the
 * package with SecureUtils, then builds a ServiceConnection and binds up to three times, each time
 * blocking on a latch that onServiceConnected releases. mApiInterface is the shared state: it is
 * set on connection and cleared on disconnect, on binder death or by unBindService. getApi throws
 * RemoteException while it is null, so initPrivilegeApi has to succeed before getApi is used.
 */
package com.huawei.diagnosis.pluginsdk.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.diagnosis.pluginsdk.utils.SecureUtils;
import com.huawei.hwdetectrepair.IPrivilegeApiInterface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 设备诊断私有接口管理类
 */
public class PrivilegeApiConnector {
    /**
     * 私有接口服务默认包名
     */
    private static final String SERVICE_PACKAGE_DEFAULT = "com.huawei.hwdetectrepair";

    /**
     * 鉴权包名的meta-data键
     */
    private static final String KEY_PRIVILEGE_PACKAGE = "privilege_app_package";

    /**
     * 私有接口service action
     */
    private static final String SERVICE_ACTION = "com.huawei.hwdetectrepair.PRIVILEGE_API";

    /**
     * privilege api接口服务绑定超时时间
     */
    private static final long SERVICE_BIND_TIME_OUT = 2000L;

    /**
     * 绑定service尝试次数
     */
    private static final int TRY_BIND_SERVICE_TIMES = 3;

    private static final String TAG = "PrivilegeApiConnector";

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PrivilegeApiConnector sInstance;

    /**
     * Null means not connected. It is written from the connection and death callbacks and read by
     * getApi and initPrivilegeApi.
     */
    private IPrivilegeApiInterface mApiInterface;

    /**
     * Kept so unBindService can pass the same object that was bound; it is null again after
     * unbinding, which makes a second unBindService do nothing.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Replaced with a new latch of count 1 on each bind attempt; onServiceConnected counts down
     * whichever latch is current.
     */
    private CountDownLatch mCountDownLatch;

    /**
     * Package resolved by getPackageNameFromManifest on each initPrivilegeApi and used as the bind
     * target.
     */
    private String mServicePackage;

    /**
     * When the service process dies, this drops the interface so getApi starts throwing and a
     * later initPrivilegeApi binds again instead of returning early.
     */
    private final IBinder.DeathRecipient mDeathProxy = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i(TAG, "binderDied: service binder died!");
            if (mApiInterface != null) {
                mApiInterface.asBinder().unlinkToDeath(mDeathProxy, 0);
            }
            mApiInterface = null;
        }
    };

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private PrivilegeApiConnector() {
    }

    /**
     * 获取实例
     *
     * @return PrivilegeApiConnector
     */
    public static PrivilegeApiConnector getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (PrivilegeApiConnector.class) {
                if (sInstance == null) {
                    sInstance = new PrivilegeApiConnector();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取联动鉴权包名
     *
     * @param context context
     * @return 私有接口服务包名
     */
    private String getPackageNameFromManifest(Context context) {
        // The default is kept when the lookup fails, when there is no meta-data, or when the key
        // is absent.
        String packageName = SERVICE_PACKAGE_DEFAULT;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // Bundle.getString with a default returns the default if the key is missing or
                // maps to null.
                packageName = appInfo.metaData.getString(KEY_PRIVILEGE_PACKAGE, SERVICE_PACKAGE_DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "get app info fail");
        }
        return packageName;
    }

    /**
     * 连接service
     *
     * @param context context
     */
    public synchronized void initPrivilegeApi(Context context) {
        // Returns early while connected, so repeated calls do not rebind.
        if (mApiInterface != null) {
            Log.i(TAG, "initPrivilegeApi: mApiInterface is connected.");
            return;
        }

        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }

        mServicePackage = getPackageNameFromManifest(context);
        // Stops before any binding if SecureUtils rejects the package; mApiInterface stays null
        // and getApi keeps throwing.
        if (!SecureUtils.isAppAuthorized(context, mServicePackage)) {
            Log.e(TAG, "service of privilege api is unauthorized");
            return;
        }

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                mApiInterface = IPrivilegeApiInterface.Stub.asInterface(service);
                try {
                    // If linking fails because the binder is already dead, the interface is still
                    // stored and the latch is still released.
                    mApiInterface.asBinder().linkToDeath(mDeathProxy, 0);
                } catch (RemoteException e) {
                    Log.e(TAG, "onServiceConnected: service link to death error.");
                }
                // Wakes the thread blocked in bindService so the retry loop can see mApiInterface
                // and stop.
                if (mCountDownLatch != null) {
                    mCountDownLatch.countDown();
                }
                Log.i(TAG, "privilege api connected");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the interface lets the next initPrivilegeApi rebind.
                mApiInterface = null;
                Log.w(TAG, "privilege api disconnected");
            }
        };

        // Attempts 1 to 3 each bind only while still unconnected; with three timeouts the caller
        // is blocked for up to 3 × 2000 ms = 6000 ms.
        for (int i = 1; i <= TRY_BIND_SERVICE_TIMES; i++) {
            if (mApiInterface == null) {
                Log.i(TAG, "connecting to service: " + mServicePackage + ", times: " + i);
                bindService(context);
            }
        }
    }

    /**
     * 绑定服务
     *
     * @param context context
     */
    private void bindService(Context context) {
        mCountDownLatch = new CountDownLatch(1);
        // Every failure below is only logged, so initPrivilegeApi returns normally and callers
        // learn of failure only through getApi throwing.
        try {
            Intent intent = new Intent();
            // setPackage limits intent resolution to the resolved package, and the action picks
            // the service within it.
            intent.setPackage(mServicePackage);
            intent.setAction(SERVICE_ACTION);
            // BIND_AUTO_CREATE starts the service if needed; BIND_WAIVE_PRIORITY keeps this
            // binding from raising the service process's priority.
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
            // await returns true when counted down and false on timeout, so ret is true only when
            // the 2000 ms wait ran out.
            boolean ret = !mCountDownLatch.await(SERVICE_BIND_TIME_OUT, TimeUnit.MILLISECONDS);
            Log.i(TAG, "service bind is time out: " + ret);
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "service not found");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "service unregistered");
        } catch (SecurityException e) {
            Log.e(TAG, "has no permission bind to service");
        } catch (InterruptedException e) {
            Log.e(TAG, "await has been interrupted");
        }
    }

    /**
     * 获取私有API
     *
     * @return IPrivilegeApiInterface
     * @throws RemoteException remote exception
     */
    public IPrivilegeApiInterface getApi() throws RemoteException {
        // Thrown with no message whenever no connection is held, including after death or
        // unbinding.
        if (mApiInterface == null) {
            Log.e(TAG, "PrivilegeApi is null, you need to init it before using");
            throw new RemoteException();
        }
        return mApiInterface;
    }

    /**
     * 解除service绑定
     *
     * @param context context
     */
    public void unBindService(Context context) {
        // Does nothing unless a connection object exists and a context is given.
        if (mServiceConnection != null && context != null) {
            context.unbindService(mServiceConnection);
            mServiceConnection = null;
            if (mApiInterface != null) {
                // Unlinks before clearing so the death recipient is not left attached to a service
                // that is no longer bound.
                mApiInterface.asBinder().unlinkToDeath(mDeathProxy, 0);
            }
            mApiInterface = null;
        }
    }
}
