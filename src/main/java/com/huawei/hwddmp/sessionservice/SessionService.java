/*
 * Static facade over SessionServiceNative: every method forwards its arguments unchanged and
 * returns that class's result, adding no checks, state or locking of its own. Servers are
 * registered and removed by package name and session name. Sessions are opened, closed or
 * cancelled either through a Session object or through the tuple of my session name, peer session
 * name, peer device id and group id, plus an int flag or a SessionAttribute. getErrorCode and
 * checkService report values taken straight from SessionServiceNative.
 */
package com.huawei.hwddmp.sessionservice;

import com.huawei.hwddmp.servicebus.SessionAttribute;

public class SessionService {

    public static int createSessionServer(String pkgName, String sessionName, ISessionListener sessionListener) {
        return SessionServiceNative.createSessionServer(pkgName, sessionName, sessionListener);
    }

    public static int removeSessionServer(String pkgName, String sessionName) {
        return SessionServiceNative.removeSessionServer(pkgName, sessionName);
    }

    /**
     * The two openSession overloads differ only in whether connection options come as an int flag
     * or as a SessionAttribute; both return the Session built by SessionServiceNative.
     */
    public static Session openSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        int flag) {
        return SessionServiceNative.openSession(mySessionName, peerSessionName, peerDevId, groupId, flag);
    }

    public static Session openSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        SessionAttribute attr) {
        return SessionServiceNative.openSession(mySessionName, peerSessionName, peerDevId, groupId, attr);
    }

    /**
     * Closes by the Session object the caller already holds; the overloads below close by the
     * name, device and group tuple instead.
     */
    public static int closeSession(Session session) {
        return SessionServiceNative.closeSession(session);
    }

    public static int getErrorCode() {
        return SessionServiceNative.getErrorCode();
    }

    public static int checkService(int userId) {
        return SessionServiceNative.checkService(userId);
    }

    public static int closeSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        int flags) {
        return SessionServiceNative.closeSession(mySessionName, peerSessionName, peerDevId, groupId, flags);
    }

    public static int closeSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        SessionAttribute attr) {
        return SessionServiceNative.closeSession(mySessionName, peerSessionName, peerDevId, groupId, attr);
    }

    /**
     * cancelSession takes the same tuple and option forms as closeSession but goes to a separate
     * native entry point.
     */
    public static int cancelSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        int flags) {
        return SessionServiceNative.cancelSession(mySessionName, peerSessionName, peerDevId, groupId, flags);
    }

    public static int cancelSession(String mySessionName, String peerSessionName, String peerDevId, String groupId,
        SessionAttribute attr) {
        return SessionServiceNative.cancelSession(mySessionName, peerSessionName, peerDevId, groupId, attr);
    }

    /**
     * Takes no group id; connectType is passed through unchanged.
     */
    public static int preConnectDevice(String mySessionName, String peerSessionName, String peerDevId,
        int connectType) {
        return SessionServiceNative.preConnectDevice(mySessionName, peerSessionName, peerDevId, connectType);
    }
}
