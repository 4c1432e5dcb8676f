package com.huawei.faulttreeengine.engine;

import com.huawei.faulttreeengine.FaultTreeParser;
import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.execute.FaultTreeNode;
import com.huawei.faulttreeengine.model.execute.MinimalCutSet;
import com.huawei.faulttreeengine.model.execute.RootCause;
import com.huawei.faulttreeengine.parser.MinimalCutsetParser;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Find root cause from fault tree roughly.
 *
 */
public class FaultTreeVisitor {
    private static final Logger logger = Logger.getLogger("FaultTreeVisitor");

    private boolean mIsFault;
    private List<RootCause> mRootCauseList = new ArrayList<>();
    private List<FaultTreeNode> mFaultTreeNodes = new ArrayList<>();
    private FaultTree mFaultTree;
    private FaultTreeParser mParser;

    /**
     * Constructs a FaultTreeVisitor takes arguments necessity.
     *
     * @param parser fault tree parser
     */
    public FaultTreeVisitor(FaultTreeParser parser) {
        this.mParser = parser;
    }

    /**
     * Deduce root cause from the root of fault tree.
     *
     * @param tree FaultTree
     */
    public void deduceRootCause(FaultTree tree) {
        // A null tree leaves the results of the previous run untouched.
        if (tree == null) {
            return;
        }

        // Results are cleared so that repeated calls on one visitor do not accumulate.
        mRootCauseList.clear();
        mFaultTreeNodes.clear();
        mFaultTree = tree;

        // Check the fault tree
        tree.check();

        // Find root cause
        analyzeRootCause();
    }

    /**
     * Find root cause.
     *
     */
    private void analyzeRootCause() {
        RootCauseLocator locator = new RootCauseLocator();

        MinimalCutSet mcs = MinimalCutsetParser.getMcs(mFaultTree);

        mRootCauseList = locator.findRootCause(mFaultTree, mcs);
        // The tree is faulty exactly when at least one root cause was found.
        mIsFault = mRootCauseList.size() > 0;

        // Transform each root cause into a fault tree node
        for (RootCause rootCause : mRootCauseList) {

            // Only the first leaf of each root cause becomes a node, and it must be an Event.
            Event leaf = rootCause.getLeaf().get(0);
            FaultTreeNode node = new FaultTreeNode();

            node.setEventId(leaf.getId());
            node.setEventName(leaf.getName());
            node.setUserDefined(leaf.getUserDefined());

            mFaultTreeNodes.add(node);
        }
    }

    /**
     * Indicate the root of fault tree is true or false.
     *
     */
    public boolean isFault() {
        return mIsFault;
    }

    /**
     * Get the root cause nodes.
     *
     */
    public List<FaultTreeNode> getRootCauseNodeList() {
        // This is the internal list; the next deduceRootCause call clears it.
        return mFaultTreeNodes;
    }
}
