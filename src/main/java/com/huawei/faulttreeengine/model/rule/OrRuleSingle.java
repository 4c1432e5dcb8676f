/*
 * Holds one alternative of an event's rule list, with its type, a single rule name, an ordered set
 * of rule names and a stored boolean result. EventRuleParser fills either the single name or the
 * set, depending on the type.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Description: One alternative of an event's rule list. Of type "singleRule" it names one rule;
 * otherwise it names several rules that all must hold. An event is in error when any
 * alternative's result is true.
 *
 */
public class OrRuleSingle {
    private String mType;

    /**
     * Filled only for the singleRule type. Every other type adds to mRuleNames instead.
     */
    private String mRuleName;

    /**
     * Kept in file order; never null, so name lookups need no check.
     */
    private Set<String> mRuleNames = new LinkedHashSet<>();

    /**
     * Stays false until set, so an alternative that was never evaluated does not put the event in
     * error.
     */
    private boolean mIsResult = false;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getRuleName() {
        return mRuleName;
    }

    public void setRuleName(String ruleName) {
        this.mRuleName = ruleName;
    }

    public Set<String> getRuleNames() {
        return mRuleNames;
    }

    public void addRuleName(String ruleName) {
        mRuleNames.add(ruleName);
    }

    public boolean getResult() {
        return mIsResult;
    }

    public void setResult(boolean result) {
        this.mIsResult = result;
    }
}
