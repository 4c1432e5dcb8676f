/*
 * Result values for fault-tree events. isError treats TRUE and INTERMEDIATE_TRUE as errors, using
 * a list filled by the static initializer before any call.
 */
package com.huawei.faulttreeengine.model.event;

import java.util.ArrayList;
import java.util.List;

/**
 * event status
 */
public enum EventStatus {
    TRUE, FALSE, INTERMEDIATE_TRUE, UNKNOWN;

    private static List<EventStatus> sErrorList = null;
    static {
        initErrorList();
    }

    /**
     * error status
     *
     * @return true if it is error
     */
    public boolean isError() {
        return EventStatus.sErrorList.contains(this);
    }

    private static void initErrorList() {
        sErrorList = new ArrayList<EventStatus>();
        sErrorList.add(TRUE);
        sErrorList.add(INTERMEDIATE_TRUE);
    }
}
