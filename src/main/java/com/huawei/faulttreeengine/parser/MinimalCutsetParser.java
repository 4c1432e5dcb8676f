/*
 * A static utility with no shared state. getMcs has getCutSets expand the tree, from its top
 * intermediate event down, into every cut set as sets of leaf paths. It then keeps, in the order
 * found, those that isMinimal accepts against the full list. Every set is built fresh, so the tree
 * itself is only read.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.event.Gate;
import com.huawei.faulttreeengine.model.event.IntermediateEvent;
import com.huawei.faulttreeengine.model.event.OrGate;
import com.huawei.faulttreeengine.model.execute.CutSet;
import com.huawei.faulttreeengine.model.execute.MinimalCutSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the minimal cut sets of a fault tree: the smallest sets of leaf events whose faults
 * together make the top event happen. Each leaf is named by its slash-joined id path from the
 * top event, e.g. "top/mid/leaf", which RootCauseLocator matches against its node paths.
 */
public class MinimalCutsetParser {
    private static final String FILE_SEPARATOR = "/";

    private MinimalCutsetParser() {
    }

    /**
     * get the minimal cut sets of a tree
     *
     * @param faultTree fault tree
     * @return the minimal cut sets, empty for a tree without a top event
     */
    public static MinimalCutSet getMcs(FaultTree faultTree) {
        MinimalCutSet minimalCutSet = new MinimalCutSet();
        // A null tree, or one without a top event, gives an empty result rather than null.
        if (faultTree == null || faultTree.getIntermediateEvent() == null) {
            return minimalCutSet;
        }
        List<Set<String>> cutSets = getCutSets(faultTree.getIntermediateEvent(), "");
        for (Set<String> cutSet : cutSets) {
            if (isMinimal(cutSet, cutSets)) {
                CutSet item = new CutSet();
                for (String path : cutSet) {
                    item.add(path);
                }
                minimalCutSet.addCutSet(item);
            }
        }
        return minimalCutSet;
    }

    /**
     * An OR gate joins the cut sets of its children, an AND gate combines one set of each child.
     * An event without children is a leaf.
     */
    private static List<Set<String>> getCutSets(Event event, String parentPath) {
        // For example, a top event "T" with a child "A" gives "T" and then "T/A".
        String path = parentPath.isEmpty() ? event.getId() : parentPath + FILE_SEPARATOR + event.getId();
        List<Event> children = new ArrayList<>();
        // Events that are not intermediate, and intermediate events without a gate, become leaves.
        Gate gate = (event instanceof IntermediateEvent) ? ((IntermediateEvent) event).getGate() : null;
        if (gate != null) {
            for (Event child : gate.getEvents()) {
                // The tree parser adds events without an ID as null.
                if (child != null) {
                    children.add(child);
                }
            }
        }
        List<Set<String>> result = new ArrayList<>();
        if (children.isEmpty()) {
            Set<String> leaf = new LinkedHashSet<>();
            leaf.add(path);
            result.add(leaf);
            return result;
        }
        // For example, an OR gate under T with leaves A and B gives two sets, {T/A} and {T/B}.
        // Every gate that is not an OrGate is combined as an AND.
        if (gate instanceof OrGate) {
            for (Event child : children) {
                result.addAll(getCutSets(child, path));
            }
            return result;
        }
        // Seeded with one empty set, so the first child's sets pass through unchanged and each
        // further child multiplies the count. For example, an AND of (OR of A, B) and C, writing
        // paths by their last id, gives {A, C} and {B, C}.
        result.add(new LinkedHashSet<>());
        for (Event child : children) {
            List<Set<String>> combined = new ArrayList<>();
            for (Set<String> childSet : getCutSets(child, path)) {
                for (Set<String> set : result) {
                    // LinkedHashSet keeps paths in the order added, and a path reached twice is
                    // counted once.
                    Set<String> union = new LinkedHashSet<>(set);
                    union.addAll(childSet);
                    combined.add(union);
                }
            }
            result = combined;
        }
        return result;
    }

    /**
     * A set is minimal when no other set is a proper subset of it; of equal sets only the first
     * is kept.
     */
    private static boolean isMinimal(Set<String> cutSet, List<Set<String>> cutSets) {
        // The first loop drops the set if any earlier set is equal to it or contained in it, so of
        // equal sets only the first survives. For example, given {A}, {A, B}, {A}, the first {A}
        // is kept and the other two are dropped.
        for (Set<String> other : cutSets) {
            if (other == cutSet) {
                break;
            }
            if (cutSet.containsAll(other)) {
                return false;
            }
        }
        // The second loop catches smaller subsets that appear later in the list, such as {A} after
        // {A, B}.
        for (Set<String> other : cutSets) {
            if (other != cutSet && other.size() < cutSet.size() && cutSet.containsAll(other)) {
                return false;
            }
        }
        return true;
    }
}
