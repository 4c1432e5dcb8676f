/*
 * Finds the root causes of a fault tree by matching the event paths in each minimal cut set
 * against a tree of CauseNode objects built from the top intermediate event, where a node's path
 * is its ancestors' ids and its own joined by "/". A cut set is accepted only if each of its
 * events is in error and so is every ancestor up to the top; each accepted set becomes one
 * RootCause holding its events and their ancestors. When a set is rejected, the deepest ancestor
 * of its first failing event whose chain to the top is all in error is recorded with its depth.
 * These ancestors are later added as root causes, deepest first, unless a path already collected
 * lies at or below them.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.event.Gate;
import com.huawei.faulttreeengine.model.event.IntermediateEvent;
import com.huawei.faulttreeengine.model.execute.CutSet;
import com.huawei.faulttreeengine.model.execute.MinimalCutSet;
import com.huawei.faulttreeengine.model.execute.RootCause;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * find root cause through error node in the fault tree
 *
 */
public class RootCauseLocator {
    private static final Logger logger = Logger.getLogger("RootCauseLocator");
    /**
     * Returned by isParentError when no erroneous ancestor is found; real depths are at least 1,
     * so this value never raises maxDepth.
     */
    private static final int DEFAULT_VALUE = -1;
    private static final char DIV_OPERATOR = '/';
    /**
     * Joins a parent path and a child id in CauseNode, splits a path to count its depth, and
     * builds the prefix for the descendant test; DIV_OPERATOR is the same separator as a char for
     * lastIndexOf.
     */
    private static final String FILE_SEPARATOR = "/";
    private static final String DEFAULT_EXCEPTION_MSG = "Fault tree is empty";

    /**
     * find root cause
     *
     * @param mFaultTree     mFaultTree
     * @param minimalCutSets minimalCutSets
     * @return list of rootCause
     */
    public List<RootCause> findRootCause(FaultTree mFaultTree, MinimalCutSet minimalCutSets) {
        // A null tree or top event throws before anything is built, while a null cut set argument
        // is only checked after parsing and yields an empty list.
        if (mFaultTree == null || mFaultTree.getIntermediateEvent() == null) {
            throw new IllegalArgumentException(DEFAULT_EXCEPTION_MSG);
        }
        CauseNode topEvent = parseEvent(mFaultTree.getIntermediateEvent());
        List<RootCause> rootCauses = new ArrayList<>();
        if (minimalCutSets == null) {
            return rootCauses;
        }
        // highDepth maps each recorded erroneous ancestor path to its depth, totalXpaths collects
        // paths covered by accepted cut sets, and maxDepth is the largest recorded depth.
        Map<String, Integer> highDepth = new HashMap<>();
        List<String> totalXpaths = new ArrayList<>();
        int maxDepth = 0;
        for (CutSet minCutSetItem : minimalCutSets.getMcsItems()) {
            RootCause mRootCause = new RootCause();
            boolean isRoot = true;
            // Events are checked in cut set order, and the first one that is missing or not a root
            // cause rejects the whole set, so later events of a rejected set are never examined
            // and record no ancestors.
            List<String> curXpaths = minCutSetItem.getEvents();
            for (String xpath : curXpaths) {
                Optional<CauseNode> result = getChildNodeByXpath(topEvent, xpath);
                if (!result.isPresent()) {
                    isRoot = false;
                    break;
                }
                // search root cause by node path
                if (isRootCause(result.get())) {
                    // add current node
                    mRootCause = addEvent(mRootCause, result.get());
                } else {
                    // not a root cause, look for an erroneous parent node
                    int parentNodeDepth = isParentError(xpath, topEvent, highDepth);
                    // The ancestor is stored in highDepth inside isParentError even when its depth
                    // does not raise maxDepth; a result of DEFAULT_VALUE records nothing.
                    if (parentNodeDepth != DEFAULT_VALUE && parentNodeDepth > maxDepth) {
                        maxDepth = parentNodeDepth;
                    }
                    isRoot = false;
                    break;
                }
            }
            // Paths of accepted sets are kept so the later pass can skip ancestors that already
            // have a more specific root cause below them.
            if (isRoot) {
                rootCauses.add(mRootCause);
                for (String xpath : curXpaths) {
                    totalXpaths.add(xpath);
                }
            }
        }
        if (highDepth.size() > 0) {
            // Depths are visited from maxDepth down to 1, so deeper ancestors are emitted first
            // and their paths then hide shallower ones: with highDepth {"T/A": 2, "T": 1}, depth 2
            // adds "T/A", and at depth 1 "T/A" starts with "T/", so "T" is skipped.
            while (maxDepth > 0) {
                findChildRootCause(topEvent, rootCauses, highDepth, totalXpaths, maxDepth);
                maxDepth--;
            }
        }
        return rootCauses;
    }

    private void findChildRootCause(CauseNode topEvent, List<RootCause> rootCauses,
                                    Map<String, Integer> highDepth, List<String> totalXpaths, int maxDepth) {
        // Entries of equal depth cannot hide each other, since a distinct path below another
        // always has more segments; they are emitted in the map's iteration order.
        for (Map.Entry<String, Integer> entry : highDepth.entrySet()) {
            if (maxDepth != entry.getValue()) {
                continue;
            }
            boolean isValid = true;
            String parentNodeXpath = entry.getKey();
            for (String xpath : totalXpaths) {
                // Path match: a collected path equal to this one or lying below it, such as an
                // accepted cut set event, suppresses it.
                if (xpath.equals(parentNodeXpath) || xpath.startsWith(parentNodeXpath + FILE_SEPARATOR)) {
                    isValid = false;
                    logger.log(Level.INFO, "child isContains parent node, xpath : "
                        + parentNodeXpath);
                    break;
                }
            }
            // The path joins totalXpaths at once so that its shallower ancestors, handled in later
            // calls, are suppressed.
            if (isValid) {
                CauseNode mParent = getChildNodeByXpath(topEvent, parentNodeXpath).orElse(null);
                rootCauses.add(addEvent(new RootCause(), mParent));
                totalXpaths.add(parentNodeXpath);
            }
        }
    }

    /**
     * judge if parent is error
     *
     * @param xpath       xpath
     * @param topEvent    topEvent
     * @param parentXpaths parentXpaths
     * @return depth of the erroneous parent node, or DEFAULT_VALUE if none
     */
    private int isParentError(String xpath, CauseNode topEvent, Map<String, Integer> parentXpaths) {
        if (xpath == null || topEvent == null || parentXpaths == null) {
            return DEFAULT_VALUE;
        }
        // Climbs one segment at a time: for "T/A/B" the parent is "T/A"; a path with no "/" (the
        // top event) or one starting with "/" ends the climb with DEFAULT_VALUE.
        int lastSeparatorIndex = xpath.lastIndexOf(DIV_OPERATOR);
        if (lastSeparatorIndex <= 0) {
            return DEFAULT_VALUE;
        }
        String parentXpath = xpath.substring(0, lastSeparatorIndex);
        Optional<CauseNode> result = getChildNodeByXpath(topEvent, parentXpath);
        if (!result.isPresent()) {
            return DEFAULT_VALUE;
        }
        // Because isRootCause demands an all-error chain to the top, the first ancestor that
        // passes is the deepest such one; its depth is its segment count, e.g. "T/A" gives 2.
        if (isRootCause(result.get())) {
            int depth = parentXpath.split(FILE_SEPARATOR).length;
            logger.log(Level.INFO, "parent node is error Xpath: "
                + parentXpath + ", depth: " + depth);
            if (!parentXpaths.containsKey(parentXpath)) {
                parentXpaths.put(parentXpath, depth);
            }
            return depth;
        } else {
            return isParentError(parentXpath, topEvent, parentXpaths);
        }
    }

    /**
     * Adds the node's event and then each ancestor's, so a RootCause lists events from the deepest
     * node upward; ids already in its paths are skipped, so ancestors shared by events of one cut
     * set appear once.
     */
    private RootCause addEvent(RootCause mRootCause, CauseNode mEvent) {
        if (mEvent != null) {
            if (mRootCause != null && !mRootCause.getPaths().contains(mEvent.getEvent().getId())) {
                mRootCause.addPath(mEvent.getEvent().getId());  // add root cause id paths
                mRootCause.addEvent(mEvent.getEvent());   // add root cause event
            }
            if (mEvent.getParent() != null) {
                addEvent(mRootCause, mEvent.getParent());
            }
        }
        return mRootCause;
    }

    /**
     * Determine whether the node is the root cause
     *
     * @param mEvent mEvent
     * @return node is root cause
     */
    private boolean isRootCause(CauseNode mEvent) {
        // True only when this node and every ancestor up to the root are in error; a non-error
        // node anywhere on that chain gives false.
        if (mEvent.getEvent().getResult().isError()) {
            CauseNode parent = mEvent.getParent();
            if (parent != null) {
                if (parent.getEvent().getResult().isError()) {
                    return isRootCause(parent);
                } else {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Build a tree of cause nodes from the event
     *
     * @param event    event
     * @return the root node
     */
    public CauseNode parseEvent(Event event) {
        CauseNode mCauseNode = new CauseNode(event);
        parseEvent(event, mCauseNode);
        return mCauseNode;
    }

    /**
     * Each child is attached before its own children are parsed, because setXpath copies the
     * parent's path at attach time and does not update descendants attached earlier. Gate-less
     * intermediate events and non-intermediate events end as leaves.
     */
    private CauseNode parseEvent(Event event, CauseNode mParnet) {
        if (event instanceof IntermediateEvent) {
            Gate gate = ((IntermediateEvent) event).getGate();
            if (gate == null) {
                return mParnet;
            }
            List<Event> childrens = gate.getEvents();
            if (childrens != null) {
                for (Event child : childrens) {
                    CauseNode mCauseNode = new CauseNode(child);
                    mParnet.addChild(mCauseNode);
                    parseEvent(child, mCauseNode);
                }
            }
        }
        return mParnet;
    }

    /**
     * Get the node by the Xpath path
     *
     * @param mFaultEvent mFaultEvent
     * @param nodePath    nodePath
     * @return the node
     */
    private Optional<CauseNode> getChildNodeByXpath(CauseNode mFaultEvent, String nodePath) {
        if (nodePath == null || mFaultEvent == null) {
            return Optional.empty();
        }
        // Only leaves are collected, so every other node is reached by climbing parent links from
        // a leaf; the first node whose full path equals nodePath wins, so the path must begin with
        // the top event id.
        List<CauseNode> childNodes = mFaultEvent.getAllChildNodes();
        for (CauseNode node : childNodes) {
            if (node.getPath().equals(nodePath)) {
                return Optional.of(node);
            } else {
                CauseNode parent = node.getParent();
                while (parent != null) {
                    if (parent.getPath().equals(nodePath)) {
                        return Optional.of(parent);
                    }
                    parent = parent.getParent();
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The tree node
     *
     */
    public class CauseNode {
        /**
         * mPath starts as the event id and becomes the full "/"-joined path when the node is
         * attached to a parent.
         */
        String mPath;
        CauseNode mParent;
        List<CauseNode> mChildrenList = new ArrayList<>();
        Event mEvent;

        CauseNode(Event mEvent) {
            this.mEvent = mEvent;
            this.mPath = mEvent.getId();
        }

        /**
         * get path
         *
         * @return path
         */
        public String getPath() {
            return mPath;
        }

        /**
         * get mParent
         *
         * @return mParent
         */
        public CauseNode getParent() {
            return mParent;
        }

        /**
         * get mEvent
         *
         * @return the event
         */
        public Event getEvent() {
            return mEvent;
        }

        private void setParent(CauseNode mParent) {
            this.mParent = mParent;
        }

        /**
         * add child
         *
         * @param mFaultEvent mFaultEvent
         */
        private void addChild(CauseNode mFaultEvent) {
            mChildrenList.add(mFaultEvent);
            mFaultEvent.setParent(this);
            mFaultEvent.setXpath(this);
        }

        private void setXpath(CauseNode parent) {
            mPath = parent.getPath() + FILE_SEPARATOR + this.mPath;
        }

        /**
         * get children
         *
         * @return children
         */
        public List<CauseNode> getChildren() {
            return mChildrenList;
        }

        /**
         * Whether there are child nodes
         *
         * @return true:have, false:no
         */
        public boolean isHasChildren() {
            return mChildrenList != null && mChildrenList.size() > 0;
        }

        /**
         * Get all child nodes
         *
         * @return the list of node
         */
        public List<CauseNode> getAllChildNodes() {
            List<CauseNode> outputList = new ArrayList<>();
            getAllNode(this, outputList);
            return outputList;
        }

        /**
         * Collects leaves only, depth-first in child order; a node with no children, including a
         * childless root, is itself the single result.
         */
        private void getAllNode(CauseNode mEvent, List<CauseNode> outputList) {
            if (mEvent.isHasChildren()) {
                for (CauseNode node : mEvent.getChildren()) {
                    getAllNode(node, outputList);
                }
            } else {
                outputList.add(mEvent);
            }
        }
    }

}
