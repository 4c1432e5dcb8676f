/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): result of cancelling a file
 * transfer.
 */
package com.huawei.wearengine.p2p;

/**
 * Told whether a file transfer was cancelled.
 */
public interface CancelFileTransferCallBack {
    /**
     * @param errorCode 0 when cancelled, 1 when no transfer of the file was running
     */
    void onCancelFileTransferResult(int errorCode);
}
