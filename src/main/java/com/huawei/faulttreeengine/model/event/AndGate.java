/*
 * Evaluates an AND gate: every child is checked first, then the first FALSE or UNKNOWN child in
 * list order decides; otherwise the result is TRUE, INTERMEDIATE_TRUE children included.
 */
package com.huawei.faulttreeengine.model.event;

import java.util.List;

/**
 * Definition for andGate
 *
 */
public class AndGate extends Gate {
    @Override
    public EventStatus check() {
        List<Event> lists = getEvents();

        // check in loop
        for (Event e : lists) {
            e.check();
        }

        for (Event e : lists) {
            if (e.getResult() == EventStatus.FALSE) {
                return EventStatus.FALSE;
            } else if (e.getResult() == EventStatus.UNKNOWN) {
                return EventStatus.UNKNOWN;
            }
        }
        return EventStatus.TRUE;
    }
}
