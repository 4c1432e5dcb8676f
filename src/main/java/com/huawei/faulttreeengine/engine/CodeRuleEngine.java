/*
 * Resolves a code rule into fault description, suggestion and repair lists, then passes them with
 * the rule's user-defined info to the CodeRuleRunner held by DetectInfo; its isFault answer is the
 * rule result. The lookup goes from rule ID to rule name through FaultTreeParser, then to the
 * first event whose event rule names that rule, then to the parser's per-event lists. Events come
 * from RuleEngine; when NullUtil reports its list as null, it is first filled by fetching each
 * fault tree's intermediate event.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.faulttreeengine.CodeRuleRunner;
import com.huawei.faulttreeengine.DetectInfo;
import com.huawei.faulttreeengine.FaultTreeParser;
import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.rule.CodeRule;
import com.huawei.faulttreeengine.model.rule.EventRule;
import com.huawei.faulttreeengine.model.rule.OrRuleSingle;
import com.huawei.faulttreeengine.model.rule.Rule;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation class of rule from code
 */
public class CodeRuleEngine extends RuleChecker {
    private RuleEngine mRuleEngine = null;

    private FaultTreeParser mParser = null;

    private DetectInfo mDetectInfo = null;

    private static final Logger logger = Logger.getLogger("CodeRuleEngine");

    public CodeRuleEngine(RuleEngine ruleEngine, FaultTreeParser treeParser, DetectInfo detectInfo) {
        mRuleEngine = ruleEngine;
        mParser = treeParser;
        mDetectInfo = detectInfo;
    }

    /**
     * Get the config info from customize
     *
     * @param type   info type
     * @param ruleId customize rule id
     * @return config list
     */
    public List<String> getCodeRuleInfoByType(String type, String ruleId) {
        // An empty rule ID, an unknown rule name, no owning event or an unrecognised type all
        // yield an empty list.
        List<String> infoList = Collections.emptyList();
        if (StringUtil.isEmptyString(ruleId)) {
            return infoList;
        }
        String ruleName = mParser.getCodeRuleNameById(ruleId).orElse(null);
        if (ruleName == null) {
            logger.log(Level.WARNING, "getConfigInfo rule name is null");
            return infoList;
        }
        String eventId = getEventIdByName(ruleName).orElse(null);
        if (eventId == null) {
            logger.log(Level.WARNING, "getConfigInfo event Id is null");
            return infoList;
        }
        // The type strings are the three that isFaultHappened requests.
        switch (type) {
            case "faultDescId":
                infoList = mParser.getFaultDescListById(eventId);
                break;
            case "suggestionId":
                infoList = mParser.getSuggestionListById(eventId);
                break;
            case "repairId":
                infoList = mParser.getRepairListById(eventId);
                break;
            default:
                break;
        }
        return infoList;
    }

    private Optional<String> getEventIdByName(String ruleName) {
        Optional<String> ret = Optional.empty();
        if (StringUtil.isEmptyString(ruleName)) {
            return ret;
        }
        List<Event> allEvents = mRuleEngine.getAllEventList();
        // The event list is read again after fetching, because fetchEvent fills RuleEngine rather
        // than returning events.
        if (NullUtil.isNull(allEvents)) {
            fetchAllEvents();
            allEvents = mRuleEngine.getAllEventList();
        }
        Map<String, EventRule> eventRuleMap = mParser.getEventRuleMap();
        // Events are scanned in list order and the first whose rule list names the rule wins;
        // events without an event rule are skipped.
        for (Event event : allEvents) {
            EventRule eventRule = eventRuleMap.get(event.getId());
            if (eventRule == null) {
                continue;
            }
            List<OrRuleSingle> orRules = eventRule.getRuleList();
            for (OrRuleSingle orRuleSingle : orRules) {
                if (isRuleFoundByName(orRuleSingle, ruleName)) {
                    ret = Optional.ofNullable(event.getId());
                    // The break only leaves the inner loop; the check below then returns from the
                    // outer one.
                    break;
                }
            }
            if (ret.isPresent()) {
                return ret;
            }
        }
        return ret;
    }

    private void fetchAllEvents() {
        List<FaultTree> faultTrees = mParser.getFaultTrees();
        if (faultTrees == null) {
            return;
        }
        for (FaultTree faultTree : faultTrees) {
            mRuleEngine.fetchEvent(faultTree.getIntermediateEvent());
        }
    }

    private boolean isRuleFoundByName(OrRuleSingle orRuleSingle, String ruleName) {
        boolean ret = false;
        if (orRuleSingle == null || StringUtil.isEmptyString(ruleName)) {
            return ret;
        }
        String ruleType = orRuleSingle.getType();
        // A singleRule entry matches on its one name; any other type matches when its name set
        // contains the name, and a null set never matches.
        if ("singleRule".equals(ruleType)) {
            String name = orRuleSingle.getRuleName();
            ret = ruleName.equals(name);
        } else {
            Set<String> nameList = orRuleSingle.getRuleNames();
            ret = nameList != null && nameList.contains(ruleName);
        }
        return ret;
    }

    @Override
    public boolean isFaultHappened(Rule rule, String endTime) {
        if (rule == null || !(rule instanceof CodeRule)) {
            return false;
        }
        if (mDetectInfo == null) {
            return false;
        }
        CodeRuleRunner codeRuleRunner = mDetectInfo.getCodeRuleRunner();
        if (codeRuleRunner == null || !(codeRuleRunner instanceof CodeRuleRunner)) {
            return false;
        }
        CodeRule codeRule = (CodeRule) rule;
        // Each of the three calls below repeats the name and event lookup for the same rule ID.
        String ruleId = codeRule.getCodeItem().getId();
        List<String> faultDescList = getCodeRuleInfoByType("faultDescId", ruleId);
        List<String> suggestList = getCodeRuleInfoByType("suggestionId", ruleId);
        List<String> repairList = getCodeRuleInfoByType("repairId", ruleId);
        // The rule's user-defined info is passed to the runner unchanged, alongside the three
        // lists.
        String param = ((CodeRule) rule).getUserDefinedInfoItem();
        return codeRuleRunner.isFault(faultDescList, suggestList, repairList, param);
    }
}
