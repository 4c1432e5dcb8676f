/*
 * Drives fault-tree detection: a parser loads trees described by the detect info, a rule engine
 * evaluates rules on each tree, and a visitor deduces root causes that are packed into one result
 * per tree. startDetection runs this parse-and-evaluate path on a single worker thread and waits
 * up to two minutes for it. The one parser instance is shared by the rule engine, the visitor and
 * the query methods. Each query method starts parsing on demand if it has not finished, then reads
 * code-rule info through the rule engine. Parsing must finish before the rule engine is
 * initialized and trees are run.
 */
package com.huawei.faulttreeengine;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.faulttreeengine.engine.FaultTreeVisitor;
import com.huawei.faulttreeengine.engine.RuleEngine;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.execute.FaultTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FaultTreeEngine, the engine in faultTreeEngineLib
 */

public class FaultTreeEngine {
    private static final Logger logger = Logger.getLogger("FaultTreeEngine");

    /**
     * One worker thread; the latch in startDetection is sized to this count.
     */
    private static final int THREAD_POOL_SIZE = 1;

    /**
     * Measured in minutes by the await in startDetection.
     */
    private static final int TIME_OUT = 2;

    private static final String EMPTY_STR = "";

    private final RuleEngine mRuleEngine;

    private final DetectInfo mDetectInfo;

    private final FaultTreeVisitor mTreeVisitor;

    private FaultTreeParser mParser;

    public FaultTreeEngine(DetectInfo detectInfo) {
        // A null argument is replaced by a placeholder with empty tag, path and device strings and
        // scene 0, so the logging below and later reads of mDetectInfo do not dereference null.
        mDetectInfo = (detectInfo == null) ? buildEmptyInfo() : detectInfo;
        logger.log(Level.INFO, "FaultTreeEngine create: " + mDetectInfo.getTreeTag());
        // The same parser instance is handed to the rule engine and the visitor, so parse state is
        // seen by all three.
        mParser = new FaultTreeParser(detectInfo);
        mRuleEngine = new RuleEngine(detectInfo, mParser);
        mTreeVisitor = new FaultTreeVisitor(mParser);
    }

    private DetectInfo buildEmptyInfo() {
        DeviceDetails details = new DeviceDetails.Builder(EMPTY_STR, EMPTY_STR).build();
        return new DetectInfo.Builder(EMPTY_STR, EMPTY_STR, details, 0).build();
    }

    /**
     * start detect FaultTrees and return results
     *
     */
    public List<FaultTreeResult> startDetection() {
        // Core and maximum size are both 1 with an unbounded queue, so the single submitted task
        // runs on one dedicated thread.
        ExecutorService singleThreadExecutor = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE, 0L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Count equals the pool size (1). The one task counts down in a finally block after adding
        // its results, so a true await means the task has ended.
        CountDownLatch downLatch = new CountDownLatch(THREAD_POOL_SIZE);
        // Filled by the worker through addAll and returned to the caller after the await ends.
        final List<FaultTreeResult> faultTreeResults = new ArrayList<>();
        singleThreadExecutor.execute(() -> {
            try {
                logger.log(Level.INFO, "startDetection start: " + mDetectInfo.getTreeTag());
                List<FaultTreeResult> result = startDetectionPrivate();
                faultTreeResults.addAll(result);
                logger.log(Level.INFO, "startDetection finish: " + mDetectInfo.getTreeTag());
            } finally {
                downLatch.countDown();
            }
        });
        try {
            // Returns true once the worker has counted down, or false after two minutes without
            // that.
            boolean status = downLatch.await(TIME_OUT, TimeUnit.MINUTES);
            if (status) {
                logger.log(Level.INFO, "await finish :" + mDetectInfo.getTreeTag());
            } else {
                logger.log(Level.WARNING, "timeout: " + mDetectInfo.getTreeTag());
            }
        } catch (InterruptedException ex) {
            logger.log(Level.WARNING, "startParser InterruptedException");
        } finally {
            // shutdown stops new submissions but does not interrupt a task that is still running.
            singleThreadExecutor.shutdown();
        }
        return faultTreeResults;
    }

    /**
     * Order matters: parse, check completion, initialize rules, then run each tree; any failed
     * step returns an empty list.
     */
    private List<FaultTreeResult> startDetectionPrivate() {
        mParser.startParse();
        // startParse may return without finishing; that case is logged as a timeout and yields no
        // results.
        if (!mParser.isParserDone()) {
            logger.log(Level.WARNING, "startDetection time out");
            return Collections.emptyList();
        }
        // Initialized only after parsing succeeded, since the rule engine shares the parser.
        mRuleEngine.init();
        List<FaultTree> faultTrees = mParser.getFaultTrees();
        if (NullUtil.isNull(faultTrees)) {
            logger.log(Level.WARNING, "startDetection fault tree is invalid");
            return Collections.emptyList();
        }
        return runFaultTrees(faultTrees);
    }

    private List<FaultTreeResult> runFaultTrees(List<FaultTree> faultTrees) {
        // 10 is only the initial capacity; the list grows with the number of trees.
        List<FaultTreeResult> faultTreeResults = new ArrayList<>(10);
        for (FaultTree faultTree : faultTrees) {
            // The visitor is reused across trees, so its fault flag and root-cause list are read
            // right after deduceRootCause for the same tree.
            mRuleEngine.startRunRules(faultTree);
            mTreeVisitor.deduceRootCause(faultTree);
            List<FaultTreeNode> rootCauseNodeList = mTreeVisitor.getRootCauseNodeList();
            FaultTreeResult faultTreeResult = new FaultTreeResult(faultTree.getId());
            // The version comes from the parser, so every result in one run carries the same
            // value.
            faultTreeResult.setTreeFileVersion(mParser.getTreeFileVersion());
            // A tree counts as faulty only when the visitor flags a fault and found at least one
            // root-cause node; a flagged fault with an empty list is reported as not faulty with
            // no root causes.
            if (mTreeVisitor.isFault() && rootCauseNodeList.size() != 0) {
                faultTreeResult.setIsFault(true);
                faultTreeResult.setRootCauseResultList(getRootCauseResultList(rootCauseNodeList));
            } else {
                faultTreeResult.setIsFault(false);
            }
            faultTreeResults.add(faultTreeResult);
        }
        return faultTreeResults;
    }

    /**
     * For each root-cause node, looks up suggestions, repair info and fault descriptions in the
     * parser by the node's event id.
     */
    private List<FaultTreeResult.RootCauseResult> getRootCauseResultList(List<FaultTreeNode> rootCauseNodes) {
        ArrayList<FaultTreeResult.RootCauseResult> rootCauseResultList = new ArrayList<>();
        for (FaultTreeNode node : rootCauseNodes) {
            String eventId = node.getEventId();
            FaultTreeResult.RootCauseResult rootCauseResult = new FaultTreeResult.RootCauseResult(node);
            rootCauseResult.setSuggestionIds(mParser.getSuggestionListById(eventId));
            rootCauseResult.setRepairInfo(mParser.getRepairInfoById(eventId));
            List<String> faultIds = mParser.getFaultDescListById(eventId);
            if (!NullUtil.isNull(faultIds)) {
                // Only the first fault description id is kept; for ids [a, b] the result gets a.
                rootCauseResult.setFaultId(faultIds.get(0));
            }
            rootCauseResultList.add(rootCauseResult);
        }
        return rootCauseResultList;
    }

    /**
     * query the detect code result of code rule
     *
     */
    public boolean isRunRule(String codeRuleId) {
        if (mDetectInfo == null || NullUtil.isNull(codeRuleId)) {
            logger.log(Level.WARNING, "mDetectInfo or codeRuleId is null in isRunRule()");
            return false;
        }
        if (mParser == null) {
            mParser = new FaultTreeParser(mDetectInfo);
        }
        // Parses lazily, then checks again because startParse can return before parsing is done.
        if (!mParser.isParserDone()) {
            mParser.startParse();
        }
        if (!mParser.isParserDone()) {
            logger.log(Level.WARNING, "parse time out in isRuleRule");
            return false;
        }
        // Delegates to the rule engine's helper, passing the shared parser that was just confirmed
        // as parsed.
        return mRuleEngine.getRuleHelper().isSpecifiedCodeRuleSupported(codeRuleId, mParser);
    }

    /**
     * query the detect code relative faultInfoId of code rule
     *
     */
    public Optional<String> getCodeRuleFaultDescId(String detectCode) {
        if (StringUtil.isEmptyString(detectCode)) {
            logger.log(Level.WARNING, "detectCode is null in getCodeRuleFaultDescId");
            return Optional.empty();
        }
        // Same parse-on-demand pattern as isRunRule: start parsing if needed, give up if it still
        // has not finished.
        if (!mParser.isParserDone()) {
            mParser.startParse();
        }
        if (!mParser.isParserDone()) {
            logger.log(Level.WARNING, "parse time out in getCodeRuleFaultDescId");
            return Optional.empty();
        }
        // Looks up info of type "faultDescId" for the code; only the first entry is returned, and
        // ofNullable yields empty if that entry is null.
        List<String> faultDescIds = mRuleEngine.getCodeRuleInfoByType("faultDescId",
            detectCode);
        if (NullUtil.isNull(faultDescIds)) {
            logger.log(Level.WARNING, "resolutionSuggestions is null or empty");
            return Optional.empty();
        }
        logger.log(Level.INFO, "get the Suggestions id by fault tree : " + faultDescIds.get(0));
        return Optional.ofNullable(faultDescIds.get(0));
    }

    /**
     * query the suggestion of code rule
     *
     */
    public Optional<String> getCodeRuleSuggestionId(String detectCode) {
        if (StringUtil.isEmptyString(detectCode)) {
            logger.log(Level.WARNING, "detectCode is null in getCodeRuleSuggestionId");
            return Optional.empty();
        }
        if (!mParser.isParserDone()) {
            mParser.startParse();
        }
        if (!mParser.isParserDone()) {
            logger.log(Level.WARNING, "parse time out in getCodeRuleSuggestionId");
            return Optional.empty();
        }
        // Same lookup as getCodeRuleFaultDescId but for type "suggestionId", returning its first
        // entry.
        List<String> resolutionSuggestions = mRuleEngine.getCodeRuleInfoByType("suggestionId",
            detectCode);
        if (NullUtil.isNull(resolutionSuggestions)) {
            logger.log(Level.WARNING, "resolutionSuggestions is null or empty");
            return Optional.empty();
        }
        logger.log(Level.INFO, "get the Suggestions id by fault tree : " + resolutionSuggestions.get(0));
        return Optional.ofNullable(resolutionSuggestions.get(0));
    }

    /**
     * query the relative repairId of the codeRule and detectCode
     *
     */
    public Optional<String> getCodeRuleRepairId(String detectCode) {
        if (StringUtil.isEmptyString(detectCode)) {
            logger.log(Level.WARNING, "detectCode is null in getCodeRuleRepairId");
            return Optional.empty();
        }
        if (!mParser.isParserDone()) {
            mParser.startParse();
        }
        if (!mParser.isParserDone()) {
            logger.log(Level.WARNING, "parse time out in getCodeRuleRepairId");
            return Optional.empty();
        }
        // Same lookup pattern for type "repairId"; only the first entry is returned.
        List<String> resolutionSuggestions = mRuleEngine.getCodeRuleInfoByType("repairId",
            detectCode);
        if (NullUtil.isNull(resolutionSuggestions)) {
            logger.log(Level.WARNING, "resolutionSuggestions is null or empty");
            return Optional.empty();
        }
        logger.log(Level.INFO, "get the Suggestions id by fault tree : " + resolutionSuggestions.get(0));
        return Optional.ofNullable(resolutionSuggestions.get(0));
    }
}
