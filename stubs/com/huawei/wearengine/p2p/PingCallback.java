/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): answer to a ping of the app
 * on a watch.
 */
package com.huawei.wearengine.p2p;

/**
 * Told whether the app on the watch answered.
 */
public interface PingCallback {
    /**
     * @param errCode 202 when the app runs, 200 when it is not installed, 3 when the watch is
     *     disconnected
     */
    void onPingResult(int errCode);
}
