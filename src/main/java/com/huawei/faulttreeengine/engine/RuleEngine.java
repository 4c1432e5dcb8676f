/*
 * Runs the detection rules of a fault tree and marks faulty events. init first prepares a common
 * part from the parser (thresholds from device details plus database setup); startRunRules then
 * flattens the tree into a pre-order list and an id map, marks which events are observable, and
 * evaluates the rules of every event that has an EventRule. Each rule name is resolved to a Rule
 * and dispatched by type to a lazily created checker. The checker's boolean results are stored on
 * the event's OrRuleSingle entries, and an event is set to TRUE when EventRule.checkResult
 * combines them to true.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.faulttreeengine.DetectInfo;
import com.huawei.faulttreeengine.DeviceDetails;
import com.huawei.faulttreeengine.FaultTreeParser;
import com.huawei.faulttreeengine.database.CommonPartDbHelper;
import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.EventStatus;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.event.IntermediateEvent;
import com.huawei.faulttreeengine.model.rule.AlarmRule;
import com.huawei.faulttreeengine.model.rule.CodeRule;
import com.huawei.faulttreeengine.model.rule.CommandRule;
import com.huawei.faulttreeengine.model.rule.CommonPart;
import com.huawei.faulttreeengine.model.rule.EventRule;
import com.huawei.faulttreeengine.model.rule.NodeRule;
import com.huawei.faulttreeengine.model.rule.OrRuleSingle;
import com.huawei.faulttreeengine.model.rule.Rule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rule engine
 *
 */
public class RuleEngine {
    /**
     * Database path passed to the jank database creation when threshold settings are present.
     */
    private static final String TARGET_DB_PATH = "/data/log/log.db";
    private static final String DETECT_INTERACTION_RULE = "2";
    private static final String EMPTY_STRING = "";
    private static final Logger logger = Logger.getLogger("RuleEngine");
    private FaultTree mFaultTree;
    private FaultTreeParser mParser;
    private DetectInfo mDetectInfo;
    private RuleHelper mRuleHelper;
    private DeviceDetails mDeviceDetails;
    private CommonPartDbHelper mDbHelper;
    /**
     * Events of the current tree in pre-order, rebuilt by each startRunRules; the map indexes the
     * same events by id, so a repeated id keeps the last event in the map while the list keeps
     * both.
     */
    private List<Event> mAllEventList = new ArrayList<>();
    private Map<String, Event> mEventMap = new HashMap<>();

    // dedicated engine for different rule
    private AlarmRuleEngine mAlarmRuleEngine;
    /**
     * Each checker is created on first use and reused for every later rule of its type; the code
     * engine is also shared with getCodeRuleInfoByType.
     */
    private CommandRuleEngine mCommandRuleEngine;
    private NodeRuleEngine mNodeRuleEngine;
    private CodeRuleEngine mCodeRuleEngine;

    /**
     * Stays null until init finds threshold or table settings.
     */
    private CommonPart mCommonPart = null;

    /**
     * With a null detectInfo, the rule helper, database helper and device details all remain null.
     */
    public RuleEngine(DetectInfo detectInfo, FaultTreeParser parser) {
        this.mParser = parser;
        if (detectInfo != null) {
            this.mDetectInfo = detectInfo;
            mDeviceDetails = detectInfo.getDeviceDetails();
            mRuleHelper = new RuleHelper(detectInfo, mParser);
            mDbHelper = new CommonPartDbHelper();
        }
    }

    /**
     * Initialize the rule engine
     */
    public void init() {
        initCommonPart();
    }

    /**
     * init the common part; thresholds create the jank db, and a table list copies the db file and creates
     * the tables
     */
    private void initCommonPart() {
        if (null == mParser) {
            return;
        }
        CommonPart.CombineCommonPart combineCommonPart = mParser.getCommonPart();
        if (combineCommonPart == null) {
            return;
        }
        CommonPart commonPart = new CommonPart();
        if (!NullUtil.isNull(combineCommonPart.getThresholdHiviewList())) {
            logger.log(Level.INFO, "common part list name:"
                + combineCommonPart.getThresholdHiviewList().get(0).getName());
            commonPart.setCombineCommon(combineCommonPart);
            // Battery capacity is turned into a string by concatenation with "", while the other
            // three values are passed as returned.
            commonPart.setThreshold(mDeviceDetails.getCpuName(),
                mDeviceDetails.getRamSize(),
                mDeviceDetails.getResolution(),
                mDeviceDetails.getBatteryCapacity() + "");
            this.mCommonPart = commonPart;
            // Threshold and table settings are handled independently; when both exist, the same
            // CommonPart is set up twice and both database steps run, threshold one first.
            mDbHelper.isSuccessCreateJankDb(TARGET_DB_PATH, commonPart, mDetectInfo.getContext());
        }
        if (!NullUtil.isNull(combineCommonPart.getDefDbTableCommonList())) {
            logger.log(Level.INFO, "table list name:"
                + combineCommonPart.getDefDbTableCommonList().get(0).getName());
            commonPart.setCombineCommon(combineCommonPart);
            this.mCommonPart = commonPart;
            mDbHelper.copyDbAndCreateTable(mDetectInfo.getContext(), commonPart);
        }
    }

    /**
     * Start the engine
     *
     * @param mFaultTree mFaultTree
     */
    public void startRunRules(FaultTree mFaultTree) {
        if (mFaultTree == null) {
            return;
        }
        this.mFaultTree = mFaultTree;
        // reset comes first so that events from a previous tree do not remain in the list and map.
        reset();
        // fetch the tree and generate one list
        fetchEvent(this.mFaultTree.getIntermediateEvent());
        // mark observable for all intermediate events
        markObservable();
        // run the rules for all observable events
        runRules();
    }

    private void reset() {
        mAllEventList.clear();
        mEventMap.clear();
        mFaultTree.reset();
    }

    /**
     * Generates a list of events based on the tree structure.
     *
     * @param eventBase Base event.
     */
    public void fetchEvent(Event eventBase) {
        // Depth-first pre-order: an intermediate event is listed before its gate's children, and a
        // gate-less one is still listed but contributes no children.
        if (eventBase instanceof IntermediateEvent) {
            mAllEventList.add(eventBase);
            mEventMap.put(eventBase.getId(), eventBase);
            IntermediateEvent intermediateEvent = (IntermediateEvent) eventBase;
            if (intermediateEvent.getGate() == null) {
                logger.log(Level.WARNING, "IntermediateEvent " + eventBase.getId()
                    + " missing gate");
                return;
            }
            List<Event> childEvents = intermediateEvent.getGate().getEvents();
            for (Event element : childEvents) {
                fetchEvent(element);
            }
        } else {
            mAllEventList.add(eventBase);
            mEventMap.put(eventBase.getId(), eventBase);
        }
    }

    /**
     * Distinguish between intermediate events and leaf events.
     */
    private void markObservable() {
        if (null == mParser) {
            return;
        }
        Map<String, EventRule> allRules = mParser.getEventRuleMap();
        // Leaf events are always observable; an intermediate event is observable only when the
        // parser holds an EventRule for its id.
        for (Event event : mAllEventList) {
            if (event instanceof IntermediateEvent) {
                if (!NullUtil.isNull(allRules)) {
                    event.setObservable(allRules.containsKey(event.getId()));
                } else {
                    event.setObservable(false);
                }
            } else {
                event.setObservable(true);
            }
        }
    }

    private void runRules() {
        if (null == mParser) {
            return;
        }
        Map<String, EventRule> allRules = mParser.getEventRuleMap();
        if (allRules == null) {
            return;
        }
        // Events are evaluated in pre-order, with the helper pointed at each event before its
        // rules run; this loop never sets a result other than TRUE.
        for (Event event : mAllEventList) {
            if (!allRules.containsKey(event.getId())) {
                continue;
            }
            mRuleHelper.setCurrentEvent(event);
            if (isFaultHappenedForEvent(event)) {
                logger.log(Level.INFO, "check error true " + event.getId() + ":" + event.getName());
                event.setResult(EventStatus.TRUE);
            }
        }
    }

    /**
     * get the code rule info by type
     *
     * @param type type
     * @param buildPackageVersion0 buildPackageVersion0
     * @return the path info
     */
    public List<String> getCodeRuleInfoByType(String type, String buildPackageVersion0) {
        if (mCodeRuleEngine == null) {
            mCodeRuleEngine = new CodeRuleEngine(this, mParser, mDetectInfo);
        }
        return mCodeRuleEngine.getCodeRuleInfoByType(type, buildPackageVersion0);
    }

    /**
     * Both getters return the live collections, which the next startRunRules clears and refills.
     */
    public List<Event> getAllEventList() {
        return mAllEventList;
    }

    public Map<String, Event> getEventMap() {
        return mEventMap;
    }

    public RuleHelper getRuleHelper() {
        return mRuleHelper;
    }

    private boolean isFaultHappenedForEvent(Event event) {
        // Events whose detect mode equals DETECT_INTERACTION_RULE are not evaluated here and count
        // as no fault.
        if (DETECT_INTERACTION_RULE.equals(event.getDetectMode())) {
            logger.log(Level.INFO, "event is code rule, skipped");
            return false;
        }
        String eventId = event.getId();
        Optional<EventRule> eventRuleOptional = mParser.getEventRuleByEventId(eventId);
        //eventRule can be null, so use Optional<EventRule>
        List<OrRuleSingle> allLogicRuleList = eventRuleOptional.map(EventRule::getRuleList)
            .orElse(Collections.emptyList());
        // Each name is either one rule or a comma-joined group; a single rule's result is written
        // on the OrRuleSingle of the same name, and the event's verdict comes from
        // EventRule.checkResult over these stored results.
        List<String> names = RuleHelper.getRuleNamesByRuleList(allLogicRuleList);
        if (names.isEmpty()) {
            return false;
        }

        // get every rule  result
        for (String ruleName : names) {
            if (ruleName.contains(",")) {
                doMultiRulesCheck(ruleName, eventId, allLogicRuleList);
                continue;
            }
            final boolean checkResult = getSingleRuleCheckResult(ruleName, eventId);
            // get OrRule model by name and set the rule result
            mRuleHelper.getRuleByName(ruleName, allLogicRuleList).ifPresent(orRule -> orRule
                .setResult(checkResult));
        }
        // With no EventRule the event is not faulty.
        return eventRuleOptional.map(EventRule::checkResult).orElse(false);
    }

    private void doMultiRulesCheck(String ruleNameString, String eventId,
        List<OrRuleSingle> allLogicRuleList) {
        // Names are split on "," without trimming and checked in order until the first false one,
        // so later names are not evaluated. The result goes to the OrRuleSingle found for the last
        // name checked: for "a,b,c" with a true and b false, "b" gets false and "c" is skipped;
        // with all three true, "c" gets true.
        String[] ruleNamrArray = ruleNameString.split(",");
        List<String> switchList = new ArrayList<>(ruleNamrArray.length);
        Optional<OrRuleSingle> orRule = Optional.empty();
        for (String singleRuleName : ruleNamrArray) {
            final boolean checkResult = getSingleRuleCheckResult(singleRuleName, eventId);
            orRule = mRuleHelper.getRuleByName(singleRuleName, allLogicRuleList);
            if (!checkResult) {
                // check rule failed
                switchList.add("false");
                break;
            } else {
                switchList.add("true");
            }
        }
        // the rule result is true only if every checked rule was true
        (orRule).ifPresent(rule -> rule.setResult(!switchList.contains("false")));
    }

    // return true means the rule is satisfied. false means the fault is not happened
    private boolean getSingleRuleCheckResult(String singleRuleName, String eventId) {
        // An unknown name gives a null rule, whose handling is left to
        // isSpecifiedRuleItemSupported; an unsupported rule, or one with no matching checker,
        // counts as not satisfied.
        Rule originRule = mParser.getRuleByRuleName(singleRuleName).orElse(null);
        if (!mRuleHelper.isSpecifiedRuleItemSupported(originRule)) {
            return false;
        }
        RuleChecker checker = getRuleCheckerInstance(originRule);
        return checker != null && checker.isFaultHappened(originRule, eventId);
    }

    private RuleChecker getRuleCheckerInstance(Rule originRule) {
        // The first matching type wins; a rule of none of the four types, including null, logs a
        // warning and gets no checker.
        RuleChecker checker = null;
        if (originRule instanceof AlarmRule) {
            if (mAlarmRuleEngine == null) {
                mAlarmRuleEngine = new AlarmRuleEngine(mRuleHelper);
            }
            checker = mAlarmRuleEngine;
        } else if (originRule instanceof CommandRule) {
            if (mCommandRuleEngine == null) {
                // This engine is built once with whatever mCommonPart holds at that moment, so
                // init has to run before the first command rule is checked for the engine to
                // receive the common part.
                mCommandRuleEngine = new CommandRuleEngine(mCommonPart, mRuleHelper);
            }
            checker = mCommandRuleEngine;
        } else if (originRule instanceof NodeRule) {
            if (mNodeRuleEngine == null) {
                mNodeRuleEngine = new NodeRuleEngine();
            }
            checker = mNodeRuleEngine;
        } else if (originRule instanceof CodeRule) {
            if (mCodeRuleEngine == null) {
                mCodeRuleEngine = new CodeRuleEngine(this, mParser, mDetectInfo);
            }
            checker = mCodeRuleEngine;
        } else {
            logger.log(Level.WARNING, "undefine rule");
        }
        return checker;
    }
}
