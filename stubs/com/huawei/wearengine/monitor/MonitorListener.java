/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): listener of a monitored
 * state.
 */
package com.huawei.wearengine.monitor;

/**
 * Told when a monitored state changes.
 */
public interface MonitorListener {
    /**
     * The state changed
     *
     * @param errorCode 0 for a change that was read
     * @param monitorItem the state
     * @param monitorData its new value
     */
    void onChanged(int errorCode, MonitorItem monitorItem, MonitorData monitorData);
}
