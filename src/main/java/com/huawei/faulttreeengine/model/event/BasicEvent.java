package com.huawei.faulttreeengine.model.event;

/**
 * Definition for basic event
 *
 */
public class BasicEvent extends Event {
    /**
     * Starts and resets to FALSE. check leaves the result set from outside untouched.
     */
    public BasicEvent() {
        mResult = EventStatus.FALSE;
    }

    @Override
    public void reset() {
        mResult = EventStatus.FALSE;
    }

    @Override
    public void check() {
        // do nothing, result is set outside
    }
}
