/*
 * Mutable holder for one param. The id, key and type come from the rule file. The value starts
 * null and is set when a rule runs, for example by CommandRuleDbHelper.runSql, which fills a fresh
 * copy rather than the original.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: A param element of the rule file: its id, key (column, JSON key or system key) and
 * value type. The value is filled in when a rule runs.
 *
 */
public class Param {
    private String mId;

    private String mKey;

    private String mType;

    private String mValue;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
