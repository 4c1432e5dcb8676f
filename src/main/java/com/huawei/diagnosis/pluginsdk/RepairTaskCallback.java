package com.huawei.diagnosis.pluginsdk;

/**
 * Repair callback interface for third-party plugin
 * need to implement this interface to support repair result callback
 */
public interface RepairTaskCallback extends TaskCallback {
    /**
     * repair result callback
     *
     * @param taskId       the same as corresponding request's taskId
     * @param repairResult result of repair, including repairDesc and retCode
     */
    void onRepairComplete(String taskId, RepairResult repairResult);

    /**
     * repairProcess result callback
     *
     * @param taskId       the same as corresponding request's taskId
     * @param repairResult result of repair, including repairDesc and retCode
     */
    void onDeviceRepairProcess(String taskId, DeviceRepairResult repairResult);

    /**
     * repairComplete result callback
     *
     * @param taskId the same as corresponding request's taskId
     */
    void onDeviceRepairComplete(String taskId);
}
