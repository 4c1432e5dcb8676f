/*
 * Ties an event ID to a list of OrRuleSingle rules and an error flag. checkResult raises the flag
 * when the result of any rule is true.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;

/**
 * Description: Event information of the rule library and its rule results.
 *
 */
public class EventRule {
    private String mEventId;

    private boolean mIsError = false;

    private List<OrRuleSingle> mRuleList;

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public boolean isRuleResult() {
        return mIsError;
    }

    public void setRuleResult(boolean isRuleResult) {
        this.mIsError = isRuleResult;
    }

    public List<OrRuleSingle> getRuleList() {
        return mRuleList;
    }

    public void setRuleList(List<OrRuleSingle> mRuleList) {
        this.mRuleList = mRuleList;
    }

    /**
     * Returns false when no rule list is set, without reading the flag. Otherwise it sets the flag
     * for each true rule and never clears it, so one earlier true result or a call to
     * setRuleResult(true) keeps it true. An empty list returns the flag unchanged.
     */
    public boolean checkResult() {
        if (mRuleList == null) {
            return false;
        }
        for (OrRuleSingle rule : mRuleList) {
            if (rule.getResult()) {
                mIsError = true;
            }
        }

        return mIsError;
    }
}
