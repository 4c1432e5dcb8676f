package com.huawei.diagnosis.pluginsdk;

/**
 * diagnosis task callback
 * 
 */
public interface DiagnosisTaskCallback extends TaskCallback {
    /**
     * when home page task start complete
     * 
     * @param taskId task id
     * @param startResult task start result
     * @param msg task message
     */
    void onStartTaskComplete(String taskId, int startResult, String msg);

    /**
     * when home page task process update
     *
     * @param taskId task id
     * @param totalNum task total Num
     * @param currentId current id
     */
    default void onTaskProcess(String taskId, int totalNum, String currentId) {

    }
}
