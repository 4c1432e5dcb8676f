/*
 * Stand-in for the WearEngine SDK (see com.huawei.wearengine.HiWear): the new value of a
 * monitored state.
 */
package com.huawei.wearengine.monitor;

/**
 * Value of a monitored state.
 */
public class MonitorData {
    private final int mValue;

    /**
     * @param value the value
     */
    public MonitorData(int value) {
        mValue = value;
    }

    /**
     * @return the value as an int
     */
    public int asInt() {
        return mValue;
    }
}
