package com.huawei.diagnosis.pluginsdk;

/**
 * NewResultHead holds the shared ResultHead of the current task.
 */
public class NewResultHead {
    /**
     * volatile is required for the double-checked locking below, so other threads see a fully
     * constructed instance.
     */
    private static volatile NewResultHead sInstance;
    private ResultHead mResultHead;

    private NewResultHead() {
        // The field is always null here, so every instance starts with a fresh, empty ResultHead.
        // getResultHead stays non-null unless null is set.
        if (mResultHead == null) {
            mResultHead = new ResultHead();
        }
    }

    /**
     * get instance of NewResultHead
     *
     * @return NewResultHead
     */
    public static NewResultHead getInstance() {
        if (sInstance == null) {
            synchronized (NewResultHead.class) {
                if (sInstance == null) {
                    sInstance = new NewResultHead();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets info about the device that was just detected.
     *
     * @param resultHead the result info
     */
    public void setResultHead(ResultHead resultHead) {
        mResultHead = resultHead;
    }

    /**
     * Get the head info of current task.
     *
     * @return resultHead
     */
    public ResultHead getResultHead() {
        return mResultHead;
    }
}
