/*
 * Groups RObject proxies by the session they use, so that when a session or a peer device goes
 * away every proxy on it can be cleaned together. Every access locks the map. Proxies inside each
 * set are matched by RObject.equals and hashCode, that is by handle. Cleaning uses clean(false),
 * so proxies notify their death recipients without a remote RELEASE or a separate deregistration.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RObjectMgr {
    private static final String TAG = "CtrlBus";

    /**
     * HashMap permits a null key, so proxies whose session is null are grouped under it.
     * deleteByDeviceId skips that group.
     */
    private final Map<Session, java.util.Set<RObject>> robjBySession;

    RObjectMgr() {
        robjBySession = new HashMap<Session, java.util.Set<RObject>>();
    }

    public void add(RObject robj) {
        Set<RObject> all;
        Session session = robj.getSession();

        synchronized (robjBySession) {
            if (robjBySession.containsKey(session)) {
                all = robjBySession.get(session);
                all.add(robj);
            } else {
                all = new HashSet<RObject>();
                all.add(robj);
                robjBySession.put(session, all);
            }
        }
    }

    public void delete(RObject robj) {
        Session session = robj.getSession();

        synchronized (robjBySession) {
            if (!robjBySession.containsKey(session)) {
                return;
            }
            // Removal matches by handle; an emptied set is dropped so that no empty session
            // entries remain.
            robjBySession.get(session).remove(robj);
            if (robjBySession.get(session).isEmpty()) {
                robjBySession.remove(session);
            }
        }
    }

    public void delete(Session session) {
        synchronized (robjBySession) {
            Log.v(TAG, "releasing proxy by session " + session.toString());
            if (robjBySession.containsKey(session)) {
                for (RObject robj : robjBySession.get(session)) {
                    Log.v(TAG, "clean proxy: " + robj.getHandle());
                    // clean(false) skips releaseLocal and releaseRemote, so no deleteProxy call or
                    // remote RELEASE is made while this set is being iterated.
                    robj.clean(false);
                }

                robjBySession.remove(session);
            }
        }
    }

    void deleteByDeviceId(String deviceId) {
        synchronized (robjBySession) {
            Log.v(TAG, "releasing proxy by deviceId");
            // Matching keys are collected first because delete(Session) removes map entries, which
            // would break iteration over keySet. The nested lock on the same map is reentrant.
            List<Session> releaseKeys = new ArrayList<Session>();
            for (Session session : robjBySession.keySet()) {
                if (session != null && deviceId.equals(session.getPeerDeviceId())) {
                    releaseKeys.add(session);
                }
            }

            for (Session key : releaseKeys) {
                delete(key);
            }
        }
    }
}
