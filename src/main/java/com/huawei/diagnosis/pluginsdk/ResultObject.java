/*
 * Stores one result entry as a tag plus ordered attribute/value pairs; ResultHead uses it with the
 * single attribute "value".
 */
package com.huawei.diagnosis.pluginsdk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Result Define:tag:attribute:value
 *
 */
public class ResultObject {
    private String mTag;

    /**
     * A LinkedHashMap, so getAttributes yields attributes in insertion order.
     */
    private HashMap<String, String> mAttributeValues = new LinkedHashMap<>();

    public String getTag() {
        return this.mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public Set<String> getAttributes() {
        return mAttributeValues.keySet();
    }

    public String getValue(String attribute) {
        // An absent attribute yields "" rather than null.
        return mAttributeValues.getOrDefault(attribute, "");
    }

    public void insertValue(String attribute, String value) {
        // Inserting an existing attribute replaces its value and keeps its original position.
        mAttributeValues.put(attribute, value);
    }
}
