/*
 * Stand-in for the EMUI framework class com.huawei.android.net.NetworkStatsServiceEx: a phone
 * without the per-process statistics service, so getNetworkStatsService reports none.
 */
package com.huawei.android.net;

import android.os.RemoteException;

/**
 * Network statistics service.
 */
public class NetworkStatsServiceEx {
    private NetworkStatsServiceEx() {
    }

    /**
     * Gets the service
     *
     * @return null: the service is absent
     */
    public static NetworkStatsServiceEx getNetworkStatsService() {
        return null;
    }

    /**
     * Opens a session
     *
     * @return session
     * @throws RemoteException the service died
     */
    public NetworkStatsSessionEx openSession() throws RemoteException {
        return new NetworkStatsSessionEx();
    }
}
