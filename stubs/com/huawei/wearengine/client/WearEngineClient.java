/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): the connection to the SDK's
 * service.
 */
package com.huawei.wearengine.client;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;

/**
 * Connection to the service of the SDK.
 */
public class WearEngineClient {
    /**
     * Lets go of the service.
     *
     * @return a task that succeeds when it is released
     */
    public Task<Void> releaseConnection() {
        // Releases nothing; the SDK unbinds its service here.
        return HiWear.succeeded(null);
    }
}
