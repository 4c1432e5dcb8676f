/*
 * Runs a remote-object call bus over sessions, with one instance per bus name held in a static
 * registry. init registers a session server so that this instance receives the ISessionListener
 * callbacks. An outgoing call goes through transact, which registers a ResponseWaiter under a
 * sequence number, frames the JSON body behind a 32-byte text header "length,sequence,isResponse",
 * sends it and waits for processResponse to release the waiter. Incoming packets are parsed by
 * processData: requests run on the thread pool through the CREATE, RCALL, RCALLSTATIC or RELEASE
 * handlers and are answered under the same sequence, while responses unblock the waiting caller.
 * Object references that cross the wire are converted between local objects, exported stubs and
 * proxies through the three managers, and checkApi consults a static per-bus whitelist of classes
 * and methods. init must succeed before any traffic; clean drops the managers and the pool and
 * removes the session server.
 */
package com.huawei.hwddmp;

import static com.huawei.hwddmp.utils.StringUtils.toSecureSessionName;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwddmp.servicebus.SessionAttribute;
import com.huawei.hwddmp.sessionservice.ISessionListener;
import com.huawei.hwddmp.sessionservice.Session;
import com.huawei.hwddmp.sessionservice.SessionService;

import java.lang.reflect.Executable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * Instances are built only through getInstance and keyed by bus name; every later caller for that
 * name gets the first instance with its original context and asServer flag.
 */
@SuppressWarnings("checkstyle:HiddenField")
public class CtrlBus implements ISessionListener {
    private static final String TAG = "CtrlBus";
    /**
     * Guarded by synchronizing on the map itself in findInstance, getInstance and removeInstance;
     * the lock is reentrant, so findInstance may be called while it is held.
     */
    private static final Map<String, CtrlBus> BUS_MAP = new HashMap<>();
    /**
     * Maps bus name to class to the set of registered constructors and methods; it is read or
     * written only under API_MAP_LOCK, together with SECURE_SET.
     */
    private static final Map<String, Map<Class<?>, Set<Executable>>> API_MAP =
            new HashMap<>();
    /**
     * Bus names whose checks are enforced; for a bus absent from this set, checkApi accepts every
     * call.
     */
    private static final Set<String> SECURE_SET = new HashSet<>();
    private static final ReadWriteLock API_MAP_LOCK = new ReentrantReadWriteLock();
    /**
     * Upper bound on a packet body, 64 * 1024 = 65536 bytes; the stream receive buffer is this
     * plus the header, 65568 bytes.
     */
    private static final int MAX_DATA_LEN = 64 * 1024;
    /**
     * Fixed header width; the sender right-aligns the header text with String.format "%32s", and
     * the receiver always reads exactly these bytes before the body.
     */
    private static final int PACKET_HEADER_LEN = 32;
    /**
     * A header split on commas must give at least length, sequence and response flag.
     */
    private static final int PACKET_HEADER_FIELD = 3;
    /**
     * Idle pool threads, including the core ones because core time-out is allowed, exit after 10
     * seconds.
     */
    private static final int KEEP_ALIVE_SEC = 10;
    /**
     * Milliseconds the SPE watchdog in refreshSessionTimestamp waits for traffic before it clears
     * the session.
     */
    private static final int BINDING_TIMEOUT = 30000;
    private static final String SPE_BUS_NAME = "SPE";
    /**
     * The bus version of a session picks the framing: version 1 encrypts the body and uses send,
     * while version 2 sends the plain body with sendBytes.
     */
    private static final int OLD_BUS_VERSION = 1;
    private static final int NEW_BUS_VERSION = 2;
    private static final String BUS_SVC_BIND_PERMISSION =
            "com.huawei.hwddmp.servicebus.BIND_SERVICE";
    private static final int CORE_THREAD_NUM = 2;
    private static final int MAX_THREAD_NUM = 32;
    /**
     * Only a client appends ".pkgName" to its own session name in init.
     */
    private final boolean asServer;
    private final String busName;
    private final String pkgName;
    private final Context context;
    /**
     * True once createSessionServer has returned 0; clean resets it so that the next init
     * registers again.
     */
    private final AtomicBoolean registeredToBus = new AtomicBoolean(false);
    /**
     * Makes sure the package suffix is appended only once, even when init is retried after a
     * failed registration or after clean.
     */
    private final AtomicBoolean isMyBusNameUpdated = new AtomicBoolean(false);
    /**
     * Watchdogs keyed by channel id for SPE sessions that must see traffic within BINDING_TIMEOUT;
     * entries are created by refreshSessionTimestamp and resolved by removePendingConnection.
     */
    private final Map<Long, CtrlbusPendingSession> ctrlbusPendingSessions =
            new ConcurrentHashMap<>();
    /**
     * Own session name: equal to busName on a server, and busName + "." + pkgName on a client
     * after the first init; busName stays the expected peer prefix.
     */
    private String myBusName;
    /**
     * The three managers and the pool are null before init and after clean; every user checks for
     * null before touching them.
     */
    private RObjectStubMgr objectMgr;
    private RObjectMgr proxyMgr;
    private ResponseWaiterMgr taskMgr;
    private ThreadPoolExecutor threadPool;
    /**
     * initLock serialises init and clean; openLock serialises openSession.
     */
    private final Object initLock;
    private final Object openLock;
    /**
     * Stores identity only; the managers, the pool and the registration are created later by init.
     */
    private CtrlBus(Context context, String busName, boolean asServer) {
        this.pkgName = context.getPackageName();
        this.myBusName = busName;
        this.busName = busName;
        this.asServer = asServer;
        this.objectMgr = null;
        this.proxyMgr = null;
        this.taskMgr = null;
        this.threadPool = null;
        this.initLock = new Object();
        this.openLock = new Object();
        this.context = context;
        this.registeredToBus.set(false);
        Log.i(TAG, "Build CtrlBus: PkgName:" + this.pkgName
                + ", SessionName:" + toSecureSessionName(this.myBusName)
                + ", Server:" + asServer);
    }

    /**
     * Plain lookup in the registry; returns null if no instance has been built for that name.
     */
    static CtrlBus findInstance(String busName) {
        synchronized (BUS_MAP) {
            return BUS_MAP.get(busName);
        }
    }

    /**
     * Get the CtrlBus instance for the given name, creating it if needed.
     *
     * @param context   the context to create CtrlBus instance
     * @param busName   the bus name
     * @param asServer  whether the CtrlBus acts as a server; on client side
     *                  the package name is appended to the own session name
     * @return the existing or newly created CtrlBus instance, or null if init fails
     */
    public static CtrlBus getInstance(Context context, String busName, boolean asServer) {
        // The registry lock is held across creation and init so that two callers racing on one
        // name share an instance. If init fails, the instance stays registered and null is
        // returned; a later call retries init on that same instance.
        synchronized (BUS_MAP) {
            CtrlBus ctrlbus = findInstance(busName);
            if (ctrlbus == null) {
                ctrlbus = new CtrlBus(context, busName, asServer);
                BUS_MAP.put(busName, ctrlbus);
            }
            if (!ctrlbus.init()) {
                Log.e(TAG, "CtrlBus.init fail");
                return null;
            }
            return ctrlbus;
        }
    }

    /**
     * clean runs before removal, so the session server is unregistered and the pool is stopped
     * before the name becomes free for a new instance.
     */
    static void removeInstance(String busName) {
        synchronized (BUS_MAP) {
            if (!BUS_MAP.containsKey(busName)) {
                Log.w(TAG, "service not exist: " + busName);
                return;
            }
            CtrlBus ctrlbus = findInstance(busName);
            if (ctrlbus != null) {
                ctrlbus.clean();
                BUS_MAP.remove(busName);
            }
        }
    }

    /**
     * Walks every registered instance and drops the stubs, proxies and waiting calls tied to that
     * device.
     */
    static void clearCtrlBusByDeviceId(String deviceId) {
        Log.i(TAG, "clearCtrlBusByDeviceId BUS_MAP size=" + BUS_MAP.size());
        for (CtrlBus ctrlBus : BUS_MAP.values()) {
            ctrlBus.clearByDeviceId(deviceId);
        }
    }

    /**
     * Idempotent: it creates only the missing parts, so a call after clean rebuilds them. It
     * returns true if the instance is already registered or if registration now succeeds. For
     * example, a client bus "X" in package "p" registers as "X.p".
     */
    private boolean init() {
        synchronized (initLock) {
            if (objectMgr == null) {
                Log.v(TAG, "new RObjectStubMgr");
                objectMgr = new RObjectStubMgr();
            }
            if (proxyMgr == null) {
                Log.v(TAG, "new RObjectMgr");
                proxyMgr = new RObjectMgr();
            }
            if (taskMgr == null) {
                Log.v(TAG, "new ResponseWaiterMgr");
                taskMgr = new ResponseWaiterMgr();
            }
            if (threadPool == null) {
                Log.v(TAG, "new ThreadPoolExecutor");
                // With a SynchronousQueue nothing is queued; each task goes to an idle thread or a
                // new one, up to 32 threads, and beyond that execute throws
                // RejectedExecutionException, which each caller catches.
                this.threadPool = new ThreadPoolExecutor(
                    CORE_THREAD_NUM, MAX_THREAD_NUM,
                    KEEP_ALIVE_SEC, TimeUnit.SECONDS,
                        new SynchronousQueue<>());
                this.threadPool.setKeepAliveTime(KEEP_ALIVE_SEC, TimeUnit.SECONDS);
                // Lets even the two core threads die when idle, so an unused bus keeps no threads
                // alive.
                this.threadPool.allowCoreThreadTimeOut(true);
            }
            boolean result = registeredToBus.get();
            Log.v(TAG, "init, registeredToBus=" + result);
            if (!result) {
                // Subfix package name only on client side.
                if (asServer || isMyBusNameUpdated.get()) {
                    // Do nothing
                } else {
                    this.myBusName += "." + this.pkgName;
                    isMyBusNameUpdated.set(true);
                }

                // A return value of 0 means success, and from then on this instance receives the
                // session callbacks for myBusName.
                if (SessionService.createSessionServer(this.pkgName, this.myBusName, this) == 0) {
                    Log.i(TAG, "init, createSessionService SUCC, mySessionName: "
                            + toSecureSessionName(this.myBusName));
                    registeredToBus.set(true);
                    result = true;
                } else {
                    Log.e(TAG, "init, createSessionService FAILED, mySessionName: "
                            + toSecureSessionName(this.myBusName));
                }
            }
            return result;
        }
    }

    /**
     * Objects still held by the managers are only dereferenced, not released per session;
     * shutdownNow interrupts running tasks such as watchdogs and request handlers.
     */
    private void clean() {
        Log.i(TAG, "clean, pkgName=" + this.pkgName
                + ", mySessionName=" + toSecureSessionName(this.myBusName));
        synchronized (initLock) {
            objectMgr = null;
            proxyMgr = null;
            taskMgr = null;
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool = null;
            }

            // myBusName keeps its suffix, and isMyBusNameUpdated stays true, so the name removed
            // here is the one a later init registers again.
            if (this.myBusName != null) {
                SessionService.removeSessionServer(this.pkgName, this.myBusName);
                Log.i(TAG, "clean, removeSessionServer, mySessionName: "
                        + toSecureSessionName(this.myBusName));
                registeredToBus.set(false);
            }
        }
    }

    /**
     * SPE-to-SPE sessions are opened with a version-2 SessionAttribute whose attribute 1 carries
     * the route list; every other pair is opened with version 2 directly. Returns null when the
     * session service returns null.
     */
    Session openSession(String networkId, String groupId) {
        synchronized (openLock) {
            Log.i(TAG, "openSession, mySessionName:" + toSecureSessionName(this.myBusName)
                    + ", peerSessionName:" + toSecureSessionName(this.busName));
            Session session = null;
            if (SPE_BUS_NAME.equals(this.myBusName) && SPE_BUS_NAME.equals(this.busName)) {
                int[] routeTypes = new int[] {1, 2, 8, 7, 4};
                SessionAttribute sessionAttr = new SessionAttribute(NEW_BUS_VERSION);
                sessionAttr.setAttribute(1, routeTypes);
                session = SessionService.openSession(this.myBusName,
                        this.busName, networkId, groupId, sessionAttr);
            } else {
                session = SessionService.openSession(this.myBusName,
                        this.busName, networkId, groupId, NEW_BUS_VERSION);
            }
            if (session == null) {
                Log.e(TAG, "open session failed");
                return null;
            }
            Log.i(TAG, "openSession SUCC, session:" + session.toString());
            return session;
        }
    }

    /**
     * A negative timeout makes the call one-way: no waiter is registered and SUCC is returned once
     * the packet is sent. Otherwise the call blocks for the reply status; null data gives
     * INTERNALERR and a failed send gives TRANSFERERR.
     */
    RStatus transact(Session session, String data, long timeout) {
        if (data == null) {
            return new RStatus(RStatus.Status.INTERNALERR);
        }

        ResponseWaiter task = new ResponseWaiter(session, timeout);
        long sequence = task.getSequence();
        boolean expectResponse = timeout >= 0;
        if (expectResponse) {
            // The waiter is registered before sending because the reply may be handled on another
            // thread before this thread reaches block.
            taskMgr.addTask(task);
        }
        synchronized (task.getLock()) {
            if (!sendPacket(sequence, session, data, false)) {
                Log.e(TAG, "send packet fail");
            } else {
                if (!expectResponse) {
                    Log.v(TAG, "one-way transact succ");
                    return new RStatus(RStatus.Status.SUCC);
                }

                // Returns after processResponse delivers the reply through taskMgr.unlockTask, or
                // as the waiter's timeout allows; the status read next carries the reply text.
                task.block();
                RStatus status = task.getStatus();
                Log.v(TAG, "received reply");
                return status;
            }
        }

        if (expectResponse) {
            // Only a registered waiter needs removing, so that no stale entry keeps the sequence
            // after a failed send.
            taskMgr.removeTask(sequence);
        }
        return new RStatus(RStatus.Status.TRANSFERERR);
    }

    /**
     * Both proxy methods do nothing after clean, when proxyMgr is null.
     */
    void addProxy(RObject robj) {
        if (this.proxyMgr == null) {
            return;
        }
        this.proxyMgr.add(robj);
    }

    void deleteProxy(RObject robj) {
        if (this.proxyMgr == null) {
            return;
        }
        this.proxyMgr.delete(robj);
    }

    /**
     * Tears down everything bound to one session: exported stubs, proxies and waiting calls. It
     * then resolves its watchdog as failed and closes the session. It is reached from the close
     * callback, from receive and send errors, and from watchdog time-outs.
     */
    private void clear(Session session) {
        if (session == null) {
            Log.e(TAG, "clear, invalid session");
            return;
        }
        Log.i(TAG, "ready to clear, sessionName=" + toSecureSessionName(session.getMySessionName()));
        if (objectMgr != null) {
            objectMgr.delete(session);
        }
        if (proxyMgr != null) {
            proxyMgr.delete(session);
        }
        if (taskMgr != null) {
            taskMgr.killTasks(session);
        }
        removePendingConnection(session.getChannelId(), false);
        Log.i(TAG, "clear leave");
        SessionService.closeSession(session);
    }

    /**
     * Same teardown as clear but selected by network id across all sessions, and the sessions
     * themselves are not closed.
     */
    private void clearByDeviceId(String networkId) {
        if (networkId == null) {
            Log.e(TAG, "deviceId is null");
            return;
        } else {
            Log.i(TAG, "clear CtrlBus, myBusName=" + toSecureSessionName(myBusName));
            if (objectMgr != null) {
                objectMgr.deleteByDeviceId(networkId);
            }
            if (proxyMgr != null) {
                proxyMgr.deleteByDeviceId(networkId);
            }
            if (taskMgr != null) {
                taskMgr.killTasksByDeviceId(networkId);
            }
        }
    }

    /**
     * Converts element by element with object2Serializable; objs must not be null.
     */
    TypedObject[] objectArray2Serializable(Session session, TypedObject[] objs) {
        TypedObject[] typedObjs = new TypedObject[objs.length];
        for (int i = 0; i < objs.length; ++i) {
            typedObjs[i] = object2Serializable(session, objs[i]);
        }
        return typedObjs;
    }

    /**
     * Void types, or a cleared bus, give the null value. Basic types, strings, enums and
     * RSerializable pass through by value. Any other object is exported as an RObjectStub, reusing
     * the stub objectMgr already holds for the same object, so one local object keeps one handle.
     */
    TypedObject object2Serializable(Session session, TypedObject typedObj) {
        if (isVoid(typedObj.type) || objectMgr == null) {
            return TypedObject.nullValue();
        }
        if (isBasicType(typedObj.type) || isSerializable(typedObj.type)) {
            return typedObj;
        }

        RObjectStub robj = objectMgr.get(typedObj.obj);
        if (robj == null) {
            robj = new RObjectStub(context, this, session, typedObj);
            objectMgr.add(robj);
        }
        return new TypedObject(robj, robj.getClass());
    }

    /**
     * Reverse of objectArray2Serializable, element by element through serializable2Object.
     */
    private TypedObject[] serializable2ObjectArray(Session session, TypedObject[] objs) {
        TypedObject[] retObjects = new TypedObject[objs.length];
        for (int i = 0; i < objs.length; ++i) {
            retObjects[i] = serializable2Object(session, objs[i]);
        }
        return retObjects;
    }

    /**
     * An RObject coming back from the peer names a stub this side exported, so its handle yields
     * the original local object. An incoming RObjectStub describes a peer object and becomes a
     * proxy bound to this session. Any other value is returned unchanged, and a missing stub, a
     * missing proxy or an unknown class gives the null value.
     */
    TypedObject serializable2Object(Session session, TypedObject typedObj) {
        TypedObject retObject = TypedObject.nullValue();
        if (typedObj == null || objectMgr == null) {
            return retObject;
        }

        if (typedObj.obj instanceof RObject) {
            RObject robj = (RObject) typedObj.obj;
            RObjectStub objectStub = objectMgr.get(robj.getHandle());
            if (objectStub != null) {
                String className = robj.getType();
                retObject.obj = objectStub.getObject();
                try {
                    // The type is rebuilt from the class name carried by the reference, not from
                    // the local object's runtime class.
                    retObject.type = Class.forName(className);
                } catch (ClassNotFoundException ex) {
                    Log.e(TAG, "ClassNotFoundException " + className);
                    retObject.type = null;
                    retObject.obj = null;
                }
            }
            Log.v(TAG, "convert RObject to Object: type "
                    + (retObject.type != null ? retObject.type.getName() : "null"));
        } else {
            if (typedObj.obj instanceof RObjectStub) {
                RObjectStub robjStub = (RObjectStub) typedObj.obj;
                String className = robjStub.getType();
                Optional<RObject> optRObject = robjStub.createProxy(session);
                if (optRObject.isPresent()) {
                    try {
                        retObject.obj = optRObject.get();
                        retObject.type = Class.forName(className);
                    } catch (ClassNotFoundException ex) {
                        Log.e(TAG, "ClassNotFoundException " + className);
                        retObject.type = null;
                        retObject.obj = null;
                    }
                }
                Log.v(TAG, "convert RObjectStub to RObject: type "
                        + (retObject.type != null ? retObject.type.getName() : "null"));
            } else {
                return typedObj;
            }
        }
        return retObject;
    }

    /**
     * Per-session stream buffer whose first offset bytes are received but not yet consumed.
     */
    private static class DataCache implements Session.IDataCache {
        byte[] buffer;
        int offset;

        DataCache(int size) {
            this.buffer = new byte[size];
            this.offset = 0;
        }
    }

    /**
     * Reuses the cache already attached to the session; requestedSize is used only when a new
     * cache is attached.
     */
    private DataCache getSessionCache(Session session, int requestedSize) {
        Session.IDataCache iDataCache =  session.getDataCache();

        if (iDataCache instanceof DataCache) {
            return (DataCache)iDataCache;
        }

        DataCache dataCache = new DataCache(requestedSize);
        session.setDataCache(dataCache);

        return dataCache;
    }

    /**
     * One-shot latch per channel: setSucc records the outcome and opens the condition, and getSucc
     * waits up to the timeout and then returns the recorded value, which is false if nothing was
     * set.
     */
    private class CtrlbusPendingSession {
        private long channelId;
        private boolean isSucc;
        private ConditionVariable dataCV;

        public CtrlbusPendingSession(long channelId) {
            this.channelId = channelId;
            isSucc = false;
            dataCV = new ConditionVariable(false);
        }

        public void setSucc(boolean isSucc) {
            this.isSucc = isSucc;
            dataCV.open();
            Log.d(TAG, "open cv, isSucc = " + isSucc);
        }

        public boolean getSucc(long timeout) {
            Log.d(TAG, "block cv in " + timeout + "ms");
            dataCV.block(timeout);
            return isSucc;
        }
    }

    /**
     * Returns null when a watchdog already exists for the channel, so at most one watchdog thread
     * waits per channel.
     */
    private CtrlbusPendingSession createPendingPacket(long channelId) {
        CtrlbusPendingSession pendingSession = ctrlbusPendingSessions.get(channelId);
        if (pendingSession != null) {
            return null;
        }

        pendingSession = new CtrlbusPendingSession(channelId);
        ctrlbusPendingSessions.put(channelId, pendingSession);
        return pendingSession;
    }

    private CtrlbusPendingSession getPendingConnection(long channelId) {
        return ctrlbusPendingSessions.get(channelId);
    }

    /**
     * Wakes the waiting watchdog with the given outcome and drops the entry; every send and
     * receive calls it with true, and clear calls it with false.
     */
    private void removePendingConnection(long channelId, boolean isSucc) {
        CtrlbusPendingSession pendingSession = ctrlbusPendingSessions.get(channelId);
        if (pendingSession == null) {
            return;
        }

        pendingSession.setSucc(isSucc);
        ctrlbusPendingSessions.remove(channelId);
        Log.i(TAG, "removePendingConnection channelId = " + channelId + ", isSucc = " + isSucc);
    }

    /**
     * Starts a watchdog only for SPE-to-SPE sessions of route type 4. It is called on open and
     * after every send and receive; while a watchdog is pending, new calls return early. Traffic
     * resolves the current one and the next call arms a fresh one, so such a session is cleared
     * when 30000 ms pass with no send or receive. Each watchdog occupies a pool thread while it
     * waits.
     */
    private void refreshSessionTimestamp(Session session) {
        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if (SPE_BUS_NAME.equals(myBusName) && SPE_BUS_NAME.equals(busName) &&
                        session.getRouteType() == 4) {
                        Log.d(TAG, "CtrlbusPendingSession: " + session.toString());
                        CtrlbusPendingSession pendingPacketSession = createPendingPacket(session.getChannelId());
                        if (pendingPacketSession == null) {
                            return;
                        }

                        boolean isSucc = pendingPacketSession.getSucc(BINDING_TIMEOUT);
                        if (!isSucc) {
                            Log.i(TAG, "no data in " + BINDING_TIMEOUT + "ms, close session = " + session.toString());
                            clear(session);
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.e(TAG, "refreshSessionTimestamp, threadPool error");
        }
    }

    /**
     * Returning -1 rejects the incoming session and 0 accepts it.
     */
    @Override
    public int onSessionOpened(Session session) {
        if (session == null) {
            Log.e(TAG, "onSessionOpened null session");
            return -1;
        }

        Log.i(TAG, "onSessionOpened " + session.toString());
        if (!isValidSessionName(session)) {
            Log.e(TAG, "invalid session name myBusName=" + toSecureSessionName(myBusName) +
                    " mySessionName=" + toSecureSessionName(session.getMySessionName()) +
                    " busName=" + toSecureSessionName(busName) +
                    " peerSessionName=" + toSecureSessionName(session.getPeerSessionName()));
            return -1;
        }
        refreshSessionTimestamp(session);
        return 0;
    }

    /**
     * Own name must equal myBusName exactly, and the peer name must start with busName: a client
     * "X.p" therefore matches a server whose busName is "X". An empty peer name is accepted only
     * on bus version 1.
     */
    private boolean isValidSessionName(Session session) {
        if (!myBusName.equals(session.getMySessionName())) {
            return false;
        }

        if (TextUtils.isEmpty(session.getPeerSessionName())) {
            if (session.getBusVersion() == OLD_BUS_VERSION) {
                return true;
            } else {
                return false;
            }
        }
        return session.getPeerSessionName().startsWith(this.busName);
    }

    /**
     * The teardown runs on the pool rather than on the callback thread; once the pool is shut
     * down, the session is left as is.
     */
    @Override
    public void onSessionClosed(Session session) {
        Log.i(TAG, "onSessionClosed, session: " + session.toString());
        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "onSessionClosed, threadPool is not available");
            return;
        }

        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    clear(session);
                }
            });
        } catch (RejectedExecutionException ex) {
            Log.e(TAG, "onSessionClosed failed");
        }
    }

    /**
     * Only logs; packets arrive through onBytesReceived or onDataAvailable.
     */
    @Override
    public void onMessageReceived(Session session, byte[] data) {
        Log.i(TAG, "onMessageReceived, sessionName: " + toSecureSessionName(session.getMySessionName())
                + " MsgLen: " + data.length);
    }

    /**
     * Each call carries one packet with a plain body. Any arrival resolves the watchdog as
     * successful, and data shorter than the header closes the session.
     */
    @Override
    public void onBytesReceived(Session session, byte[] data) {
        if (session == null || data == null) {
            return;
        }
        Log.i(TAG, "onBytesReceived, session:" + session.toString());
        removePendingConnection(session.getChannelId(), true);
        if (data.length < PACKET_HEADER_LEN) {
            Log.e(TAG, "onBytesReceived failed, dataLen: " + data.length);
            clear(session);
            return;
        }
        refreshSessionTimestamp(session);
        processData(session, data);
    }

    @Override
    public boolean onDataAvailable(Session session, int availableDataLen) {
        if (session == null) {
            return false;
        }
        Log.v(TAG, "onDataAvailable, session:" + session.toString());
        removePendingConnection(session.getChannelId(), true);
        // 65536 + 32 = 65568 bytes, so one maximal packet always fits in the cache.
        int requestedSize = MAX_DATA_LEN + PACKET_HEADER_LEN;
        DataCache dataCache = getSessionCache(session, requestedSize);

        int maxRecvable = dataCache.buffer.length - dataCache.offset;
        int rc = session.recv(
                dataCache.buffer, dataCache.offset, maxRecvable);
        if (rc <= 0) {
            Log.e(TAG, "recv failed, rc=" + rc);
            clear(session);
            return false;
        }

        dataCache.offset += rc;

        Log.v(TAG, "received=" + rc + ", used=" + dataCache.offset);
        refreshSessionTimestamp(session);
        int processed = processData(session, dataCache);

        // A negative count means a header that cannot be parsed or a packet larger than the
        // buffer; the call reports false.
        if (processed < 0) {
            return false;
        }

        if (processed > 0) {
            dataCache.offset -= processed;
            if (dataCache.offset != 0) {
                System.arraycopy(dataCache.buffer, processed,
                        dataCache.buffer, 0, dataCache.offset);
            }
        }

        return true;
    }

    /**
     * Handles exactly one packet whose body is not decrypted; bytes after the first packet are
     * ignored. For example, the header "...,120,7,false" needs 120 body bytes after byte 32, and
     * the body goes to processRequest under sequence 7. offset is used only for the final log.
     */
    private void processData(Session session, byte[] data) {
        int offset = 0;

        /**
          #Packet Header
          #32 (0: 31)
          # PacketLength,TransactionID,IsResponse
          # Packet Body(json)
          #N (varies packet length)
        */

        String userDataPacket = new String(data, offset,
                PACKET_HEADER_LEN, StandardCharsets.UTF_8);
        int encryptedLen;
        long sequence;
        boolean isResponse;

        /**
          # Parse userDataPacket header
        */
        String[] items = userDataPacket.split(",");
        if (items.length < PACKET_HEADER_FIELD) {
            Log.e(TAG, "recv header wrong format " + Arrays.toString(items));
            return;
        }

        try {
            encryptedLen = Integer.parseUnsignedInt(items[0].trim());
            sequence = Long.parseUnsignedLong(items[1].trim());
            isResponse = Boolean.parseBoolean(items[2].trim());
        } catch (NumberFormatException ex) {
            Log.e(TAG, "processData, parse header failed");
            return;
        }

        // The body must be 1 to 65536 bytes and lie inside data: a length of 120 with 140 bytes
        // received needs 152 and is rejected.
        if (encryptedLen <= 0 || encryptedLen > MAX_DATA_LEN
                || encryptedLen + PACKET_HEADER_LEN > data.length) {
            Log.e(TAG, "big packet:" + (encryptedLen + PACKET_HEADER_LEN) + " bytes");
            return;
        }
        byte[] dataBody = new byte[encryptedLen];
        System.arraycopy(data, PACKET_HEADER_LEN, dataBody, offset, encryptedLen);
        if (isResponse) {
            processResponse(dataBody, sequence, session);
        } else {
            processRequest(dataBody, sequence, session);
        }
        offset += PACKET_HEADER_LEN;
        offset += encryptedLen;
        Log.v(TAG, "processed=" + offset);
    }

    /**
     * Consumes complete packets from the front of the cache and returns the bytes used, or -1 on a
     * malformed header or a packet that can never fit. An incomplete packet stops the loop and
     * returns the count so far, so the caller keeps its bytes for the next read. Each body is
     * decrypted before dispatch.
     */
    private int processData(Session session, DataCache dataCache) {
        int processed = 0;
        while (processed + PACKET_HEADER_LEN < dataCache.offset) {
            /**
              #Packet Header
              #32 (0: 31)
              # PacketLength,TransactionID,IsResponse
              # Packet Body
              #N (varies packet length)
            */

            String userDataPacket = new String(dataCache.buffer, processed,
                    PACKET_HEADER_LEN, StandardCharsets.UTF_8);
            int encryptedLen;
            long sequence;
            boolean isResponse;

            /**
              # Parse userDataPacket header
            */
            String[] items = userDataPacket.split(",");
            if (items.length < PACKET_HEADER_FIELD) {
                Log.e(TAG, "recv header wrong format " + Arrays.toString(items));
                return -1;
            }

            try {
                encryptedLen = Integer.parseUnsignedInt(items[0].trim());
                sequence = Long.parseUnsignedLong(items[1].trim());
                isResponse = Boolean.parseBoolean(items[2].trim());
            } catch (NumberFormatException ex) {
                Log.e(TAG, "processData, parse header failed");
                return -1;
            }

            int packetLen = encryptedLen + PACKET_HEADER_LEN;
            // A packet longer than the whole buffer could never be completed by later reads.
            if (packetLen > dataCache.buffer.length) {
                Log.e(TAG, "big packet:" + packetLen + " bytes");
                return -1;
            } else if (processed + packetLen > dataCache.offset) {
                Log.e(TAG, "wait data, need "
                        + (processed + packetLen - dataCache.offset) + " bytes");
                return processed;
            } else {
                int encryptOverhead = session.getEncryptOverhead();
              // Without a usable overhead, or with a body no longer than it, the loop stops and
              // the packet stays in the cache unconsumed.
              if (encryptOverhead == -1 || encryptedLen <= encryptOverhead) {
                    Log.e(TAG, "getEncryptOverhead failed");
                    return processed;
                }

                // The decrypted body is the encrypted one minus the cipher overhead: 100 encrypted
                // bytes with an overhead of 28 give 72 plain bytes.
                int decryptedLen = encryptedLen - encryptOverhead;

                byte[] decryptedBytes = new byte[decryptedLen];
                if (session.decrypt(
                        dataCache.buffer, (processed + PACKET_HEADER_LEN),
                            encryptedLen, decryptedBytes, 0) == -1) {
                    Log.e(TAG, "decrypt data failed");
                    return processed;
                }

                if (isResponse) {
                    processResponse(decryptedBytes, sequence, session);
                } else {
                    processRequest(decryptedBytes, sequence, session);
                }

                processed += packetLen;
                Log.v(TAG, "processed=" + processed);
            }
        }

        return processed;
    }

    /**
     * The local copy guards against clean nulling taskMgr between the check and the call. The
     * reply text becomes a SUCC status handed to the waiter that matches this session and
     * sequence.
     */
    private void processResponse(byte[] data, long sequence, Session session) {
        ResponseWaiterMgr localTaskMgr = taskMgr;
        if (localTaskMgr == null) {
            return;
        }

        String replyData = new String(data, StandardCharsets.UTF_8);

        RStatus status = new RStatus(RStatus.Status.SUCC, replyData);
        Log.i(TAG, "handle response seq=" + sequence);
        localTaskMgr.unlockTask(session, sequence, status);
    }

    /**
     * The body is decoded here, but parsing and dispatch run on the pool so the receive path is
     * not blocked by the call. Every recognised or unknown command is answered under the same
     * sequence with isResponse true, so the caller's wait ends. A body with no "cmd", or a
     * rejected task, gets no reply.
     */
    private void processRequest(byte[] data, long sequence, Session session) {
        if (threadPool == null || threadPool.isShutdown()) {
            Log.e(TAG, "threadPool is not available");
            return;
        }

        String requestDataBody = new String(data, StandardCharsets.UTF_8);

        try {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "handle request seq=" + sequence);
                    RSerializer<JSONObject> parser = new JsonParser(context);
                    JSONObject parserData = parser.parse(requestDataBody);
                    String cmd = parser.get(parserData, "cmd");
                    if (cmd == null) {
                        Log.e(TAG, "get parser data failed");
                        return;
                    }
                    TypedObject returnObject;

                    switch (cmd) {
                        case "CREATE":
                            returnObject = handleCreateRequest(session, parserData);
                            break;

                        case "RCALL":
                            returnObject = handleRCallRequest(session, parserData);
                            break;

                        case "RCALLSTATIC":
                            returnObject = handleRCallStaticRequest(session, parserData);
                            break;

                        case "RELEASE":
                            boolean rc = handleReleaseRequest(parserData, session);
                            Log.v(TAG, "delete return: " + rc);
                            // A release is answered with its boolean outcome, typed as the
                            // primitive boolean.
                            returnObject = new TypedObject(rc, boolean.class);
                            break;

                        default:
                            Log.e(TAG, "unknown cmd");
                            returnObject = TypedObject.nullValue();
                            break;
                    }

                    // Even a null result is serialised and sent, so the peer always receives an
                    // answer for a parsed command.
                    String replyDataBody = parser.serializeObject(returnObject);
                    sendPacket(sequence, session, replyDataBody, true);
                }
            });
        } catch (RejectedExecutionException ex) {
            Log.e(TAG, "schedule failed:" + ex.getMessage());
        }
    }

    /**
     * A fresh stub without an object builds the instance named by "name" from the converted
     * params; onCreate returns the reply value.
     */
    private TypedObject handleCreateRequest(Session session, JSONObject parserData) {
        RSerializer<JSONObject> parser = new JsonParser(context);
        String className = parser.get(parserData, "name");
        String paramList = parser.get(parserData, "params");
        RObjectStub robjectStub = new RObjectStub(context, this, session, null);
        TypedObject[] paramObjs = serializable2ObjectArray(session,
                parser.parseObjectArray(paramList));
        Class<?>[] args = TypedObject.typedObjectArray2Type(paramObjs);
        Object[] paras = TypedObject.typedObjectArray2Object(paramObjs);
        Log.v(TAG, "calling ctor: " + className
                + "(" + Arrays.toString(args) + ")");

        return robjectStub.onCreate(className, args, paras);
    }

    /**
     * The target stub is found by the handle inside the "robject" string; an unknown handle or a
     * cleared bus gives the null value.
     */
    private TypedObject handleRCallRequest(Session session, JSONObject parserData) {
        if (objectMgr == null) {
            return TypedObject.nullValue();
        }
        RSerializer<JSONObject> parser = new JsonParser(context);
        String rObjectString = parser.get(parserData, "robject");
        String method = parser.get(parserData, "method");
        String paramList = parser.get(parserData, "params");
        long handle = RObject.getHandle(rObjectString);
        RObjectStub objectStub = objectMgr.get(handle);
        if (objectStub == null) {
            Log.e(TAG, "object stub not found " + handle);
            return TypedObject.nullValue();
        }
        TypedObject[] paramObjs = serializable2ObjectArray(session,
                parser.parseObjectArray(paramList));
        Class<?>[] args = TypedObject.typedObjectArray2Type(paramObjs);
        Object[] paras = TypedObject.typedObjectArray2Object(paramObjs);
        Log.v(TAG, "calling method: " + method
                + "(" + Arrays.toString(args) + ")");

        return objectStub.onRCall(method, args, paras);
    }

    /**
     * Checks that this app itself holds the bus bind permission; checkSelfPermission does not look
     * at the peer.
     */
    boolean checkPermission() {
        if (context == null) {
            Log.e(TAG, "context required for permission check");
            return false;
        }

        int rc = context.checkSelfPermission(BUS_SVC_BIND_PERMISSION);
        if (rc != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission denied BUS_SVC_BIND_PERMISSION");
            return false;
        }

        return true;
    }

    /**
     * Static calls are served only while this app holds the bind permission; otherwise the peer
     * gets the null value.
     */
    private TypedObject handleRCallStaticRequest(Session session, JSONObject parserData) {
        if (!checkPermission()) {
            return TypedObject.nullValue();
        }
        RSerializer<JSONObject> parser = new JsonParser(context);
        String className = parser.get(parserData, "name");
        String method = parser.get(parserData, "method");
        String paramList = parser.get(parserData, "params");
        RObjectStub robjectStub = new RObjectStub(context, this, session, null);
        TypedObject[] paramObjs = serializable2ObjectArray(session,
                parser.parseObjectArray(paramList));
        Class<?>[] args = TypedObject.typedObjectArray2Type(paramObjs);
        Object[] paras = TypedObject.typedObjectArray2Object(paramObjs);
        Log.v(TAG, "calling method: " + className + ":" + method
                + "(" + Arrays.toString(args) + ")");

        return robjectStub.onRCallStatic(className, method, args, paras);
    }

    /**
     * "device,group" drops every stub exported on this session, and "object" drops the one stub
     * named by its handle. A missing or other range gives false, and a cleared bus reports true.
     */
    private boolean handleReleaseRequest(JSONObject parserData, Session session) {
        if (objectMgr == null) {
            return true;
        }
        boolean result = false;
        RSerializer<JSONObject> parser = new JsonParser(context);
        String range = parser.get(parserData, "range");
        switch (range == null ? "" : range) {
            case "device,group":
                result = objectMgr.delete(session);
                break;

            case "object":
                String rObjectString = parser.get(parserData, "robject");
                long handle = RObject.getHandle(rObjectString);
                result = objectMgr.delete(handle);
                break;

            default:
                Log.e(TAG, "unknown delete range: " + range);
                break;
        }
        return result;
    }

    /**
     * Version-2 path: the body goes out unencrypted through sendBytes, but the size check still
     * adds the session's cipher overhead. On failure, sessions other than a server session with
     * channel -1 are cleared on the pool, and false is returned either way.
     */
    private boolean sendPacketByNewBus(long sequence, Session session,
            String sendDataBody, boolean isResponse) {
        Log.v(TAG, "sendPacketByNewBus, session: " + session.toString());
        byte[] plainData = sendDataBody.getBytes(StandardCharsets.UTF_8);

        if (plainData.length + session.getEncryptOverhead() > MAX_DATA_LEN) {
            Log.e(TAG, "dataLen=" + plainData.length + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        /**
          #Packet Header
          #32 (0: 31)
          # PacketLength,TransactionID,IsResponse
          # Packet Body(json)
          #N (varies packet length)
        */
        byte[] buffData = Arrays.copyOf(String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
                plainData.length + "," + sequence + "," + isResponse)
                        .getBytes(StandardCharsets.UTF_8), PACKET_HEADER_LEN + plainData.length);
        System.arraycopy(plainData, 0, buffData, PACKET_HEADER_LEN, plainData.length);
        if (session.sendBytes(buffData) == 0) {
            Log.i(TAG, "sendPacketByNewBus SUCC, sendLen=" + buffData.length + " sequence=" + sequence
                    + " sessionName: " + toSecureSessionName(session.getMySessionName()) + ", isResponse=" + isResponse);
            refreshSessionTimestamp(session);
            return true;
        } else {
            Log.e(TAG, "sendPacketByNewBus failed, sendLen=" + buffData.length + " sequence=" + sequence
                    + " sessionName: " + toSecureSessionName(session.getMySessionName()) + ", isResponse=" + isResponse);
            if (session.getChannelId() == -1 && session.isServerSide()) {
                // Server side session is not cleared here.
            } else {
                Log.i(TAG, "client side clear");
                if (threadPool == null || threadPool.isShutdown()) {
                    Log.e(TAG, "sendPacketByNewBus, threadPool is not available");
                    return false;
                }
                try {
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            clear(session);
                        }
                    });
                } catch (RejectedExecutionException ex) {
                    Log.e(TAG, "sendPacketByNewBus, threadPool error");
                }
            }
            return false;
        }
    }

    /**
     * Version-1 path: the body is encrypted into a buffer of plain length plus overhead, the
     * header carries the encrypted length, and success needs every byte sent; a failure does not
     * clear the session.
     */
    private boolean sendPacketByOldBus(long sequence, Session session,
            String sendDataBody, boolean isResponse) {
        Log.i(TAG, "sendPacketByOldBus, session: " + session.toString());
        byte[] plainData = sendDataBody.getBytes(StandardCharsets.UTF_8);
        int cipherDataLen = plainData.length + session.getEncryptOverhead();

        if (cipherDataLen > MAX_DATA_LEN) {
            Log.e(TAG, "cipherLen=" + cipherDataLen + ", MAX_DATA_LEN reached, send fail");
            return false;
        }

        byte[] cipherData = new byte[cipherDataLen];
        // A non-positive result means encryption failed; otherwise only encryptedLen bytes of
        // cipherData are framed.
        int encryptedLen = session.encrypt(plainData, 0, plainData.length, cipherData, 0);
        if (encryptedLen <= 0) {
            Log.e(TAG, "sendPacket, encrypt failed, cipherLen=" + encryptedLen);
            return false;
        }

        /**
          #Packet Header
          #32 (0: 31)
          # PacketLength,TransactionID,IsResponse
          # Packet Body
          #N (varied packet Length)
        */
        byte[] buffData = Arrays.copyOf(String.format(Locale.ROOT, "%" + PACKET_HEADER_LEN + "s",
                encryptedLen + "," + sequence + "," + isResponse)
                        .getBytes(StandardCharsets.UTF_8), PACKET_HEADER_LEN + encryptedLen);

        System.arraycopy(cipherData, 0, buffData, PACKET_HEADER_LEN, encryptedLen);
        long sentLen = session.send(buffData, 0, buffData.length);
        Log.v(TAG, "sent sentLen=" + sentLen + " buffLen=" + buffData.length + " sequence=" + sequence);
        refreshSessionTimestamp(session);
        return sentLen == buffData.length;
    }

    /**
     * Checks the arguments and the channel, marks the session as active for its watchdog, and then
     * picks the framing by bus version; an unknown version sends nothing.
     */
    private boolean sendPacket(long sequence, Session session,
            String sendDataBody, boolean isResponse) {
        if (session == null || sendDataBody == null) {
            Log.e(TAG, "sendPacket, invalid params" + sequence);
            return false;
        } else {
            Log.i(TAG, "sendPacket, BusVersion: " + session.getBusVersion()
                    + ", sessionName: " + toSecureSessionName(session.getMySessionName())
                    + ", seq=" + sequence + ", isResponse=" + isResponse);
        }

        // Channel id -1 marks a session that cannot carry data.
        if (session.getChannelId() == -1) {
            Log.e(TAG, "session is unable, seq=" + sequence);
            return false;
        }

        removePendingConnection(session.getChannelId(), true);

        if (session.getBusVersion() == NEW_BUS_VERSION) {
           return sendPacketByNewBus(sequence, session, sendDataBody, isResponse);
       } else if (session.getBusVersion() == OLD_BUS_VERSION) {
           return sendPacketByOldBus(sequence, session, sendDataBody, isResponse);
       } else {
           Log.e(TAG, "BusVersion is undefined, seq=" + sequence
                    + ", session:" + session.toString());
           return false;
       }
    }

    static boolean isVoid(Class<?> type) {
        return Void.class.equals(type) || void.class.equals(type);
    }

    /**
     * True for the boxed and primitive forms of byte, short, int, long, float, double, char and
     * boolean, for String and for enums; object2Serializable passes these by value. Each new
     * X(...).getClass() is simply the wrapper class.
     */
    static boolean isBasicType(Class<?> type) {
        if (type == null) {
            return false;
        }

        return type.equals(new Byte((byte) 0).getClass())
                || type.equals(byte.class)
                || type.equals(new Short((short) 0).getClass())
                || type.equals(short.class)
                || type.equals(new Integer(0).getClass())
                || type.equals(int.class)
                || type.equals(new Long(0L).getClass())
                || type.equals(long.class)
                || type.equals(new Float(0.0f).getClass())
                || type.equals(float.class)
                || type.equals(new Double(0.0).getClass())
                || type.equals(double.class)
                || type.equals(new Character((char) 0).getClass())
                || type.equals(char.class)
                || type.equals(new Boolean(false).getClass())
                || type.equals(boolean.class)
                || type.equals(new String().getClass())
                || type.isEnum();
    }

    /**
     * RSerializable types are also sent by value instead of being exported as stubs.
     */
    static boolean isSerializable(Class<?> type) {
        if (type == null) {
            return false;
        }

        return RSerializable.class.isAssignableFrom(type);
    }

    /**
     * Turns enforcement of the whitelist on or off for one bus; registered APIs are kept either
     * way.
     */
    static void enableCheckApi(String bus, boolean enable) {
        Log.d(TAG, "enable check api " + bus + " " + enable);
        API_MAP_LOCK.writeLock().lock();
        try {
            if (enable) {
                SECURE_SET.add(bus);
            } else {
                SECURE_SET.remove(bus);
            }
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
    }

    /**
     * An empty methodName selects the public constructor with those parameter types; otherwise the
     * public method is looked up. For example, ("X", "a.B", "", {int.class}) registers B(int) for
     * bus X. A lookup failure is logged and leaves clazz or method null, which addApi rejects.
     */
    static void registerApi(String bus, String className,
            String methodName, Class<?>[] parameterTypes) {
        Log.d(TAG, "register api " + bus + ":" + className + "." + methodName
                + "(" + Arrays.toString(parameterTypes) + ")");
        if (TextUtils.isEmpty(bus) || className == null || methodName == null || parameterTypes == null) {
            Log.e(TAG, "register api null input parameter");
            return;
        }
        Class<?> clazz = null;
        Executable method = null;
        try {
            clazz = Class.forName(className);
            if (methodName.isEmpty()) {
                method = clazz.getConstructor(parameterTypes);
            } else {
                method = clazz.getMethod(methodName, parameterTypes);
            }
        } catch (ClassNotFoundException | NoSuchMethodException ex) {
            Log.e(TAG, ex.getClass().getSimpleName() + " " + ex.getMessage());
        }
        addApi(bus, clazz, method);
    }

    /**
     * Creates the inner map and set on first use, and adding the same method twice has no effect.
     */
    private static void addApi(String bus, Class<?> clazz, Executable api) {
        if (clazz == null || api == null) {
            Log.e(TAG, "add api fail null input");
            return;
        }
        API_MAP_LOCK.writeLock().lock();
        try {
            Map<Class<?>, Set<Executable>> classSet = API_MAP.get(bus);
            if (classSet == null) {
                classSet = new HashMap<>();
                API_MAP.put(bus, classSet);
            }
            Set<Executable> methodSet = classSet.get(clazz);
            if (methodSet == null) {
                methodSet = new HashSet<>();
                classSet.put(clazz, methodSet);
            }
            methodSet.add(api);
        } finally {
            API_MAP_LOCK.writeLock().unlock();
        }
        Log.d(TAG, "added api " + clazz + "." + api);
    }

    /**
     * Uses this instance's busName as the key. A registered class matches when it is clazz or a
     * supertype of it, and a method matches by name and parameter types, regardless of its
     * declaring class.
     */
    boolean checkApi(Class<?> clazz, Executable api) {
        String bus = toSecureSessionName(this.busName);
        Log.d(TAG, "check api " + bus + ":" + clazz + "." + api);
        if (api == null || clazz == null) {
            Log.e(TAG, "check api null input parameter");
            return false;
        }
        API_MAP_LOCK.readLock().lock();
        try {
            // Enforcement is off for this bus, so every call is accepted.
            if (!SECURE_SET.contains(this.busName)) {
                Log.i(TAG, "check api not enabled");
                return true;
            }
            Map<Class<?>, Set<Executable>> classSet = API_MAP.get(this.busName);
            // Enforcement is on but nothing is registered, so every call is refused.
            if (classSet == null) {
                Log.w(TAG, "check api service not exist " + bus);
                return false;
            }
            for (Map.Entry<Class<?>, Set<Executable>> c: classSet.entrySet()) {
                if (!c.getKey().isAssignableFrom(clazz)) {
                    continue;
                }
                for (Executable m: c.getValue()) {
                    if (m.getName().equals(api.getName())
                            && Arrays.equals(m.getParameterTypes(), api.getParameterTypes())) {
                        Log.i(TAG, "check api succ " + bus + ":" + clazz + "." + api);
                        return true;
                    }
                }
            }
        } finally {
            API_MAP_LOCK.readLock().unlock();
        }
        Log.e(TAG, "check api fail " + bus + ":" + clazz + "." + api);
        return false;
    }
}
