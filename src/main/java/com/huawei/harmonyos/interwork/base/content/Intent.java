/*
 * A mutable pair of a target ElementName and a string-to-string parameter map. The element starts
 * null and must be set before AbilityManager.startAbility accepts the intent.
 */
package com.huawei.harmonyos.interwork.base.content;

import com.huawei.harmonyos.interwork.base.bundle.ElementName;

import java.util.HashMap;
import java.util.Map;

/**
 * The ability to start and the string parameters it gets.
 */
public class Intent {
    private ElementName mElement;

    private final Map<String, String> mParams = new HashMap<>();

    public ElementName getElement() {
        return mElement;
    }

    public void setElement(ElementName element) {
        mElement = element;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public void setParam(String key, String value) {
        mParams.put(key, value);
    }

    public Map<String, String> getParams() {
        // Returns the map itself, so changes made through it change the intent.
        return mParams;
    }
}
