/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): listener of the connection
 * to the SDK's service.
 */
package com.huawei.wearengine.client;

/**
 * Told when the service of the SDK connects or drops.
 */
public interface ServiceConnectionListener {
    /**
     * The service is connected
     */
    void onServiceConnect();

    /**
     * The service dropped
     */
    void onServiceDisconnect();
}
