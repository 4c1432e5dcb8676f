/*
 * Binds to a discovery service by a fixed package and class and forwards device-info, publish and
 * discovery calls to its binder proxy. Binding, for the current user or for a given UserHandle, is
 * asynchronous: mDiscoverService stays null until onServiceConnected, and while it is null every
 * forwarding method only logs, returning ERROR where it has a result. After the proxy check each
 * method checks its arguments, then returns the service's own result, or ERROR when the call
 * throws RemoteException. The optional ServiceConnectionCallBack is told when the connection comes
 * and goes.
 */
package com.huawei.hwddmp.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.huawei.android.content.ContextEx;
import com.huawei.hwddmp.discover.CommonDeviceInfo;
import com.huawei.hwddmp.discover.IDiscoverService;
import com.huawei.hwddmp.discover.IDiscoveryCallback;
import com.huawei.hwddmp.discover.IPublishCallback;
import com.huawei.hwddmp.discover.PublishInfo;
import com.huawei.hwddmp.discover.SubscribeInfo;

import java.util.List;

public class DiscoverManager {
    private static final String TAG = "DiscoverManager";

    /**
     * Shared by three cases (no proxy, bad input, RemoteException), so a caller sees one code for
     * all of them.
     */
    private static final int ERROR = -1;

    private static final String PACKAGE_NAME = "com.huawei.nearby";

    private static final String CLASS_NAME = "com.huawei.hwddmp.discover.DiscoverService";

    private Context mContext;

    private IDiscoverService mDiscoverService = null;

    private ServiceConnectionCallBack mServiceConnectionCallBack;

    /**
     * Connection callbacks arrive on the main thread; the proxy is stored before the callback
     * runs, so the listener can issue calls at once.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            mDiscoverService = IDiscoverService.Stub.asInterface(service);
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected: ");
            if (mServiceConnectionCallBack != null) {
                mServiceConnectionCallBack.onServiceDisconnected();
            }
        }
    };

    public DiscoverManager(Context context, ServiceConnectionCallBack callBack) {
        mContext = context;
        mServiceConnectionCallBack = callBack;
    }

    public void bindDiscoverService() {
        if (mContext == null) {
            Log.e(TAG, "bindDiscoverService: mContext is null");
            return;
        }
        Log.d(TAG, "bindDiscoverService: ");
        Intent intent = new Intent();
        // An explicit component is set, so the intent needs no resolution by action.
        ComponentName serverName = new ComponentName(PACKAGE_NAME, CLASS_NAME);
        intent.setComponent(serverName);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void bindDiscoverServiceAsUser(UserHandle userHandle) {
        if (mContext == null) {
            Log.e(TAG, "bindDiscoverService: mContext is null");
            return;
        }
        Log.d(TAG, "bindDiscoverService: ");
        Intent intent = new Intent();
        ComponentName serverName = new ComponentName(PACKAGE_NAME, CLASS_NAME);
        intent.setComponent(serverName);
        // The boolean result is only logged and is not returned to the caller.
        boolean bindResult = ContextEx
            .bindServiceAsUser(mContext, intent, mServiceConnection, Context.BIND_AUTO_CREATE, userHandle);
        if (bindResult) {
            Log.i(TAG, "bind ok");
        } else {
            Log.e(TAG, "bind failed");
        }
    }

    public void unbindDiscoverService() {
        if (mContext == null) {
            Log.e(TAG, "unbindDiscoverService: mContext is null");
            return;
        }
        Log.i(TAG, "unbindDiscoverService: ");
        // unbindService throws IllegalArgumentException when this connection is not registered,
        // such as on a second unbind or one without a bind; it is caught so the call just logs.
        try {
            mContext.unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "unbindDiscoverService: " + e.getLocalizedMessage());
        }
    }

    public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) {
        if (mDiscoverService == null) {
            Log.e(TAG, "setCommonDeviceInfo: mDiscoverService is null");
            return;
        }

        // An empty list passes this check and is forwarded.
        if (infoCommon == null) {
            Log.e(TAG, "setCommonDeviceInfo: infoCommon is null");
            return;
        }

        Log.i(TAG, "setCommonDeviceInfo: ");
        try {
            mDiscoverService.setCommonDeviceInfo(infoCommon);
        } catch (RemoteException e) {
            Log.e(TAG, "publishService: " + e.getMessage());
        }
    }

    /**
     * info is read here only for its publishId in the log line; info and callback go to the
     * service unchanged.
     */
    public int publishService(String moduleName, PublishInfo info, IPublishCallback callback) {
        if (mDiscoverService == null) {
            Log.e(TAG, "publishService: mDiscoverService is null");
            return ERROR;
        }

        if (moduleName == null || info == null || callback == null) {
            Log.e(TAG, "publishService: input error");
            return ERROR;
        }

        Log.i(TAG, "publishService: moduleName: " + moduleName + " publishId: " + info.getPublishId());
        int ret = ERROR;
        try {
            ret = mDiscoverService.publishService(moduleName, info, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "publishService: " + e.getMessage());
        }
        return ret;
    }

    /**
     * publishId is not range-checked; any int is forwarded as given.
     */
    public int unpublishService(String moduleName, int publishId) {
        if (mDiscoverService == null) {
            Log.e(TAG, "unpublishService: mDiscoverService is null");
            return ERROR;
        }

        if (moduleName == null) {
            Log.e(TAG, "unpublishService: input error");
            return ERROR;
        }

        Log.i(TAG, "unpublishService: moduleName: " + moduleName + " publishId: " + publishId);

        int ret = ERROR;

        try {
            ret = mDiscoverService.unpublishService(moduleName, publishId);
        } catch (RemoteException e) {
            Log.e(TAG, "unpublishService: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Same pattern as publishService, with the subscribeId logged and the service's return code
     * passed back.
     */
    public int startDiscovery(String moduleName, SubscribeInfo info, IDiscoveryCallback callback) {
        if (mDiscoverService == null) {
            Log.e(TAG, "startDiscovery: mDiscoverService is null");
            return ERROR;
        }

        if (moduleName == null || info == null || callback == null) {
            Log.e(TAG, "startDiscovery: input error");
            return ERROR;
        }

        Log.i(TAG, "startDiscovery: moduleName: " + moduleName + " subscribeId: " + info.getSubscribeId());

        int ret = ERROR;

        try {
            ret = mDiscoverService.startDiscovery(moduleName, info, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "startDiscovery: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Mirrors unpublishService: only moduleName is checked, and subscribeId goes through as given.
     */
    public int stopDiscovery(String moduleName, int subscribeId) {
        if (mDiscoverService == null) {
            Log.e(TAG, "stopDiscovery: mDiscoverService is null");
            return ERROR;
        }

        if (moduleName == null) {
            Log.e(TAG, "stopDiscovery: input error");
            return ERROR;
        }

        Log.i(TAG, "stopDiscovery: moduleName: " + moduleName + " subscribeId: " + subscribeId);

        int ret = ERROR;

        try {
            ret = mDiscoverService.stopDiscovery(moduleName, subscribeId);
        } catch (RemoteException e) {
            Log.e(TAG, "stopDiscovery: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Both methods are called from the connection callbacks above, so they run on the main thread.
     */
    public interface ServiceConnectionCallBack {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
