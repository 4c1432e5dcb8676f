/*
 * Holds one thresholdsOrHiViewData section after parsing. Its maps of system and threshold params
 * are keyed by id. Threshold items pair conditions with threshold values, and hiview data items
 * give an alarm id range plus the params read from each record. All fields start null and are
 * filled through setters. Some fields have only a setter, so their values are never read back
 * through this class. HiViewDataItem parses its stored id text into an int on every read and logs
 * text that is not a number.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: A thresholdsOrHiViewData common part: the system params of the device, the
 * threshold params, the mapping that picks thresholds by system param, and the hiview records
 * that fill the table of the same name.
 *
 */
public class ThresholdOrHiViewBean {
    /**
     * Shared with the nested HiViewDataItem, which logs ids that cannot be parsed.
     */
    private static final Logger logger = Logger.getLogger("ThresholdOrHiViewBean");

    private String mName;

    /**
     * Stored only; there is no getter for it or for mPlatform.
     */
    private String mType;

    private String mPlatform;

    /**
     * Keyed by param id, as are the other maps here.
     */
    private Map<String, Param> mSystemParamMap;

    /**
     * Threshold params keyed by id. A Threshold's id names the entry it supplies a value for.
     */
    private Map<String, Param> mThresholdMap;

    private List<ThresholdItem> mThresholdItemList;

    private List<HiViewDataItem> mHiviewDataList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public Map<String, Param> getSystemParamMap() {
        return mSystemParamMap;
    }

    /**
     * The parser calls the setter by this name.
     */
    public void setSystemParaMap(Map<String, Param> systemParamMap) {
        this.mSystemParamMap = systemParamMap;
    }

    public Map<String, Param> getThresholdMap() {
        return mThresholdMap;
    }

    public void setThresholdMap(Map<String, Param> thresholdMap) {
        this.mThresholdMap = thresholdMap;
    }

    public List<ThresholdItem> getThresholdItemList() {
        return mThresholdItemList;
    }

    public void setThresholdItemList(List<ThresholdItem> thresholdItemList) {
        this.mThresholdItemList = thresholdItemList;
    }

    public List<HiViewDataItem> getHiviewDataList() {
        return mHiviewDataList;
    }

    public void setHiviewDataList(List<HiViewDataItem> hiviewDataList) {
        this.mHiviewDataList = hiviewDataList;
    }

    /**
     * Description: A ThresholdItem: when all its conditions on the system params hold, its
     * thresholds are taken.
     *
     */
    public static class ThresholdItem {
        private String mType;

        /**
         * Stored only, like mType above it; neither has a getter.
         */
        private String mConditionType;

        /**
         * Typed as the Logic base, so any Logic subclass can be an entry.
         */
        private List<Logic> mConditionList;

        private List<Threshold> mThresholdList;

        public void setType(String type) {
            this.mType = type;
        }

        public void setConditionType(String conditionType) {
            this.mConditionType = conditionType;
        }

        public List<Logic> getConditionList() {
            return mConditionList;
        }

        public void setConditionList(List<Logic> conditionList) {
            this.mConditionList = conditionList;
        }

        public List<Threshold> getThresholdList() {
            return mThresholdList;
        }

        public void setThresholdList(List<Threshold> thresholdList) {
            this.mThresholdList = thresholdList;
        }
    }

    /**
     * Description: A threshold element: the value for the threshold param of this id.
     *
     */
    public static class Threshold {
        private String mId;

        private String mValue;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }
    }

    /**
     * Description: An alarmId element of retrieveHiViewData: the hiview event id range and the
     * params read from each record.
     *
     */
    public static class HiViewDataItem {
        /**
         * Kept as raw text. The getters parse it on every call, so a bad value is logged at each
         * read, not when it is set.
         */
        private String mAlarmIdMin;

        private String mAlarmIdMax;

        private String mType;

        private Map<String, Param> mParamMap;

        /**
         * Ids are stored as text and parsed on read, as in AlarmRule.AlarmItem; text that is not
         * an int reads as 0.
         */
        public int getAlarmIdMin() {
            // For example, "120" reads as 120, null or "" reads as 0 without a log entry, and
            // "12a" is logged and reads as 0.
            return parseAlarmId(mAlarmIdMin);
        }

        public void setAlarmIdMin(String alarmIdMin) {
            this.mAlarmIdMin = alarmIdMin;
        }

        public int getAlarmIdMax() {
            return parseAlarmId(mAlarmIdMax);
        }

        public void setAlarmIdMax(String alarmIdMax) {
            this.mAlarmIdMax = alarmIdMax;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public Map<String, Param> getParamMap() {
            return mParamMap;
        }

        public void setParamMap(Map<String, Param> paramMap) {
            this.mParamMap = paramMap;
        }

        /**
         * Values beyond the int range also make Integer.parseInt throw NumberFormatException, so
         * they read as 0 too.
         */
        private int parseAlarmId(String alarmId) {
            int result = 0;
            try {
                // Null and empty text are checked first, so they give 0 quietly instead of a
                // logged warning.
                if (alarmId != null && !alarmId.isEmpty()) {
                    result = Integer.parseInt(alarmId);
                }
            } catch (NumberFormatException exp) {
                logger.log(Level.WARNING, alarmId + " is not a number");
            }
            return result;
        }
    }
}
