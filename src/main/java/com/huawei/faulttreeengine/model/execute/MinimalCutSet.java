/*
 * Groups CutSet objects into one collection. Callers append through addCutSet and read the same
 * live list back through getMcsItems.
 */
package com.huawei.faulttreeengine.model.execute;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: A collection of cut sets.
 */
public class MinimalCutSet {
    public MinimalCutSet() {
    }

    private List<CutSet> mMcsItems = new ArrayList<>();

    public List<CutSet> getMcsItems() {
        return this.mMcsItems;
    }

    public void addCutSet(CutSet otherItem) {
        this.mMcsItems.add(otherItem);
    }
}
