package com.huawei.faulttreeengine.model.execute;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 1.theCutSet content is a set of strings, including the name of the event
 */
public class CutSet {
    /**
     * Event names keep insertion order, and duplicates are kept because a plain list is used.
     */
    private List<String> mEvents = new ArrayList<>();

    public void add(String event) {
        if (this.mEvents != null){
            this.mEvents.add(event);
        }
    }

    public List<String> getEvents() {
        return this.mEvents;
    }
}
