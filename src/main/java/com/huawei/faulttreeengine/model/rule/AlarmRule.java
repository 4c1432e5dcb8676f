/*
 * Describes an alarm-based rule as a list of AlarmItem entries and reports the fixed type tag
 * "AlarmRule" through the Rule override. Each AlarmItem keeps its alarm ID bounds as strings and
 * converts them to int on every read, so a malformed bound is logged and read as 0 instead of
 * throwing. The other item fields are stored and returned as given, with no copying or validation:
 * the three TimeSet windows, the parameter map and the OR condition list.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: A property field entity of alarm rules.
 *
 */
public class AlarmRule extends Rule {
    private static final String ALARM_RULE = "AlarmRule";

    /**
     * The nested AlarmItem shares this static logger, and its parse warnings go through it.
     */
    private static final Logger logger = Logger.getLogger(ALARM_RULE);

    private List<AlarmItem> mAlarms;

    public List<AlarmItem> getAlarms() {
        return mAlarms;
    }

    public void setAlarms(List<AlarmItem> alarmItems) {
        this.mAlarms = alarmItems;
    }

    @Override
    public String getRuleType() {
        return ALARM_RULE;
    }

    /**
     * Description: AlarmRule.underlying triggering data
     */
    public static class AlarmItem {
        private static final String TAG = "AlarmItem";
        private static final String EMPTY_STRING = "";

        private String mType;

        private String mAlarmIdMin;

        private String mAlarmIdMax;

        /**
         * Stays false until setResult is called; nothing in this class derives it from the
         * conditions.
         */
        private boolean mIsResult = false;

        private String mDetectBeginFlag = "1";

        private TimeSet mDurationTime;

        private TimeSet mDailyTime;

        private TimeSet mLatestTime;

        private Map<String, Param> mParamMap;

        private List<OrLogic> mConditionList;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        /**
         * Parses on each call, so the number returned follows the latest string passed to
         * setAlarmIdMin.
         */
        public int getAlarmIdMin() {
            return parseAlarmIdToInt(mAlarmIdMin);
        }

        public boolean getResult() {
            return mIsResult;
        }

        public void setResult(boolean result) {
            this.mIsResult = result;
        }

        public void setAlarmIdMin(String alarmIdMin) {
            this.mAlarmIdMin = alarmIdMin;
        }

        public int getAlarmIdMax() {
            return parseAlarmIdToInt(mAlarmIdMax);
        }

        public void setAlarmIdMax(String alarmIdMax) {
            this.mAlarmIdMax = alarmIdMax;
        }

        public TimeSet getDurationTime() {
            return mDurationTime;
        }

        public void setDurationTime(TimeSet durationTime) {
            this.mDurationTime = durationTime;
        }

        public TimeSet getDailyTime() {
            return mDailyTime;
        }

        public void setDailyTime(TimeSet dailyTime) {
            this.mDailyTime = dailyTime;
        }

        public TimeSet getLatestTime() {
            return mLatestTime;
        }

        public void setLatestTime(TimeSet latestTime) {
            this.mLatestTime = latestTime;
        }

        public Map<String, Param> getParamMap() {
            return mParamMap;
        }

        public void setParamMap(Map<String, Param> paramMap) {
            this.mParamMap = paramMap;
        }


        public List<OrLogic> getConditionList() {
            return mConditionList;
        }

        public void setConditionList(List<OrLogic> conditionList) {
            this.mConditionList = conditionList;
        }

        public String getDetectBeginFlag() { return mDetectBeginFlag; }

        public void setDetectBeginFlag(final String detectBeginFlag) {
            this.mDetectBeginFlag = detectBeginFlag;
        }

        /**
         * Returns 0 without parsing for an ID equal to EMPTY_STRING. It also returns 0, with a
         * warning, when parsing fails, and a null ID fails because Integer.parseInt rejects null.
         * For example "1024" gives 1024, while "10a" logs a warning and gives 0, so callers cannot
         * tell a failed parse from a real 0.
         */
        private int parseAlarmIdToInt(final String alarmId) {
            int result = 0;
            try {
                if (!EMPTY_STRING.equals(alarmId)) {
                    result = Integer.parseInt(alarmId);
                }
            } catch (NumberFormatException exp) {
                logger.log(Level.WARNING, alarmId + "is not a number");
            }
            return result;
        }
    }
}
