/*
 * Manages this app's connection to a remote open service: it picks a target package, binds to its
 * service, turns the returned binder into an AiLifeOpenService proxy and reports one result code
 * to the caller's ResultCallback. bindBlocking wraps the asynchronous bindService in a latch with
 * a five-second timeout. ClientConnection receives the binder and finishes setup on a worker
 * HandlerThread: it checks the component, queries the service version and registers eventCallback
 * through ServiceClient. The volatile fields bound, serviceProxy and lastDisconnectTime link these
 * threads with unbindService, which sends the client bundle, clears the proxy and throttles the
 * next bind.
 */
package client;

import service.dispatch.LogUtil2;
import service.dispatch.PackageUtil;

import aidl.AiLifeOpenService;
import aidl.commcallback.CommCallback;
import service.callback.ResultCallback;
import service.client.ServiceClient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AiLifeClient {
    public static final String TAG = "III";

    public static final String SERVICE_ACTION = "com.huawei.ailife.service.aidl.AiLifeOpenService";

    public static final String SMARTHOME_PACKAGE = "com.huawei.smarthome";

    public static final String HILINK_PACKAGE = "com.huawei.hilink.framework";

    public static final long BIND_TIMEOUT_MS = 5 * 1000L;

    public static final String WORKER_THREAD_NAME = "sub_thread";

    public static final long REBIND_INTERVAL_MS = 1000L;

    /**
     * bindBlocking holds this lock, so only one blocking bind waits at a time; direct calls to
     * bindService do not take it.
     */
    public static final Object LOCK = new Object();

    /**
     * Created when the class loads, so the constructor's worker thread starts at that point.
     */
    public static AiLifeClient instance = new AiLifeClient();

    public Context context;

    /**
     * Elapsed-realtime of the last successful unbind; while it is 0, destroyedTime in bindService
     * equals the time since boot.
     */
    public volatile long lastDisconnectTime = 0L;

    /**
     * Set by resolveServiceProxy and cleared by unbindService; bindService treats a non-null value
     * as already connected.
     */
    public volatile AiLifeOpenService serviceProxy = null;

    public boolean smartHomeOnly = false;

    public ClientConnection connection = new ClientConnection();

    /**
     * Stays -1 until queryServiceVersion runs, so until then isServiceVersionAtLeast is false for
     * any non-negative version and checkVersionCompatibility returns 2.
     */
    public volatile int serviceVersion = -1;

    public Handler workerHandler;

    /**
     * Cleared first in unbindService and raised around each bind; resolveServiceProxy reads it to
     * drop a connection that arrives after an unbind.
     */
    public volatile boolean bound = false;

    public CommCallback eventCallback = new CommCallback.Stub() {
        @Override
        public void onResult(String bindId, int code, String service, String property) {
            // Codes 2 and 4 broadcast and then unbind, codes 1, 3 and 5 only broadcast, and any
            // other code is ignored.
            switch (code) {
                case 1:
                    sendLocalBroadcast("com.huawei.ailife.broadcast.accountRefresh");
                    break;
                case 5:
                    sendLocalBroadcast("com.huawei.ailife.broadcast.insufficientAccountPermission");
                    break;
                case 2:
                    sendLocalBroadcast("com.huawei.ailife.broadcast.privacyReject");
                    unbindService();
                    break;
                case 3:
                    sendLocalBroadcast("com.huawei.ailife.broadcast.privacyUpdate");
                    break;
                case 4:
                    sendLocalBroadcast("com.huawei.ailife.broadcast.regionNotSupport");
                    unbindService();
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isServiceVersionAtLeast(int version) {
        // Example: with serviceVersion 15, isServiceVersionAtLeast(12) is true and
        // isServiceVersionAtLeast(16) is false.
        return version <= this.serviceVersion;
    }

    public final boolean bindTargetService(String packageName) {
        if (context == null) {
            LogUtil2.debug(true, TAG, "bindTargetService invalid parameter");
            return false;
        }

        try {
            Intent intent = new Intent();
            // The target is named by package plus the SERVICE_ACTION constant used as class name,
            // so only that exact service in the given package is bound.
            intent.setClassName(packageName, SERVICE_ACTION);
            // bound is raised before the call and then replaced by its result, so a bind the
            // platform refuses leaves it false.
            bound = true;
            boolean bindServiceResult =
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            LogUtil2.info(true, TAG, "bindService com.huawei.hilink.framework return : " + bindServiceResult);
            bound = bindServiceResult;
            return bindServiceResult;
        } catch (SecurityException e) {
            LogUtil2.error(true, TAG, "bind service meet exception");
            return false;
        }
    }

    public final void setServiceProxy(AiLifeOpenService serviceProxy) {
        this.serviceProxy = serviceProxy;
    }

    public AiLifeOpenService getServiceProxy() {
        return serviceProxy;
    }

    /**
     * Compares with the client version 15: an equal version gives 0, a newer service such as 16
     * gives 1, and an older or unknown one, including the initial -1, gives 2.
     */
    public final int checkVersionCompatibility() {
        if (serviceVersion == 15) {
            return 0;
        }
        if (serviceVersion > 15) {
            LogUtil2.warn(true, TAG, "client need upgrade");
            return 1;
        }
        LogUtil2.warn(true, TAG, "service need upgrade");
        return 2;
    }

    public final void sendLocalBroadcast(String action) {
        // Empty actions and a missing context are ignored; LocalBroadcastManager keeps the
        // broadcast inside this app.
        if (!TextUtils.isEmpty(action) && context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public CommCallback getEventCallback() {
        return eventCallback;
    }

    public final void queryServiceVersion() {
        serviceVersion = ServiceClient.getInstance().sendCode0();
        LogUtil2.info(true, TAG,
            "client version : ", 15, "service version : ", serviceVersion);
    }

    public AiLifeClient() {
        // The worker thread starts once here, and nothing in this class stops it;
        // onServiceConnected posts its setup work to it.
        final HandlerThread handlerThread = new HandlerThread(WORKER_THREAD_NAME);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
    }

    public static AiLifeClient getInstance() {
        return instance;
    }

    public int bind(Context context) {
        return bindBlocking(context, false);
    }

    public int bindBlocking(Context context, boolean smartHomeOnly) {
        // The flag is stored even when the context check below fails.
        this.smartHomeOnly = smartHomeOnly;
        if (context == null) {
            LogUtil2.warn(true, TAG, "bind service context is null");
            return -7;
        }

        synchronized (LOCK) {
            // The latch is counted down by the callback below, either before bindService returns
            // for early failures or later from the worker thread through
            // ClientConnection.notifyResult.
            final CountDownLatch bindSignal = new CountDownLatch(1);

            // Starts at -1, so a bind that yields no result within BIND_TIMEOUT_MS, such as one
            // ending in onNullBinding, returns -1.
            final AtomicInteger resultCode = new AtomicInteger(-1);

            bindService(context, smartHomeOnly,
                (code, message) -> {
                    resultCode.set(code);
                    bindSignal.countDown();
                });

            try {
                // When the result came back synchronously the latch is already open and this
                // returns at once; otherwise it waits at most five seconds.
                bindSignal.await(BIND_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtil2.error(true, TAG, " bindService exception");
            }

            return resultCode.intValue();
        }
    }

    public final void bindService(
        Context context, boolean smartHomeOnly, final ResultCallback commCallback) {
        // Without a callback no result can be reported, so the method returns without binding.
        if (commCallback == null) {
            LogUtil2.error(true, TAG, " callback is null");
            return;
        }
        if (context == null) {
            LogUtil2.error(true, TAG, " context is null");
            commCallback.onResult(-7, "context is null");
            return;
        }
        // An existing proxy counts as connected: bound is raised again and code 3 is reported
        // without a new bind.
        if (getServiceProxy() != null) {
            bound = true;
            LogUtil2.info(true, TAG, " bindService, already bind");
            commCallback.onResult(3, "already connect");
            return;
        }

        this.context = context;
        // Time elapsed since the service was last unbound
        long destroyedTime = SystemClock.elapsedRealtime() - lastDisconnectTime;
        LogUtil2.debug(true, TAG, "destroyedTime: " + destroyedTime);

        // Keep at least REBIND_INTERVAL_MS between an unbind and the next bind
        if (destroyedTime >= 0 && destroyedTime < REBIND_INTERVAL_MS) {
            // Example: an unbind 300 ms ago gives destroyedTime 300, so the calling thread sleeps
            // 700 ms; a negative difference skips the sleep.
            SystemClock.sleep(REBIND_INTERVAL_MS - destroyedTime);
        }
        // The callback is installed before binding, so ClientConnection can report the
        // asynchronous outcome to it.
        connection.setResultCallback(commCallback);
        // Without smartHomeOnly, only the framework package is tried, and only if it is installed;
        // the other package is never used as a fallback.
        if (!smartHomeOnly) {
            boolean isBind = false;

            if (PackageUtil.isPackageInstalled(context, HILINK_PACKAGE)) {
                if (bindTargetService(HILINK_PACKAGE)) {
                    isBind = true;
                    LogUtil2.warn(true, TAG, " bind hilinksvc service");
                }
            }

            if (!isBind) {
                LogUtil2.warn(true, TAG, " HiLink service invalid");
                commCallback.onResult(-1, "HiLink service not install");
            }
            return;
        }

        // Here only the other package is tried; a refused bind is reported as -1 at once, while a
        // success is reported later from onServiceConnected.
        if (!bindTargetService(SMARTHOME_PACKAGE)) {
            LogUtil2.warn(true, TAG, " HiLink service invalid");
            commCallback.onResult(-1, "HiLink service invalid");
        }
    }

    public boolean unbindService() {
        // Cleared before the early returns, so a connection still in progress is dropped by
        // resolveServiceProxy when it arrives.
        bound = false;
        if (context == null) {
            LogUtil2.warn(true, TAG, "close, context is null");
            return false;
        }
        if (getServiceProxy() == null) {
            LogUtil2.warn(true, TAG, "close, not connect");
            return false;
        }

        // The client bundle goes out while serviceProxy is still set; the proxy is cleared only
        // afterwards.
        ServiceClient.getInstance().sendBundleCode2(buildClientBundle());

        setServiceProxy(null);

        try {
            context.unbindService(connection);
            // Recorded only after a successful unbind; bindService uses it to space out the next
            // bind.
            lastDisconnectTime = SystemClock.elapsedRealtime();
            LogUtil2.info(true, TAG, "close, unbind service");
        } catch (IllegalArgumentException e) {
            LogUtil2.error(true, TAG, "close, unbindService Exception");
        }

        return true;
    }

    public final Bundle buildClientBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("clientVersion", 15);
        // The eventCallback binder travels with the version, so whoever receives the bundle can
        // call back into eventCallback.
        bundle.putBinder("clientBinder", eventCallback.asBinder());
        return bundle;
    }

    public class ClientConnection implements ServiceConnection {
        public ResultCallback resultCallback;

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Reporting -1 here keeps a waiting bindBlocking from sitting out the whole timeout.
            if (componentName == null || iBinder == null) {
                LogUtil2.error(true, TAG, "onServiceConnected parameter is null");
                notifyResult(-1, "componentName or service is null");
                return;
            }

            LogUtil2.info(true, TAG, "onServiceConnected:" + componentName);
            // The setup runs in order on the worker thread: resolve the proxy, check the
            // component, query the version, send the client bundle, then report the compatibility
            // code. Codes 1 and 2 still arrive with the success message.
            workerHandler.post(() -> {
                int resultCode = resolveServiceProxy(iBinder);
                if (resultCode != 0) {
                    notifyResult(resultCode, "invalid service");
                    return;
                }

                resultCode = ServiceClient.getInstance().sendComponentRequest(componentName);
                if (resultCode != 0) {
                    // Unbinding works here because resolveServiceProxy has already stored the
                    // proxy that unbindService requires.
                    unbindService();
                    notifyResult(resultCode, "checkServiceAvailable fail");
                    return;
                }

                queryServiceVersion();

                ServiceClient.getInstance().sendBundleCode1(buildClientBundle());

                resultCode = checkVersionCompatibility();

                notifyResult(resultCode, "bind service success");
            });
        }

        public final int resolveServiceProxy(IBinder iBinder) {
            AiLifeOpenService serviceProxy = AiLifeOpenService.Stub.asInterface(iBinder);
            if (serviceProxy == null) {
                LogUtil2.warn(true, TAG, "onServiceConnected, service is null");
                return -1;
            }

            // The proxy is stored before the bound check because unbindService returns early,
            // without unbinding, when no proxy is set.
            setServiceProxy(serviceProxy);

            // bound is false here if unbindService ran after the bind began; the fresh connection
            // is then closed and -6 reported.
            if (!bound) {
                LogUtil2.warn(true, TAG, "onServiceConnected, service has been close");
                unbindService();
                return -6;
            }

            return 0;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil2.info(true, TAG, "onServiceDisconnected, wait reconnected");
            notifyRemoteException();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            LogUtil2.info(true, TAG, "onBindingDied, need rebind");
            notifyRemoteException();
        }

        public final void notifyRemoteException() {
            // The broadcast goes out only when unbindService tore down a live connection, meaning
            // a context and a proxy were both set.
            if (unbindService()) {
                sendLocalBroadcast("com.huawei.ailife.broadcast.remoteServiceException");
            }
        }

        @Override
        public void onNullBinding(ComponentName name) {
            // No result is passed to resultCallback here, so bindBlocking waits out its timeout
            // and returns -1.
            LogUtil2.info(true, TAG, "onNullBinding, IBinder unavailable");
        }

        public final void notifyResult(int resultCode, String resultMessage) {
            // No result is delivered while bindService has not installed a callback.
            if (resultCallback != null) {
                resultCallback.onResult(resultCode, resultMessage);
            }
        }

        public final void setResultCallback(ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }
    }
}
