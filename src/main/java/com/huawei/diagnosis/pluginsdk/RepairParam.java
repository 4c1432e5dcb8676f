/*
 * Describes one repair parameter as a type, a value and a growing list of Item entries. toString
 * turns the whole object into JSON through JsonUtils.
 */
package com.huawei.diagnosis.pluginsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * common repair parameter structure.
 *
 */
public class RepairParam {
    /**
     * Final and created once, so it can never be null. addItem only appends, keeping duplicates
     * and null entries, and this class has no getter or removal for it.
     */
    private final List<Item> mItems = new ArrayList<>();
    private String mType;
    private String mValue;

    public RepairParam() {
        mType = "";
        mValue = "";
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void addItem(Item item) {
        this.mItems.add(item);
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    /**
     * result model to json string
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
