/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): answer of the user to a
 * permission request.
 */
package com.huawei.wearengine.auth;

/**
 * Told whether the user granted the permissions.
 */
public interface AuthCallback {
    /**
     * The user granted them
     *
     * @param permissions the granted permissions
     */
    void onOk(Permission[] permissions);

    /**
     * The user refused
     */
    void onCancel();
}
