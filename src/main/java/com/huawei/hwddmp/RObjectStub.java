/*
 * Wraps one local object for remote callers. A handle drawn from a shared counter names the
 * object, and public constructors and methods are found by reflection, checked with the bus's
 * checkApi and invoked. Results go back through the bus in serializable form. A read-write lock
 * guards the wrapped object: calls run under the read lock, and onRelease takes the write lock to
 * clear it. serialize and unserialize carry only the handle and class name, and createProxy builds
 * the matching "$Proxy" class from those two values.
 */
package com.huawei.hwddmp;

import android.content.Context;
import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * RObjectStub
 */
public class RObjectStub implements RSerializable {
    private static final String TAG = "CtrlBus";
    /**
     * Shared by every stub and starting at 1, so handle 0 is left to mean that no object is
     * wrapped.
     */
    private static AtomicLong count = new AtomicLong(1);
    private long handle;
    private String className;
    private Session session;
    private Object object;
    private CtrlBus bus;
    /**
     * The read lock is held across getObject and instance calls, so the write lock in onRelease
     * waits for calls already running to return.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Context context;

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function 构造函数
     * @parameter [context, bus, session, tobj]
     * @return 对象
     */
    RObjectStub(Context context, CtrlBus bus, Session session, TypedObject tobj) {
        // With no typed object the stub gets handle 0, no object and an empty class name. With one
        // whose obj is null it still gets handle 0 but keeps the type name, which is null when
        // type is null.
        if (tobj == null) {
            handle = 0;
            object = null;
            className = "";
        } else {
            handle = (tobj.obj == null) ? 0 : count.getAndIncrement();
            className = (tobj.type == null) ? null : tobj.type.getName();
            object = tobj.obj;
        }
        Log.v(TAG, "created objectstub");
        this.session = session;
        this.bus = bus;
        this.context = context;
    }

    /**
     * dummy构造函数。
     *
     * @param context context
     */
    public RObjectStub(Context context) {
        this(context, null, null, null);
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function API对外提供的获取对象handle的方法
     * @parameter []
     * @return 对象句柄
     */
    long getHandle() {
        return handle;
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function 获取对象类型
     * @parameter []
     * @return 对象类型
     */
    public String getType() {
        return className;
    }

    /**
     * 获取对象.
     *
     * @return Object 对象
     */
    public Object getObject() {
        lock.readLock().lock();
        try {
            return object;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function createProxy
     * @parameter [session]
     * @return Optional<RObject>
     */
    Optional<RObject> createProxy(Session session) {
        RObject ret = null;

        // For example, className "a.b.Foo" gives "a.b.Foo$Proxy". That class needs a public
        // (Context, Session, long) constructor, and the long receives this stub's handle.
        String clazz = className + "$Proxy";

        Log.v(TAG, "creating " + clazz);
        try {
            Object proxy = Class.forName(clazz).getConstructor(Context.class, Session.class, Long.TYPE)
                    .newInstance(context, session, handle);

            // A class that loads but is not an RObject gives an empty Optional, as does any
            // reflection failure below.
            if (proxy instanceof RObject) {
                ret = (RObject) proxy;
            }
        } catch (InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException
                | ClassNotFoundException reflectionException) {
            Log.e(TAG, reflectionException.getClass().getSimpleName() + " " + reflectionException.getMessage());
        }

        return Optional.ofNullable(ret);
    }

    /**
     * onCreate
     *
     * @param className 类名
     * @param paramType 参数具体数据类型
     * @param parameters 参数
     * @return TypedObject
     */
    TypedObject onCreate(String className, Class<?>[] paramType, Object[] parameters) {
        try {
            Class<?> clazz = Class.forName(className);
            // Only a public constructor whose parameter types match paramType exactly is found,
            // and parameters must line up with paramType in order.
            Constructor<?> ctor = clazz.getConstructor(paramType);

            // A constructor refused by the bus yields the null typed object without creating an
            // instance.
            if (!bus.checkApi(clazz, ctor)) {
                return TypedObject.nullValue();
            }

            Object instance = ctor.newInstance(parameters);
            TypedObject tobj = new TypedObject(instance, clazz);

            Log.v(TAG, "created new object " + className);
            // The new instance goes to the bus with this stub's session, so the caller gets the
            // bus's serializable form rather than the raw object.
            return bus.object2Serializable(session, tobj);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | InvocationTargetException
                | NoSuchMethodException | IllegalArgumentException creatException) {
            Log.v(TAG, creatException.getClass().getSimpleName() + " " + creatException.getMessage());
        }

        return TypedObject.nullValue();
    }

    private TypedObject onRCall(Class<?> clazz, String signature, Class<?>[] paramType, Object[] parameters) {
        Log.v(TAG, "on call signature: " + signature + Arrays.toString(paramType));

        if (clazz == null) {
            return TypedObject.nullValue();
        }

        Method method = null;
        try {
            // Finds public methods, inherited ones included, by name and exact parameter types.
            method = clazz.getMethod(signature, paramType);
            if (!bus.checkApi(clazz, method)) {
                return TypedObject.nullValue();
            }
            Class<?> returnType = method.getReturnType();

            Log.v(TAG, "calling object is " + (object == null ? "null" : object.toString()) + " returns "
                    + returnType.getSimpleName());
            // For a static method invoke ignores the receiver, which lets onRCallStatic share this
            // path. An exception thrown by the called method arrives wrapped in
            // InvocationTargetException and also yields the null typed object.
            Object result = method.invoke(object, parameters);
            TypedObject tobj = new TypedObject(result, returnType);
            return bus.object2Serializable(session, tobj);
        } catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException
                | IllegalArgumentException callException) {
            Log.e(TAG, callException.getClass().getSimpleName() + " " + callException.getMessage());
            return TypedObject.nullValue();
        }
    }

    /**
     * onRCall
     *
     * @param signature 方法名
     * @param paramType 参数具体数据类型
     * @param parameters 参数
     * @return TypedObject
     */
    TypedObject onRCall(String signature, Class<?>[] paramType, Object[] parameters) {
        Log.v(TAG, "onRCall enter");
        lock.readLock().lock();
        try {
            // A released stub, or one created without an object, answers with the null typed
            // object.
            if (object == null) {
                return TypedObject.nullValue();
            }

            // Lookup uses the runtime class of the wrapped object, not the name stored in
            // className.
            return onRCall(object.getClass(), signature, paramType, parameters);
        } finally {
            lock.readLock().unlock();
            Log.v(TAG, "onRCall leave");
        }
    }

    /**
     * onRCallStatic
     *
     * @param className 类名
     * @param signature 方法名
     * @param paramType 参数具体数据类型
     * @param parameters 参数
     * @return TypedObject
     */
    TypedObject onRCallStatic(String className, String signature, Class<?>[] paramType, Object[] parameters) {
        try {
            Class<?> clazz = Class.forName(className);
            // A method that exists but is not static gives the null typed object. Lookup failures
            // are logged and give the same result.
            if (!Modifier.isStatic(clazz.getMethod(signature, paramType).getModifiers())) {
                return TypedObject.nullValue();
            }
            return onRCall(clazz, signature, paramType, parameters);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException staticCallException) {
            Log.e(TAG, staticCallException.getClass().getSimpleName() + " " + staticCallException.getMessage());
            return TypedObject.nullValue();
        }
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function 释放Stub
     * @parameter []
     * @return void
     */
    void onRelease() {
        Log.v(TAG, "put null in object " + handle);

        lock.writeLock().lock();
        try {
            // Zeroing both handle and object makes a released stub look like one built without an
            // object, so later onRCall calls return the null typed object.
            handle = 0;
            object = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * belongsTo
     *
     * @param session 会话信息
     * @return boolean
     */
    boolean belongsTo(Session session) {
        return this.session == session;
    }

    /**
     * belongsTo
     *
     * @param deviceId 设备ID
     * @return boolean
     */
    boolean belongsTo(String deviceId) {
        // A stub with no session matches every device id, so deleteByDeviceId releases it for any
        // device.
        return (session == null) || deviceId.equals(session.getPeerDeviceId());
    }

    /**
     * serialize.
     *
     * @return String
     */
    public String serialize() {
        RSerializer<JSONObject> parser = new JsonParser(context);

        // Only the handle and class name go out; the wrapped object itself is never serialized.
        return parser.serialize("handle", handle, "type", className);
    }

    /**
     * unserialize.
     *
     * @param data 待解析字符串
     * @return RSerializable
     */
    public RSerializable unserialize(String data) {
        RSerializer<JSONObject> parser = new JsonParser(context);
        JSONObject jdata = parser.parse(data);
        String handleText = parser.get(jdata, "handle");
        try {
            // Unsigned parsing accepts values above Long.MAX_VALUE and stores them as negative
            // longs. Text that fails to parse leaves the previous handle in place, while the type
            // is still overwritten.
            handle = Long.parseUnsignedLong(handleText);
        } catch (NumberFormatException e) {
            Log.e(TAG, "parseUnsignedLong:" + e.getMessage());
        }
        className = parser.get(jdata, "type");

        // Fields are overwritten in place, and this same stub is returned rather than a new one.
        return this;
    }
}
