/*
 * A process-wide singleton client for a system binder service named "DdmpDataBusService", which is
 * found by calling android.os.ServiceManager through reflection. Each public call checks its
 * arguments and gets the binder through getDataBus, getService and getServiceFromManager. A binder
 * is cached only when the user id the service reports fits the requested one; caching also links a
 * death recipient. The cached binder, its user ids and the recipient are guarded by dataBusLock,
 * and listeners per bus name are guarded by LISTENER_MAP_LOCK. When the service dies, a background
 * thread drops the cached binder, then notifies and forgets every registered listener, so callers
 * must register again.
 */
package com.huawei.hwddmp.authmsgservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.UserHandleEx;
import com.huawei.hwddmp.discover.ConnectAddr;
import com.huawei.hwddmp.servicebus.IAuthChannelListener;
import com.huawei.hwddmp.servicebus.IDataBus;
import com.huawei.hwddmp.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pkgName is the package name sent to the service on most calls, and defaultBusName is used
 * whenever a method takes no bus name.
 */
public class AuthMsgService {
    /**
     * A sentinel meaning "accept a service of any user", also used as the result when the
     * service's user id cannot be read.
     */
    private static final int ANY_USER_ID = -1;
    private static final Object lock = new Object();
    /**
     * The field is volatile so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile AuthMsgService instance;
    private static final Object LISTENER_MAP_LOCK = new Object();
    private static final String TAG = "AuthMsgService";
    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";
    /**
     * This lock must be reentrant: onServiceReady holds it and calls linkToDeath, and resetDataBus
     * holds it and calls unlinkToDeath, and both callees lock it again.
     */
    private final ReentrantLock dataBusLock = new ReentrantLock();
    private int appUserId;
    private int sdkUserId;
    /**
     * Holds the user id the cached service reported, and stays -1 until a service has been
     * accepted.
     */
    private int serviceUserId;
    private String defaultBusName;
    private String pkgName;
    private ServiceDeathRecipient death;
    private IDataBus dataBus;
    /**
     * Created lazily on the first addEntry and keyed by bus name, so there is at most one listener
     * per bus.
     */
    private Map<String, IAuthMsgListener> userListenerMap;

    private AuthMsgService(String pkgName, String busName) {
        this.pkgName = pkgName;
        this.defaultBusName = busName;
        this.dataBus = null;
        this.death = null;
        this.userListenerMap = null;
        appUserId = UserHandleEx.myUserId();
        serviceUserId = ANY_USER_ID;
        // An app in user 0 (or a negative user) looks up with -1 and takes any service; an app in
        // user 10 looks up with 10. onServiceReady later overwrites this with the user id of the
        // lookup that succeeded.
        sdkUserId = appUserId > 0 ? appUserId : ANY_USER_ID;
    }

    public static AuthMsgService getInstance(String pkgName) {
        return getInstance(pkgName, pkgName);
    }

    public static AuthMsgService getInstance(String pkgName, String busName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName)) {
            Log.e(TAG, "getInstance: invalid para");
            return null;
        }

        // Only the first caller creates the instance; later callers get that same instance even
        // when their arguments differ, and the mismatch is only logged.
        boolean createFlag = false;
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AuthMsgService(pkgName, busName);
                    createFlag = true;
                }
            }
        }

        // For example, getInstance("a") followed by getInstance("b") returns an object whose
        // pkgName and defaultBusName are still "a".
        if (!createFlag && !(instance.pkgName.equals(pkgName) && instance.defaultBusName.equals(busName))) {
            Log.e(TAG, "getInstance: para changed");
        }

        return instance;
    }

    /**
     * An app in user 0 may ask for any id from -1 upward, and an app in another user may ask only
     * for its own id. For example, with appUserId 10 the ids -1 and 0 are rejected, and with a
     * negative appUserId every id fails.
     */
    private boolean isValidUserId(int userId) {
        if (appUserId == 0 && userId >= ANY_USER_ID) {
            return true;
        }
        if (appUserId > 0 && userId == appUserId) {
            return true;
        }
        Log.e(TAG, "isValidUserId: invalid userId=" + userId + " for appUserId=" + appUserId);
        return false;
    }

    /*
        Check for service ready
        @para userId If you do not know the value, use 'ANY_USER_ID'.
     */
    public int checkService(int userId) {
        // The method returns 0 or -1; as a side effect, a successful lookup also caches the
        // service for later calls.
        if (!isValidUserId(userId)) {
            return -1;
        }

        IDataBus tmpDataBus = getService(userId);
        if (tmpDataBus == null) {
            Log.e(TAG, "checkService: dataBus is not ready, userId=" + userId);
            return -1;
        }
        return 0;
    }

    /**
     * After the first success, sdkUserId is the user id passed to that lookup, so later calls
     * reuse the cached binder under the same user rule.
     */
    private IDataBus getDataBus() {
        return getService(sdkUserId);
    }

    private IDataBus getService(int userId) {
        IDataBus tmpDataBus;
        // Reuse the cached dataBus if it belongs to the requested user.
        dataBusLock.lock();
        try {
            // The cache is hit when the requested id is -1 or equals the service's reported user.
            // The reference escapes the lock, so a concurrent reset does not invalidate a binder a
            // caller already holds.
            if (dataBus != null && isValidServiceUserId(userId, serviceUserId)) {
                return dataBus;
            }
        } finally {
            dataBusLock.unlock();
        }

        // Start to reflect to obtain the service.
        tmpDataBus = getServiceFromManager(DATABUS_SERVICE_NAME, userId);

        if (tmpDataBus == null) {
            Log.e(TAG, "getService: failed to getService");
            return null;
        }

        return tmpDataBus;
    }

    /**
     * Replaces the cached binder and both user ids, then links a fresh death recipient, all within
     * one lock hold so readers never see a binder without its recipient.
     */
    private void onServiceReady(IDataBus tmpDataBus, int userId, int svrUserId) {
        dataBusLock.lock();
        try {
            sdkUserId = userId;
            serviceUserId = svrUserId;
            dataBus = tmpDataBus;
            linkToDeath();
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Unlinking must happen before dataBus is nulled, because unlinkToDeath needs the binder
     * reference. The user ids are kept, so the next lookup uses the same user.
     */
    private void resetDataBus() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();
                dataBus = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    public int addListener(IAuthMsgListener userListener) {
        return addListener(defaultBusName, userListener);
    }

    /**
     * The order of steps matters: the binder is checked first, then the local entry is reserved (a
     * duplicate bus name fails here without any remote call), then the listener is registered
     * remotely.
     */
    public int addListener(String busName, IAuthMsgListener userListener) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(busName) || userListener == null) {
            Log.e(TAG, "addMsgListener: invalid param");
            return -1;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "addListener: binder is null");
            return -1;
        }

        // Create the map to save the listener.
        int ret = addEntry(busName, userListener);
        if (ret < 0) {
            Log.e(TAG, "addListener: addEntry fail");
            return -1;
        }

        try {
            // Wraps the caller's listener in a binder stub so the service can deliver callbacks
            // across processes.
            AuthChannelListener authListener = new AuthChannelListener(userListener);
            ret = tmpDataBus.addAuthChannelListenerWithBusName(pkgName, busName, authListener);
            if (ret < 0) {
                Log.e(TAG, "addMsgListener failed " + pkgName + " " + StringUtils.toSecureSessionName(busName));
            }
        } catch (RemoteException e) {
            ret = -1;
            Log.e(TAG,
                "addMsgListener RemoteException " + pkgName + " " + StringUtils.toSecureSessionName(busName)
                    + e.getMessage());
        }

        // Rolling back the reserved entry lets a later retry with the same bus name pass addEntry
        // instead of being rejected as a duplicate.
        if (ret < 0) {
            removeEntry(busName);
        }

        return ret;
    }

    public int removeListener() {
        return removeListener(defaultBusName);
    }

    /**
     * Returns -1 only for an empty bus name or a missing binder. Otherwise it returns 0 even when
     * the remote removal fails or throws, and the local entry is dropped in both cases.
     */
    public int removeListener(String busName) {
        if (TextUtils.isEmpty(busName)) {
            Log.e(TAG, "removeMsgListener invalid param");
            return -1;
        }
        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            removeEntry(busName);
            Log.e(TAG, "removeListener: binder is null");
            return -1;
        }

        try {
            int result = tmpDataBus.removeChannelListener(pkgName, busName);
            if (result < 0) {
                Log.e(TAG, "removeMsgListener failed " + StringUtils.toSecureSessionName(busName));
            }
        } catch (RemoteException e) {
            Log.e(TAG,
                "removeMsgListener RemoteException:" + StringUtils.toSecureSessionName(busName) + e.getMessage());
        }

        removeEntry(busName);
        return 0;
    }

    /**
     * Returns null when pkgName is empty, the binder is missing or the remote call throws;
     * otherwise it returns what the service gives.
     */
    public List<String> getOnlineDevices() {
        List<String> authDevices = null;
        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "getOnlineDevices: invalid param");
            return null;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "getOnlineDevices: binder is null");
            return null;
        }

        try {
            authDevices = tmpDataBus.getOnlineDevices(pkgName);
        } catch (RemoteException e) {
            Log.e(TAG, "getOnlineDevices RemoteException:" + e.getMessage());
        }

        return authDevices;
    }

    /**
     * getMyAuthInfo
     *
     * @return authInfo
     */
    public JSONObject getMyAuthInfo() {
        // A null result covers four cases: an empty package, no binder, an empty string (including
        // after a RemoteException) and text that is not valid JSON.
        if (TextUtils.isEmpty(pkgName)) {
            Log.e(TAG, "getMyAuthInfo: invalid param");
            return null;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "getMyAuthInfo: binder is null");
            return null;
        }

        String strAuthInfo = "";
        try {
            strAuthInfo = tmpDataBus.getMyAuthInfo(pkgName);
        } catch (RemoteException e) {
            Log.e(TAG, "getMyAuthInfo RemoteException:" + e.getMessage());
        }

        if (TextUtils.isEmpty(strAuthInfo)) {
            Log.e(TAG, "getMyAuthInfo: authInfo is empty");
            return null;
        }

        try {
            return new JSONObject(strAuthInfo);
        } catch (JSONException e) {
            Log.e(TAG, "getMyAuthInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * This variant always uses defaultBusName and sends authInfo serialized as a JSON string.
     */
    public long openChannel(JSONObject authInfo, String openId) {
        if (TextUtils.isEmpty(defaultBusName) || authInfo == null || TextUtils.isEmpty(openId)) {
            Log.e(TAG, "openChannel: invalid param");
            return -1;
        }
        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "openChannel: binder is null");
            return -1;
        }

        // The initial -1 is what the caller gets if the remote call throws; a negative id from the
        // service is returned as is after logging.
        long channelId = -1;
        try {
            String strAuthInfo = authInfo.toString();
            channelId = tmpDataBus.openAuthChannel(defaultBusName, strAuthInfo, openId);
            if (channelId < 0) {
                Log.e(TAG, "openChannel failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "openChannel RemoteException:" + e.getMessage());
        }
        return channelId;
    }

    public long openChannel(ConnectAddr addr, String openId, String deviceId) {
        return openChannel(defaultBusName, addr, openId, deviceId);
    }

    /**
     * Only null is rejected for devId, so an empty device id is passed through, unlike openId.
     */
    public long openChannel(String busName, ConnectAddr addr, String openId, String devId) {
        if (TextUtils.isEmpty(busName) || addr == null || TextUtils.isEmpty(openId) || devId == null) {
            Log.e(TAG, "openChannelEx: invalid param");
            return -1;
        }
        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "openChannelEx: binder is null");
            return -1;
        }

        long channelId = -1;
        try {
            channelId = tmpDataBus.openAuthChannelEx(busName, addr, openId, devId);
            if (channelId < 0) {
                Log.e(TAG, "openChannelEx failed channelId=" + channelId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "openChannelEx RemoteException:" + e.getMessage());
        }
        return channelId;
    }

    public int sendMsg(long channelId, byte[] message) {
        // Negative channel ids and empty messages are refused before any binder lookup.
        if (TextUtils.isEmpty(pkgName) || channelId < 0 || message == null || message.length == 0) {
            Log.e(TAG, "sendMsg: invalid param");
            return -1;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "sendMsg: binder is null");
            return -1;
        }

        // The result stays -1 when the remote call throws, so a RemoteException and a service-side
        // failure look the same to the caller.
        int ret = -1;
        try {
            ret = tmpDataBus.sendAuthMsg(pkgName, channelId, message);
            if (ret < 0) {
                Log.e(TAG, "sendMsg: ret=" + ret);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "sendMsg:" + e.getMessage());
        }
        return ret;
    }

    public int closeChannel(long channelId) {
        // The same validation and -1 convention as sendMsg apply here, without a message check.
        if (TextUtils.isEmpty(pkgName) || channelId < 0) {
            Log.e(TAG, "closeChannel: invalid param");
            return -1;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "closeChannel: binder is null");
            return -1;
        }

        int ret = -1;
        try {
            ret = tmpDataBus.closeAuthChannel(pkgName, channelId);
            if (ret < 0) {
                Log.e(TAG, "closeChannel: ret=" + ret);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "closeChannel:" + e.getMessage());
        }

        return ret;
    }

    public int setAuthResult(long channelId, byte[] result) {
        // Unlike sendMsg, an empty result array is accepted; only null is refused.
        if (TextUtils.isEmpty(pkgName) || channelId < 0 || result == null) {
            Log.e(TAG, "setAuthResult: invalid param");
            return -1;
        }

        IDataBus tmpDataBus = getDataBus();
        if (tmpDataBus == null) {
            Log.e(TAG, "setAuthResult: binder is null");
            return -1;
        }

        int ret = -1;
        try {
            ret = tmpDataBus.setAuthResult(pkgName, channelId, result);
            if (ret < 0) {
                Log.e(TAG, "setAuthResult: ret=" + ret);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "setAuthResult:" + e.getMessage());
        }

        return ret;
    }

    /**
     * ServiceManager.checkService is static, so it is invoked with a null receiver. The service's
     * reported user is then compared with the requested one, and only a match is cached.
     */
    private IDataBus getServiceFromManager(String name, int userId) {
        Log.i(TAG, "getServiceFromManager: name=" + name + " userId=" + userId);
        IDataBus tmpDataBus = null;
        try {
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method method = smClass.getMethod("checkService", String.class);
            Object binderObj = method.invoke(null, name);
            // A null return, for example when the service is not registered, fails instanceof and
            // leaves the result null without an exception.
            if (binderObj instanceof IBinder) {
                tmpDataBus = IDataBus.Stub.asInterface((IBinder) binderObj);
                int svrUserId = getServiceUserId(tmpDataBus);
                // For example, a request for user 10 against a service reporting 0 is discarded
                // and nothing is cached; a request for -1 accepts any report.
                if (!isValidServiceUserId(userId, svrUserId)) {
                    Log.i(TAG, "getServiceFromManager: userId(" + userId + ") != svrUserId(" + svrUserId + ")");
                    tmpDataBus = null;
                } else {
                    // call back if service is ready
                    onServiceReady(tmpDataBus, userId, svrUserId);
                }
            }
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException
            | ClassNotFoundException exception) {
            tmpDataBus = null;
            Log.e(TAG,
                "failed to reflect " + name + " service from ServiceManager, reason: " + exception.getMessage());
        }
        if (tmpDataBus == null) {
            Log.e(TAG, "getServiceFromManager: failed, name=" + name + " userId=" + userId);
        }

        return tmpDataBus;
    }

    /**
     * Asks the service for its user id through exchangeData with the "getServiceUserId" key. The
     * calling identity is cleared so the outgoing call carries this process's identity rather than
     * that of any binder caller being served on this thread.
     */
    private int getServiceUserId(IDataBus binder) {
        if (binder == null) {
            Log.e(TAG, "getServiceUserId: binder is null");
            return ANY_USER_ID;
        }

        int result = ANY_USER_ID;
        long callingIdentity = Binder.clearCallingIdentity();
        try {
            // If this throws, -1 is returned, and isValidServiceUserId then accepts the service
            // only for a -1 request.
            result = binder.exchangeData("getServiceUserId", "");
        } catch (RemoteException e) {
            Log.e(TAG, "getServiceUserId: RemoteException:" + e.getMessage());
        }
        Binder.restoreCallingIdentity(callingIdentity);
        return result;
    }

    /**
     * Creates a new recipient on every call and links it with flags 0. Callers such as
     * onServiceReady may already hold dataBusLock.
     */
    private void linkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                death = null;
            }
            death = new ServiceDeathRecipient();
            if (dataBus != null) {
                dataBus.asBinder().linkToDeath(death, 0);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Failed to link to death, error: " + e.getMessage());
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Android's unlinkToDeath throws NoSuchElementException when the recipient is not registered,
     * for example after a failed link. That case is logged and the recipient is still cleared.
     */
    private void unlinkToDeath() {
        dataBusLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }
                death = null;
            }
        } catch (NoSuchElementException exception) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Returns -1 for a bus name that is already present and keeps the existing listener; otherwise
     * it stores the listener and returns 0.
     */
    private int addEntry(String busName, IAuthMsgListener userListener) {
        int ret = 0;
        synchronized (LISTENER_MAP_LOCK) {
            if (userListenerMap == null) {
                userListenerMap = new HashMap<>();
            }
            if (userListenerMap.containsKey(busName)) {
                ret = -1;
            } else {
                userListenerMap.put(busName, userListener);
            }
        }
        Log.i(TAG, "addEntry, busName=" + StringUtils.toSecureSessionName(busName) + ", ret=" + ret);
        return ret;
    }

    /**
     * The local ret is only logged: -1 means the bus name was not present, and nothing is returned
     * to callers.
     */
    private void removeEntry(String busName) {
        int ret = 0;
        synchronized (LISTENER_MAP_LOCK) {
            if (userListenerMap == null) {
                return;
            }
            if (userListenerMap.containsKey(busName)) {
                userListenerMap.remove(busName);
            } else {
                ret = -1;
            }
        }
        Log.i(TAG, "removeEntry, busName=" + StringUtils.toSecureSessionName(busName) + ", ret=" + ret);
    }

    /**
     * Takes a snapshot of the listeners and clears the map under the lock, then calls
     * onServiceDied outside it. Listener code therefore does not block other threads' addEntry or
     * removeEntry, and each listener is notified once per death.
     */
    private void onBinderDied() {
        ArrayList<IAuthMsgListener> listenerList = new ArrayList<IAuthMsgListener>();
        synchronized (LISTENER_MAP_LOCK) {
            if (userListenerMap == null || userListenerMap.size() == 0) {
                return;
            }
            listenerList.addAll(userListenerMap.values());
            userListenerMap.clear();
        }

        Log.i(TAG, "onBinderDied: enter, listenerNum=" + listenerList.size());
        for (IAuthMsgListener listener : listenerList) {
            listener.onServiceDied();
        }
    }

    /**
     * Worked examples: (-1, 10) returns true, (10, 10) returns true, and (10, 0) returns false.
     */
    private boolean isValidServiceUserId(int userId, int svrUserId) {
        if (userId == ANY_USER_ID) {
            return true;
        } else if (userId == svrUserId) {
            return true;
        }
        return false;
    }

    /**
     * binderDied runs on a binder thread, so the reset and the listener callbacks are moved onto a
     * separate thread.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            Log.i(TAG, "binderDied: " + DATABUS_SERVICE_NAME);
            // Reset the binder and notify the listeners in a new child thread.
            Runnable anonymousThread = new Runnable() {
                @Override
                public void run() {
                    // This uses the static singleton, which is the same object as the enclosing
                    // instance whenever the singleton exists.
                    if (instance != null) {
                        instance.resetDataBus();
                    }
                    onBinderDied();
                }
            };
            Thread deathThread = new Thread(anonymousThread);
            deathThread.setName("bd_" + DATABUS_SERVICE_NAME);
            // Exceptions thrown by listener callbacks are only logged, so they do not reach the
            // default uncaught-exception handler.
            deathThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(TAG, t.getName() + " : " + e.getMessage());
                }
            });
            deathThread.start();
        }
    }

    /**
     * Receives callbacks from the service on binder threads and forwards them to the user's
     * listener.
     */
    private class AuthChannelListener extends IAuthChannelListener.Stub {
        private IAuthMsgListener userMsgListener;

        private AuthChannelListener(IAuthMsgListener userMsgListener) {
            this.userMsgListener = userMsgListener;
        }

        @Override
        public void onChannelOpened(long channelId, String requestId, String devId, boolean isServerSide) {
            if (userMsgListener != null) {
                userMsgListener.onChannelOpened(channelId, requestId, devId, isServerSide);
            } else {
                // With no user listener, a newly opened channel is closed instead of being left
                // open with nobody to handle it.
                closeChannel(channelId);
            }
        }

        @Override
        public void onMsgReceived(long channelId, byte[] message) {
            if (userMsgListener != null) {
                userMsgListener.onMsgReceived(channelId, message);
            } else {
                // The same rule applies to received messages: with no listener, their channel is
                // closed.
                closeChannel(channelId);
            }
        }

        @Override
        public void onChannelClosed(long channelId, String requestId) {
            // Close events are simply dropped when there is no listener, since there is nothing
            // left to close.
            if (userMsgListener != null) {
                userMsgListener.onChannelClosed(channelId, requestId);
            }
        }
    }
}
