/*
 * Stand-in for the EMUI framework class com.huawei.android.net.NetworkStatsSessionEx: a session of
 * the statistics service, which holds no records.
 */
package com.huawei.android.net;

import android.os.RemoteException;

/**
 * Session of the network statistics service.
 */
public class NetworkStatsSessionEx {
    /**
     * Gets the traffic per process
     *
     * @param template network
     * @param start start time
     * @param end end time
     * @return statistics
     * @throws RemoteException the service died
     */
    public NetworkStatsEx getSummaryForAllPid(NetworkTemplateEx template, long start, long end)
            throws RemoteException {
        return new NetworkStatsEx();
    }
}
