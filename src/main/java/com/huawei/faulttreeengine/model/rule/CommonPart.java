package com.huawei.faulttreeengine.model.rule;

import com.huawei.diagnosis.common.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Description: This is a failure rule general field entity:Process CommonPart, judge CommonPart,
 * and extract the use of CommonPart.
 */
public class CommonPart {
    private static final String TAG = "CommonPart";

    /**
     * FLAVOR, CPU_NAME and the following keys are compared against Param.getKey() with
     * case-sensitive equals.
     */
    private static final String FLAVOR = "";

    private static final String CPU_NAME = "CPU_NAME";

    private static final String RAM_SIZE = "RAM_SIZE";

    private static final String RESOLUTION = "RESOLUTION";

    private static final String BATTERY_DESIGN = "BATTFULL_DESIGN";

    /**
     * These two logic types are the only ones compared in isHandleThresholdItemList.
     */
    private static final String LOGIC_TYPE_EQ = "eq";

    private static final String LOGIC_TYPE_IN = "in";

    private CombineCommonPart mCombineCommon;

    public CombineCommonPart getCombineCommon() {
        return mCombineCommon;
    }

    public void setCombineCommon(CombineCommonPart mCombineCommon) {
        this.mCombineCommon = mCombineCommon;
    }

    /**
     * Configures the system values of every CommonPart, such as screen resolution, CPU model,
     * RAM size and battery design capacity, and applies the matching thresholds.
     *
     * @param cpuName       CPU name
     * @param ramSize       RAM size
     * @param resolution    screen resolution
     * @param batteryDesign battery design capacity
     */
    public void setThreshold(final String cpuName, final String ramSize, final String resolution,
        final String batteryDesign) {
        // All four values are required. If any is null, nothing is updated, even for items that
        // would not use the missing value.
        if (cpuName == null || ramSize == null || resolution == null || batteryDesign == null) {
            return;
        }

        // mCombineCommon and its threshold list must be set before this is called. System params
        // are filled first because the condition checks that follow read those values.
        for (final ThresholdOrHiViewBean thresholdItem : mCombineCommon.getThresholdHiviewList()) {
            updateThreshold(thresholdItem, cpuName, ramSize, resolution, batteryDesign);
            isHandleThresholdItemList(thresholdItem);
        }
    }

    private void updateThreshold(final ThresholdOrHiViewBean thresholdItem, final String cpuName, final String ramSize,
        final String resolution, final String batteryDesign) {
        // Items without a system param map keep their params unchanged.
        if (thresholdItem != null && thresholdItem.getSystemParamMap() != null) {
            // Get and traverse systemParamMap
            for (final Map.Entry<String, Param> entry : thresholdItem.getSystemParamMap().entrySet()) {
                final Param param = entry.getValue();
                // Switches on Param.getKey(), not the map key, so every Param key must be
                // non-null. Params with other keys keep their value.
                switch (param.getKey()) {
                    case CPU_NAME:
                        param.setValue(cpuName);
                        continue;
                    case RAM_SIZE:
                        param.setValue(ramSize);
                        continue;
                    case RESOLUTION:
                        param.setValue(resolution);
                        continue;
                    case BATTERY_DESIGN:
                        param.setValue(batteryDesign);
                        continue;
                    default:

                }
            }
        }
    }

    /**
     * Walks the threshold items in order. Each item whose conditions all pass copies its threshold
     * values into the shared threshold map, so a later matching item overwrites an earlier one for
     * the same id. Returns true if at least one item matched; a null item list returns true.
     */
    private boolean isHandleThresholdItemList(ThresholdOrHiViewBean thresholdItem) {
        final List<ThresholdOrHiViewBean.ThresholdItem> thresholdItemList = thresholdItem
            .getThresholdItemList();
        boolean ret = false;
        String conditionResult = null;
        final StringBuilder builder = new StringBuilder();
        if (thresholdItemList == null) {
            return true;
        }
        // Obtain and traverse Threshold ItemList.
        for (final ThresholdOrHiViewBean.ThresholdItem item : thresholdItemList) {
            // Items with no condition list are skipped, not treated as matched.
            final List<Logic> conditionList = item.getConditionList();
            if (conditionList == null) {
                continue;
            }

            if (builder.length() == 0) {
                conditionResult = null;
            } else {
                conditionResult = builder.toString();
            }
            // Counts passed conditions; a break on the first failure leaves it below the list
            // size.
            int thresholdIndex = 0;
            // Obtain and traverse ConditionList; conditions of other logic types count as satisfied.
            for (Logic condition : conditionList) {
                // getLogic() and getValue() must be non-null, and the referenced param id must
                // exist in the system param map, or this throws.
                if (condition.getLogic().equals(LOGIC_TYPE_EQ)) {
                    conditionResult = condition.getParamId();
                    if (!condition.getValue().equals(
                        thresholdItem.getSystemParamMap().get(conditionResult).getValue())) {
                        break;
                    }
                }

                if (condition.getLogic().equals(LOGIC_TYPE_IN)) {
                    conditionResult = condition.getParamId();
                    if (!isCheckSet(thresholdItem.getSystemParamMap().get(conditionResult).getValue(),
                        condition.getSetList())) {
                        break;
                    }
                }
                thresholdIndex++;
            }
            // An empty condition list also gets here, with 0 == 0, so it always matches.
            if (thresholdIndex == conditionList.size()) {
                // Obtain and traverse Threshold List.
                for (final ThresholdOrHiViewBean.Threshold threshold : item.getThresholdList()) {
                    conditionResult = threshold.getId();
                    // Every threshold id must already be a key in the threshold map; values are
                    // written into the existing Param objects.
                    thresholdItem.getThresholdMap().get(conditionResult).setValue(threshold.getValue());
                }
                ret = true;
            }
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }

            if (!StringUtil.isEmptyString(conditionResult)) {
                builder.append(conditionResult);
            }
        }
        return ret;
    }

    /**
     * Obtain the threshold value configured under the named CommonPart.
     *
     * @param thresHoldKey   This is the threshold name.
     * @param commonPartName name of the CommonPart
     * @return Threshold value string
     */
    public String getThresholdValue(String thresHoldKey, String commonPartName) {
        // The first item with a matching name wins, and commonPartName must be non-null. Returns
        // "" when no item has that name. The key must exist in that item's threshold map.
        ThresholdOrHiViewBean thresholdItem = null;
        for (ThresholdOrHiViewBean item : mCombineCommon.getThresholdHiviewList()) {
            if (commonPartName.equals(item.getName())) {
                thresholdItem = item;
                break;
            }
        }
        if (thresholdItem != null) {
            return thresholdItem.getThresholdMap().get(thresHoldKey).getValue();
        }
        return "";
    }

    /**
     * Obtain the system parameter value configured under the named CommonPart.
     *
     * @param systemParamKey This is the system parameter name. For example: CPU_NAME
     * @param commonPartName name of the CommonPart
     * @return Configuration value string
     */
    public String getSystemValue(String systemParamKey, String commonPartName) {
        // Same lookup as getThresholdValue. The key must exist in the item's system param map;
        // returns "" when no item has that name.
        ThresholdOrHiViewBean thresholdItem = null;
        for (ThresholdOrHiViewBean item : mCombineCommon.getThresholdHiviewList()) {
            if (commonPartName.equals(item.getName())) {
                thresholdItem = item;
                break;
            }
        }
        if (thresholdItem != null) {
            return thresholdItem.getSystemParamMap().get(systemParamKey).getValue();
        }
        return "";
    }

    /**
     * Exact, case-sensitive membership test. A null list gives false, and entries of the list must
     * be non-null.
     */
    public boolean isCheckSet(final String key, final List<String> list) {
        boolean ret = false;
        if (list != null) {
            for (final String value : list) {
                if (value.equals(key)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Check whether there is a threshold for the specified CommonPart.
     *
     * @param thredName ID for obtaining the CommonPart threshold
     * @return return true if yes, return false if no.
     */
    public boolean isHasThredCommonPart(String thredName) {
        // A null name or a null list returns false, but mCombineCommon itself must be set.
        List<ThresholdOrHiViewBean> thresholdlist = mCombineCommon.getThresholdHiviewList();
        if (thredName != null && thresholdlist != null) {
            Iterator<ThresholdOrHiViewBean> iterator = thresholdlist.iterator();
            while (iterator.hasNext()) {
                ThresholdOrHiViewBean next = iterator.next();
                if (thredName.equals(next.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Obtain the DB table definition with the given name from the CommonPart.
     *
     * @param thredName The ID for obtaining the DbDef threshold in the CommonPart.
     * @return return DefDbTableBean object.
     */
    public Optional<DefDbTableBean> getDefDbCommonPart(String thredName) {
        // Unlike the lookups above, this accepts a null mCombineCommon, a null list and null
        // entries, returning empty in each case.
        DefDbTableBean item = null;
        if (thredName != null && mCombineCommon != null) {
            List<DefDbTableBean> defDbList = mCombineCommon.getDefDbTableCommonList();
            if (defDbList == null) {
                return Optional.empty();
            }
            Iterator<DefDbTableBean> iterator = defDbList.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item != null && thredName.equals(item.getName())) {
                    return Optional.ofNullable(item);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Description: CombineCommonPart corresponds to the combined entity.
     *
     */
    public static class CombineCommonPart {
        private List<ThresholdOrHiViewBean> mThresholdHiviewList;

        private List<DefDbTableBean> mDefDbTableBeanList;

        public List<ThresholdOrHiViewBean> getThresholdHiviewList() {
            return mThresholdHiviewList;
        }

        public void setThresholdHiviewList(List<ThresholdOrHiViewBean> thresholdHiViewList) {
            this.mThresholdHiviewList = thresholdHiViewList;
        }

        public List<DefDbTableBean> getDefDbTableCommonList() {
            return mDefDbTableBeanList;
        }

        public void setDefDbTableCommonList(List<DefDbTableBean> defDbTableBeanList) {
            this.mDefDbTableBeanList = defDbTableBeanList;
        }
    }
}
