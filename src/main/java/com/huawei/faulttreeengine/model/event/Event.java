/*
 * Base type for fault-tree nodes. It holds an id, name, value, userDefined text, detect mode, an
 * observability flag and a result status. Subclasses define how check computes the result and how
 * reset restores it.
 */
package com.huawei.faulttreeengine.model.event;

/**
 * Definition for Event
 */
public abstract class Event {
    private static final String INFO_ID = "mID=";

    private static final String INFO_NAME = ",mName=";

    private static final String INFO_VALUE = ",mValue=";

    private static final String INFO_OBSERVABLE = ",mObservable=";

    private static final String INFO_RESULT = ",result=";

    private String mId;

    private String mValue;

    private String mName;

    /**
     * Observable by default. Subclasses and the setter can change it.
     */
    protected boolean mIsObservable = true;

    private String mUserDefined;

    private String mDetectMode;

    /**
     * Starts as UNKNOWN, and subclass constructors overwrite it with their own initial status.
     */
    protected EventStatus mResult = EventStatus.UNKNOWN;

    public String getDetectMode() {
        return mDetectMode;
    }

    public void setDetectMode(String detectMode) {
        mDetectMode = detectMode;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isObservable() {
        return mIsObservable;
    }

    public void setObservable(boolean observable) {
        mIsObservable = observable;
    }

    public EventStatus getResult() {
        return mResult;
    }

    public void setResult(EventStatus result) {
        mResult = result;
    }

    public String getUserDefined() {
        return mUserDefined;
    }

    public void setUserDefined(String userDefine) {
        mUserDefined = userDefine;
    }

    /**
     * Sets all five fields in one call and returns this so it can be chained. The id is trimmed of
     * surrounding whitespace, and a null id stays null.
     */
    public Event fillEventInfo(String value, String id, String name, String userDefined,
        String detectMode) {
        setValue(value);
        setId(id == null ? null : id.trim());
        setName(name);
        setUserDefined(userDefined);
        setDetectMode(detectMode);
        return this;
    }

    public abstract void check();

    /**
     * Debug text covering the id, name, value, observability and result. userDefined and
     * detectMode are left out.
     */
    @Override
    public String toString() {
        StringBuilder message = new StringBuilder();
        message.append(INFO_ID).append(mId);
        message.append(INFO_NAME).append(mName);
        message.append(INFO_VALUE).append(mValue);
        message.append(INFO_OBSERVABLE).append(mIsObservable);
        message.append(INFO_RESULT).append(mResult);

        return message.toString();
    }

    public abstract void reset();
}
