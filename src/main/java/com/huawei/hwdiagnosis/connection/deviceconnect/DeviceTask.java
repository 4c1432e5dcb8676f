package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * Device task to run
 *
 */
public interface DeviceTask {
    /**
     * Device to run
     *
     */
    void run();
}
