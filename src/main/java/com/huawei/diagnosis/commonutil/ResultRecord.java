/*
 * Collects the outcome of one detection item: a status and content set by the caller, plus the
 * faults found, each with its advice. addResultItem keeps the item list and the advice map in
 * step, so the advice at key n belongs to the n-th item. Both collections are returned live, not
 * copied.
 */
package com.huawei.diagnosis.commonutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result of one detection item: its status, content, and the faults found with their advices
 */
public class ResultRecord {
    private static final int LIST_SIZE = 10;

    private String mName;

    private int mStatus;

    private String mContent;

    private List<ResultItem> mResultItems = new ArrayList<>(LIST_SIZE);

    private Map<Integer, String> mAdvices = new HashMap<>(LIST_SIZE);

    private Map<Integer, String> mAutoAdvices = new HashMap<>(LIST_SIZE);

    /**
     * Constructor of a record with no item name
     */
    public ResultRecord() {
        // The name becomes the empty string, never null; status starts at 0 and content at null.
        this("");
    }

    /**
     * Constructor
     *
     * @param name detection item name
     */
    public ResultRecord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Adds a fault found, with its advice; the advice is kept at the next index of the advices
     *
     * @param faultId fault id
     * @param adviceId advice id
     */
    public void addResultItem(String faultId, String adviceId) {
        ResultItem item = new ResultItem();
        item.mFaultId = faultId;
        item.mAdviceId = adviceId;
        mResultItems.add(item);
        // The key is the count before the put, so the first advice gets key 0 and the second key
        // 1; items added straight to the list from getResultItems get no key, and the two then
        // fall out of step.
        mAdvices.put(mAdvices.size(), adviceId);
    }

    /**
     * Gets the faults found; callers may add to the list
     *
     * @return faults with their advices
     */
    public List<ResultItem> getResultItems() {
        return mResultItems;
    }

    /**
     * Gets the advices by index
     *
     * @return advices
     */
    public Map<Integer, String> getmAdvices() {
        return mAdvices;
    }

    /**
     * Gets the advices that repair by themselves, by index
     *
     * @return automatic advices
     */
    public Map<Integer, String> getmAutoAdvices() {
        return mAutoAdvices;
    }

    /**
     * A fault found and its advice
     */
    public static class ResultItem {
        /**
         * fault id
         */
        public String mFaultId;

        /**
         * advice id
         */
        public String mAdviceId;
    }
}
