/*
 * Holds one detection item parsed from a result XML together with the fault advices found for it.
 * The parser sets the scalar fields through setters and appends RepairAdvice entries to the live
 * list from getRepairAdvices; the screens then read them back. The list is final and created with
 * the object, so it is never replaced, only added to.
 */
package com.huawei.diagnosis.result;

import java.util.ArrayList;
import java.util.List;

/**
 * One detection item read back from a detection result XML by ResultParser, with the repair
 * advices found for it. String fields default to "", so the screens may split them directly.
 */
public class DetectionResult {
    private String mTaskName = "";

    /**
     * Counts start at 0 until the parser sets them.
     */
    private int mFailTimes;

    private int mTestTimes;

    private String mPluginName = "";

    private String mPluginVersion = "";

    /**
     * Setters store what they are given, so passing null replaces the empty default and callers
     * that split the text would then fail.
     */
    private String mExtraString = "";

    /**
     * Created once with the result and never reassigned, so a caller may keep the reference while
     * the parser keeps adding to it.
     */
    private final List<RepairAdvice> mRepairAdvices = new ArrayList<>();

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    public int getFailTimes() {
        return mFailTimes;
    }

    public void setFailTimes(int failTimes) {
        mFailTimes = failTimes;
    }

    public void setTestTimes(int testTimes) {
        mTestTimes = testTimes;
    }

    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    public void setPluginVersion(String pluginVersion) {
        mPluginVersion = pluginVersion;
    }

    public String getExtraString() {
        return mExtraString;
    }

    public void setExtraString(String extraString) {
        mExtraString = extraString;
    }

    /**
     * The list is kept by this result; ResultParser adds to it.
     *
     * @return repair advices, never null
     */
    public List<RepairAdvice> getRepairAdvices() {
        return mRepairAdvices;
    }

    /**
     * One fault with its advice and repair, from an item of the repairAdv node.
     */
    public static class RepairAdvice {
        /**
         * Every text field starts empty, so an unset field reads as an empty string rather than
         * null; mLevel starts at 0.
         */
        private String mFaultId = "";

        private String mFaultContent = "";

        private String mFaultExtraParam = "";

        private String mAdviceId = "";

        private String mAdviceContent = "";

        private String mAdviceExtraParam = "";

        private String mRepairId = "";

        private String mRepairResult = "";

        private int mLevel;

        public String getFaultId() {
            return mFaultId;
        }

        public void setFaultId(String faultId) {
            mFaultId = faultId;
        }

        public void setFaultContent(String faultContent) {
            mFaultContent = faultContent;
        }

        public String getFaultExtraParam() {
            return mFaultExtraParam;
        }

        public void setFaultExtraParam(String faultExtraParam) {
            mFaultExtraParam = faultExtraParam;
        }

        public String getAdviceId() {
            return mAdviceId;
        }

        public void setAdviceId(String adviceId) {
            mAdviceId = adviceId;
        }

        public void setAdviceContent(String adviceContent) {
            mAdviceContent = adviceContent;
        }

        public String getAdviceExtraParam() {
            return mAdviceExtraParam;
        }

        public void setAdviceExtraParam(String adviceExtraParam) {
            mAdviceExtraParam = adviceExtraParam;
        }

        public String getRepairId() {
            return mRepairId;
        }

        public void setRepairId(String repairId) {
            mRepairId = repairId;
        }

        public void setRepairResult(String repairResult) {
            mRepairResult = repairResult;
        }

        public int getLevel() {
            return mLevel;
        }

        public void setLevel(int level) {
            mLevel = level;
        }
    }
}
