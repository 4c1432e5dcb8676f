/*
 * Manages TCP-backed sessions obtained from a remote data-bus binder service, tracking each
 * session by file descriptor and locally opened ones also by a device/group/bus key. init gets the
 * binder (from the service manager or an earlier bindService connection), links a death recipient,
 * registers the bus when acting as server, creates a control pipe and starts one poll thread. That
 * thread polls the pipe's read end plus every session descriptor, hands readable sessions to the
 * callback and releases those it refuses; a wake-up byte makes it rebuild its poll list and a
 * shut-down byte ends it. clean signals and joins the thread, closes the pipe and all sessions,
 * and removes the bus. dataBusLock guards the binder, statusLock the lifecycle, and a read/write
 * lock the two session maps.
 */
package com.huawei.hwddmp.servicebus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.ConditionVariable;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructPollfd;
import android.util.Log;

import com.huawei.android.util.HwLogEx;
import com.huawei.hwddmp.utils.StringUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TcpSessionManager extends ISessionManager {
    /**
     * Every control message on the pipe is exactly one byte.
     */
    private static final int BYTE_LEN = 1;

    private static final byte CTRL_RESERVED = 0x0;

    private static final byte CTRL_SHUT_DOWN = 0x1;

    private static final byte CTRL_WAKE_UP = 0x2;

    /**
     * The control constants double as offsets into this array, so Os.write(fd, CTRL_SIGS,
     * CTRL_SHUT_DOWN, 1) sends the single byte at index 1, whose value is 1 itself.
     */
    private static final byte[] CTRL_SIGS = new byte[] {
            CTRL_RESERVED, CTRL_SHUT_DOWN, CTRL_WAKE_UP
    };

    private static final String DATABUS_SERVICE_NAME = "DdmpDataBusService";

    private static final String DATABUS_SERVICE_ACTION = "com.huawei.hwddmp.servicebus.DataBusService";

    private static final String PACKAGE_NAME = "com.huawei.nearby";

    /**
     * Milliseconds bindBusServiceSync waits for the service connection callback.
     */
    private static final int MAX_SVC_BIND_TIMEOUT = 3 * 1000;

    /**
     * Milliseconds clean waits for the poll thread to exit.
     */
    private static final int MAX_THREAD_JOIN_TIMEOUT = 3 * 1000;

    /**
     * Core and maximum sizes of the executor on which the ServiceConnection callbacks run.
     */
    private static final int MIN_THREAD_NUM = 1;

    private static final int MAX_THREAD_NUM = 16;

    private final static String TAG = "TcpSessionManager";

    private String busName;

    private Context context;

    private IDataBus dataBus;

    private ServiceStatus status;

    private ISessionManager.ServiceBindListener bindListerner;

    private final Object statusLock;

    private DataBusListener dataBusListener;

    private ServiceDeathRecipient death;

    private final ReentrantLock deathRecipientLock;

    private final ReentrantLock dataBusLock;

    private ISessionCallback callback;

    /**
     * Every live session, opened or accepted, keyed by its descriptor; its key set is exactly what
     * the poll thread watches besides the pipe.
     */
    private Map<FileDescriptor, TcpSession> fdMap;

    /**
     * Only locally opened sessions, keyed by the plain concatenation deviceId + groupId + busName,
     * so openSession can reuse one per key; accepted sessions never enter it.
     */
    private Map<String, TcpSession> openMap;

    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    private final Lock readLock = rwLock.readLock();

    private final Lock writeLock = rwLock.writeLock();

    /**
     * Index 0 is the read end polled by the select thread, index 1 the write end used for wake-up
     * and shut-down bytes; null before init and after clean.
     */
    private ParcelFileDescriptor[] ctrlPipe;

    private SessionSelectThread selectThread;

    private boolean asServer;

    private ProtocolType protocolType;

    private ConditionVariable bindCv;

    private ServiceConnection serviceConn;

    private ThreadPoolExecutor threadPool;

    /**
     * True when the latest bind was requested by the caller; false marks an automatic rebind after
     * a disconnect, whose connection callback must re-run initDataBus.
     */
    private AtomicBoolean isUserBindOpt;

    enum ServiceStatus {
        INITIALIZED, STARTED, CLEANED
    }

    public TcpSessionManager(Context context, String busName,
            boolean asServer, ProtocolType protocolType, ISessionManager.ServiceBindListener bindListerner) {
        // Starts closed so bindCv.block waits until handleServiceConnected opens it.
        this.bindCv = new ConditionVariable(false);
        this.openMap = new HashMap<String, TcpSession>();
        this.fdMap = new HashMap<FileDescriptor, TcpSession>();
        this.deathRecipientLock = new ReentrantLock();
        this.dataBusLock = new ReentrantLock();

        this.context = context;
        this.busName = busName;
        this.asServer = asServer;
        this.protocolType = protocolType;
        this.dataBus = null;
        this.death = null;
        this.dataBusListener = null;
        this.callback = null;
        this.ctrlPipe = null;
        this.selectThread = null;
        this.status = ServiceStatus.INITIALIZED;
        this.bindListerner = bindListerner;
        this.statusLock = new Object();
        this.serviceConn = null;
        this.threadPool = null;
        // Starts true so the first connection from a caller-requested bind does not trigger an
        // automatic initDataBus.
        this.isUserBindOpt = new AtomicBoolean(true);
    }

    /**
     * To get IBinder service from specified service manager according to the given name
     *
     * @param name The given service name
     * @return The found IBinder service
     */
    private static IBinder getServiceFromManager(String name) {
        // ServiceManager is reached by reflection, calling getService on a fresh instance; any
        // reflection failure or a non-IBinder result yields null.
        IBinder binder = null;
        String serviceManager = "android.os.ServiceManager";
        try {
            Class<?> classManager = Class.forName(serviceManager);
            Object service = classManager.getMethod("getService", String.class).invoke(classManager.newInstance(), name);
            if (service instanceof IBinder) {
                binder = (IBinder) service;
            }
        } catch (java.lang.InstantiationException | IllegalAccessException
                | ClassNotFoundException | InvocationTargetException | NoSuchMethodException e) {
            Log.e(TAG, "failed to reflect " + name + " service from ServiceManager, reason: " + e.getMessage());
        }

        if (binder == null) {
            Log.e(TAG, "Can not find " + name + " from ServiceManager");
            return null;
        }
        return binder;
    }

    /**
     * The callbacks run on threadPool, as passed to bindService. Without a bind listener, a
     * disconnect drops the binder and rebinds with userOpt false, so the next connection
     * reinitializes the bus by itself.
     */
    private ServiceConnection createServiceConnection() {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " connected -- " + StringUtils.toSecureSessionName(busName));
                handleServiceConnected(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, DATABUS_SERVICE_NAME + " disconnected -- " + StringUtils.toSecureSessionName(busName));
                if (bindListerner != null) {
                    bindListerner.onServiceDisconnected();
                } else {
                    dataBusLock.lock();
                    try {
                        dataBus = null;
                        // Called while dataBusLock is held; the lock is reentrant, so
                        // bindBusService can take it again.
                        bindBusService(false);
                    } finally {
                        dataBusLock.unlock();
                    }
                }
            }
        };
        return serviceConnection;
    }

    /**
     * Stores the binder under dataBusLock and then releases any bindBusServiceSync waiter. With a
     * listener, the listener is told and nothing else happens. Otherwise only an automatic rebind
     * (isUserBindOpt false) re-creates the bus, after which the flag goes back to true so later
     * connections do not reinitialize again.
     */
    private void handleServiceConnected(IBinder service) {
        dataBusLock.lock();
        try {
            dataBus = IDataBus.Stub.asInterface(service);
        } finally {
            dataBusLock.unlock();
        }

        if (bindCv != null) {
            bindCv.open();
        }

        if (bindListerner != null) {
            bindListerner.onServiceConnected();
        } else {
            if (isUserBindOpt.get()) {
                Log.i(TAG, "is user bind opt " + StringUtils.toSecureSessionName(busName));
                return;
            }

            synchronized (statusLock) {
                // Needed because initDataBus returns at once while status is STARTED.
                status = ServiceStatus.INITIALIZED;
            }
            if (!initDataBus()) {
                Log.e(TAG, "reinit data bus failed " + StringUtils.toSecureSessionName(busName));
            } else {
                Log.i(TAG, "reinit data bus successfully " + StringUtils.toSecureSessionName(busName));
            }

            isUserBindOpt.set(true);
        }
    }

    /**
     * init databus.
     *
     * @param callback TcpSessionManager's callback.
     * @return true if init successfully, otherwise false
     */
    @Override
    public boolean init(ISessionCallback callback) {
        if (callback == null) {
            Log.e(TAG, "bad callback param");
            return false;
        }

        // Holding statusLock across the whole setup serializes init with clean; a repeat call
        // while STARTED returns true and keeps the earlier callback.
        synchronized (statusLock) {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "Session Manager is already inited " + StringUtils.toSecureSessionName(busName));
                return true;
            }

            this.callback = callback;
            try {
                // The pipe must exist before the thread starts, since initPollList ends the thread
                // whenever the pipe is invalid.
                ctrlPipe = ParcelFileDescriptor.createPipe();
            } catch (IOException e) {
                Log.e(TAG, "Failed to create control pipe");
                return false;
            }

            if (!initDataBus()) {
                // clean closes the new pipe (no thread to join yet), clears the callback and
                // leaves status CLEANED.
                clean();
                return false;
            }

            // clean nulls selectThread, so an init after clean starts a fresh thread.
            if (selectThread == null) {
                selectThread = new SessionSelectThread();
                selectThread.start();
            }
            Log.i(TAG, "DataBus started: " + StringUtils.toSecureSessionName(busName));
            return true;
        }
    }

    /**
     * Runs with statusLock held from init, or from the connection callback after a rebind. Without
     * a bound binder it falls back to the service manager lookup. The death link is made for
     * clients and servers alike, but only a server registers the bus, with a listener that routes
     * incoming sessions to acceptSession; a negative result counts as failure. Status becomes
     * STARTED only on success.
     */
    private boolean initDataBus() {
        dataBusLock.lock();
        try {
            if (status == ServiceStatus.STARTED) {
                Log.i(TAG, "initDataBus: already inited " + StringUtils.toSecureSessionName(busName));
                return true;
            }

            if (dataBus == null) {
                dataBus = IDataBus.Stub.asInterface(getServiceFromManager(DATABUS_SERVICE_NAME));
                if (dataBus == null) {
                    Log.e(TAG, "Failed to get databus service " + DATABUS_SERVICE_NAME);
                    return false;
                }
            }

            Log.i(TAG, "linkToDeath: ServiceBus - " + StringUtils.toSecureSessionName(busName));
            linkToDeath();

            if (asServer) {
                try {
                    if (dataBus == null) {
                        Log.e(TAG, "dataBus binder has been released -- " + StringUtils.toSecureSessionName(busName));
                        return false;
                    }
                    dataBusListener = new DataBusListener(this);
                    int res = dataBus.createDataBus(busName, dataBusListener);
                    if (res < 0) {
                        Log.e(TAG, "Failed to create databus " + StringUtils.toSecureSessionName(busName));
                        return false;
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "RemoteException: failed to create databus " +
                            StringUtils.toSecureSessionName(busName) + e.getMessage());
                    return false;
                }
            }
            status = ServiceStatus.STARTED;
            return true;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Invoked on a binder thread through ServiceDeathRecipient; it only forwards to the callback
     * and leaves dataBus as it is.
     */
    private void onServiceDied() {
        if (callback != null) {
            callback.onServiceDied();
        }
    }

    /**
     * Binder stub the service calls for each incoming connection; returns 0 when acceptSession
     * keeps the session, -1 when the callback rejects it or adding it fails.
     */
    private class DataBusListener extends IDataBusListener.Stub {
        private TcpSessionManager sessionManager;

        DataBusListener(TcpSessionManager sessionManager) {
            this.sessionManager = sessionManager;
        }

        @Override
        public int onAcceptDataBus(TcpSession session) {
            if ((sessionManager != null) && sessionManager.acceptSession(session)) {
                return 0;
            }
            return -1;
        }
    }

    @Override
    public void bindBusService() {
        bindBusService(true);
    }

    /**
     * Does nothing while a binder is held. The executor and connection are created lazily, reused
     * across binds and discarded by unbindBusService.
     */
    private void bindBusService(boolean userOpt) {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                Log.i(TAG, StringUtils.toSecureSessionName(busName) + " has been bound the data bus service successfully");
                return;
            }

            Intent intent = new Intent(DATABUS_SERVICE_ACTION);
            intent.setPackage(PACKAGE_NAME);

            if (context != null) {
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(MIN_THREAD_NUM, MAX_THREAD_NUM, 30, TimeUnit.SECONDS,
                            new SynchronousQueue<Runnable>());
                }
                if (serviceConn == null) {
                    Log.v(TAG, "create new service connection");
                    serviceConn = createServiceConnection();
                }
                context.bindService(intent, Context.BIND_AUTO_CREATE, threadPool, serviceConn);

                // Set while dataBusLock is still held; handleServiceConnected takes that lock
                // before it reads the flag, so it sees this value.
                isUserBindOpt.set(userOpt);
            } else {
                Log.e(TAG, "bindBusService: bad context");
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * Returns true at once if already bound. Otherwise it waits up to 3000 ms without holding
     * dataBusLock, which handleServiceConnected needs, then closes bindCv so the next wait blocks
     * again, and reports whether a binder arrived.
     */
    @Override
    public boolean bindBusServiceSync() {
        bindBusService(true);

        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return true;
            }
        } finally {
            dataBusLock.unlock();
        }

        bindCv.block(MAX_SVC_BIND_TIMEOUT);
        bindCv.close();
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return true;
            }
            Log.e(TAG, "can not bind data bus service in " + MAX_SVC_BIND_TIMEOUT + " milliseconds");
            return false;
        } finally {
            dataBusLock.unlock();
        }
    }

    /**
     * clean runs first so sessions and the bus are removed while the binder is still usable; clean
     * takes statusLock while dataBusLock is held and re-enters dataBusLock in closeBusService.
     * Nulling the executor and connection makes the next bindBusService build both afresh.
     */
    @Override
    public void unbindBusService() {
        dataBusLock.lock();
        try {
            clean();
            if ((context != null) && (serviceConn != null)) {
                context.unbindService(serviceConn);
                dataBus = null;
            } else {
                Log.e(TAG, "unbindBusService: bad context or is not bound or serviceconn is null");
            }

            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }

            if (serviceConn != null) {
                Log.v(TAG, "release service connection");
                serviceConn = null;
            }
        } finally {
            dataBusLock.unlock();
        }
    }

    @Override
    public void clean() {
        synchronized (statusLock) {
            if (isValidCtrlPipe()) {
                // Ask selectThread to shut down
                try {
                    // The poll thread reads this byte and breaks out of its loop.
                    if (Os.write(ctrlPipe[1].getFileDescriptor(), CTRL_SIGS, CTRL_SHUT_DOWN, BYTE_LEN) != BYTE_LEN) {
                        Log.e(TAG, "Failed to write pipe");
                    }
                } catch (ErrnoException | InterruptedIOException e) {
                    Log.e(TAG, "Failed to write CTRL_SHUT_DOWN to ctrlPipe");
                }

                // Wait for selectThread
                try {
                    if (selectThread != null) {
                        selectThread.join(MAX_THREAD_JOIN_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to join the selectThread");
                } finally {
                    // Cleared even after a timeout or interruption, so the next init starts a new
                    // thread.
                    selectThread = null;
                }

                try {
                    ctrlPipe[0].close();
                    ctrlPipe[1].close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close ctrlPipe: " + e.getMessage());
                } finally {
                    ctrlPipe[0] = null;
                    ctrlPipe[1] = null;
                }
                ctrlPipe = null;
            }

            cleanSessionMaps();
            closeBusService();
            callback = null;
        }
    }

    /**
     * Every session in fdMap is closed; openMap holds a subset of the same sessions, so it is only
     * cleared.
     */
    private void cleanSessionMaps() {
        writeLock.lock();
        try {
            openMap.clear();
            for (TcpSession session : fdMap.values()) {
                session.close();
            }

            fdMap.clear();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Unlinks the death recipient when a binder is held, and removes the bus only if a listener
     * was registered, that is in server mode.
     */
    private void closeBusService() {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                unlinkToDeath();

                if (dataBusListener != null) {
                    try {
                        dataBus.removeDataBus(busName, dataBusListener);
                    } catch (RemoteException e) {
                        Log.e(TAG, "RemoteException: failed to release bus, busName: " + StringUtils.toSecureSessionName(busName) + e.getMessage());
                    } finally {
                        dataBusListener = null;
                    }
                }
            }
        } finally {
            dataBusLock.unlock();
        }
        Log.v(TAG, "DataBus cleaned: " + StringUtils.toSecureSessionName(busName));
        // Set even when no binder was held, so the next init goes through initDataBus fully.
        status = ServiceStatus.CLEANED;
    }

    @Override
    public String getBusName() {
        return busName;
    }

    /**
     * These overloads default routeType to 0 and busName to this manager's bus.
     */
    @Override
    public ISession openSession(String deviceId, String groupId) {
        return openSession(deviceId, groupId, busName, 0);
    }

    @Override
    public ISession openSession(String deviceId, String groupId, int routeType) {
        return openSession(deviceId, groupId, busName, routeType);
    }

    @Override
    public ISession openSession(String deviceId, String groupId, String busName) {
        return openSession(deviceId, groupId, busName, 0);
    }

    @Override
    public ISession openSession(String deviceId, String groupId, String busName, int routeType) {
        // Only route types 0 and 1 are accepted; anything else yields null.
        if ((routeType < 0) || (routeType > 1)) {
            return null;
        }

        // The key is a plain concatenation, e.g. deviceId "d1", groupId "g", busName "b" gives
        // "d1gb". A live cached session is reused; a dead one is closed through closeSession so it
        // leaves both maps.
        TcpSession session = getSession(deviceId + groupId + busName);
        if ((session != null) && session.isAlive()) {
            Log.v(TAG, "found session in openMap");
            return session;
        }
        if (session != null) {
            closeSession(session);
        }

        dataBusLock.lock();
        try {
            session = null;
            if (dataBus != null) {
                session = dataBus.openSession(busName, deviceId, groupId);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "openSession exception: " + e.getMessage());
            session = null;
        } finally {
            dataBusLock.unlock();
        }
        if (session == null) {
            Log.e(TAG, "open data bus return null, " + StringUtils.toSecureSessionName(busName));
            return null;
        }

        // addSession fails when another session already holds this key, or when the wake-up write
        // fails. If the map holds this very session (wake-up failure) it is released through
        // closeSession; otherwise this duplicate is just closed. Either way the session now stored
        // under the key, possibly null, is returned.
        if (!addSession(session, true, false)) {
            String key = session.getDeviceId() + session.getGroupId() + session.getBusName();
            if (getSession(key) == session) {
                closeSession(session);
            } else {
                session.close();
            }
            session = getSession(key);
        }

        if (session == null) {
            Log.e(TAG, "session is null " + StringUtils.toSecureSessionName(busName));
        } else {
            Log.i(TAG, "session opened " + session.toString());
        }
        return session;
    }

    private TcpSession getSession(String key) {
        readLock.lock();
        try {
            return openMap.get(key);
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public int flushDevice(String deviceId, boolean isDisconnected) {
        dataBusLock.lock();
        try {
            if (dataBus != null) {
                return dataBus.flushDevice(deviceId, isDisconnected);
            }

            return -1;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException: Failed to flush device status, reason: " + e.getMessage());
            return -1;
        } finally {
            dataBusLock.unlock();
        }
    }

    @Override
    public void closeSessionByDeviceId(String deviceId) {
        if (deviceId == null) {
            return;
        }

        // Sessions are collected under the read lock and closed afterwards, because releaseSession
        // takes the write lock and a ReentrantReadWriteLock cannot upgrade a held read lock.
        List<ISession> sessions = new ArrayList<ISession>();
        readLock.lock();
        try {
            for (ISession session : fdMap.values()) {
                if ((session != null) && session.getDeviceId().equals(deviceId)) {
                    sessions.add(session);
                }
            }
        } finally {
            readLock.unlock();
        }

        for (ISession session : sessions) {
            closeSession(session);
        }
    }

    private class SessionSelectThread extends Thread {
        private StructPollfd[] pollFDs;

        SessionSelectThread() {
            pollFDs = null;
        }

        @Override
        public void run() {
            // The poll list is rebuilt on every pass so descriptors added or removed since the
            // last wake-up are included; the loop ends when the pipe is invalid.
            while (initPollList()) {
                try {
                    // A timeout of -1 blocks until an event; an ErrnoException such as an
                    // interrupted call just retries.
                    Os.poll(pollFDs, -1);
                } catch (ErrnoException e) {
                    Log.v(TAG, "poll pollFDs exception " + e.getMessage());
                    continue;
                }

                // A quiet pipe means the events came from session descriptors.
                if ((pollFDs[0].revents & (OsConstants.POLLIN | OsConstants.POLLERR)) == 0) {
                    processData();
                    continue;
                }

                // Any control byte other than CTRL_SHUT_DOWN only rebuilds the poll list
                try {
                    if (isValidCtrlPipe()) {
                        byte[] buf = new byte[BYTE_LEN];
                        int bytes = Os.read(ctrlPipe[0].getFileDescriptor(), buf, 0, BYTE_LEN);
                        if ((bytes != BYTE_LEN) || (buf[0] != CTRL_SHUT_DOWN)) {
                            continue;
                        }
                    }
                } catch (ErrnoException | InterruptedIOException e) {
                    Log.v(TAG, "Failed to read ctrlPipe: " + e.getMessage());
                    continue;
                }
                // Reached on a shut-down byte, or when the pipe turned invalid and the read was
                // skipped.
                break;
            }
        }

        /**
         * Slot 0 is the pipe read end and slots 1..n are the session descriptors, so two sessions
         * give an array of 3; the snapshot is taken under the read lock.
         */
        private boolean initPollList() {
            if (!isValidCtrlPipe()) {
                return false;
            }

            readLock.lock();
            try {
                pollFDs = new StructPollfd[fdMap.size() + 1];
                pollFDs[0] = new StructPollfd();
                pollFDs[0].fd = ctrlPipe[0].getFileDescriptor();
                pollFDs[0].events = (short) OsConstants.POLLIN;
                int cursor = 1;
                for (FileDescriptor fd : fdMap.keySet()) {
                    pollFDs[cursor] = new StructPollfd();
                    pollFDs[cursor].fd = fd;
                    pollFDs[cursor].events = (short) OsConstants.POLLIN;
                    cursor++;
                }
            } finally {
                readLock.unlock();
            }
            return true;
        }

        /**
         * Every session with readable, error, hang-up or invalid events is collected; slot 0 has
         * no fdMap entry and is skipped. Callbacks run outside the lock because releaseSession
         * takes the write lock, and wake-up is not needed since this thread rebuilds its list on
         * the next pass.
         */
        private void processData() {
            List<ISession> disconnectedSessions = new ArrayList<ISession>();
            readLock.lock();
            try {
                for (StructPollfd entry : pollFDs) {
                    if ((entry.revents
                            & (OsConstants.POLLIN | OsConstants.POLLERR | OsConstants.POLLHUP | OsConstants.POLLNVAL))
                            != 0) {
                        ISession session = fdMap.get(entry.fd);
                        if (session != null) {
                            disconnectedSessions.add(session);
                        }
                    }
                }
            } finally {
                readLock.unlock();
            }

            for (ISession session : disconnectedSessions) {
                if (!onDataAvailable(session)) {
                    releaseSession(session, false);
                }
            }
        }

        /**
         * With no callback the session counts as unhandled and is released.
         */
        private boolean onDataAvailable(ISession session) {
            if (callback != null) {
                return callback.onDataAvailable(session);
            }
            return false;
        }
    }

    @Override
    public boolean closeSession(ISession session) {
        return releaseSession(session, true);
    }

    /**
     * Succeeds only if fdMap held this exact instance, so a second close of the same session
     * returns false and does not close it twice. Only locally opened sessions have an openMap
     * entry to drop. A link failure triggers flushDevice outside the lock, and waking the thread
     * makes it stop polling the closed descriptor.
     */
    private boolean releaseSession(ISession session, boolean wakeup) {
        if (session == null) {
            return false;
        }

        boolean success = false;
        boolean hasLinkFailure = false;
        writeLock.lock();
        try {
            TcpSession tmpSession = fdMap.remove(session.getFileDescriptor());
            if (tmpSession == session) {
                success = true;
                if (!session.isAccepted()) {
                    String key = session.getDeviceId() + session.getGroupId() + session.getBusName();
                    openMap.remove(key);
                }
                reportDubai("DUBAI_TAG_DIST_BUS_CLOSE_SESSION", tmpSession);
                tmpSession.close();

                hasLinkFailure = tmpSession.hasFailure();
            }
        } finally {
            writeLock.unlock();
        }

        if (success && wakeup) {
            // Success turns false if the wake-up write fails, even though the session was already
            // removed.
            success = wakeupSessionListener();
        }

        if (hasLinkFailure) {
            String deviceId = session.getDeviceId();
            if (deviceId != null) {
                flushDevice(deviceId, false);
            }
        }
        Log.i(TAG, "session released " + session.toString());
        return success;
    }

    /**
     * The callback may veto a new client; with no callback every session is accepted. Accepted
     * sessions are added with isOtherEnd true, so they go into fdMap only.
     */
    private boolean acceptSession(TcpSession session) {
        if (callback != null) {
            if (!callback.onNewClient(session)) {
                Log.e(TAG, "onNewClient failed: rejected by server");
                return false;
            }
        }
        return addSession(session, true, true);
    }

    /**
     * A locally opened session is stored in both maps only if its key is free; an accepted one
     * goes into fdMap only, replacing any entry with the same descriptor. The event line is logged
     * only when adding and the wake-up both succeed.
     */
    private boolean addSession(TcpSession session, boolean wakeup, boolean isOtherEnd) {
        if (session == null) {
            return false;
        }

        boolean success = false;
        String busName = session.getBusName();
        String key = session.getDeviceId() + session.getGroupId() + busName;
        writeLock.lock();
        try {
            if (!isOtherEnd) {
                TcpSession tmpSession = openMap.get(key);
                if (tmpSession == null) {
                    Log.i(TAG, "Add session to openMap, " + session.toString());
                    success = true;
                    openMap.put(key, session);
                    fdMap.put(session.getFileDescriptor(), session);
                } else {
                    success = false;
                }
            } else {
                success = true;
                fdMap.put(session.getFileDescriptor(), session);
            }
        } finally {
            writeLock.unlock();
        }

        if (success && wakeup) {
            success = wakeupSessionListener();
        }

        if (success) {
            reportDubai("DUBAI_TAG_DIST_BUS_OPEN_SESSION", session);
        }
        return success;
    }

    /**
     * Besides checking, it nulls ctrlPipe when either end is missing, so later checks fail
     * immediately.
     */
    private boolean isValidCtrlPipe() {
        if (ctrlPipe == null) {
            Log.e(TAG, "ctrlPipe has been released");
            return false;
        }

        if ((ctrlPipe.length == 0) || (ctrlPipe[0] == null) || (ctrlPipe[1] == null)) {
            Log.e(TAG, "ctrlPipe occurs some error in read/write pipe");
            ctrlPipe = null;
            return false;
        }
        return true;
    }

    /**
     * Sends the byte at index 2, value CTRL_WAKE_UP; the poll thread reads any byte other than
     * shut-down as a request to rebuild its list. The count returned by the write is not checked.
     */
    private boolean wakeupSessionListener() {
        if (!isValidCtrlPipe()) {
            return false;
        }

        try {
            Os.write(ctrlPipe[1].getFileDescriptor(), CTRL_SIGS, CTRL_WAKE_UP, BYTE_LEN);
            return true;
        } catch (ErrnoException | InterruptedIOException e) {
            Log.e(TAG, "Failed to write CTRL_WAKE_UP to ctrlPipe");
            return false;
        }
    }

    /**
     * Lets the binder driver report the service's death, which is forwarded to the callback.
     */
    private class ServiceDeathRecipient implements IBinder.DeathRecipient {
        ServiceDeathRecipient() {
        }

        @Override
        public void binderDied() {
            onServiceDied();
        }
    }

    /**
     * A new recipient replaces the field each time and is linked with flags 0; a RemoteException
     * is only logged.
     */
    private void linkToDeath() {
        deathRecipientLock.lock();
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
            deathRecipientLock.unlock();
        }

    }

    /**
     * A NoSuchElementException from unlinking a recipient that is not linked is tolerated and
     * logged.
     */
    private void unlinkToDeath() {
        deathRecipientLock.lock();
        try {
            if (death != null) {
                if (dataBus != null) {
                    dataBus.asBinder().unlinkToDeath(death, 0);
                }

                death = null;
            }
        } catch (NoSuchElementException e) {
            Log.w(TAG, "death recipient is already released");
        } finally {
            deathRecipientLock.unlock();
        }
    }

    /**
     * Builds a space-separated key=value line with uid, pid, session handle, masked bus name,
     * protocol, route type and accept flag (1 for accepted sessions, 0 for opened ones) and hands
     * it to HwLogEx.dubaid under the given event tag.
     */
    private void reportDubai(String event, TcpSession session) {
        StringBuilder builder = new StringBuilder();
        builder.append("uid=");
        builder.append(android.os.Process.myUid());
        builder.append(" pid=");
        builder.append(android.os.Process.myPid());
        builder.append(" handle=");
        builder.append(session.getHandle());
        builder.append(" busName=");
        builder.append(StringUtils.toSecureSessionName(session.getBusName()));
        builder.append(" protocol=TCP");
        builder.append(" route=");
        builder.append(session.getRouteType());
        builder.append(" accept=");
        builder.append(session.isAccepted() ? 1 : 0);
        HwLogEx.dubaid(event, builder.toString());
    }
}
