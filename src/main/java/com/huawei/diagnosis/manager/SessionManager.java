/*
 * Keeps one process-wide list of remote callbacks, each registered with the calling pid as its
 * cookie, and calls methods on them by reflection. callbackRemote runs a broadcast over the list
 * and invokes the named method on every callback whose cookie equals the given pid.
 * destroyCallback kills the list and drops the singleton, so the next getInstance builds a fresh
 * one. Registration, removal and dispatch are synchronized on the instance.
 */
package com.huawei.diagnosis.manager;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 进程间session缓存管理
 *
 */
public class SessionManager {
    private static final String TAG = SessionManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SessionManager sSessionManager;
    private volatile RemoteCallbackList<IInterface> mCallbacks = new RemoteCallbackList<>();

    private SessionManager() {
    }

    /**
     * 获取 SessionManager 唯一实例
     *
     * @return SessionManager 实例
     */
    public static SessionManager getInstance() {
        if (sSessionManager == null) {
            synchronized (SessionManager.class) {
                if (sSessionManager == null) {
                    sSessionManager = new SessionManager();
                }
            }
        }

        return sSessionManager;
    }

    /**
     * 注册远端进程callback
     *
     * @param callingPid 远端进程pid
     * @param callback   远端回调
     * @return boolean
     */
    public synchronized boolean registerCallback(int callingPid, IInterface callback) {
        LogUtil.info(TAG, "register remote process callback");
        if (callback == null) {
            // A null callback is reported as success without registering anything.
            return true;
        }
        // RemoteCallbackList.register returns false once the list has been killed or when the
        // callback's binder is already dead.
        return mCallbacks.register(callback, callingPid);
    }

    /**
     * 解注册远端进程callback
     *
     * @param callingPid 远端进程pid
     */
    public synchronized void unregisterCallback(int callingPid) {
        IInterface callback;
        // beginBroadcast takes a snapshot that must be closed by finishBroadcast. The cookie is a
        // boxed Integer compared with the autoboxed pid, and only the first match is removed.
        int num = mCallbacks.beginBroadcast();
        for (int i = 0; i < num; i++) {
            if (mCallbacks.getBroadcastCookie(i).equals(callingPid)) {
                callback = mCallbacks.getBroadcastItem(i);
                if (callback != null) {
                    mCallbacks.unregister(callback);
                    LogUtil.info(TAG, "unregister remote callback [OK]");
                    break;
                }
            }
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * session服务回收
     */
    public void destroyCallback() {
        // This is not synchronized. Callers still holding the old instance keep its killed list,
        // on which further registrations return false.
        if (mCallbacks != null) {
            mCallbacks.kill();
            setSessionManagerNull();
        }
    }

    private static void setSessionManagerNull() {
        sSessionManager = null;
    }

    /**
     * 按session回调
     *
     * @param callingPid remote pid
     * @param callback   callback方法
     * @param callbackParams callback参数类型
     * @param methodParams   callback方法参数
     */
    public synchronized void callbackRemote(int callingPid,
                                            String callback,
                                            Class[] callbackParams,
                                            Object... methodParams) {
        int num = mCallbacks.beginBroadcast();
        for (int i = 0; i < num; i++) {
            // Every callback registered under this pid is invoked, unlike unregisterCallback,
            // which stops at the first.
            if (mCallbacks.getBroadcastCookie(i).equals(callingPid)) {
                IInterface traceIInterface = mCallbacks.getBroadcastItem(i);
                invokeMethod(traceIInterface, callback, callbackParams, methodParams);
            }
        }
        mCallbacks.finishBroadcast();
    }

    private void invokeMethod(Object target, String methodName, Class[] paramsCallBack, Object... param) {
        try {
            Method callback;
            // getMethod finds the public callback method, inherited ones too. The callback's class
            // may be private (a Stub.Proxy), so the method is made accessible. Lookup failures and
            // exceptions thrown by the callback are logged only.
            if (paramsCallBack != null && paramsCallBack.length > 0) { // 有参跟无参的处理
                callback = target.getClass().getMethod(methodName, paramsCallBack);
            } else {
                callback = target.getClass().getMethod(methodName);
            }
            callback.setAccessible(true);
            // An IllegalArgumentException from arguments that do not fit the parameter types is
            // not among the caught exceptions and reaches the caller.
            callback.invoke(target, param);
        } catch (NoSuchMethodException e) {
            LogUtil.error(TAG, "invoke method found no method exception");
        } catch (IllegalAccessException e) {
            LogUtil.error(TAG, "invoke method illegal access exception");
        } catch (InvocationTargetException e) {
            LogUtil.error(TAG, "invoke method invoke target exception");
        }
    }
}
