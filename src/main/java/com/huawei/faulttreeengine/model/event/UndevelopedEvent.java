package com.huawei.faulttreeengine.model.event;

/**
 * Definition for undeveloped event
 *
 */
public class UndevelopedEvent extends Event {
    /**
     * Starts and resets to UNKNOWN, so an AND gate over it gives UNKNOWN unless an earlier child
     * is FALSE.
     */
    public UndevelopedEvent() {
        mResult = EventStatus.UNKNOWN;
    }

    @Override
    public void reset() {
        mResult = EventStatus.UNKNOWN;
    }

    @Override
    public void check() {
        // do nothing, result is set outside
    }
}
