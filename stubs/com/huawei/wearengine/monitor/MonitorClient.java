/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): monitors states of the
 * paired devices.
 */
package com.huawei.wearengine.monitor;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.device.Device;

/**
 * Registers listeners of device states.
 */
public class MonitorClient {
    /**
     * @param device the device
     * @param monitorItem the state
     * @param listener told of changes
     * @return a task that succeeds when registered
     */
    public Task<Void> register(Device device, MonitorItem monitorItem, MonitorListener listener) {
        if (device == null || monitorItem == null || listener == null) {
            return HiWear.failed("invalid input");
        }
        device.addMonitorListener(monitorItem, listener);
        return HiWear.succeeded(null);
    }

    /**
     * @param listener a listener registered for any device
     * @return a task that succeeds when removed
     */
    public Task<Void> unregister(MonitorListener listener) {
        for (Device device : HiWear.getBondedDevices()) {
            device.removeMonitorListener(listener);
        }
        return HiWear.succeeded(null);
    }
}
