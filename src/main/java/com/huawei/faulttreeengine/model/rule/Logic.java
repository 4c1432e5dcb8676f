/*
 * Holds one condition: a parameter ID, a comparison keyword, a single expected value and a list of
 * allowed values. CommonPart applies "eq" by comparing getValue with the parameter's system value,
 * applies "in" by looking that value up in getSetList, and treats any other keyword as met. For
 * example, with paramId CPU_NAME, logic "in" and list [a, b], a system value of b passes.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;

/**
 * Description: Logic corresponds to the logical relationship.
 *
 */
public class Logic {
    private String mType;

    private String mParamId;

    private String mValue;

    private String mLogic;

    private List<String> mList;

    public List<String> getSetList() {
        return mList;
    }

    public void setSetList(List<String> list) {
        this.mList = list;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getLogic() {
        return mLogic;
    }

    public void setLogic(String logic) {
        this.mLogic = logic;
    }

    public String getParamId() {
        return mParamId;
    }

    public void setParamId(String paramId) {
        this.mParamId = paramId;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
