/*
 * Stand-in for the EMUI framework extension com.huawei.android.os.ServiceManagerEx (not served on any
 * registry). It hands the look-up on to Android's own service manager, which has no "hiview" service on
 * a phone without EMUI, so callers get null.
 */
package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Look-up of system services.
 */
public class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    /**
     * Returns the system service of that name, or null when the device has none.
     *
     * @param name service name
     * @return its binder or null
     */
    public static IBinder checkService(String name) {
        return ServiceManager.checkService(name);
    }
}
