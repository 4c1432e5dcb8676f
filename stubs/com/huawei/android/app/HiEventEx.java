/*
 * Stand-in for the EMUI framework extension HiEventEx: an event id with its named values.
 */
package com.huawei.android.app;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEventEx {
    private final int mEventId;

    private final Map<String, Object> mValues = new LinkedHashMap<>();

    public HiEventEx(int eventId) {
        mEventId = eventId;
    }

    public HiEventEx putString(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    public HiEventEx putInt(String key, int value) {
        mValues.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "HiEvent(" + mEventId + ", " + mValues + ")";
    }
}
