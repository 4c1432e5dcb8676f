package com.huawei.diagnosis.detectrepairengine.core;

import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;

/**
 * Detection and repair interface
 */
public interface DetectRepairInterface {
    /**
     * Start detection task
     *
     * @param command Detection task to be started
     */
    void startDetection(BaseCommand command);

    /**
     * Cancel detection task, pid corresponds to task request id
     *
     * @param pid Detection task request id
     */
    void cancelDetection(int pid);

    /**
     * Start repair task
     *
     * @param command Detection task that needs to be repaired
     */
    void startRepair(BaseCommand command);

    /**
     * Cancel repair task, pid corresponds to task request id
     *
     * @param pid Repair task request id
     */
    void cancelRepair(int pid);

    /**
     * Acquire Task repair capabilities
     *
     * @param command Task to be repaired
     */
    void getRepairInfo(BaseCommand command);
}
