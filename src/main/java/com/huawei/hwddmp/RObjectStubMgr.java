/*
 * Keeps a registry of stubs keyed by handle, with all access serialized on one private lock
 * object. A stub is added once per handle and is looked up by handle or by the wrapped object.
 * Stubs are removed singly, by session or by peer device, and every removal path calls the stub's
 * onRelease before dropping it from the map.
 */
package com.huawei.hwddmp;

import android.util.Log;

import com.huawei.hwddmp.sessionservice.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * API对象句柄管理类
 */
public class RObjectStubMgr {
    private static final String TAG = "CtrlBus";
    private final Object lock = new Object();
    // key is object handle, value is its stub
    private final HashMap<Long, RObjectStub> stubs = new HashMap<Long, RObjectStub>();

    /**
     * API对象句柄管理类构造方法
     */
    RObjectStubMgr() {
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function API对外提供的添加对象句柄的方法
     * @parameter [stub]
     * @return boolean
     */
    public boolean add(RObjectStub stub) {
        synchronized (lock) {
            // Duplicates are refused rather than replaced. Since every stub without an object has
            // handle 0, only the first such stub can be registered.
            if (stubs.containsKey(stub.getHandle())) {
                return false;
            }
            stubs.put(stub.getHandle(), stub);
            Log.v(TAG, "RObjectStubMgr added: " + stub.getHandle());
            return true;
        }
    }

    /**
     * delete without lock.
     *
     * @param handle handle
     */
    private void deleteNoLock(long handle) {
        // The caller must already hold lock. onRelease runs first and zeroes the stub's handle, so
        // the map entry is removed by the handle argument rather than the stub's own handle.
        RObjectStub stub = stubs.get(handle);
        if (stub != null) {
            stub.onRelease();
            stubs.remove(handle);
        }
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function API对外提供的删除对象句柄方法
     * @parameter [handle]
     * @return boolean
     */
    boolean delete(long handle) {
        synchronized (lock) {
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return false;
            }
            Log.v(TAG, "releasing stub by object " + handle);
            deleteNoLock(handle);
            Log.v(TAG, "deleted stub: " + handle);
            return true;
        }
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function API对外提供删除对象的方法
     * @parameter [session]
     * @return boolean
     */
    boolean delete(Session session) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by session " + session.toString());
            // Handles are collected first and deleted afterwards, because removing entries while
            // iterating values() would throw ConcurrentModificationException. The method returns
            // true even when nothing matched.
            List<Long> tmpList = new ArrayList<>();
            Iterator<RObjectStub> iter = stubs.values().iterator();
            while (iter.hasNext()) {
                RObjectStub val = iter.next();
                if (val.belongsTo(session)) {
                    tmpList.add(val.getHandle());
                }
            }
            for (Long handle : tmpList) {
                deleteNoLock(handle);
            }
            Log.v(TAG, "deleted stub: " + tmpList.size());
            return true;
        }
    }

    void deleteByDeviceId(String deviceId) {
        synchronized (lock) {
            Log.v(TAG, "releasing stub by deviceId");
            List<Long> tmpList = new ArrayList<>();
            Iterator<RObjectStub> iter = stubs.values().iterator();
            while (iter.hasNext()) {
                RObjectStub val = iter.next();
                // Stubs without a session match any device id and are released here too.
                if (val.belongsTo(deviceId)) {
                    tmpList.add(val.getHandle());
                }
            }
            for (Long handle : tmpList) {
                deleteNoLock(handle);
            }
            Log.v(TAG, "deleted stub: " + tmpList.size());
        }
    }

    /**
     * <br>注意：该方法请谨慎使用，避免影响功能的正常使用
     *
     * @function API对外提供的获取对象句柄方法
     * @parameter [handle]
     * @return RObjectStub
     */
    public RObjectStub get(long handle) {
        synchronized (lock) {
            // An unknown handle is logged as an error and answered with null, so callers must
            // check the result.
            if (!stubs.containsKey(handle)) {
                Log.e(TAG, "object " + handle + " not exist");
                return null;
            }
            return stubs.get(handle);
        }
    }

    /**
     * 根据对象获取stub.
     *
     * @param obj 对象
     * @return RObjectStub
     */
    public RObjectStub get(Object obj) {
        synchronized (lock) {
            // A linear scan compares obj with each wrapped object using equals. obj must be
            // non-null, and a released stub, whose object is null, never matches. If several stubs
            // hold equal objects, whichever the HashMap yields first is returned.
            Iterator<RObjectStub> iter = stubs.values().iterator();
            while (iter.hasNext()) {
                RObjectStub val = iter.next();
                if (obj.equals(val.getObject())) {
                    return val;
                }
            }
            return null;
        }
    }
}
