/*
 * Static JNI bridge to a native session library: most methods check their arguments, call a
 * private native counterpart and return that result, using -1 (or null for sessions) as the
 * fallback. A library load failure in the static initializer is only logged, so the class still
 * initializes; each wrapper then catches the UnsatisfiedLinkError thrown by its native call and
 * returns its default value instead of propagating it. Sessions come back from the open calls as
 * SessionNative objects carrying a native handle id, which closeSession(Session) reads to decide
 * whether a native close is still needed. createSessionServer is the only method that touches
 * application state, pairing the caller's listener with the app context and registering a
 * foreground/background callback after a successful native create.
 */
package com.huawei.hwddmp.sessionservice;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwddmp.servicebus.SessionAttribute;

public final class SessionServiceNative {
    private static final String TAG = "SessionServiceNative";

    static {
        // The load error is caught instead of failing class initialization, so the wrapper methods
        // stay callable and report failure through their return values.
        try {
            System.loadLibrary("softbus_jni.huawei");
        } catch (UnsatisfiedLinkError e) {
            logE("loadLibrary:" + e.getMessage());
        }
    }

    private static void logE(String msg) {
        Log.e(TAG, msg);
    }

    private static void logI(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Returns -1 when the package name or session name is empty or the listener is null, without
     * reaching the native layer; otherwise returns the native result code.
     */
    protected static int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName) || listener == null) {
            logE("createSessionServer: invalid param");
            return -1;
        }
        // The current application may be unavailable; in that case the native side still gets an
        // EventListener (with a null context) and a non-null package name string.
        Application app = ApplicationHelper.getCurrentApplication();
        Context appContext = null;
        String appPkgName = "";
        if (app != null) {
            appContext = app.getApplicationContext();
            String pkgNameFromApp = app.getPackageName();
            if (pkgNameFromApp != null) {
                appPkgName = pkgNameFromApp;
            }
        }
        // The native layer receives this wrapper, not the caller's listener, so any callbacks it
        // makes go through EventListener together with appContext.
        EventListener eventListener = new EventListener(appContext, listener);
        // Stays -1 if the native call throws, which also keeps the callback registration below
        // from running.
        int ret = -1;
        try {
            ret = createSessionServerNative(pkgName, sessionName, eventListener, appPkgName);
        } catch (UnsatisfiedLinkError e) {
            logE("createSessionServer:" + e.getMessage());
        }
        // The foreground/background callback is registered only when the native create returns
        // exactly 0; any other code, including -1 from a link failure, skips it.
        if (ret == 0) {
            ApplicationHelper.registerForeBackSwitchCallback();
        }
        return ret;
    }

    private static native int createSessionServerNative(String pkgName, String sessionName, EventListener listener,
            String appPkgName);

    /**
     * Mirrors createSessionServer's name checks but needs no listener or application context.
     */
    protected static int removeSessionServer(String pkgName, String sessionName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(sessionName)) {
            logE("removeSessionServer: invalid param");
            return -1;
        }
        int ret = -1;
        try {
            ret = removeSessionServerNative(pkgName, sessionName);
        } catch (UnsatisfiedLinkError e) {
            logE("removeSessionServer:" + e.getMessage());
        }
        return ret;
    }

    private static native int removeSessionServerNative(String pkgName, String sessionName);

    /**
     * Returns null on invalid arguments, on a link failure, or when the native call itself returns
     * null; groupId may be empty but not null.
     */
    protected static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
                || groupId == null) {
            logE("openSession: invalid param");
            return null;
        }
        SessionNative session = null;
        try {
            session = openSessionNative(mySessionName, peerSessionName, peerDeviceId, groupId, sessionType);
        } catch (UnsatisfiedLinkError e) {
            logE("openSession:" + e.getMessage());
        }
        return session;
    }

    private static native SessionNative openSessionNative(String mySessionName, String peerSessionName,
            String peerDeviceId, String groupId, int sessionType);

    protected static Session openSession(String mySessionName, String peerSessionName, String peerDeviceId,
            String groupId, SessionAttribute sessionAttr) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)
                || groupId == null || sessionAttr == null) {
            logE("openSessionEx: invalid param");
            return null;
        }
        // The attribute object is flattened into an int array before crossing JNI, and a null
        // array is rejected here instead of being passed to native code.
        int[] attrArray = sessionAttr.getAttrArray();
        if (attrArray == null) {
            logE("openSessionEx: getAttrArray return null");
            return null;
        }
        SessionNative session = null;
        try {
            session = openSessionExNative(mySessionName, peerSessionName, peerDeviceId, groupId, attrArray);
        } catch (UnsatisfiedLinkError e) {
            logE("openSessionEx:" + e.getMessage());
        }
        return session;
    }

    private static native SessionNative openSessionExNative(String mySessionName, String peerSessionName,
            String peerDeviceId, String groupId, int[] attrArray);

    protected static int closeSession(Session session) {
        // The instanceof test also rejects null, and any Session implementation other than
        // SessionNative gets -1.
        if (!(session instanceof SessionNative)) {
            logE("closeSession: invalid param");
            return -1;
        }
        SessionNative sessionNative = (SessionNative) session;
        long handleId = sessionNative.getHandleId();
        // A negative handle id is treated as already closed and reported as success, so closing
        // the same session twice returns 0 the second time.
        if (handleId < 0) {
            logI("closeSession: already closed");
            return 0;
        }
        int ret = -1;
        try {
            // clear() runs after the native call returns, whatever its code, but is skipped when
            // the call throws, leaving the handle untouched.
            ret = closeSessionNative(sessionNative, handleId);
            sessionNative.clear();
        } catch (UnsatisfiedLinkError e) {
            logE("closeSession:" + e.getMessage());
        }
        return ret;
    }

    private static native int closeSessionNative(SessionNative sessionNative, long handleId);

    /**
     * Only the descriptor sign and a null array are checked here; offset, dataLength and timeout
     * pass unchanged to native code, and the return value is whatever count or code it produces,
     * or -1.
     */
    public static long sendData(int fd, byte[] data, long offset, long dataLength, int timeout) {
        if (fd < 0 || data == null) {
            logE("sendData: invalid param");
            return -1;
        }
        long ret = -1;
        try {
            ret = sendDataNative(fd, data, offset, dataLength, timeout);
        } catch (UnsatisfiedLinkError e) {
            logE("sendData:" + e.getMessage());
        }
        return ret;
    }

    private static native long sendDataNative(int fd, byte[] data, long offset, long dataLength, int timeout);

    /**
     * Same contract as sendData, filling buffer instead of reading data; -1 means invalid
     * arguments or a link failure.
     */
    public static long recvData(int fd, byte[] buffer, long offset, long bufferLength, int timeout) {
        if (fd < 0 || buffer == null) {
            logE("recvData: invalid param");
            return -1;
        }
        long receivedBytes = -1;
        try {
            receivedBytes = recvDataNative(fd, buffer, offset, bufferLength, timeout);
        } catch (UnsatisfiedLinkError e) {
            logE("recvData:" + e.getMessage());
        }
        return receivedBytes;
    }

    private static native long recvDataNative(int fd, byte[] buffer, long offset, long bufferLength, int timeout);

    protected static int setTrafficClass(String pkgName, int trafficClass) {
        if (TextUtils.isEmpty(pkgName)) {
            logE("setTrafficClass: invalid param");
            return -1;
        }
        int ret = -1;
        try {
            ret = setTrafficClassNative(pkgName, trafficClass);
        } catch (UnsatisfiedLinkError e) {
            logE("setTrafficClass:" + e.getMessage());
        }
        return ret;
    }

    private static native int setTrafficClassNative(String pkgName, int trafficClass);

    /**
     * Unlike the other wrappers, the fallback on a link failure is 0 rather than -1.
     */
    protected static int getErrorCode() {
        int code = 0;
        try {
            code = getErrorCodeNative();
        } catch (UnsatisfiedLinkError e) {
            logE("getErrorCode:" + e.getMessage());
        }
        return code;
    }

    private static native int getErrorCodeNative();

    /**
     * No argument check is made; any trafficType value is handed to native code.
     */
    protected static int checkService(int trafficType) {
        int ret = -1;
        try {
            ret = checkServiceNative(trafficType);
        } catch (UnsatisfiedLinkError e) {
            logE("checkService:" + e.getMessage());
        }
        return ret;
    }

    private static native int checkServiceNative(int trafficType);

    /**
     * Applies the same argument rules as the matching openSession overload, so a request that
     * openSession would accept also passes this check.
     */
    protected static int cancelSession(String mySessionName, String peerSessionName, String peerDeviceId,
                                       String groupId, int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            logE("cancelSession: invalid param");
            return -1;
        }
        int ret = -1;
        try {
            ret = cancelSessionNative(mySessionName, peerSessionName, peerDeviceId, groupId, sessionType);
        } catch (UnsatisfiedLinkError e) {
            logE("cancelSession:" + e.getMessage());
        }
        return ret;
    }

    private static native int cancelSessionNative(String mySessionName, String peerSessionName,
                                                  String peerDeviceId, String groupId, int sessionType);

    /**
     * Fails with -1 rather than null, both for a null sessionAttr and when it yields no attribute
     * array.
     */
    protected static int cancelSession(String mySessionName, String peerSessionName, String peerDeviceId,
                                       String groupId, SessionAttribute sessionAttr) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null || sessionAttr == null) {
            logE("cancelSessionEx: invalid param");
            return -1;
        }
        int[] attrArray = sessionAttr.getAttrArray();
        if (attrArray == null) {
            logE("cancelSessionEx: getAttrArray return null");
            return -1;
        }
        int ret = -1;
        try {
            ret = cancelSessionExNative(mySessionName, peerSessionName, peerDeviceId, groupId, attrArray);
        } catch (UnsatisfiedLinkError e) {
            logE("cancelSessionEx:" + e.getMessage());
        }
        return ret;
    }

    private static native int cancelSessionExNative(String mySessionName, String peerSessionName,
                                                  String peerDeviceId, String groupId, int[] attrArray);

    /**
     * Takes no groupId, so only the three names are checked for emptiness.
     */
    protected static int preConnectDevice(String mySessionName, String peerSessionName, String peerDeviceId,
            int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) || TextUtils.isEmpty(peerDeviceId)) {
            logE("preConnectDevice: invalid param");
            return -1;
        }
        int ret = -1;
        try {
            ret = preConnectDeviceNative(mySessionName, peerSessionName, peerDeviceId, sessionType);
        } catch (UnsatisfiedLinkError e) {
            logE("preConnectDevice:" + e.getMessage());
        }
        return ret;
    }

    private static native int preConnectDeviceNative(String mySessionName, String peerSessionName, String peerDeviceId,
            int sessionType);

    /**
     * Closes by names rather than by Session object, so no handle id is checked or cleared on the
     * Java side.
     */
    protected static int closeSession(String mySessionName, String peerSessionName, String peerDeviceId,
                                       String groupId, int sessionType) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null) {
            logE("closeSessionV2: invalid param");
            return -1;
        }
        int ret = -1;
        try {
            ret = closeSessionV2Native(mySessionName, peerSessionName, peerDeviceId, groupId, sessionType);
        } catch (UnsatisfiedLinkError e) {
            logE("closeSessionV2:" + e.getMessage());
        }
        return ret;
    }

    private static native int closeSessionV2Native(String mySessionName, String peerSessionName,
                                                  String peerDeviceId, String groupId, int sessionType);

    /**
     * Logs under the same tag as the overload above, so the log text alone does not tell the two
     * apart.
     */
    protected static int closeSession(String mySessionName, String peerSessionName, String peerDeviceId,
                                       String groupId, SessionAttribute sessionAttr) {
        if (TextUtils.isEmpty(mySessionName) || TextUtils.isEmpty(peerSessionName) ||
            TextUtils.isEmpty(peerDeviceId) || groupId == null || sessionAttr == null) {
            logE("closeSessionV2: invalid param");
            return -1;
        }
        int[] attrArray = sessionAttr.getAttrArray();
        if (attrArray == null) {
            logE("closeSessionV2: getAttrArray return null");
            return -1;
        }
        int ret = -1;
        try {
            ret = closeSessionV2ExNative(mySessionName, peerSessionName, peerDeviceId, groupId, attrArray);
        } catch (UnsatisfiedLinkError e) {
            logE("closeSessionV2:" + e.getMessage());
        }
        return ret;
    }

    private static native int closeSessionV2ExNative(String mySessionName, String peerSessionName,
                                                  String peerDeviceId, String groupId, int[] attrArray);

}
