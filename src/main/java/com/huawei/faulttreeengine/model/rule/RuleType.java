/*
 * Five constants with no fields or methods, compared by identity.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: The rule element RuleParser is inside. NONE outside any rule.
 *
 */
public enum RuleType {
    NONE,
    ALARM_RULE,
    COMMAND_RULE,
    NODE_RULE,
    CODE_RULE
}
