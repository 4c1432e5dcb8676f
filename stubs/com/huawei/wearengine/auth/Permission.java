/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): a permission the user
 * grants the app.
 */
package com.huawei.wearengine.auth;

/**
 * A permission of the SDK.
 */
public class Permission {
    /**
     * Use of the paired devices
     */
    public static final Permission DEVICE_MANAGER = new Permission("device_manager");

    private final String mName;

    private Permission(String name) {
        mName = name;
    }

    /**
     * @return name of the permission
     */
    public String getName() {
        return mName;
    }
}
