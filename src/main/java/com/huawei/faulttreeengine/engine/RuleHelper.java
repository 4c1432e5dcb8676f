/*
 * Decides whether fault-tree rules apply to the current device and detection scene, works out the
 * time a detection window starts, and finds rules by name. getDetectStartTime takes the latest of
 * a day lookback, the reset and update times parsed from the reset log, and the repair dates
 * stored in the repair database. Call setCurrentEvent first if the event's own userDefined repair
 * id should also count. isSpecifiedRuleItemSupported chains the product, scene, platform, device
 * type and version filters, and every one must pass. The static helpers flatten rule lists into
 * names and sort strings.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.android.PlatformUtils;
import com.huawei.faulttreeengine.DetectInfo;
import com.huawei.faulttreeengine.FaultTreeParser;
import com.huawei.faulttreeengine.commonutil.DetectTypeUtils;
import com.huawei.faulttreeengine.commonutil.JsonUtil;
import com.huawei.faulttreeengine.commonutil.ParseVersionUtils;
import com.huawei.faulttreeengine.database.RepairDbUtil;
import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.rule.AlarmRule;
import com.huawei.faulttreeengine.model.rule.CodeRule;
import com.huawei.faulttreeengine.model.rule.OrRuleSingle;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.faulttreeengine.model.rule.TimeSet;
import com.huawei.faulttreeengine.parser.ResetTimeParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RuleHelper {
    public static final String FAULT = "faultDescId";

    public static final String USER_DEFINED = "userDefine";

    public static final String SUGGESTION = "suggestionId";

    public static final String REPAIR = "repairId";

    public static final String SINGLE_RULE = "singleRule";

    public static final String TYPE_COMMA = ",";

    private static final Logger logger = Logger.getLogger("FaultTreeParser");

    /**
     * Detect type codes that getDetectStartTime switches on. "4" uses only the day lookback and
     * the repair time, and any code not listed here acts like "1".
     */
    private static final String DETECT_ALL = "4";

    private static final String DETECT_FROM_RESET = "3";

    private static final String DETECT_FROM_UPDATE = "2";

    private static final String DETECT_FROM_RESET_OR_UPDATE = "1";

    /**
     * 24 * 60 * 60 * 1000 milliseconds, kept long so the lookback product is computed in long.
     */
    private static final long ONE_DAY_MILLISECOND = 86400000L;

    /**
     * Used in place of a day argument of 0.
     */
    private static final int DEFAULT_DETECTION_DAYS = 30;

    private static final String EMPTY_STRING = "";

    /**
     * A regex for a literal pipe, because String.split takes a regular expression. Product lists
     * are pipe-separated.
     */
    private static final String SEPARATOR = "\\|";

    private static final int CHAR_CAPACITY = 512;

    /**
     * JSON key read from the current event's userDefined text to get its repair id.
     */
    private static final String REPAIR_ID = "Repairid";

    /**
     * Comparator results used by sort so that the longer string orders first.
     */
    private static final int COMPARE_GT = 1;

    private static final int COMPARE_LT = -1;

    private static final int NEGATIVE_NUMBER = -1;

    private static final String DATE_FORMAT_TYPE = "yyyy-MM-dd HH:mm:ss";

    private DetectInfo mDetectInfo;

    private FaultTreeParser mParser;

    private ResetTimeParser mTimeParser;

    /**
     * Set by setCurrentEvent and read only during repair-time lookup. Null means no event's
     * userDefined repair id is consulted.
     */
    private Event mCurCheckEvent = null;

    /**
     * A null detectInfo makes every rule validity check except the version check return false.
     */
    public RuleHelper(DetectInfo detectInfo, FaultTreeParser parser) {
        mDetectInfo = detectInfo;
        mParser = parser;
    }

    public DetectInfo getDetectInfo() {
        return mDetectInfo;
    }

    public void setCurrentEvent(Event event) {
        mCurCheckEvent = event;
    }

    /**
     * True only for codes "2" and "1", the two types whose window start also considers the last
     * update.
     */
    public boolean isDetectFromUpdate(String detectType) {
        return DETECT_FROM_UPDATE.equals(detectType)
            || DETECT_FROM_RESET_OR_UPDATE.equals(detectType);
    }

    /**
     * get detect record start time according to detect type
     *
     * @param day number of days to look back, 0 for the default
     * @param detectType detect type
     * @param eventId event id
     * @return startTime the start time of record detect from
     */
    public String getDetectStartTime(int day, String detectType, String eventId) {
        boolean isNeedTime = false;
        boolean isNeedUpdate = false;
        // detectType must not be null, because switching on a null String throws
        // NullPointerException. An unrecognised code takes the default branch and uses both reset
        // and update times.
        switch (detectType) {
            case DETECT_FROM_RESET_OR_UPDATE:
                isNeedTime = true;
                isNeedUpdate = true;
                break;
            case DETECT_FROM_RESET:
                isNeedTime = true;
                break;
            case DETECT_FROM_UPDATE:
                isNeedUpdate = true;
                break;
            case DETECT_ALL:
                break;
            default:
                isNeedTime = true;
                isNeedUpdate = true;
        }
        // 0 means "use the default", so a call with day 0 looks back 30 days.
        if (day == 0) {
            day = DEFAULT_DETECTION_DAYS;
        }
        // The multiply runs in long because the constant is long. For example, day 30 gives now
        // minus 2,592,000,000 ms.
        long historyStartTime = System.currentTimeMillis() - day * ONE_DAY_MILLISECOND;
        long startTime = historyStartTime;
        if (isNeedTime || isNeedUpdate) {
            // A fresh parser is built on every call from the context and reset log path in
            // detectInfo.
            ResetTimeParser timeParser = new ResetTimeParser(
                mDetectInfo.getContext(), mDetectInfo.getResetLogPath());
            timeParser.parseLogServiceWithContext();
            long updateTime = timeParser.getUpdateTime();
            long resetTime = timeParser.getResetTime();
            // Reset and update times can only move the start later, and 0 means "not found".
            // Example: the lookback start is day -30, the reset is at day -5 and the update at day
            // -10, so the start becomes day -5 and the update does not replace it.
            if (isNeedTime && resetTime != 0 && resetTime > startTime) {
                startTime = resetTime;
            }
            if (isNeedUpdate && updateTime != 0 && updateTime > startTime) {
                startTime = updateTime;
            }
        }
        // A repair time is 0 when there is none, so it only wins when it is later than the chosen
        // start.
        long repairTime = getRepairTimeByEventId(eventId);
        long latestTime = repairTime > startTime ? repairTime : startTime;
        return DateUtil.dateToString(new Date(latestTime), DATE_FORMAT_TYPE);
    }

    /**
     * get repair time by event id
     *
     * @param eventId event id
     * @return repair time long
     */
    private long getRepairTimeByEventId(String eventId) {
        if (StringUtil.isEmptyString(eventId)) {
            return 0;
        }
        // Repair ids come from the parser for this event. A null list ends the lookup with 0.
        List<String> repairIds = mParser.getRepairListById(eventId);
        if (NullUtil.isNull(repairIds)) {
            return 0;
        }
        long startTime = 0;
        // Keeps the latest database date across all repair ids. An id with no stored date
        // contributes 0.
        for (String repairId : repairIds) {
            long repairDateTime = getRepairTimeFromDb(repairId);
            if (startTime < repairDateTime) {
                startTime = repairDateTime;
            }
        }
        // Only when eventId is the event set through setCurrentEvent does its own userDefined
        // repair id also count.
        if (mCurCheckEvent == null || !eventId.equals(mCurCheckEvent.getId())) {
            return startTime;
        }
        long curRepairTime = getRepairTimeFromDb(getRepairIdFromCurEvent());
        if (startTime < curRepairTime) {
            startTime = curRepairTime;
        }
        return startTime;
    }

    /**
     * get last repair time
     *
     * @param repairId repair id
     * @return repair time long
     */
    private long getRepairTimeFromDb(String repairId) {
        if (StringUtil.isEmptyString(repairId)) {
            return 0;
        }
        // A null or empty stored date gives 0. Any other date is parsed with the same yyyy-MM-dd
        // HH:mm:ss format used for output.
        String repairData = RepairDbUtil.getInstance().queryRepairDate(repairId);
        long timeData = (repairData == null || EMPTY_STRING.equals(repairData)) ? 0 : DateUtil
            .dateStr2Lng(repairData, DATE_FORMAT_TYPE);
        return timeData;
    }

    /**
     * get repair id from current repair ui event
     *
     * @return current repair ui event id
     */
    private String getRepairIdFromCurEvent() {
        if (mCurCheckEvent == null) {
            return EMPTY_STRING;
        }
        // The userDefined string is parsed as JSON. A missing Repairid key yields null.
        return JsonUtil.getJsonValue(JsonUtil.newJsonObject(mCurCheckEvent.getUserDefined()), REPAIR_ID)
            .orElse(null);
    }

    /**
     * judge the scene has the rule by detect code from app
     *
     * @param detectCode detect code from scenarios detection
     * @param faultTreeParser FaultTreeParser
     * @return true: supported, false: no rule
     */
    public boolean isSpecifiedCodeRuleSupported(String detectCode, FaultTreeParser faultTreeParser) {
        if (NullUtil.isNull(detectCode) || faultTreeParser == null) {
            return false;
        }
        List<CodeRule> codeRuleList = faultTreeParser.getCodeRuleList();
        if (NullUtil.isNull(codeRuleList)) {
            logger.log(Level.INFO, "isRunRule codeRuleList is empty");
            return false;
        }
        logger.log(Level.INFO, "isRunRule detectCode:" + detectCode);
        for (CodeRule codeRule : codeRuleList) {
            String id = codeRule.getCodeItem().getId();
            // Substring match, so detectCode "12" also matches an id such as "A12B". The first
            // matching rule alone decides, and later matches are never checked.
            if (id.contains(detectCode)) {
                return isSpecifiedRuleItemSupported(codeRule);
            }
        }
        return false;
    }

    /**
     * judge the rule is supported, to not support it(return false)
     * if not supported for every return false
     *
     * @param rule any rule for check
     * @return true: supported, false: no supported
     */
    public boolean isSpecifiedRuleItemSupported(Rule rule) {
        if (rule == null) {
            return false;
        }

        // The && chain stops at the first failing filter, with the product black/gray lists
        // evaluated first.
        return isValidProduct(rule) && isValidDetectScene(rule)
            && isValidPlatform(rule) && isValidDeviceType(rule)
            && isVaildSystemVersion(rule);
    }

    private boolean isVaildSystemVersion(Rule rule) {
        if (rule == null) {
            return false;
        }
        String emuiVersion = rule.getEmuiVersion();
        // An empty version requirement accepts every system version.
        return NullUtil.isNull(emuiVersion) || ParseVersionUtils.isEmuiVersionEnable(emuiVersion);
    }

    private boolean isValidDeviceType(Rule rule) {
        if (rule == null || mDetectInfo == null) {
            return false;
        }
        String deviceType = rule.getDeviceType();
        // A substring match of the device's type within the rule's deviceType text. An empty rule
        // value accepts every device.
        return NullUtil.isNull(deviceType) || deviceType.contains(mDetectInfo.getDeviceDetails()
            .getDeviceType());
    }

    private boolean isValidDetectScene(Rule rule) {
        if (rule == null || mDetectInfo == null) {
            return false;
        }
        // Unlike the other filters there is no "empty means all" case. The mapped scene type of
        // the current detection must appear in the rule's scene text.
        return rule.getDetectScene().contains(DetectTypeUtils.getDetectType(mDetectInfo
            .getDetectScene()));
    }

    private boolean isValidPlatform(Rule rule) {
        if (rule == null || mDetectInfo == null) {
            return false;
        }
        String platForm = rule.getPlatform();
        if (!NullUtil.isNull(platForm)) {
            // Case-insensitive substring match of the device platform. An empty rule platform
            // accepts every platform.
            return platForm.toLowerCase(Locale.ENGLISH)
                    .contains(mDetectInfo.getDeviceDetails().getPlatform()
                            .toLowerCase(Locale.ENGLISH));
        }
        return true;
    }

    /**
     * check the the device whether on black list
     *
     * @param rule Rule
     * @return true: accepted, false: not support
     */
    private boolean isValidProduct(Rule rule) {
        if (mDetectInfo == null) {
            return false;
        }
        boolean isConform = false;
        String blackProducts = rule.getBlackProducts();
        // The black list wins: a product on it is rejected even if it also appears in the
        // production list.
        if (!NullUtil.isNull(blackProducts) && isProductConform(blackProducts)) {
            return false;
        }
        String grayProducts = rule.getProduction();
        // An empty production list admits every product that is not black-listed.
        if (NullUtil.isNull(grayProducts) || isProductConform(grayProducts)) {
            isConform = true;
        }
        return isConform;
    }

    /**
     * judge if the product name is valid
     *
     * @param products the list of product name
     * @return true: this product in the bl/gray list, false: not on the list
     */
    private boolean isProductConform(String products) {
        // Splits on '|' and skips empty tokens such as the middle one in "A||B". A token matches
        // either the product in the device details or the system product name upper-cased in the
        // default locale.
        for (String productName : products.split(SEPARATOR)) {
            if (!NullUtil.isNull(productName)) {
                if (productName.equals(mDetectInfo.getDeviceDetails().getProduct())
                    || productName.equals(PlatformUtils.getRoProductName().toUpperCase(Locale.getDefault()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get ruleNames from ruleSet
     *
     * @param ruleList to-be-processed rulelist
     * @return list of rulenames
     */
    public static List<String> getRuleNamesByRuleList(List<OrRuleSingle> ruleList) {
        List<String> ruleNames = new ArrayList<>();
        if (ruleList == null) {
            return ruleNames;
        }
        for (OrRuleSingle orRuleSingle : ruleList) {
            // A single rule yields its own name. Any other rule yields its names joined by commas.
            if (orRuleSingle.getType().equals(SINGLE_RULE)) {
                ruleNames.add(orRuleSingle.getRuleName());
            } else {
                StringBuilder param = new StringBuilder();
                for (String paramName : orRuleSingle.getRuleNames()) {
                    // Each name gets a leading comma, and the first is then stripped. For example
                    // {a, b} becomes ",a,b" and then "a,b", while an empty set gives "". The order
                    // follows the set's iteration order.
                    param.append(TYPE_COMMA).append(paramName);
                }
                String paramStr = param.toString();
                paramStr = paramStr.length() == 0 ? paramStr : paramStr.substring(1);
                ruleNames.add(paramStr);
            }
        }
        return ruleNames;
    }

    /**
     * get rule info by rule name
     *
     * @param ruleName to-be-queried rulenames
     * @param ruleList to-be-queried rulelist
     * @return rule
     */
    public Optional<OrRuleSingle> getRuleByName(String ruleName, List<OrRuleSingle> ruleList) {
        if (ruleList == null) {
            return Optional.empty();
        }

        for (OrRuleSingle orRuleSingle : ruleList) {
            // Returns the first match in list order. A single rule with a different name still has
            // its getRuleNames set searched in the else branch.
            if (orRuleSingle.getType().equals(SINGLE_RULE)
                && orRuleSingle.getRuleName().equals(ruleName)) {
                return Optional.of(orRuleSingle);
            } else {

                // "or" rule
                Set<String> ruleNames = orRuleSingle.getRuleNames();
                if (ruleNames.contains(ruleName)) {
                    return Optional.of(orRuleSingle);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * get timeSet according to AlarmItem and TimeType
     */
    public Optional<TimeSet> getTimeSetByRuleType(AlarmRule.AlarmItem alarmItem, TimeSet.TimeType timeType) {

        if (alarmItem == null) {
            return Optional.empty();
        }
        // Maps each time type to the matching time on the alarm item. An absent time yields an
        // empty Optional.
        switch (timeType) {
            case DAILY:
                return Optional.ofNullable(alarmItem.getDailyTime());
            case LATEST:
                return Optional.ofNullable(alarmItem.getLatestTime());
            case DURATION:
                return Optional.ofNullable(alarmItem.getDurationTime());
            default:
                return Optional.empty();
        }
    }

    /**
     * sort the set, longer strings first, equal lengths in natural order
     *
     * @param needFilterList set to be sorted
     * @return sorted set
     */
    public static Set<String> sort(Set<String> needFilterList) {
        // A TreeSet with this comparator drops strings that compare equal, so duplicates collapse.
        // For example {"c", "ab", "aa"} sorts to ["aa", "ab", "c"].
        Set<String> sortSet = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String str1, String str2) {
                if (str1.length() < str2.length()) {
                    return COMPARE_GT;
                }
                if (str1.length() > str2.length()) {
                    return COMPARE_LT;
                }
                return str1.compareTo(str2);
            }
        });
        for (String str : needFilterList) {
            sortSet.add(str);
        }
        return sortSet;
    }
}
