/*
 * Evaluates an OR gate of a fault tree. It runs check on every child first, then folds the
 * children's results into TRUE, UNKNOWN or FALSE.
 */
package com.huawei.faulttreeengine.model.event;

import java.util.List;

/**
 * Definition for orGate
 *
 */
public class OrGate extends Gate {
    /**
     * Every child is checked before any result is read, so all subtrees are updated even when an
     * early child is an error.
     */
    @Override
    public EventStatus check() {
        List<Event> lists = getEvents();

        // check in loop
        for (Event e : lists) {
            e.check();
        }

        // Any child in error gives TRUE. Otherwise an UNKNOWN child gives UNKNOWN. An empty gate
        // gives FALSE.
        boolean isUnknown = false;
        for (Event e : lists) {
            // The first child in error returns at once. For example, FALSE, UNKNOWN, error gives
            // TRUE, while FALSE, UNKNOWN gives UNKNOWN.
            if (e.getResult().isError()) {
                return EventStatus.TRUE;
            } else if (e.getResult() == EventStatus.UNKNOWN) {
                isUnknown = true;
            }
        }
        return isUnknown ? EventStatus.UNKNOWN : EventStatus.FALSE;
    }
}
