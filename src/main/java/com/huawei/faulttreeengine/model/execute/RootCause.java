/*
 * Holds the leaf Event objects and path strings found for a root cause. The lists are filled
 * either by replacing a whole list through a setter or by appending one item at a time.
 */
package com.huawei.faulttreeengine.model.execute;

import com.huawei.faulttreeengine.model.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Leaf events and paths of a root cause.
 */
public class RootCause {
    private List<Event> mLeafList = new ArrayList<>();
    private List<String> mPaths = new ArrayList<>();

    public List<Event> getLeaf() {
        return mLeafList;
    }

    public void setLeaf(List<Event> list) {
        mLeafList = list;
    }

    public List<String> getPaths() {
        return mPaths;
    }

    public void setPaths(List<String> path) {
        mPaths = path;
    }

    /**
     * Appending does nothing once setLeaf or setPaths has stored null, so a null list stays null
     * until it is replaced.
     */
    public void addEvent(Event leaf) {
        if (mLeafList != null) {
            mLeafList.add(leaf);
        }
    }

    public void addPath(String path) {
        if (mPaths != null) {
            mPaths.add(path);
        }
    }
}
