/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): the user's permissions. A
 * request is granted (the user agrees in the SDK's dialog); grants last for the process.
 */
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Checks and requests permissions.
 */
public class AuthClient {
    private static final Set<Permission> GRANTED = new CopyOnWriteArraySet<>();

    /**
     * @param permissions the permissions
     * @return a task with, per permission, whether it is granted
     */
    public Task<Boolean[]> checkPermissions(Permission[] permissions) {
        if (permissions == null) {
            return HiWear.failed("no permissions");
        }
        Boolean[] granted = new Boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            granted[i] = GRANTED.contains(permissions[i]);
        }
        return HiWear.succeeded(granted);
    }

    /**
     * Asks the user for permissions; the callback hears the answer on the main looper.
     *
     * @param callback told of the answer
     * @param permissions the permissions
     * @return a task that succeeds when the request is shown
     */
    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        if (callback == null || permissions == null) {
            return HiWear.failed("invalid request");
        }
        for (Permission permission : permissions) {
            // Every request is granted with no dialog and onCancel is never called, unlike the
            // SDK, where the user can refuse.
            GRANTED.add(permission);
        }
        HiWear.post(() -> callback.onOk(permissions));
        return HiWear.succeeded(null);
    }
}
