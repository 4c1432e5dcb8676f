/*
 * Holds the time element as parsed: the period and threshold as ints, and the type both as raw
 * text and as a TimeType. The two type fields are set separately, and nothing here keeps them in
 * step. checkUseful accepts any non-negative pair.
 */
package com.huawei.faulttreeengine.model.rule;

/**
 * Description: The time element of a rule: how many days back records are read, how many
 * occurrences make a fault, and how they are counted.
 *
 */
public class TimeSet {
    private int mPeriod;

    private int mThreshold;

    /**
     * The type text from the rule file (latest, daily_peak, duration).
     */
    private String mType;

    private TimeType mTimeType;

    public int getPeriod() {
        return mPeriod;
    }

    public void setPeriod(int period) {
        this.mPeriod = period;
    }

    public int getThreshold() {
        return mThreshold;
    }

    public void setThreshold(int threshold) {
        this.mThreshold = threshold;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public TimeType getTimeType() {
        return mTimeType;
    }

    public void setTimeType(TimeType timeType) {
        this.mTimeType = timeType;
    }

    /**
     * A period of 0 means the default window, so only negative values make the set unusable.
     *
     * @return true if period and threshold can be used
     */
    public boolean checkUseful() {
        // For example, period 0 with threshold 3 is useful, while period 7 with threshold -1 is
        // not.
        return mPeriod >= 0 && mThreshold >= 0;
    }

    /**
     * Description: How occurrences are counted: per day, over the whole period, or over the
     * whole period with every condition on the same record.
     *
     */
    public enum TimeType {
        DAILY,
        LATEST,
        DURATION
    }
}
