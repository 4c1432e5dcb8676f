/*
 * Stand-in for the EMUI framework class com.huawei.android.net.NetworkStatsEx: a list of traffic
 * records per process.
 */
package com.huawei.android.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic records.
 */
public class NetworkStatsEx {
    private final List<Entry> mEntries = new ArrayList<>();

    /**
     * Number of records
     *
     * @return size
     */
    public int size() {
        return mEntries.size();
    }

    /**
     * Gets a record
     *
     * @param index index
     * @param recycle unused holder
     * @return the record
     */
    public Entry getValues(int index, Entry recycle) {
        return mEntries.get(index);
    }

    /**
     * Traffic of one process.
     */
    public static class Entry {
        private String mProc;

        private long mRxBytes;

        private long mTxBytes;

        /**
         * Process name
         *
         * @return name
         */
        public String getProc() {
            return mProc;
        }

        /**
         * Received bytes
         *
         * @return bytes
         */
        public long getRxBytes() {
            return mRxBytes;
        }

        /**
         * Sent bytes
         *
         * @return bytes
         */
        public long getTxBytes() {
            return mTxBytes;
        }
    }
}
