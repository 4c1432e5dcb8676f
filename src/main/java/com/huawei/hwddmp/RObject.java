/*
 * Client-side proxy for an object that lives on a remote device, reached by sending JSON commands
 * through a CtrlBus session. The remote instance is created lazily: the first invoke runs
 * initHandle, which sends CREATE with the constructor arguments and keeps the handle from the
 * RObjectStub reply. Each later RCALL embeds serialize() of this proxy so the peer can find that
 * instance. A handle of 0 means not created yet or already released. Once clean has run, released
 * stays true and initHandle refuses to create the object again. Static helpers forward server
 * lifecycle, group-wide release and API registration to CtrlBus.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Remote object representation.
 * <p>        This class provides the interfaces to operate or access a remote object.
 * <p>        Example:
 * <pre>
 *    Example: To define a remote class and its proxy.
 *
 *    public class Person {
 *        private String name;
 *
 *        public String getName() {
 *            return name;
 *        }
 *
 *        public void setName(String name) {
 *            this.name = name;
 *        }
 *    }
 *
 *    public class PersonImpl extends Person {
 *        public PersonImpl(String name) {
 *            setName(name);
 *        }
 *
 *        public String sayHello() {
 *            return "Hello, " + getName();
 *        }
 *    }
 *
 *    public class PersonProxy extends RObject {
 *        public PersonProxy(Context context, String deviceId, String groupId, String serviceName, String name) {
 *            super(context, deviceId, groupId, serviceName, PersonImpl.class, new Class[]{String.class}, new Object[]{name});
 *        }
 *
 *        public String sayHello() {
 *            return (String) invoke("sayHello", new Class[]{}, new Object[]{});
 *        }
 *    }
 * </pre>
 */
public class RObject implements RSerializable {
    private static final String TAG = "CtrlBus";

    /**
     * Milliseconds, as the invoke documentation states; used for CREATE, RELEASE and the invoke
     * overloads that take no timeout.
     */
    private static final long DEFAULT_TIMEOUT = 10000L;
    private static final String VERSION = "1.3";

    /**
     * Callback interface for remote object death.
     */
    public interface DeathRecipient {
        /**
         * Notify the remote object dies.
         */
        void robjectDied();
    }

    /**
     * Held for the whole of clean so that concurrent releases run the release steps only once.
     */
    private final Object releaseLock = new Object();
    /**
     * Guarded by its own monitor, separately from releaseLock. Because it is a HashSet,
     * registering the same recipient twice stores it once.
     */
    private final Set<DeathRecipient> recipientSet = new HashSet<DeathRecipient>();
    private final Context context;
    private final String deviceId;
    private final String groupId;
    private final String serviceName;
    private final Class<?>[] paramTypes;
    private final Object[] params;
    /**
     * 0 means there is no remote instance; set by initHandle, by unserialize or by the handle
     * constructor, and reset to 0 by clean.
     */
    private long handle;
    /**
     * Reused across calls; every method that sends reopens it when it is null or its channel id is
     * -1.
     */
    private Session session;
    private String className;

    private boolean released = false;

    /**
     * Create remote object specified by class name and arguments.
     *
     * @param context     application context.
     * @param deviceId    remote device id.
     * @param groupId     user group id.
     * @param serviceName service name.
     * @param className   remote class name.
     * @param paramTypes  types of arguments.
     * @param params      arguments passed to remote object's constructor.
     */
    public RObject(Context context, String deviceId, String groupId, String serviceName, String className, Class<?>[] paramTypes, Object[] params) {
        // Only stores the arguments; no remote work happens until the first invoke calls
        // initHandle.
        this.context = context;
        handle = 0;
        this.deviceId = deviceId;
        this.groupId = groupId;
        session = null;
        this.serviceName = serviceName;
        this.className = className;
        this.paramTypes = paramTypes;
        this.params = params;
    }

    /**
     * Create remote object specified by class name and arguments.
     *
     * @param context     application context.
     * @param deviceId    remote device id.
     * @param groupId     user group id.
     * @param serviceName service name.
     * @param rclass      remote class.
     * @param paramTypes  types of arguments.
     * @param params      arguments passed to remote object's constructor.
     */
    public RObject(Context context, String deviceId, String groupId, String serviceName, Class<?> rclass, Class<?>[] paramTypes, Object[] params) {
        this(context, deviceId, groupId, serviceName, rclass.getName(), paramTypes, params);
    }

    /**
     * Create instance referring to an existing remote object specified by its handle.
     *
     * @param context     application context.
     * @param session     session the handle was received on.
     * @param serviceName service name.
     * @param handle      handle referring to an existing remote object.
     */
    public RObject(Context context, Session session, String serviceName, long handle) {
        // Device and group are taken from the session, and the class name is empty. Because the
        // handle is already non-zero, initHandle returns at once and never needs that name. If
        // handle is 0, initHandle fails on the empty class name.
        this(context, (session != null) ? session.getPeerDeviceId() : null, (session != null) ? session.getGroupId() : null, serviceName, "", null, null);
        this.handle = handle;
        this.session = session;
        // Registered with the bus right away, because initHandle, which normally calls addProxy,
        // returns early for a non-zero handle.
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus != null) {
            bus.addProxy(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RObject)) {
            return false;
        }

        // Equality and hashCode depend only on the handle, so two proxies both at handle 0 compare
        // equal. Sets of proxies, such as those in RObjectMgr, rely on this.
        return ((RObject) obj).getHandle() == this.handle;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(handle).hashCode();
    }

    long getHandle() {
        return handle;
    }

    static long getHandle(String rhandle) {
        JsonParser parser = new JsonParser(null);
        JSONObject jobj = parser.parse(rhandle);
        // The handle text is read as unsigned 64-bit, so values above Long.MAX_VALUE become
        // negative longs. A missing field makes get return null, and parseUnsignedLong then throws
        // NumberFormatException.
        return Long.parseUnsignedLong(parser.get(jobj, "handle"));
    }

    public Session getSession() {
        return this.session;
    }

    /**
     * Get type of remote object.
     *
     * @return class name.
     */
    public String getType() {
        return this.className;
    }

    /**
     * Get serialized RObject.
     *
     * @return serialized RObject.
     */
    @Override
    public String serialize() {
        RSerializer<JSONObject> parser = new JsonParser(context);
        // Produces e.g. {"handle":7,"className":"x.Foo"}; unserialize and getHandle(String) read
        // the handle back through get, which turns the number back into text first.
        return parser.serialize("handle", this.handle, "className", this.className);
    }

    /**
     * Unserialize string to generate an instance.
     *
     * @param serialized RObject in serialized string.
     * @return RObject instance.
     */
    @Override
    public RObject unserialize(String serialized) {
        RSerializer<JSONObject> parser = new JsonParser(context);
        JSONObject jobj = parser.parse(serialized);
        String rh = parser.get(jobj, "handle");
        try {
            // On bad text the previous handle is kept, and className is still overwritten below,
            // becoming null if that field is absent.
            this.handle = Long.parseUnsignedLong(rh);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseUnsignedLong:" + e.getMessage());
        }
        this.className = parser.get(jobj, "className");
        // Returns this because JsonParser.parseRSerializable ignores the return value and keeps
        // the instance it constructed.
        return this;
    }

    /**
     * Get remote device id.
     *
     * @return remote device id.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Steps run in this order: early return if created, refusal if released, input checks,
     * session, CREATE request, reply check, then registration. Only the input checks happen before
     * any bus access.
     */
    private boolean initHandle() {
        // if already initialized, do nothing
        if (handle != 0) {
            return true;
        }

        if (released) {
            Log.e(TAG, "initHandle, RObject already released");
            return false;
        }

        if ((deviceId == null) || (groupId == null) || deviceId.isEmpty()) {
            Log.e(TAG, "null input deviceId or groupId");
            return false;
        }

        if (className == null || className.isEmpty()) {
            Log.e(TAG, "null or empty input class name");
            return false;
        }

        // Constructor arguments are converted once here and then passed through the bus's
        // per-session conversion below.
        TypedObject[] from = TypedObject.objectArray2TypedObject(paramTypes, params);

        //get the ctrlbus instance
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null) {
            return false;
        }

        if (session == null || session.getChannelId() == -1) {
            //open session to prepare transfer data
            session = bus.openSession(deviceId, groupId);
            if (session == null) {
                return false;
            }
        }

        TypedObject[] to = bus.objectArray2Serializable(session, from);

        RSerializer<JSONObject> parser = new JsonParser(context);
        // Produces {"cmd":"CREATE","name":className,"params":"[...]"}; params holds the array as a
        // JSON string, because serializeObjectArray returns text.
        String req = parser.serialize("cmd", "CREATE", "name", className, "params", parser.serializeObjectArray(to));

        //trans create service cmd to service end
        RStatus rStatus = bus.transact(session, req, DEFAULT_TIMEOUT);
        if (rStatus.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + rStatus.status.name());
            return false;
        }

        boolean ret = false;
        TypedObject respObj = parser.parseObject(rStatus.data);
        //get the result and convert to RObjectStub
        if (!(respObj.obj instanceof RObjectStub)) {
            return false;
        }

        RObjectStub stub = (RObjectStub) respObj.obj;

        //get the RObjectStub to instantiate RObject
        handle = stub.getHandle();
        ret = true;

        //save this RObject in CtrlBus
        bus.addProxy(this);
        return ret;
    }

    /**
     * Call remote interface.
     * <p/>
     * If caller use this class, they should override their functions and call this.
     *
     * @param funcName   remote interface to be invoked.
     * @param paramTypes types of the arguments.
     * @param params     arguments.
     * @return return value.
     */
    protected Object invoke(String funcName, Class<?>[] paramTypes, Object[] params) {
        return invoke(funcName, paramTypes, params, DEFAULT_TIMEOUT);
    }

    /**
     * Call remote interface.
     * <p/>
     * If caller use this class, they should override their functions and call this.
     *
     * @param funcName   remote interface to be invoked.
     * @param paramTypes types of the arguments.
     * @param params     arguments.
     * @param timeout    operation timeout in milliseconds.
     * @return return value.
     */
    protected Object invoke(String funcName, Class<?>[] paramTypes, Object[] params, long timeout) {
        // initHandle must run first so the handle embedded by this.serialize() below is the real
        // one. A null return cannot be told apart from a remote method that returned null.
        if (!initHandle()) {
            Log.e(TAG, "initHandle failed");
            return null;
        }

        JsonParser parser;
        TypedObject[] from = TypedObject.objectArray2TypedObject(paramTypes, params);

        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null) {
            Log.e(TAG, "bus is null");
            return null;
        }

        // Checked again because initHandle returns early for a non-zero handle without looking at
        // the session.
        if (session == null || session.getChannelId() == -1) {
            //open session to prepare transfered data
            session = bus.openSession(deviceId, groupId);
            if (session == null) {
                Log.e(TAG, "session is null");
                return null;
            }
        }

        TypedObject[] to = bus.objectArray2Serializable(session, from);
        parser = new JsonParser(context);
        // Produces {"cmd":"RCALL","robject":"{\"handle\":..}","method":funcName,"params":"[...]"};
        // robject and params are nested JSON text.
        String req = parser.serialize("cmd", "RCALL", "robject", this.serialize(), "method", funcName, "params", parser.serializeObjectArray(to));

        RStatus rStatus = bus.transact(session, req, timeout);
        if (rStatus.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + rStatus.status.name());
            return null;
        }

        TypedObject respObj = parser.parseObject(rStatus.data);
        // The reply is decoded by parseObject and then passed through the bus's
        // serializable2Object for this session before its obj is returned.
        TypedObject resp = bus.serializable2Object(session, respObj);

        return resp.obj;
    }

    /**
     * Call remote static interface.
     *
     * @param className  class name.
     * @param funcName   remote interface to be invoked.
     * @param paramTypes types of the arguments.
     * @param params     arguments.
     * @return return value.
     */
    protected Object invokeStatic(String className, String funcName, Class<?>[] paramTypes, Object[] params) {
        return invokeStatic(className, funcName, paramTypes, params, DEFAULT_TIMEOUT);
    }

    /**
     * Call remote static interface.
     *
     * @param className  class name.
     * @param funcName   remote interface to be invoked.
     * @param paramTypes types of the arguments.
     * @param params     arguments.
     * @param timeout    operation timeout in milliseconds.
     * @return return value.
     */
    protected Object invokeStatic(String className, String funcName, Class<?>[] paramTypes, Object[] params, long timeout) {
        // Needs no handle and skips initHandle, so it works on a proxy that was never created. It
        // is the only call path here that checks bus.checkPermission. The className parameter
        // hides the field.
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if ((bus == null) || (bus.checkPermission() == false)) {
            return null;
        }

        TypedObject[] from = TypedObject.objectArray2TypedObject(paramTypes, params);

        if (session == null || session.getChannelId() == -1) {
            //open session to prepare transfered data
            session = bus.openSession(deviceId, groupId);
            if (session == null) {
                Log.e(TAG, "reopen session fail");
                return null;
            }
        }

        TypedObject[] to = bus.objectArray2Serializable(session, from);
        JsonParser parser = new JsonParser(context);
        // Produces {"cmd":"RCALLSTATIC","name":className,"method":funcName,"params":"[...]"}.
        String req = parser.serialize("cmd", "RCALLSTATIC", "name", className, "method", funcName, "params", parser.serializeObjectArray(to));

        RStatus rStatus = bus.transact(session, req, timeout);
        if (rStatus.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + rStatus.status.name());
            return null;
        }

        TypedObject respObj = parser.parseObject(rStatus.data);
        TypedObject resp = bus.serializable2Object(session, respObj);

        return resp.obj;
    }

    private void releaseLocal() {
        Log.i(TAG, "releaseLocal: " + serviceName + ", handle: " + handle);
        // Uses findInstance instead of getInstance, so releasing never obtains a new bus.
        CtrlBus bus = CtrlBus.findInstance(serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found " + serviceName);
            return;
        }

        bus.deleteProxy(this);
    }

    private void releaseRemote() {
        Log.i(TAG, "releaseRemote, handle: " + handle);
        // Nothing is sent for a proxy that was never created or whose session is gone. Failures
        // here are only logged, and clean still marks the proxy released.
        if (handle == 0 || session == null || session.getChannelId() == -1) {
            Log.e(TAG, "release remote, proxy not initialized or session error");
            return;
        }

        CtrlBus bus = CtrlBus.findInstance(serviceName);
        if (bus == null) {
            Log.e(TAG, "CtrlBus not found " + serviceName);
            return;
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        String req = parser.serialize("cmd", "RELEASE", "range", "object", "robject", this.serialize());
        RStatus rStatus = bus.transact(session, req, DEFAULT_TIMEOUT);
        if (rStatus.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + rStatus.status.name());
            return;
        }
        TypedObject typedObject = parser.parseObject(rStatus.data);
        Object resp = typedObject.obj;

        // The reply is expected to decode to a Boolean; the cast unboxes it.
        if (resp != null && ((boolean) resp == true)) {
            Log.i(TAG, "release remote object succ");
        } else {
            Log.e(TAG, "release remote object fail");
        }
    }

    /**
     * With extra=true (from release) the proxy is removed from the bus, recipients are told, and
     * RELEASE is sent. With extra=false (from RObjectMgr.delete(Session)) only recipients are
     * told, because the manager removes the entry itself.
     */
    void clean(boolean extra) {
        Log.i(TAG, "clean, extra: " + extra);
        synchronized (releaseLock) {
            if (released) {
                Log.i(TAG, "already released");
                return;
            }

            if (extra) {
                releaseLocal();
            }

            Set<DeathRecipient> recipients;
            synchronized (recipientSet) {
                // Recipients are copied under the set's lock and called outside it, so a callback
                // may call linkToDeath or unlinkToDeath without altering the set being iterated.
                recipients = new HashSet<DeathRecipient>(recipientSet);
            }
            for (DeathRecipient recipient : recipients) {
                recipient.robjectDied();
            }

            if (extra) {
                // Runs before handle is reset below, because releaseRemote needs the handle both
                // for its check and in the serialized request.
                releaseRemote();
            }

            released = true;
            handle = 0;
        }
    }

    /**
     * Release remote object.
     * <p/>
     * If application has applied for an object, it shall release the object it applies for.
     *
     * @param object object to release.
     */
    public static void release(Object object) {
        if (object instanceof RObject) {
            RObject robject = (RObject) object;
            // Goes through clean(true), so a second release of the same proxy only logs "already
            // released".
            robject.clean(true);
        } else {
            Log.e(TAG, "release target should be RObject");
        }
    }

    /**
     * Register callback for remote object death.
     *
     * @param recipient callback.
     * @param flags     0.
     */
    public void linkToDeath(DeathRecipient recipient, int flags) {
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null " + handle);
            return;
        }

        synchronized (recipientSet) {
            // not check if recipient already registered
            recipientSet.add(recipient);
            Log.i(TAG, "linkToDeath " + handle);
        }
    }

    /**
     * Unregister death callback.
     *
     * @param recipient callback.
     * @param flags     0.
     * @return true if unregister succ.
     */
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        if (recipient == null) {
            Log.e(TAG, "linkToDeath null " + handle);
            return false;
        }

        synchronized (recipientSet) {
            // Returns true even when the recipient was never registered.
            recipientSet.remove(recipient);
            Log.i(TAG, "unlinkToDeath" + handle);
            return true;
        }
    }

    /**
     * Release all remote objects of the specified group at the given device.
     *
     * @param context     application context.
     * @param deviceId    remote device id.
     * @param groupId     user group id.
     * @param serviceName service name.
     * @return true if release op success.
     */
    public static boolean release(Context context, String deviceId, String groupId, String serviceName) {
        if ((deviceId == null) || (groupId == null) || deviceId.isEmpty() || serviceName == null || serviceName.isEmpty()) {
            Log.e(TAG, "null input deviceId or groupId");
            return false;
        }

        RSerializer<JSONObject> parser = new JsonParser(context);
        // Produces {"cmd":"RELEASE","range":"device,group"} with no handle. It is sent on a
        // freshly opened session, and local proxies and their recipients are left untouched.
        String req = parser.serialize("cmd", "RELEASE", "range", "device,group");
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, false);
        if (bus == null) {
            return false;
        }

        Session session = bus.openSession(deviceId, groupId);
        if (session == null || session.getChannelId() == -1) {
            return false;
        }

        RStatus rStatus = bus.transact(session, req, DEFAULT_TIMEOUT);
        if (rStatus.status != RStatus.Status.SUCC) {
            Log.e(TAG, "transact fail rc=" + rStatus.status.name());
            return false;
        }

        TypedObject typedObject = parser.parseObject(rStatus.data);
        Object resp = typedObject.obj;
        // A typed null or an undecodable reply counts as failure; otherwise the peer's boolean is
        // returned.
        if (resp == null) {
            return false;
        }

        return (boolean) resp;
    }

    /**
     * Start CtrlBus server.
     *
     * @param context     application context.
     * @param serviceName service name.
     * @return true on success, otherwise false.
     */
    public static boolean startServer(Context context, String serviceName) {
        boolean ret = true;
        // Unlike every other call in this class, this passes true to getInstance; the result only
        // reports whether a bus was obtained.
        CtrlBus bus = CtrlBus.getInstance(context, serviceName, true);
        if (bus == null) {
            ret = false;
        }

        Log.d(TAG, "startServer name=" + serviceName + ", rc=" + ret + ", ver=" + VERSION);
        return ret;
    }

    /**
     * Stop CtrlBus server.
     *
     * @param serviceName service name.
     */
    public static void stopServer(String serviceName) {
        CtrlBus.removeInstance(serviceName);
        Log.d(TAG, "stopServer name=" + serviceName + ", ver=" + VERSION);
    }

    /**
     * Clear CtrlBus resources of the specified device.
     *
     * @param targetDeviceId target device id.
     */
    public static void clearCtrlBusByDeviceId(String targetDeviceId) {
        CtrlBus.clearCtrlBusByDeviceId(targetDeviceId);
    }


    /**
     * Enable api security check
     *
     * @param serviceName service name.
     * @param enable      Enable or disable api check
     */
    public static void enableCheckApi(String serviceName, boolean enable) {
        CtrlBus.enableCheckApi(serviceName, enable);
    }

    /**
     * Register api to ctrlbus
     *
     * @param serviceName service name.
     * @param className   class name.
     * @param funcName    method name.
     * @param paramTypes  types of the arguments.
     */
    public static void registerApi(String serviceName, String className,
                                   String funcName, Class<?>[] paramTypes) {
        CtrlBus.registerApi(serviceName, className, funcName, paramTypes);
    }
}
