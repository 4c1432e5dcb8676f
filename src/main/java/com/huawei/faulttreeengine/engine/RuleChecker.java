package com.huawei.faulttreeengine.engine;

import com.huawei.faulttreeengine.model.rule.Rule;

/**
 * The base class of the rule engines.
 *
 */
public abstract class RuleChecker {
    /**
     * Rule logic type: single logic.
     */
    public static final String SINGLE_LOGIC = "single_logic";

    /**
     * Rule logic type: multiple logic.
     */
    public static final String MULTIPLE_LOGIC = "multiple_logic";

    /**
     * Determines the fault represented by the rule. All subclasses must override this method to determine the
     * specific fault.
     *
     * @param rule Rule.
     * @param eventId Event ID.
     * @return result.
     */
    public abstract boolean isFaultHappened(Rule rule, String eventId);
}
