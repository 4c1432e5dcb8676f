package com.huawei.diagnosis.pluginsdk;

/**
 * get repair info callback
 *
 */
public interface GetRepairInfoCallback extends TaskCallback {
    /**
     * on repair info complete
     *
     * @param taskId  task id
     * @param detailMsg task detail message
     */
    void onComplete(String taskId, String detailMsg);
}
