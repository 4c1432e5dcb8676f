/*
 * Decides whether an alarm rule is hit by counting logged alarm events from AlarmRuleDbHelper
 * inside a detection window and comparing the count with a threshold. isFaultHappened expands each
 * alarm item's min and max IDs into an ID list, then tries the DURATION, DAILY and LATEST time
 * settings in that order and stops at the first hit. For each setting, RuleHelper supplies the
 * TimeSet, the window start time and whether detection counts from the update. Items of type
 * "param_eventid" also filter events by JSON parameter conditions, which are turned into TestPara
 * objects. DAILY settings take the busiest day of the month; the other settings count over the
 * whole window.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.faulttreeengine.commonutil.DataAlgorithmUtil;
import com.huawei.faulttreeengine.commonutil.JsonUtil;
import com.huawei.faulttreeengine.database.AlarmRuleDbHelper;
import com.huawei.faulttreeengine.model.event.LogEvent;
import com.huawei.faulttreeengine.model.rule.AlarmRule;
import com.huawei.faulttreeengine.model.rule.AlarmRule.AlarmItem;
import com.huawei.faulttreeengine.model.rule.OrLogic;
import com.huawei.faulttreeengine.model.rule.OrLogic.LogicItem;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.faulttreeengine.model.rule.TimeSet;
import com.huawei.faulttreeengine.model.rule.TimeSet.TimeType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * The engine analysis and calculate alarm rules for other engine.
 * 1. According to different rules, query from specified database to get alarm raw events info.
 * 2. Calculate the fault counts in the defined period, compare with the fault threshold.
 */
public class AlarmRuleEngine extends RuleChecker {
    private static final String PARAM_EVENT_ID = "param_eventid";

    private RuleHelper mRuleHelper;

    private AlarmRuleDbHelper mDbUtil;

    private static final Logger logger = Logger.getLogger("AlarmRuleEngine");

    public AlarmRuleEngine(RuleHelper ruleHelper) {
        mRuleHelper = ruleHelper;
        // The event database helper is built from the context carried by the rule helper's detect
        // info.
        mDbUtil = new AlarmRuleDbHelper(mRuleHelper.getDetectInfo().getContext());
    }

    @Override
    public boolean isFaultHappened(Rule rule, String endTime) {
        if (!(rule instanceof AlarmRule)) {
            return false;
        }
        List<AlarmItem> alarmsList = ((AlarmRule) rule).getAlarms();
        if (alarmsList == null) {
            return false;
        }
        for (AlarmItem item : alarmsList) {
            List<Integer> alarmIdList = getAlarmIdList(item);
            // An item whose ID range is empty or invalid ends the whole check with false, so later
            // items in the list are never examined.
            if (alarmIdList.isEmpty()) {
                return false;
            }
            // The first time type that hits returns true, and the remaining time types are not
            // queried.
            if (isRuleHitBySettingTime(item, endTime, TimeType.DURATION, alarmIdList)) {
                return true;
            }
            if (isRuleHitBySettingTime(item, endTime, TimeType.DAILY, alarmIdList)) {
                return true;
            }
            if (isRuleHitBySettingTime(item, endTime, TimeType.LATEST, alarmIdList)) {
                return true;
            }
        }
        return false;
    }

    private List<Integer> getAlarmIdList(AlarmItem item) {
        int alarmId = item.getAlarmIdMax();
        int alarmIdMin = item.getAlarmIdMin();
        // A min of 0 means a single ID. For example, min 0 and max 1005 give [1005]; min 1003 and
        // max 1005 give [1003, 1004, 1005]; a max of 0, or a min above the max, gives an empty
        // list.
        if (alarmIdMin == 0) {
            alarmIdMin = alarmId;
        }
        if (alarmIdMin == 0 || alarmIdMin > alarmId) {
            return Collections.emptyList();
        }
        List<Integer> alarmIdList = new ArrayList<>(alarmId - alarmIdMin + 1);
        while (alarmIdMin <= alarmId) {
            alarmIdList.add(alarmIdMin);
            alarmIdMin++;
        }
        return alarmIdList;
    }

    /**
     * Takes logic and expected value from the condition, and key name and value type from the
     * parameter it references; an unknown param ID leaves key and type null.
     */
    private TestPara getOrLogicParamItem(OrLogic testChecked, Map<String, Param> paramMap) {
        TestPara paramItem = new AlarmRuleEngine.TestPara();
        Param param = paramMap.get(testChecked.getParamId());
        paramItem.setLogic(testChecked.getLogic());
        paramItem.setValue(testChecked.getValue());
        if (param != null) {
            paramItem.setKeyName(param.getKey());
            paramItem.setValueType(param.getType());
        }
        return paramItem;
    }

    /**
     * Same mapping as getOrLogicParamItem, applied to one item of a multiple_logic condition.
     */
    private TestPara getAndLogicParamItem(LogicItem logicItem, Map<String, Param> paramMap) {
        TestPara paramItem = new AlarmRuleEngine.TestPara();
        paramItem.setLogic(logicItem.getLogic());
        paramItem.setValue(logicItem.getValue());
        Param param = paramMap.get(logicItem.getParamId());
        if (param != null) {
            paramItem.setKeyName(param.getKey());
            paramItem.setValueType(param.getType());
        }
        return paramItem;
    }

    private boolean isHitForSingleTypeTestChecked(OrLogic orLogic, AlarmItem item, List<Integer> alarmIdList, TimeSet timeSet, String startTime) {
        int threshold = timeSet.getThreshold();
        TimeType timeType = timeSet.getTimeType();
        Map<String, Param> paramMap = item.getParamMap();
        boolean isFromUpdate = mRuleHelper.isDetectFromUpdate(item.getDetectBeginFlag());
        TestPara paramItem = getOrLogicParamItem(orLogic, paramMap);
        for (int alarmId : alarmIdList) {
            boolean ret;
            // The time type is read from the TimeSet that isWithParamTestChecked has just set, so
            // it is the type currently being evaluated.
            if (timeType == TimeType.DAILY) {
                ret = isFaultForDaily(alarmId, threshold, startTime, isFromUpdate, paramItem);
            } else {
                ret = isFaultForPeriod(alarmId, threshold, startTime, isFromUpdate, paramItem);
            }
            if (ret) {
                return true;
            }
        }
        return false;
    }

    private boolean isHitForMultipleTypeTestChecked(OrLogic orLogic, AlarmItem item, List<Integer> alarmIdList, TimeSet timeSet, String startTime) {
        int threshold = timeSet.getThreshold();
        TimeType timeType = timeSet.getTimeType();
        Map<String, Param> paramMap = item.getParamMap();
        boolean isFromUpdate = mRuleHelper.isDetectFromUpdate(item.getDetectBeginFlag());
        List<LogicItem> logicItems = Optional.ofNullable(orLogic.getLogicItemList()).orElse(Collections.emptyList());
        // For DURATION, an event counts only when it satisfies every item of the condition at
        // once. For the other types, each item is counted on its own over the window with
        // isFaultForPeriod, and checkAndListResult combines the per-item results stored on the
        // LogicItems.
        if (timeType == TimeType.DURATION) {
            List<TestPara> paramItemList = logicItems.stream().map(logicItem -> getAndLogicParamItem(logicItem, paramMap))
                    .collect(Collectors.toList());
            for (int alarmId : alarmIdList) {
                if (isFaultForPeriodWithParam(alarmId, threshold, startTime, isFromUpdate, paramItemList)) {
                    return true;
                }
            }
        } else {
            for (LogicItem logicItem : logicItems) {
                for (int alarmId : alarmIdList) {
                    TestPara itemPara = getAndLogicParamItem(logicItem, paramMap);
                    boolean ret = isFaultForPeriod(alarmId, threshold, startTime, isFromUpdate, itemPara);
                    // The item's result stays true once any alarm id in the range hits.
                    logicItem.setResult(ret);
                    if (ret) {
                        break;
                    }
                }
            }
            if (orLogic.checkAndListResult()) {
                return true;
            }
        }
        return false;
    }

    private boolean isWithParamTestChecked(AlarmItem item, TimeType timeType, TimeSet timeSet, String startTime, List<Integer> alarmIdList) {
        List<OrLogic> orLogicList = item.getConditionList();
        Map<String, Param> paramMap = item.getParamMap();
        if (orLogicList == null || paramMap == null) {
            return false;
        }
        // Writes the time type being evaluated into the TimeSet, because both helper methods
        // branch on the type they read from it.
        timeSet.setTimeType(timeType);
        for (OrLogic orLogic : orLogicList) {
            boolean ret;
            String type = orLogic.getType();
            // Types other than single_logic and multiple_logic count as no hit, and the next
            // condition is tried.
            switch (type) {
                case "single_logic":
                    ret = isHitForSingleTypeTestChecked(orLogic, item, alarmIdList, timeSet, startTime);
                    break;
                case "multiple_logic":
                    ret = isHitForMultipleTypeTestChecked(orLogic, item, alarmIdList, timeSet, startTime);
                    break;
                default:
                    ret = false;
                    break;
            }
            if (ret) {
                return true;
            }
        }
        return false;
    }

    private boolean isRuleHitBySettingTime(AlarmItem item, String endTime, TimeType timeType, List<Integer> alarmIdList) {
        Optional<TimeSet> result = mRuleHelper.getTimeSetByRuleType(item, timeType);
        if (!result.isPresent()) {
            return false;
        }
        TimeSet timeSet = result.get();
        // A TimeSet that fails checkUseful is treated as no hit for this time type.
        if (!timeSet.checkUseful()) {
            return false;
        }
        String fromFlag = item.getDetectBeginFlag();
        boolean isFromUpdate = mRuleHelper.isDetectFromUpdate(fromFlag);
        // The window start is derived from the TimeSet period, the item's begin flag and the
        // caller's end time.
        String startTime = mRuleHelper.getDetectStartTime(timeSet.getPeriod(), fromFlag, endTime);
        int threshold = timeSet.getThreshold();
        String ruleType = item.getType();
        // Parameterised items are decided only by their conditions; the plain counting loop below
        // is not reached for them.
        if (PARAM_EVENT_ID.equals(ruleType)) {
            return isWithParamTestChecked(item, timeType, timeSet, startTime, alarmIdList);
        }

        for (int alarmId : alarmIdList) {
            boolean ret;
            if (timeType == TimeType.DAILY) {
                // A null TestPara means events are counted without any parameter filter.
                ret = isFaultForDaily(alarmId, threshold, startTime, isFromUpdate, null);
            } else {
                ret = isFaultForPeriod(alarmId, threshold, startTime, isFromUpdate, null);
            }
            if (ret) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calculate whether the occurrence times on any single day reach the threshold.
     *
     * @param alarmId    alarm id
     * @param threshold  occur times
     * @param startTime  start time of period
     * @param isFromBoot whether detection starts from the update or not
     * @param para       the condition of the messages
     * @return true if the threshold is reached
     */
    private boolean isFaultForDaily(int alarmId, int threshold, String startTime, boolean isFromBoot, TestPara para) {
        // A 32-slot array lets days 1 to 31 index it directly; slot 0 stays unused.
        final int dailyCheckedPeriod = 32;
        final int dayBeginIndex = 8;
        final int dayEndIndex = 10;
        int[] daysList = new int[dailyCheckedPeriod];
        List<LogEvent> eventList = mDbUtil.getEventList(alarmId, startTime, isFromBoot);
        if (eventList.isEmpty()) {
            return false;
        }
        int day = 0;
        for (LogEvent event : eventList) {
            // The characters at indexes 8 and 9 of the occurrence time are parsed as the day of
            // the month.
            String date = event.getOccurrenceTime().substring(dayBeginIndex, dayEndIndex);
            try {
                day = Integer.parseInt(date);
            } catch (NumberFormatException ignore) {
                logger.log(Level.WARNING, "NumberFormatException");
            }
            // Days outside 1 to 31 are not counted.
            if (day <= 0 || day > 31) {
                continue;
            }
            if (para == null) {
                if (DetectionCustomize.isDmdEvent(event)) {
                    // A DMD event adds the count from checkDmdEventCount instead of one.
                    daysList[day] += DetectionCustomize.checkDmdEventCount(event);
                } else {
                    daysList[day]++;
                }
            } else if (isErrorForEventWithParam(event, para)) {
                daysList[day]++;
            }
        }
        // Only the busiest single day is compared. With threshold 3 and two events on each of days
        // 5 and 6, the maximum is 2, so there is no hit even though four events occurred.
        int maxDayCount = 0;
        for (int i = 1; i <= 31; i++) {
            if (maxDayCount < daysList[i]) {
                maxDayCount = daysList[i];
            }
        }
        return maxDayCount >= threshold;
    }

    private boolean isFaultForPeriod(int alarmId, int threshold, String startTime, boolean isFromBoot, TestPara para) {
        List<LogEvent> eventList = mDbUtil.getEventList(alarmId, startTime, isFromBoot);
        if (eventList.isEmpty()) {
            return false;
        }
        int count = 0;
        for (LogEvent event : eventList) {
            // With a filter, each matching event adds one. Without one, a list of only DMD events
            // is summed by their counts, and as soon as a non-DMD event is met the count becomes
            // the number of events in the list.
            if (para != null) {
                if (isErrorForEventWithParam(event, para)) {
                    count++;
                }
            } else if (!DetectionCustomize.isDmdEvent(event)) {
                count = eventList.size();
                break;
            } else {
                count += DetectionCustomize.checkDmdEventCount(event);
            }
        }
        return count >= threshold;
    }

    private boolean isFaultForPeriodWithParam(int alarmId, int threshold, String startTime, boolean isFromBoot, List<TestPara> paraList) {
        List<LogEvent> eventList = mDbUtil.getEventList(alarmId, startTime, isFromBoot);
        if (eventList == null || eventList.isEmpty()) {
            return false;
        }
        if (paraList == null || paraList.isEmpty()) {
            return false;
        }
        // The inner loop stops at the first item that fails, so an event counts only when every
        // TestPara matches it. For example, with two items, an event that matches only the first
        // is not counted.
        boolean ret = false;
        int count = 0;
        for (LogEvent event : eventList) {
            for (TestPara para : paraList) {
                ret = isErrorForEventWithParam(event, para);
                if (!ret) {
                    break;
                }
            }
            if (ret) {
                count++;
            }
        }
        return count >= threshold;
    }

    private boolean isErrorForEventWithParam(LogEvent event, TestPara para) {
        boolean ret = false;
        if (event == null || para == null) {
            return ret;
        }
        // The event's param string is parsed as JSON and the condition's key looked up; a missing
        // message or key means no match.
        String message = event.getParam();
        if (StringUtil.isEmptyString(message)) {
            return ret;
        }
        String paramValue = JsonUtil.getJsonValue(JsonUtil.getJsonObject(message), para.getKeyName()).orElse(null);
        if (paramValue == null) {
            return ret;
        }
        String valueType = para.getValueType();
        String logic = para.getLogic();
        // Numeric types are compared as BigDecimal, so "10" is greater than "9.5". The sign of the
        // comparison is then mapped through the logic operator by getCompareConvertResult.
        if ("int".equals(valueType) || "long".equals(valueType) || "float".equals(valueType) || "double".equals(valueType)) {
            int compareRes = new BigDecimal(paramValue).compareTo(new BigDecimal(para.getValue()));
            ret = DataAlgorithmUtil.getCompareConvertResult(logic, paramValue, compareRes, null);
        } else if ("string".equals(valueType)) {
            String compareValue = para.getValue();
            int compareRes = paramValue.compareTo(compareValue);
            ret = DataAlgorithmUtil.getCompareConvertResult(logic, paramValue, compareRes, compareValue);
        }
        return ret;
    }

    /**
     * Inner class for detect alarm rule.
     */
    public static class TestPara {
        private String mKeyName;

        private String mValue;

        private String mValueType;

        private String mLogic;

        public String getKeyName() {
            return mKeyName;
        }

        public void setKeyName(String keyName) {
            mKeyName = keyName;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public String getValueType() {
            return mValueType;
        }

        public void setValueType(String valueType) {
            mValueType = valueType;
        }

        public String getLogic() {
            return mLogic;
        }

        public void setLogic(String logic) {
            mLogic = logic;
        }
    }
}
