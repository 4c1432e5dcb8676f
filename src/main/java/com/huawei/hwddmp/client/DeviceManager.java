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
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.hwddmp.deviceinfo.BasicInfo;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternal;
import com.huawei.hwddmp.deviceinfo.DeviceInfoExternalList;
import com.huawei.hwddmp.deviceinfo.DeviceInfoType;
import com.huawei.hwddmp.deviceinfo.GearMode;
import com.huawei.hwddmp.deviceinfo.IJoinLNNCallback;
import com.huawei.hwddmp.deviceinfo.MetaNodeInfoExternal;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfo;
import com.huawei.hwddmp.deviceinfo.NodeBasicInfoList;
import com.huawei.hwddmp.deviceinfo.Peripheral;
import com.huawei.hwddmp.deviceinfo.PeripheralList;
import com.huawei.hwddmp.deviceinfo.VerifyCallback;
import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.discover.ConnectInfo;
import com.huawei.hwddmp.discover.DeviceInfo;
import com.huawei.hwddmp.service.IConnectCallback;
import com.huawei.hwddmp.service.IDeviceChangeListener;
import com.huawei.hwddmp.service.IDeviceListener;
import com.huawei.hwddmp.service.IDeviceMonitorService;
import com.huawei.hwddmp.service.IRefreshLnn2Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    /**
     * Guards deviceMonitorService and conDevMonitor. Every path that binds, unbinds, connects,
     * disconnects or handles binder death runs under it. The IDeviceListenerSdk and INodeStateCb
     * listener maps are changed only under it too. Java monitors are reentrant, so code holding it
     * may still call getDeviceMonitorService.
     */
    private static final Object lock = new Object();

    private static final int EVENT_LENGTH = 2;

    private static final int FLUSH_DEVICE_FAIL = -1;

    private static final String REMOTE_EXCEPTION_STR = "RemoteException: ";
    private static final String NO_SUCH_ELEMENT_EXCEPTION = "NoSuchElementException: ";

    private static final String SERVICE_NAME = "com.huawei.hwddmp.DeviceMonitorService";

    private static final String HEADLESS_SYSTEM_RO_PROP = "ro.fw.mu.headless_system_user";

    private IDeviceMonitorService deviceMonitorService;

    private ServiceConnectionListener connectionListener;

    private Context context;

    private HashMap<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> deviceChangeListenerLocals = new HashMap<>();

    private HashMap<IDeviceListenerSdk, DeviceListenerLocal> allDeviceChangeListenerLocals = new HashMap<>();
    private HashMap<INodeStateCb, INodeStateCbListener> allRegNodeListenerLocals = new HashMap<>();

    private ServiceConnection conDevMonitor;

    /**
     * Runs when the service process dies. The isReady check makes it a no-op when
     * onServiceDisconnected or unbindDevMonitor has already cleared the service, so
     * connectionListener hears at most one disconnect per connection.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (lock) {
                Log.i(TAG, "DeviceMonitorService died");
                if (!isReady()) {
                    return;
                }
                try {
                // Unlinking a recipient that was never linked throws NoSuchElementException. That
                // can happen when linkToDeath failed during connect, so the exception is only
                // logged and the cleanup below still runs.
                deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
                if (connectionListener != null) {
                    connectionListener.onServiceDisconnected();
                }
            }
        }
    };

    /**
     * Told when the bound service becomes usable or goes away. onServiceDisconnected comes from
     * binder death or the platform's disconnect callback, never from unbindDevMonitor.
     */
    public interface ServiceConnectionListener {

        void onServiceConnected();

        void onServiceDisconnected();

    }

    /**
     * Callback for one device change observer. Only one such observer is kept per manager.
     */
    public interface IdeviceChangeListenerSdk {

        void onDeviceOnline(DeviceInfoExternal onlineDevInfo);

        void onDeviceOffline(DeviceInfoExternal offlineDevInfo);

        void onDeviceNameChanged(String devId, String devName);

        void onDeviceInfoChanged(String devId, int mask);

    }

    /**
     * Binder stub that forwards service events to one IdeviceChangeListenerSdk. isActive records
     * the mode used when registering, and addOnDeviceChangeListener() reuses it after a reconnect.
     */
    private class DeviceChangeListenerLocal extends IDeviceChangeListener.Stub {

        private IdeviceChangeListenerSdk deviceChangeListener;

        private boolean isActive;

        DeviceChangeListenerLocal(IdeviceChangeListenerSdk deviceChangeListener, boolean isActive) {
            this.isActive = isActive;
            this.deviceChangeListener = deviceChangeListener;
        }

        @Override
        public void onDeviceOnline(DeviceInfoExternal onlineDevInfo) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceOnline(onlineDevInfo);
            }
        }

        @Override
        public void onDeviceOffline(DeviceInfoExternal offlineDevInfo) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceOffline(offlineDevInfo);
            }
        }

        @Override
        public void onDeviceNameChanged(String devId, String devName) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceNameChanged(devId, devName);
            }
        }

        @Override
        public void onDeviceInfoChanged(String devId, int mask) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceInfoChanged(devId, mask);
            }
        }

        /**
         * Equality and hash use only the wrapped listener, not isActive. Two wrappers of the same
         * listener therefore compare equal whatever their mode.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || !(object instanceof DeviceChangeListenerLocal)) {
                return false;
            }
            DeviceChangeListenerLocal otherOne = (DeviceChangeListenerLocal) object;
            return Objects.equals(deviceChangeListener, otherOne.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }
    }

    /**
     * Listener for node events. onDeviceInfoChangedType is not delivered through
     * DeviceListenerLocal.
     */
    public interface IDeviceListenerSdk {
        void onDeviceOnline(NodeBasicInfo nodeBasicInfo);
        void onDeviceOffline(NodeBasicInfo nodeBasicInfo);
        void onDeviceInfoChanged(String udid, DeviceInfoType deviceInfoType);

        /**
         * Monitor device information changes
         * 
         * @param udid Indicates the node
         * @param deviceInfoType Type of the changed information
         * @param length Key of the changed information
         */
        default void onDeviceInfoChangedType(String udid, DeviceInfoType deviceInfoType, int length) {

        }
    }

    /**
     * Node state callback. onNodeInfoChanged gets the raw int that the service passes with a
     * type-change event.
     */
    public interface INodeStateCb {
        void onNodeOnline(NodeBasicInfo nodeBasicInfo);
        void onNodeOffline(NodeBasicInfo nodeBasicInfo);
        void onNodeInfoChanged(String networkId, int infoTypeOrdinal);
    }

    /**
     * Binder stub that forwards service events to one IDeviceListenerSdk. isActive chooses between
     * the active and passive registration calls, both here and on replay after a reconnect.
     */
    private class DeviceListenerLocal extends IDeviceListener.Stub {

        private IDeviceListenerSdk deviceChangeListener;

        private boolean isActive;

        DeviceListenerLocal(IDeviceListenerSdk deviceChangeListener, boolean isActive) {
            this.isActive = isActive;
            this.deviceChangeListener = deviceChangeListener;
        }

        @Override
        public void onDeviceOnline(NodeBasicInfo basicInfo) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceOnline(basicInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo basicInfo) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceOffline(basicInfo);
            }
        }

        @Override
        public void onDeviceInfoChanged(String udid, DeviceInfoType deviceInfoType) {
            if (null != deviceChangeListener) {
                deviceChangeListener.onDeviceInfoChanged(udid, deviceInfoType);
            }
        }

        @Override
        public void onDeviceInfoChangedType(String udid, DeviceInfoType deviceInfoType, int length) {
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || !(object instanceof DeviceListenerLocal)) {
                return false;
            }
            DeviceListenerLocal otherOne = (DeviceListenerLocal) object;
            return Objects.equals(deviceChangeListener, otherOne.deviceChangeListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(deviceChangeListener);
        }
    }

    /**
     * Adapts INodeStateCb to the IDeviceListener stub so node callbacks can use the same service
     * registration calls.
     */
    private class INodeStateCbListener extends IDeviceListener.Stub {

        private INodeStateCb InnerNodeStateCbListener;

        INodeStateCbListener(INodeStateCb nodeListener) {
            this.InnerNodeStateCbListener = nodeListener;
        }

        @Override
        public void onDeviceOnline(NodeBasicInfo basicInfo) {
            if (null != InnerNodeStateCbListener) {
                InnerNodeStateCbListener.onNodeOnline(basicInfo);
            }
        }

        @Override
        public void onDeviceOffline(NodeBasicInfo basicInfo) {
            if (null != InnerNodeStateCbListener) {
                InnerNodeStateCbListener.onNodeOffline(basicInfo);
            }
        }

        /**
         * Left empty so node state callbacks receive info changes only through
         * onDeviceInfoChangedType.
         */
        @Override
        public void onDeviceInfoChanged(String udid, DeviceInfoType deviceInfoType) {
        }

        /**
         * Only the type-change event is forwarded. Its third argument is passed on unchanged as
         * the infoTypeOrdinal of onNodeInfoChanged, and the deviceInfoType argument is dropped.
         */
        @Override
        public void onDeviceInfoChangedType(String udid, DeviceInfoType deviceInfoType, int length) {
            if (null != InnerNodeStateCbListener) {
                InnerNodeStateCbListener.onNodeInfoChanged(udid, length);
            }
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || !(object instanceof INodeStateCbListener)) {
                return false;
            }
            INodeStateCbListener otherOne = (INodeStateCbListener) object;
            return Objects.equals(InnerNodeStateCbListener, otherOne.InnerNodeStateCbListener);
        }

        @Override
        public int hashCode() {
            return Objects.hash(InnerNodeStateCbListener);
        }
    }


    /**
     * context may be null. Methods that need it check for null and return early or return a
     * default.
     */
    public DeviceManager(Context context, ServiceConnectionListener serviceConnectionListener) {
        this.context = context;
        this.connectionListener = serviceConnectionListener;
        Log.e(TAG, "DeviceManager instance init, pkge=" + (context == null ? "" : context.getPackageName()));
    }

    /**
     * Not synchronized itself. Callers that go on to use deviceMonitorService hold lock around
     * both the check and the use.
     */
    private boolean isReady() {
        if (deviceMonitorService == null) {
            Log.d(TAG, "service not ready");
            return false;
        }

        return true;
    }

    /**
     * Returns a snapshot taken under the lock. The service may be cleared right after, and a call
     * on a dead proxy then raises a RemoteException, which the callers catch.
     */
    private IDeviceMonitorService getDeviceMonitorService() {
        synchronized (lock) {
            return deviceMonitorService;
        }
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service == null) {
                    Log.e(TAG, "onServiceConnected:binder is null");
                    return;
                }
                synchronized (lock) {
                    Log.i(TAG, "DeviceMonitorService connected");
                    // The proxy is stored before linking and replaying listeners, so both helpers
                    // below see the new service. A failed linkToDeath is logged and does not stop
                    // the replay.
                    deviceMonitorService = IDeviceMonitorService.Stub.asInterface(service);
                    if (!isReady()) {
                        return;
                    }
                    try {
                        deviceMonitorService.asBinder().linkToDeath(deathRecipient, 0);
                    } catch (RemoteException e) {
                        Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                    } catch (NoSuchElementException e) {
                        Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                    // Replays only the two listener maps. Each entry is registered again with the
                    // same active or passive mode it was added with. INodeStateCb registrations
                    // are not in either map and are not replayed here.
                    addOnDeviceChangeListener();
                    addDeviceChangeListener();
                    // Node state callbacks are forgotten so callers can register them again.
                    allRegNodeListenerLocals.clear();
                }

                // Notified after the lock is released, so the listener runs without holding it.
                // The null-binder path above returns before this and never notifies.
                if (connectionListener != null) {
                    connectionListener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Does nothing if the service was already cleared, for example by binderDied. This
                // keeps connectionListener from being told twice about the same loss.
                synchronized (lock) {
                    Log.i(TAG, "DeviceMonitorService disconnected");
                    if (!isReady()) {
                        return;
                    }
                    try {
                        deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                    } catch (NoSuchElementException e) {
                        Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                    }
                    deviceMonitorService = null;

                    if (connectionListener != null) {
                        connectionListener.onServiceDisconnected();
                    }
                }
            }

        };
    }

    /**
     * Called under lock from onServiceConnected; getDeviceMonitorService re-enters the same
     * monitor. A RemoteException for one entry is logged, and the loop goes on with the next
     * entry.
     */
    private void addOnDeviceChangeListener() {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return;
        }
        for (Map.Entry<IdeviceChangeListenerSdk, DeviceChangeListenerLocal> listenerDevChange :
            deviceChangeListenerLocals.entrySet()) {
            DeviceChangeListenerLocal devChangeListener = listenerDevChange.getValue();
            boolean isActive = devChangeListener.isActive;
            try {
                if (isActive) {
                    devMonitor.addOnDeviceChangeListener(devChangeListener);
                }  else {
                    devMonitor.addOnDeviceChangeListenerPassive(devChangeListener);
                }
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
    }

    /**
     * Called only with the lock held, so deviceMonitorService is read directly. A failing entry is
     * logged and the rest are still registered.
     */
    private void addDeviceChangeListener() {
        if (!isReady()) {
            return;
        }
        for (Map.Entry<IDeviceListenerSdk, DeviceListenerLocal> entry : allDeviceChangeListenerLocals.entrySet()) {
            DeviceListenerLocal listener = entry.getValue();
            boolean isActive = listener.isActive;
            try {
                if (isActive) {
                    deviceMonitorService.addDeviceChangeListener(listener);
                } else {
                    deviceMonitorService.addDeviceChangeListenerPassive(listener);
                }
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
    }

    private static boolean isHeadlessSystem() {
        // Reads the headless-system-user read-only property. It defaults to false when the
        // property is absent.
        boolean enable = SystemPropertiesEx.getBoolean(HEADLESS_SYSTEM_RO_PROP, false);
        Log.i(TAG, "isHeadlessSystem:" + enable);
        return enable;
    }

    /**
     * bind the service as a user
     * 
     * @param user user handle instant
     * @return true for success, false for failure
     */
    public boolean bindServiceAsUser(UserHandle user) {
        if (context == null) {
            Log.e(TAG, "bindServiceAsUser:context is null");
            return false;
        }
        if (user == null) {
            Log.e(TAG, "bindServiceAsUser:handle is null");
            return false;
        }
        // Compares against the handle for user id 0. Together with the headless check below, this
        // refuses binding for user 0 on headless-system-user devices.
        boolean isSystemHandle = user.equals(UserHandleEx.getUserHandle(0));
        Log.i(TAG, "DeviceManager bindServiceAsUser, pkg=" + context.getPackageName() + ", handle: " + user);

        if (isHeadlessSystem() && isSystemHandle) {
            Log.e(TAG, "should not enable softbus ability");
            return false;
        }

        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage("com.huawei.nearby");
        synchronized (lock) {
            // Any earlier connection is unbound first, so a manager holds at most one
            // ServiceConnection. unbindService throws IllegalArgumentException when that
            // connection is no longer registered; this is only logged.
            if (conDevMonitor != null) {
                try {
                    context.unbindService(conDevMonitor);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unbindDeviceMonitor, " + e);
                }
            }
            // A fresh ServiceConnection is made for every bind. Callbacks from the old connection
            // cannot reach the new one.
            conDevMonitor = createServiceConnection();
            // The flag value 1 equals Context.BIND_AUTO_CREATE, the same flag bindDevMonitor
            // passes. The returned value is the bind result, not the connection state; the service
            // arrives later through onServiceConnected.
            return ContextEx.bindServiceAsUser(context, intent, conDevMonitor, 1, user);
        }
    }

    /**
     * Bind the service
     */
    public void bindDevMonitor() {
        if (context == null) {
            Log.e(TAG, "bindDevMonitor:context is null");
            return;
        }
        int userId = UserHandleEx.myUserId();
        // Uses the calling process's own user id. Unlike bindServiceAsUser, this method gives no
        // result, so a refused or failed bind is visible only in the log.
        if (isHeadlessSystem() && userId == 0) {
            Log.e(TAG, "should not enable softbus ability, uid: " + userId);
            return;
        }
        Log.e(TAG, "DeviceManager bindDevMonitor, pkg=" + context.getPackageName() + ", uid: " + userId);

        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage("com.huawei.nearby");
        synchronized (lock) {
            if (conDevMonitor != null) {
                try {
                    context.unbindService(conDevMonitor);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unbindDeviceMonitor, " + e);
                }
            }
            conDevMonitor = createServiceConnection();
            context.bindService(intent, conDevMonitor, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbind the service
     */
    public void unbindDevMonitor() {
        if (context == null) {
            Log.e(TAG, "unbindDevMonitor:context is null");
            return;
        }
        synchronized (lock) {
            // The connection is unbound whether or not a service is connected. connectionListener
            // is not notified on this path.
            if (conDevMonitor != null) {
                try {
                    context.unbindService(conDevMonitor);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unbindDeviceMonitor, " + e);
                }
            }
            conDevMonitor = null;
            if (isReady()) {
                try {
                    // Unlinked after unbinding, so the death recipient no longer fires for this
                    // connection. NoSuchElementException covers a link that never succeeded during
                    // connect.
                    deviceMonitorService.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (NoSuchElementException e) {
                    Log.e(TAG, NO_SUCH_ELEMENT_EXCEPTION + e.getMessage());
                }
                deviceMonitorService = null;
            }
        }
    }

    /**
     * Add active observer
     * 
     * @param obListener Indicates the active device change listener
     */
    public void addOnDeviceChangeListener(IdeviceChangeListenerSdk obListener) {
        // Active mode; see addOnDeviceChangeListenerEx for the single-listener rule.
        addOnDeviceChangeListenerEx(obListener, true);
    }

    /**
     * Remove the active listener
     * 
     * @param obListener Indicates an active device change listener
     */
    public void removeOnDeviceChangeListener(IdeviceChangeListenerSdk obListener) {
        removeOnDeviceChangeListenerEx(obListener, true);
    }

    /**
     * Add passive observer
     * 
     * @param obListener Indicates a passive device change listener
     */
    public void addOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk obListener) {
        // Passive mode; it must be removed with removeOnDeviceChangeListenerPassive.
        addOnDeviceChangeListenerEx(obListener, false);
    }

    /**
     * Remove the passive observer
     * 
     * @param obListener Indicates a passive device change listener
     */
    public void removeOnDeviceChangeListenerPassive(IdeviceChangeListenerSdk obListener) {
        removeOnDeviceChangeListenerEx(obListener, false);
    }

    /**
     * Add a device change observer, active or passive
     */
    public void addOnDeviceChangeListenerEx(IdeviceChangeListenerSdk obListener, boolean isActive) {
        // Returns before touching the map when no service is connected. A listener added while
        // disconnected is not stored and is not registered later.
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return;
        }
        if (deviceChangeListenerLocals.containsKey(obListener)) {
            Log.i(TAG, "addOnDeviceChangeListener already subscribed");
            return;
        }

        DeviceChangeListenerLocal devChangeListener = new DeviceChangeListenerLocal(obListener, isActive);
        // The map holds at most one listener. Adding a different one replaces the earlier entry,
        // and only the entry left in the map is replayed after a reconnect. The earlier listener
        // gets no remove call to the service here.
        deviceChangeListenerLocals.clear(); //only one obListener allow now
        // The entry is stored before the remote call, so it stays in the map even if the call
        // throws RemoteException. It is then registered again on the next connect.
        deviceChangeListenerLocals.put(obListener, devChangeListener);
        try {
            if (isActive) {
                devMonitor.addOnDeviceChangeListener(devChangeListener);
            }  else {
                devMonitor.addOnDeviceChangeListenerPassive(devChangeListener);
            }
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Remove a device change observer, active or passive
     */
    public void removeOnDeviceChangeListenerEx(IdeviceChangeListenerSdk obListener, boolean isActive) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (!deviceChangeListenerLocals.containsKey(obListener)) {
            Log.i(TAG, "removeOnDeviceChangeListener already unSubscribed or never subscribed");
            return;
        }

        DeviceChangeListenerLocal devChangeListener = deviceChangeListenerLocals.remove(obListener);
        if (devMonitor == null) {
            return;
        }
        try {
            // The service call uses the caller's isActive flag, not the mode stored in the entry.
            // Callers must pass the same mode they registered with. The map entry is removed
            // either way.
            if (isActive) {
                devMonitor.removeOnDeviceChangeListener(devChangeListener);
            }  else {
                devMonitor.removeOnDeviceChangeListenerPassive(devChangeListener);
            }
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Get all devices
     * 
     * @return DeviceInfoExternalList object
     */
    public DeviceInfoExternalList getAllDevices() {
        // Starts as an empty list, so callers get an empty list rather than null when no service
        // is connected or the call throws. A successful call returns whatever the service sends.
        DeviceInfoExternalList devInfoList = new DeviceInfoExternalList(new ArrayList<DeviceInfoExternal>());
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return devInfoList;
        }
        try {
            devInfoList = devMonitor.getAllDevices();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }

        return devInfoList;
    }

    /**
     * Get the local device information
     * 
     * @return DeviceInfoExternal object
     */
    public DeviceInfoExternal getLocalDevice() {
        // An empty DeviceInfoExternal is returned when no service is connected or the call fails.
        DeviceInfoExternal devInfo = new DeviceInfoExternal();
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return devInfo;
        }
        try {
            devInfo = devMonitor.getLocalDevice();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }

        return devInfo;
    }

    /**
     * Get peripheral information
     * 
     * @param modulePackageName Peripheral type to query
     * @return PeripheralList object
     */
    public PeripheralList getPeripherals(String modulePackageName) {
        // An empty PeripheralList is returned when no service is connected or the call fails.
        PeripheralList periList = new PeripheralList(new ArrayList<Peripheral>());
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return periList;
        }
        try {
            periList = devMonitor.getPeripherals(modulePackageName);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }

        return periList;
    }

    /**
     * Reported device found
     * 
     * @param ipAddress The ip address of found device.
     * @param port The port number
     */
    public void onDeviceFound(String ipAddress, int port) {
        // Does nothing when no service is connected; a RemoteException is only logged.
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return;
        }
        try {
            devMonitor.onDeviceFound(ipAddress, port);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Start device discovery, no longer supported
     */
    @Deprecated
    public void startDiscovery() {
        Log.w(TAG, "no longer support startDiscovery");
    }

    /**
     * Stop device discovery, no longer supported
     */
    @Deprecated
    public void stopDiscovery() {
        Log.w(TAG, "no longer support stopDiscovery");
    }

    /**
     * Set the request flag
     * 
     * @param isForeground The flag passed to the service
     */
    public void setRequestFlag(boolean isForeground) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return;
        }
        try {
            devMonitor.setRequestFlag(isForeground);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Enable or disable the device monitor
     * 
     * @param enable True means enable, false means disable
     */
    public void deviceMonitorEnable(boolean enable) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return;
        }
        try {
            devMonitor.deviceMonitorEnable(enable);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Get device battery information
     * 
     * @param deviceId Device unique ID
     * @return Battery Capacity, 0 if unavailable
     */
    public int getBatteryInfo(String deviceId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            // 0 also stands for "no service" and for a failed call, so it cannot be told apart
            // from a real reading of 0.
            return 0;
        }
        try {
            return devMonitor.getBatteryInfo(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }

        return 0;
    }

    /**
     * Enable or disable the distributed ability for the caller package
     * 
     * @param enable True means enable ,false means disable
     */
    public void setDistributedAbilityStatus(boolean enable) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        // The caller's own package name is sent, so the status is set only for this application's
        // package.
        if (devMonitor == null || context == null) {
            Log.e(TAG, "DeviceMonitorService is not ready, or context is null");
            return;
        }
        try {
            devMonitor.setDistributedAbilityStatus(context.getPackageName(), enable);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Query the distributed ability for the caller package
     * 
     * @return The indicator value to be queried
     */
    public boolean isDistributedAbilityEnabled() {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null || context == null) {
            Log.e(TAG, "DeviceMonitorService is not ready, or context is null");
            return false;
        }
        boolean enabled = false;
        try {
            // False is returned when no service is connected, context is null, or the call fails.
            enabled = devMonitor.isDistributedAbilityEnabled(context.getPackageName());
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }

        return enabled;
    }

    /**
     * Set the discovery mode
     * 
     * @param mode discovery mode
     * @param duration timeout
     */
    public void setDiscoveryMode(int mode, long duration) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "DeviceMonitorService is not ready");
            return;
        }
        try {
            devMonitor.setDiscoveryMode(mode, duration);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Get deviceid by mac
     * 
     * @param mac hiplay mac
     * @return deviceID
     */
    public String getHiPlayDeviceIDByMac(String mac) {
        Log.d(TAG, "getHiPlayDeviceIDByMac: ");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.d(TAG, "getHiPlayDeviceIDByMac: not ready");
            // An empty string means no service or a failed call. Non-empty results come only from
            // the service.
            return "";
        }
        try {
            return devMonitor.getHiPlayDeviceIDByMac(mac);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Get mac by deviceid
     * 
     * @param deviceID device id
     * @return MAC address
     */
    public String getHiPlayDeviceMACByID(String deviceID) {
        Log.d(TAG, "getHiPlayDeviceMACByID: ");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.d(TAG, "getHiPlayDeviceMACByID: not ready");
            return "";
        }
        try {
            return devMonitor.getHiPlayDeviceMACByID(deviceID);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Send the flush device request
     * 
     * @param devices ID of the device to flush
     * @param callPermissionCheck flag passed to the service
     * @return result from the service, or -1 on failure
     */
    public int flushDevice(String devices, boolean callPermissionCheck) {
        Log.i(TAG, "flushDevice start");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "flushDevice: not ready");
            // -1 marks both a missing service and a failed call. Any other value is the service's
            // own result.
            return FLUSH_DEVICE_FAIL;
        }
        try {
            return devMonitor.flushDevice(devices, callPermissionCheck);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return FLUSH_DEVICE_FAIL;
    }

    /**
     * Get all nearby devices
     * 
     * @return DeviceInfoExternalList
     */
    public DeviceInfoExternalList getNearFieldDevices() {
        DeviceInfoExternalList list = new DeviceInfoExternalList(new ArrayList<DeviceInfoExternal>());
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            return list;
        }
        try {
            list = devMonitor.getNearFieldDevices();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return list;
    }

    /**
     * To get device version type
     * 
     * @param deviceId the id of specific device
     * @return Version type of the specific device
     */
    public String getVersionType(String deviceId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "getDeviceVersionType: not ready");
            // Returns null, not an empty string, when no service is connected or the call fails.
            // Callers must check for null.
            return null;
        }
        try {
            return devMonitor.getVersionType(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return null;
    }

    /**
     * Get local device information
     * 
     * @return BasicInfo
     */
    public BasicInfo getLocalNodeBasicInfo() {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getLocalNodeBasicInfo: not ready");
            // Null when no service is connected or the call throws.
            return null;
        }
        try {
            return devMonitor.getLocalNodeBasicInfo();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return null;
    }

    /**
     * Get the device information of the specified node
     * 
     * @param deviceId is used to obtain device information
     * @return BasicInfo
     */
    public BasicInfo getNodeBasicInfo(String deviceId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getNodeBasicInfo: not ready");
            return null;
        }
        try {
            return devMonitor.getNodeBasicInfo(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return null;
    }

    /**
     * Get information of all nodes
     * 
     * @return list of BasicInfo
     */
    public List<BasicInfo> getAllNodeBasicInfo() {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getAllNodeBasicInfo: not ready");
            // A fresh empty list is returned on failure, never null.
            return new ArrayList<>();
        }
        try {
            return devMonitor.getAllNodeBasicInfo();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Obtain the device ID based on the node ID
     * 
     * @param networkId Indicates the node ID
     * @return deviceId which got from the node ID
     */
    public String getDeviceId(String networkId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getDeviceId: not ready");
            return "";
        }
        try {
            return devMonitor.getDeviceId(networkId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Get device information based on group type
     * 
     * @param groupType Indicates the group type.
     * @return list of BasicInfo which got from the group type
     */
    public List<BasicInfo> getGroupNodeBasicInfo(int groupType) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getGroupNodeBasicInfo: not ready");
            return new ArrayList<>();
        }
        try {
            return devMonitor.getGroupNodeBasicInfo(groupType);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * Get node information based on node ID
     * 
     * @param networkId Indicates the node ID
     * @param key Indicates the filter to be queried
     * @return Indicates the value obtained through filtering
     */
    public String getNodeInfo(String networkId, String key) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getNodeInfo: not ready");
            return "";
        }
        try {
            return devMonitor.getNodeInfo(networkId, key);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Get the score of the specified channel
     * 
     * @param channelNo Indicates the channel number to be queried
     * @return float score, -1 on failure
     */
    public float getChannelScoreForUser(int channelNo) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getNodeInfo: not ready");
            // -1 is the failure value for both a missing service and a failed call.
            return -1;
        }
        try {
            return devMonitor.getChannelScoreForUser(channelNo);
        } catch (RemoteException e) {
           Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return -1;
    }

    /**
     * Obtain the current operating channel score
     * 
     * @return int[], filled with -1 on failure
     */
    public int[] getOperatingChannelScore() {
        // The failure value is a two-element array of -1, for example {-1, -1}. A successful call
        // returns the service's array, whose length is not checked here.
        int[] defaultNumbers = new int[2];
        Arrays.fill(defaultNumbers, -1);
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getNodeInfo: not ready");
            return defaultNumbers;
        }
        try {
            return devMonitor.getOperatingChannelScore();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return defaultNumbers;
    }

    /**
     * Initiate device connection
     * 
     * @param callerId package name
     * @param requestId request id
     * @param deviceInfo connect deviceinfo
     * @param cb connect callback
     */
    public void connectDevice(String callerId, int requestId, DeviceInfo deviceInfo, IConnectCallback cb) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "connectDevice: not ready!");
            return;
        }
        try {
            devMonitor.connectDevice(callerId, requestId, deviceInfo, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "connectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Connect a verified device based on the MAC address
     * 
     * @param callerId package name
     * @param requestId request id
     * @param deviceMac connect device mac
     * @param cb connect callback
     */
    public void connectVerifiedDevice(String callerId, int requestId, String deviceMac, IConnectCallback cb) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "connectVerifiedDevice: not ready!");
            return;
        }
        try {
            devMonitor.connectVerifiedDevice(callerId, requestId, deviceMac, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "connectVerifiedDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * The communication device is disconnected
     * 
     * @param callerId package name
     * @param connectInfo the connection info
     */
    public void disconnectDevice(String callerId, ConnectInfo connectInfo) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "disconnectDevice: not ready!");
            return;
        }
        try {
            devMonitor.disconnectDevice(callerId, connectInfo);
        } catch (RemoteException e) {
            Log.e(TAG, "disconnectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * The communication device is disconnected
     * 
     * @param callerId package name
     * @param requestId the request id
     * @param connectInfo the connection info
     * @param cb connect callback
     */
    public void disconnectDevice(String callerId, int requestId, ConnectInfo connectInfo, IConnectCallback cb) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "disconnectDevice: not ready!");
            return;
        }
        try {
            // This overload goes through the service's callback variant, so the result is reported
            // to cb. The two-argument overload reports nothing.
            devMonitor.disconnectDeviceWithCallback(callerId, requestId, connectInfo, cb);
        } catch (RemoteException e) {
            Log.e(TAG, "disconnectDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Verify the device
     * 
     * @param callerId module name
     * @param deviceInfo search device info
     * @param verifyCb verify callback
     */
    public void verifyDevice(String callerId, DeviceInfo deviceInfo, VerifyCallback verifyCb) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "verifyDevice: not ready!");
            return;
        }
        try {
            devMonitor.verifyDevice(callerId, deviceInfo, verifyCb);
        } catch (RemoteException e) {
            Log.e(TAG, "verifyDevice: Exception: " + e.getMessage());
        }
    }

    /**
     * Set connection traffic policy
     * 
     * @param policyFlag type
     * @param durationMs timeout
     */
    public void setDnPolicy(int policyFlag, long durationMs) {
        Log.i(TAG, "setDnPolicy is call");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "setMonitorStrategy: not ready!");
            return;
        }
        try {
            devMonitor.setDnPolicy(policyFlag, durationMs);
        } catch (RemoteException e) {
            Log.e(TAG, "setMonitorStrategy: Exception: " + e.getMessage());
        }
    }

    /**
     * Newly found device joins the networking
     * 
     * @param addr connect addr
     * @param extInfo Additional information
     */
    public void triggerDeviceJoinNetworking(ConnectAddr addr, String extInfo) {
        Log.i(TAG, "triggerDeviceJoinNetworking:");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        // Returns quietly when no service is connected; nothing is logged on this path.
        if (devMonitor == null) {
            return;
        }
        try {
            devMonitor.triggerDeviceJoinNetworking(addr, extInfo);
        } catch (RemoteException e) {
            Log.e(TAG, "triggerDeviceJoinNetworking: Exception: " + e.getMessage());
        }
    }

    /**
     * Triggers the device to quit the networking
     * 
     * @param addr connect addr
     */
    public void triggerDeviceQuitNetworking(ConnectAddr addr) {
        Log.i(TAG, "triggerDeviceQuitNetworking:");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        // Returns quietly when no service is connected; nothing is logged on this path.
        if (devMonitor == null) {
            return;
        }
        try {
            devMonitor.triggerDeviceQuitNetworking(addr);
        } catch (RemoteException e) {
            Log.e(TAG, "triggerDeviceQuitNetworking: Exception: " + e.getMessage());
        }
    }

    /**
     * Add an active observer
     * 
     * @param obListener Indicates an active device change listener
     * @return True means success or false means failure
     */
    public boolean addDeviceChangeListener(IDeviceListenerSdk obListener) {
        // Returns false when no service is connected or the registration call fails.
        return addDeviceChangeListenerEx(obListener, true);
    }

    /**
     * Remove the active listener
     * 
     * @param obListener Indicates an active device change listener
     */
    public void removeDeviceChangeListener(IDeviceListenerSdk obListener) {
        removeDeviceChangeListenerEx(obListener, true);
    }

    /**
     * Add a passive observer
     * 
     * @param obListener Indicates a passive device change listener
     * @return True means success or false means failure
     */
    public boolean addDeviceChangeListenerPassive(IDeviceListenerSdk obListener) {
        // Passive mode; it must be removed with removeDeviceChangeListenerPassive, which sends the
        // matching passive call.
        return addDeviceChangeListenerEx(obListener, false);
    }

    /**
     * Remove the passive observer
     * @param obListener Indicates a passive device change listener
     */
    public void removeDeviceChangeListenerPassive(IDeviceListenerSdk obListener) {
        removeDeviceChangeListenerEx(obListener, false);
    }

    /**
     * Register node device state change listener
     * @param obListener Indicates a node state listener
     */
    public boolean regNodeDeviceStateCb(INodeStateCb obListener) {
        return regNodeDeviceStateCbEx(obListener);
    }

    /**
     * Remove node device state change listener
     * @param obListener Indicates a node state listener
     */
    public void unregNodeDeviceStateCb(INodeStateCb obListener) {
        unregNodeDeviceStateCbEx(obListener);
    }

    /**
     * Register node device state change listener
     * @param obListener Indicates a node state listener
     */
    public boolean regNodeDeviceStateCbEx(INodeStateCb obListener) {
        synchronized (lock) {
            if (!isReady()) {
                return false;
            }
            // Returns true for a callback already in the map, without a call to the service.
            if (allRegNodeListenerLocals.containsKey(obListener)) {
                Log.i(TAG, "allRegNodeListenerLocals already subscribed");
                return true;
            }
            // Node state callbacks are always registered through the active
            // addDeviceChangeListener call. Only the latest callback is kept in
            // allRegNodeListenerLocals. This map is not replayed by onServiceConnected, so after a
            // reconnect the callback must be registered again.
            INodeStateCbListener listener = new DeviceManager.INodeStateCbListener(obListener);
            allRegNodeListenerLocals.clear();
            allRegNodeListenerLocals.put(obListener, listener);

            try {
                // The entry is already in the map when this call runs. If it fails, the entry is
                // dropped again, so a repeat call with the same callback calls the service.
                deviceMonitorService.addDeviceChangeListener(listener);
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                allRegNodeListenerLocals.remove(obListener);
                return false;
            }
        }
    }

    /**
     * Remove node device state change listener
     * @param obListener Indicates a node state listener
     */
    public void unregNodeDeviceStateCbEx(INodeStateCb obListener) {
        synchronized (lock) {
            if (!isReady()) {
                return;
            }
            // Unknown or already removed callbacks are ignored. A known one is dropped from the
            // map before the remote call, even if that call then fails.
            if (!allRegNodeListenerLocals.containsKey(obListener)) {
                Log.i(TAG, "allRegNodeListenerLocals already unSubscribed or never subscribed");
                return;
            }
            DeviceManager.INodeStateCbListener listener = allRegNodeListenerLocals.remove(obListener);

            try {
                deviceMonitorService.removeDeviceChangeListener(listener);
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
    }

    /**
     *  add device change listener
     * 
     * @param obListener The device change listener
     * @param isActive True means active, false means passive
     */
    public boolean addDeviceChangeListenerEx(IDeviceListenerSdk obListener, boolean isActive) {
        synchronized (lock) {
            if (!isReady()) {
                return false;
            }

            // Returns true for a listener already in the map, even when isActive differs from the
            // mode it was first added with. The original mode is kept.
            if (allDeviceChangeListenerLocals.containsKey(obListener)) {
                Log.i(TAG, "addDeviceChangeListener already subscribed");
                return true;
            }
            DeviceListenerLocal devChangeListener = new DeviceListenerLocal(obListener, isActive);
            // As with the other listener map, only one IDeviceListenerSdk is kept. A new one
            // replaces the earlier entry, and the replaced one gets no remove call to the service.
            allDeviceChangeListenerLocals.clear(); //only one obListener allow now
            allDeviceChangeListenerLocals.put(obListener, devChangeListener);
            // Returns true only when the registration call did not throw. The map entry stays even
            // on failure.
            try {
                if (isActive) {
                    deviceMonitorService.addDeviceChangeListener(devChangeListener);
                }  else {
                    deviceMonitorService.addDeviceChangeListenerPassive(devChangeListener);
                }
                return true;
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
                return false;
            }
        }
    }

    /**
     *  remove device change listener
     * 
     * @param obListener The device change listener
     * @param isActive True means active, false means passive
     */
    public void removeDeviceChangeListenerEx(IDeviceListenerSdk obListener, boolean isActive) {
        synchronized (lock) {
            // Unknown or already removed listeners are ignored. Otherwise the entry leaves the map
            // whether or not the service call succeeds.
            if (!allDeviceChangeListenerLocals.containsKey(obListener)) {
                Log.i(TAG, "removeDeviceChangeListener already unSubscribed or never subscribed");
                return;
            }

            DeviceListenerLocal devChangeListener = allDeviceChangeListenerLocals.remove(obListener);
            if (!isReady()) {
                return;
            }
            try {
                if (isActive) {
                    deviceMonitorService.removeDeviceChangeListener(devChangeListener);
                }  else {
                    deviceMonitorService.removeDeviceChangeListenerPassive(devChangeListener);
                }
            } catch (RemoteException e) {
                Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
            }
        }
    }

    /**
     * Get local device information
     * 
     * @return NodeBasicInfo
     */
    public NodeBasicInfo getLocalBasicInfo() {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getLocalBasicInfo: not ready");
            return null;
        }
        try {
            return devMonitor.getLocalBasicInfo();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return null;
    }

    /**
     * Get information of specified remote node
     * 
     * @param devId node id
     * @return NodeBasicInfo
     */
    public NodeBasicInfo getRemoteNodeBasicInfo(String devId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getRemoteNodeBasicInfo: not ready");
            return null;
        }
        try {
            return devMonitor.getRemoteNodeBasicInfo(devId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return null;
    }

    /**
     * Get all remote device information
     * 
     * @return NodeBasicInfoList
     */
    public NodeBasicInfoList getRemoteNodesBasicInfo() {
        // An empty NodeBasicInfoList is returned when no service is connected or the call fails.
        NodeBasicInfoList allNodes = new NodeBasicInfoList(new ArrayList<NodeBasicInfo>());
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getRemoteNodesBasicInfo: not ready");
            return allNodes;
        }
        try {
            allNodes = devMonitor.getRemoteNodesBasicInfo();
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return allNodes;
    }

    /**
     * Get device information based on key-value pair
     * 
     * @param networkId node id
     * @param key the key that needed to query
     * @return value
     */
    public String getNodeExtInfo(String networkId, String key) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getNodeExtInfo: not ready");
            return "";
        }
        try {
            return devMonitor.getNodeExtInfo(networkId, key);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Obtain the udid based on the node ID
     * 
     * @param networkId The node id
     * @return UDID
     */
    public String getUdidByNodeId(String networkId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getUdidByNodeId: not ready");
            return "";
        }
        try {
            return devMonitor.getUdidByNodeId(networkId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Obtain the uuid based on the node ID
     * 
     * @param networkId node id
     * @return UUID
     */
    public String getUuidByNodeId(String networkId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.w(TAG, "getUuidByNodeId: not ready");
            return "";
        }
        try {
            return devMonitor.getUuidByNodeId(networkId);
        } catch (RemoteException e) {
            Log.e(TAG, REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return "";
    }

    /**
     * Activate a meta node
     * 
     * @param oldNetworkId udid
     * @param packageName name
     * @param reason type
     * @param addr device addr
     * @param bypassInfo Other connection information
     * @return result from the service, empty on failure
     */
    public String activeMetaNode(String oldNetworkId, String packageName, String reason, ConnectAddr addr, String bypassInfo) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "activeMetaNode: not ready!");
            return "";
        }
        try {
            return devMonitor.activeMetaNode(oldNetworkId, packageName, reason, addr, bypassInfo);
        } catch (RemoteException e) {
            Log.e(TAG, "activeMetaNode, " + REMOTE_EXCEPTION_STR + e.getMessage());
        }
        // An empty string means no service or a RemoteException.
        return "";
    }

    /**
     * Deactivate a meta node
     * 
     * @param networkId node id
     */
    public void deactiveMetaNode(String networkId) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "activeMetaNode: not ready!");
            return;
        }
        try {
            devMonitor.deactiveMetaNode(networkId);
        } catch (RemoteException e) {
            Log.e(TAG, "deactiveMetaNode, " + REMOTE_EXCEPTION_STR + e.getMessage());
        }
    }

    /**
     * Obtain all meta node information
     * 
     * @return infos of meta nodes
     */
    public List<MetaNodeInfoExternal> getAllMetaNodeInfos() {
        Log.i(TAG, "getAllMetaNodeInfos is called");
        String packageName = "";
        // The package name is used only in the log line below; the service call does not take it.
        if (null != context) {
            packageName = context.getPackageName();
        }
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "getAllMetaNodeInfos: not ready!, pkgName=" + packageName);
            return new ArrayList<>();
        }

        // An empty list is returned on failure, never null.
        try {
            return devMonitor.getAllMetaNodeInfos();
        } catch (RemoteException e) {
            Log.e(TAG, "getAllMetaNodeInfos, " + REMOTE_EXCEPTION_STR + e.getMessage());
        }
        return new ArrayList<>();
    }


    /**
     * Check whether the service runs for the given user
     * 
     * @param token user id
     * @return True if the service's binder user id equals the given id
     */
    public boolean checkService(int token) {
        // Log text names getCurrentUserId, but the check is a comparison of the service's binder
        // user id with token.
        Log.i(TAG, "get current user id is called");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "getCurrentUserId: not ready!");
            return false;
        }
        try {
            // True only when the service's binder user id equals token. A missing service or a
            // failed call gives false.
            return devMonitor.getBinderUserId() == token;
        } catch (RemoteException e) {
            Log.e(TAG, "getCurrentUserId:remote exception");
        }
        return false;
    }

    /**
     * Get dump Info
     * 
     * @return String
     */
    public String getDumpInfo() {
        Log.i(TAG, "getDumpInfo is called");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "getDumpInfo: not ready!");
            return "";
        }
        try {
            return devMonitor.getDumpInfo();
        } catch (RemoteException e) {
            Log.e(TAG, "getDumpInfo:remote exception");
        }
        return "";
    }

    /**
     * Refresh Lnn2
     * 
     * @param callerId package name
     * @param refreshId refresh id
     * @param mediumType refresh mode
     * @param ability refresh parameter
     * @param refreshCb callback function
     */
    public void refreshLnn2(String callerId, int refreshId, int mediumType, String ability, IRefreshLnn2Callback refreshCb) {
        Log.i(TAG, "refreshLnn2 is called");
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "refreshLnn2: not ready!");
            return;
        }
        try {
            devMonitor.refreshLnn2(callerId, refreshId, mediumType, ability, refreshCb);
        } catch (RemoteException e) {
            Log.e(TAG, "refreshLnn2:remote exception");
        }
    }

    /**
     * Shift the LNN gear
     * 
     * @param packageName package name
     * @param callerId callerId
     * @param networkId device networkId
     * @param mode gear mode
     */
    public void shiftLNNGear(String packageName, String callerId, String networkId, GearMode mode) {
        Log.i(TAG, "shiftLNNGear is call, pkgName = " + packageName);
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "shiftLNNGear: not ready!, pkgName =" + packageName);
            return;
        }
        try {
            devMonitor.shiftLNNGear(packageName, callerId, networkId, mode);
        } catch (RemoteException e) {
            Log.e(TAG, "shiftLNNGear: Exception: " + e.getMessage());
        }
    }

    /**
     * Join distribution network
     * 
     * @param packageName package name
     * @param addr join device addr
     * @param extInfo join device extInfo
     * @param joinLNNCallback join lnn callback
     */
    public void joinLNN(String packageName, ConnectAddr addr, String extInfo, IJoinLNNCallback joinLNNCallback) {
        IDeviceMonitorService devMonitor = getDeviceMonitorService();
        if (devMonitor == null) {
            Log.e(TAG, "joinLNN: not ready!, pkgName =" + packageName);
            return;
        }
        try {
            devMonitor.joinLNN(packageName, addr, extInfo, joinLNNCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "joinLNN: Exception: " + e.getMessage());
        }
    }
}
