/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): result of a send to the app
 * on a watch.
 */
package com.huawei.wearengine.p2p;

/**
 * Told of the progress and result of a send.
 */
public interface SendCallback {
    /**
     * @param resultCode 207 when delivered, 200 when the app is not installed, 3 when the watch is
     *     disconnected
     */
    void onSendResult(int resultCode);

    /**
     * @param progress bytes sent so far
     */
    void onSendProgress(long progress);
}
