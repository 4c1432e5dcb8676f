/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): the paired watches.
 */
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;

import java.util.List;

/**
 * Tells of the watches paired with the phone.
 */
public class DeviceClient {
    /**
     * @return a task with true when a paired watch is connected
     */
    public Task<Boolean> hasAvailableDevices() {
        for (Device device : HiWear.getBondedDevices()) {
            if (device.isConnected()) {
                return HiWear.succeeded(true);
            }
        }
        return HiWear.succeeded(false);
    }

    /**
     * @return a task with the paired watches
     */
    public Task<List<Device>> getBondedDevices() {
        return HiWear.succeeded(HiWear.getBondedDevices());
    }

    /**
     * @return a task with the paired watches that the phone can talk to
     */
    public Task<List<Device>> getCommonDevice() {
        return HiWear.succeeded(HiWear.getBondedDevices());
    }
}
