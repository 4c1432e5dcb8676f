/*
 * Holds one repair item parsed from a repair result XML: its task, counts and plugin details, plus
 * the repairs done for it. The parser appends RepairItem entries to the final list returned by
 * getRepairItems, which is never replaced.
 */
package com.huawei.diagnosis.result;

import java.util.ArrayList;
import java.util.List;

/**
 * One repair item read back from a repair result XML by ResultParser, with its repair items.
 */
public class RepairResult {
    private String mTaskName = "";

    /**
     * Both counts start at 0 and the text fields start empty; a setter given null replaces the
     * empty default.
     */
    private int mFailTimes;

    private int mRepairTimes;

    private String mPluginName = "";

    private String mPluginVersion = "";

    private final List<RepairItem> mRepairItems = new ArrayList<>();

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    public void setFailTimes(int failTimes) {
        mFailTimes = failTimes;
    }

    public void setRepairTimes(int repairTimes) {
        mRepairTimes = repairTimes;
    }

    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    public void setPluginVersion(String pluginVersion) {
        mPluginVersion = pluginVersion;
    }

    /**
     * The list is kept by this result; ResultParser adds to it.
     *
     * @return repair items, never null
     */
    public List<RepairItem> getRepairItems() {
        return mRepairItems;
    }

    /**
     * One repair done for the item: its id, description, result and error number.
     */
    public static class RepairItem {
        /**
         * All four fields start empty, so a RepairItem whose setters were never called still holds
         * no nulls.
         */
        private String mErrorNo = "";

        private String mRepairResult = "";

        private String mRepairId = "";

        private String mRepairDescription = "";

        public void setErrorNo(String errorNo) {
            mErrorNo = errorNo;
        }

        public void setRepairResult(String repairResult) {
            mRepairResult = repairResult;
        }

        public void setRepairId(String repairId) {
            mRepairId = repairId;
        }

        public void setRepairDescription(String repairDescription) {
            mRepairDescription = repairDescription;
        }
    }
}
