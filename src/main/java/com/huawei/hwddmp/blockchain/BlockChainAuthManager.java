/*
 * Connects a caller to a remote data-bus service and forwards block chain authentication calls
 * through the binder proxy held in dataBus. The proxy can arrive in two ways. bindBusService()
 * binds by action to a fixed package, and the connection callback then fills dataBus. init()
 * instead fetches the binder by name from the system ServiceManager and links a death recipient to
 * it. Every forwarding call checks dataBus first and returns -1 while it is null, and a
 * disconnect, a binder death, clean() and unbindBusService() all null it.
 */
package com.huawei.hwddmp.blockchain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hwddmp.servicebus.IAuthListener;
import com.huawei.hwddmp.servicebus.IDataBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BlockChainAuthManager {
    private static final String TAG = "BlockChainAuthManager";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    private static final String DATABUS_SERVICE_ACTION = "com.huawei.hwddmp.servicebus.DataBusService";

    private Context context;

    private IDataBus dataBus;

    private IAuthListener bcListener;

    private ServiceBindListener bindListener;

    private boolean isBinded;

    /**
     * Starts false by Java default, is set only once bindBusService() has issued a bind, and is
     * cleared when that bind is released.
     */
    private boolean isBindRequested;

    private ServiceConnection serviceConn;

    public BlockChainAuthManager(Context context, ServiceBindListener listener) {
        this.context = context;
        dataBus = null;
        bindListener = listener;
        isBinded = false;
        bcListener = null;
        serviceConn = createServiceConnection();
    }

    /**
     * ServiceManager is hidden from the SDK, so getService(String) is reached by reflection;
     * because that method is static, the instance passed to invoke is ignored. Any reflection
     * failure or non-binder result ends in null.
     */
    private static IBinder getServiceFromManager(String serviceName) {
        IBinder service = null;
        try {
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getMethod("getService", String.class);
            Object binder = method.invoke(serviceManagerClass.newInstance(), serviceName);
            if (binder instanceof IBinder) {
                service = (IBinder) binder;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException |
                 ClassNotFoundException e) {
            Log.e(TAG, "failed to reflect " + serviceName + " service from ServiceManager, reason: " + e.getMessage());
        }
        if (service == null) {
            Log.e(TAG, "Can not find " + serviceName + " from ServiceManager");
            return null;
        }
        return service;
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "DdmpDataBusService connected");
                // The proxy stored here is the one every forwarding method checks before calling
                // the service.
                dataBus = IDataBus.Stub.asInterface(service);
                if (bindListener != null) {
                    bindListener.onServiceConnected();
                }
                isBinded = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "DdmpDataBusService disconnected");
                // Without a proxy every later call returns -1 at once until the service connects
                // again.
                dataBus = null;
                if (bindListener != null) {
                    bindListener.onServiceDisconnected();
                }
                isBinded = false;
            }
        };

    }

    private boolean isServiceReady() {
        if (dataBus == null) {
            Log.e(TAG, "data bus is not ready");
            return false;
        }
        return true;
    }

    public void bindBusService() {
        Intent serIntent = new Intent(DATABUS_SERVICE_ACTION);
        // Android rejects implicit service intents, so the package is pinned to make the action
        // resolve to one service.
        serIntent.setPackage("com.huawei.nearby");
        if (context != null) {
            // dataBus is not set yet; it arrives asynchronously in onServiceConnected.
            context.bindService(serIntent, serviceConn, Context.BIND_AUTO_CREATE);
            isBindRequested = true;
        } else {
            Log.e(TAG, "bindBusService: bad context");
        }
    }

    public void unbindBusService() {
        // The proxy is dropped first, so later calls return -1 even if unbinding is skipped.
        // Unbinding happens whenever bindBusService() has issued a bind that is not yet released;
        // otherwise this logs the context error even when the context is valid.
        clean();
        if (isBindRequested && (context != null)) {
            context.unbindService(serviceConn);
            isBinded = false;
            isBindRequested = false;
        } else {
            Log.e(TAG, "unbindBusService: bad context");
        }
    }

    /**
     * Returns true only when a proxy exists and was linked to death. A proxy already obtained by
     * binding is reused; otherwise the name lookup is tried.
     */
    public boolean init() {
        if (!isServiceReady()) {
            IBinder ddmpService = getServiceFromManager(DATABUS_SERVICE_NAME);
            // asInterface returns null for a null binder, so a failed lookup shows up in the
            // readiness check below.
            dataBus = IDataBus.Stub.asInterface(ddmpService);
            if (!isServiceReady()) {
                Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                return false;
            }
        }
        try {
            // On binder death the recipient nulls the proxy, so later calls return -1 instead of
            // throwing.
            dataBus.asBinder().linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Log.i(TAG, "the block chain auth manager is died");
                    clean();
                }
            }, 0);
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death");
            // linkToDeath throws when the binder is already dead, so the proxy is discarded and
            // init reports failure.
            clean();
            return false;
        }
        return true;
    }

    public int registerBlockChainListener(IAuthListener listener) {
        int result = -1;
        if (!checkServiceAndListener(listener)) {
            return -1;
        }
        try {
            // The service's code is returned unchanged; only 0 makes the listener the remembered
            // one, and a RemoteException leaves result at -1.
            result = dataBus.registerAuthListener(listener);
            if (result == 0) {
                bcListener = listener;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to register the block chain listener");
        }
        return result;
    }

    public int unregisterBlockChainListener(IAuthListener listener) {
        int result = -1;
        if (!checkServiceAndListener(listener)) {
            return -1;
        }
        // Compared by reference, so an equal but different instance is refused; with nothing
        // registered bcListener is null, and since null listeners were rejected above, every call
        // stops here.
        if (listener != bcListener) {
            Log.e(TAG, "unregisterAuthListener: not the registered listener");
            return -1;
        }
        try {
            result = dataBus.unregisterAuthListener(listener);
            if (result == 0) {
                bcListener = null;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: failed to unregister the block chain listener");
        }
        return result;
    }

    private boolean checkServiceAndListener(IAuthListener listener) {
        if (listener == null) {
            Log.e(TAG, "listener is null");
            return false;
        }
        if (!isServiceReady()) {
            return false;
        }
        return true;
    }

    public int sendAuthData(String deviceId, byte[] data) {
        int result = -1;

        // Empty data is refused as well as null, while an empty deviceId passes.
        if (deviceId == null || data == null || data.length == 0) {
            Log.e(TAG, "sendAuthData: bad params");
            return -1;
        }
        if (!isServiceReady()) {
            return -1;
        }
        try {
            // The middle argument is fixed at 4 on every call.
            result = dataBus.sendAuthData(deviceId, 4, data);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: send data failed");
        }
        return result;
    }

    /**
     * Only the proxy is dropped; bcListener and the bind flags keep their values. When dataBus is
     * already null, isServiceReady() still logs its error.
     */
    public void clean() {
        if (isServiceReady()) {
            dataBus = null;
        }
    }

    public interface ServiceBindListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }
}
