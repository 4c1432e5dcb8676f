/*
 * Tracks pending response waiters by sequence number, guarding the map with its own monitor. A
 * reply wakes the matching waiter through unlockTask, and a lost session or device wakes all of
 * its waiters with DISCONNECTED. Woken waiters are removed from the map, while removeTask drops
 * one without waking it.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 响应等待任务管理类
 */
class ResponseWaiterMgr {
    private static final String TAG = "CtrlBus";
    private final Map<Long, ResponseWaiter> taskQueue = new HashMap<>();

    ResponseWaiterMgr() {
    }

    void addTask(ResponseWaiter task) {
        synchronized (taskQueue) {
            taskQueue.put(task.getSequence(), task);
        }
    }

    void removeTask(long seq) {
        synchronized (taskQueue) {
            taskQueue.remove(seq);
        }
    }

    void unlockTask(Session session, long seq, RStatus status) {
        synchronized (taskQueue) {
            ResponseWaiter task = taskQueue.get(seq);
            if (task == null) {
                Log.e(TAG, "unknown response sequence");
                return;
            }
            // A reply whose session differs from the waiter's is ignored, and that waiter stays
            // queued and keeps waiting.
            if (task.belongsTo(session)) {
                task.unlock(status);
                taskQueue.remove(seq);
            }
        }
    }

    void killTasks(Session session) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on " + session.toString() + " ,size=" + taskQueue.size());
            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();
            while (iter.hasNext()) {
                ResponseWaiter val = iter.next().getValue();

                if (val.belongsTo(session)) {
                    // unlock takes the waiter's monitor while the map's monitor is held, so the
                    // lock order here is map then waiter. iter.remove drops the entry without
                    // ConcurrentModificationException.
                    val.unlock(new RStatus(RStatus.Status.DISCONNECTED, null));
                    iter.remove();
                }
            }
        }
    }

    void killTasksByDeviceId(String deviceId) {
        synchronized (taskQueue) {
            Log.i(TAG, "killing tasks on device, size=" + taskQueue.size());
            Iterator<Map.Entry<Long, ResponseWaiter>> iter = taskQueue.entrySet().iterator();
            while (iter.hasNext()) {
                ResponseWaiter val = iter.next().getValue();

                // A waiter with no session matches every device.
                if (val.belongsTo(deviceId)) {
                    val.unlock(new RStatus(RStatus.Status.DISCONNECTED, null));
                    iter.remove();
                }
            }
        }
    }
}
