/*
 * Lets one thread wait for the reply to a numbered request. Each waiter takes a sequence from a
 * shared counter and starts in TIMEOUT status, and block waits on its monitor until unlock
 * installs a status and notifies. The waiting thread must hold the monitor returned by getLock
 * while calling block, since wait requires it.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.concurrent.atomic.AtomicLong;

/**
 * ResponseWaiter
 */
public class ResponseWaiter {
    private static final String TAG = "CtrlBus";
    private static final AtomicLong PACKET_COUNTER = new AtomicLong(1);
    private final Object waitLock = new Object();
    private final Session session;
    private final long waitTime;
    private final long sequence;
    private RStatus status;

    ResponseWaiter(Session aSession, long etime) {
        sequence = PACKET_COUNTER.getAndIncrement();
        session = aSession;
        // The status stays TIMEOUT if the deadline passes with no unlock.
        status = new RStatus(RStatus.Status.TIMEOUT, null);
        waitTime = etime;
    }

    void block() {
        long ms = System.currentTimeMillis();
        long expiration = ms + waitTime;

        // waitTime 0 means no deadline; otherwise each pass waits only the time left. For example,
        // with a 2000 ms wait and a wakeup at 1500 ms, the next wait is 500 ms. Only SUCC or
        // DISCONNECTED stop the loop early.
        while (ms < expiration || waitTime == 0) {
            try {
                waitLock.wait(waitTime == 0 ? 0 : expiration - ms);

                Log.i(TAG,
                        "unlock packet " + sequence + ", reason " + status.status.name() + ", waited for "
                                + (System.currentTimeMillis() - ms) + "ms");
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException: " + e.getMessage());
            }
            if (status.status == RStatus.Status.SUCC || status.status == RStatus.Status.DISCONNECTED) {
                break;
            }
            ms = System.currentTimeMillis();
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
        return (session == null) || deviceId.equals(session.getPeerDeviceId());
    }

    void unlock(RStatus aStatus) {
        synchronized (waitLock) {
            status = aStatus;
            waitLock.notifyAll();
        }
    }

    long getSequence() {
        return sequence;
    }

    public RStatus getStatus() {
        return status;
    }

    Object getLock() {
        return waitLock;
    }
}
