/*
 * Describes a code-based rule: a CodeItem carrying only an ID, plus a free-form user-defined info
 * string. It reports the fixed type tag "CodeRule" through the Rule override.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: A property field entity of code rules
 *
 */
public class CodeRule extends Rule {
    private static final String CODE_RULE = "CodeRule";

    private CodeItem mCodeItem;

    private String mUserDefinedInfoItem;

    public CodeItem getCodeItem() {
        return mCodeItem;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field.
     */
    public void setCodeItem(CodeItem mCodeItem) {
        this.mCodeItem = mCodeItem;
    }

    public String getUserDefinedInfoItem() {
        return mUserDefinedInfoItem;
    }

    public void setUserDefinedInfoItem(String userDefinedInfoItem) {
        this.mUserDefinedInfoItem = userDefinedInfoItem;
    }

    @Override
    public String getRuleType() {
        return CODE_RULE;
    }

    /**
     * Description: This is the field entity of the CodeRule.CodeItem rule
     *
     */
    public static class CodeItem {
        private String mId;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }
    }
}
