/*
 * Declares session management as abstract methods and provides static createInstance factories.
 * All four factories end in the five-argument form, which builds a new TcpSessionManager on each
 * call. The shorter forms fill in PROTOCOL_AUTO and null for whichever of protocol, context and
 * listener they leave out.
 */
package com.huawei.hwddmp.servicebus;

import android.content.Context;

public abstract class ISessionManager {
    String LOG_TAG = "ISessionManager";

    /**
     * Two-method callback passed through createInstance to TcpSessionManager; the factories that
     * have no listener parameter pass null.
     */
    public interface ServiceBindListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public abstract void bindBusService();

    public abstract boolean bindBusServiceSync();

    public abstract void clean();

    public abstract boolean closeSession(ISession session);

    public abstract void closeSessionByDeviceId(String deviceId);

    public abstract int flushDevice(String deviceId, boolean flag);

    public abstract String getBusName();

    public abstract boolean init(ISessionCallback callback);

    /**
     * The four openSession overloads differ only in whether extra and type are supplied, and since
     * all are abstract, the subclass sets any defaults.
     */
    public abstract ISession openSession(String deviceId, String sessionName);

    public abstract ISession openSession(String deviceId, String sessionName, int type);

    public abstract ISession openSession(String deviceId, String sessionName, String extra);

    public abstract ISession openSession(String deviceId, String sessionName, String extra, int type);

    public abstract void unbindBusService();

    /**
     * Every other factory ends here, and nothing is cached, so each call yields a separate
     * manager.
     */
    public static ISessionManager createInstance(Context context, String busName, boolean asServer, ProtocolType protocolType, ServiceBindListener listener) {
        return new TcpSessionManager(context, busName, asServer, protocolType, listener);
    }

    /**
     * Keeps the caller's context and listener and fixes the protocol to PROTOCOL_AUTO.
     */
    public static ISessionManager createInstance(Context context, String busName, boolean asServer, ServiceBindListener listener) {
        return createInstance(context, busName, asServer, ProtocolType.PROTOCOL_AUTO, listener);
    }

    public static ISessionManager createInstance(String busName, boolean asServer, ProtocolType protocolType) {
        return createInstance(null, busName, asServer, protocolType, null);
    }

    /**
     * Context and listener are null and the protocol is PROTOCOL_AUTO.
     */
    public static ISessionManager createInstance(String busName, boolean asServer) {
        return createInstance(null, busName, asServer, ProtocolType.PROTOCOL_AUTO, null);
    }
}
