package com.huawei.faulttreeengine;

import java.util.List;

/**
 * Decides a code rule. The caller of the engine hands it in through DetectInfo.setCodeRuleRunner;
 * the rule engine asks it whether the fault of a code rule happened.
 */
public interface CodeRuleRunner {
    /**
     * Decide whether the fault of a code rule happened.
     *
     * @param faultDescIds fault description ids of the event that names the rule
     * @param suggestionIds suggestion ids of that event
     * @param repairIds repair ids of that event
     * @param userDefinedInfo text of the rule's userDefinedInfo element
     * @return true if the fault happened
     */
    boolean isFault(List<String> faultDescIds, List<String> suggestionIds, List<String> repairIds,
        String userDefinedInfo);
}
