/*
 * Holds three strings that are set by setters and read back unchanged. Nothing is checked or
 * defaulted, so any of them may be null.
 */
package com.huawei.faulttreeengine.model.execute;

/**
 * Description: A root-cause event of a fault tree as handed to the caller: its id, name and the
 * user-defined text of the event.
 */
public class FaultTreeNode {
    private String mEventId;

    private String mEventName;

    private String mUserDefined;

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        mEventName = eventName;
    }

    public String getUserDefined() {
        return mUserDefined;
    }

    public void setUserDefined(String userDefined) {
        mUserDefined = userDefined;
    }
}
