/*
 * Stand-in for EMUI's com.huawei.android.app.HiEvent: one HiView event, its id and its named
 * fields in the order they were put.
 */
package com.huawei.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event for HiView.
 */
public class HiEvent {
    private final int mId;

    private final Map<String, Object> mFields = new LinkedHashMap<>();

    /**
     * Constructor
     *
     * @param id event id
     */
    public HiEvent(int id) {
        mId = id;
    }

    /**
     * Put an int field.
     *
     * @param key field name
     * @param value value
     * @return this event
     */
    public HiEvent putInt(String key, int value) {
        mFields.put(key, value);
        return this;
    }

    /**
     * Put a string field.
     *
     * @param key field name
     * @param value value
     * @return this event
     */
    public HiEvent putString(String key, String value) {
        mFields.put(key, value);
        return this;
    }

    int getId() {
        return mId;
    }

    Map<String, Object> getFields() {
        return mFields;
    }
}
