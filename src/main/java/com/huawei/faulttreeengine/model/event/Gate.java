/*
 * Base type for gates, holding child events in insertion order, duplicates allowed. Subclasses
 * combine the children's results in check, and reset resets each child.
 */
package com.huawei.faulttreeengine.model.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition for Gate
 *
 */
public abstract class Gate {
    private List<Event> mEvents = new ArrayList<Event>();

    public abstract EventStatus check();

    public List<Event> getEvents() {
        return mEvents;
    }

    public void addEvent(Event e) {
        mEvents.add(e);
    }

    public void reset() {
        if (mEvents == null) {
            return;
        }

        for (Event e : mEvents) {
            e.reset();
        }
    }
}
