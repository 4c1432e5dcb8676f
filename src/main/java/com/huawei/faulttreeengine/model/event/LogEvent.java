/*
 * Holds one log record: a numeric event id, an occurrence time kept as text and a parameter
 * string. All three are set by the constructor and can be replaced through the setters.
 */
package com.huawei.faulttreeengine.model.event;

/**
 * Definition for logEvent
 */
public class LogEvent {
    private int mEventId;

    /**
     * Stored exactly as given, with no date parsing or validation.
     */
    private String mOccurrenceTime;

    private String mParam;

    public LogEvent(int eventId, String occurrenceTime, String param) {
        mEventId = eventId;
        mOccurrenceTime = occurrenceTime;
        mParam = param;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(int eventId) {
        mEventId = eventId;
    }

    public String getOccurrenceTime() {
        return mOccurrenceTime;
    }

    public void setOccurrenceTime(String occurrenceTime) {
        mOccurrenceTime = occurrenceTime;
    }

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        mParam = param;
    }
}
