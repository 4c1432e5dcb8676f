/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): a state of a device that
 * can be monitored.
 */
package com.huawei.wearengine.monitor;

/**
 * A monitored state.
 */
public class MonitorItem {
    /**
     * The connection of the device
     */
    public static final MonitorItem MONITOR_ITEM_CONNECTION = new MonitorItem("connectionStatus");

    private final String mName;

    private MonitorItem(String name) {
        mName = name;
    }

    /**
     * @return name of the item
     */
    public String getName() {
        return mName;
    }
}
