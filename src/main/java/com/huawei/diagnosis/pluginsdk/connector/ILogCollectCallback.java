package com.huawei.diagnosis.pluginsdk.connector;

/**
 * result callback when log open or close
 */
public interface ILogCollectCallback {
    /**
     * The result callback when log open or close
     *
     * @param entityNo  entity number
     * @param result    result
     * @param remoteId  remote udid
     */
    void onComplete(int entityNo, int result, String remoteId);
}
