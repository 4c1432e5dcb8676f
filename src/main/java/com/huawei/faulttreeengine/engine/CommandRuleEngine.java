/*
 * Decides whether a command rule's fault condition holds by running the rule's SQL query and
 * testing the returned parameter values against its conditions. isFaultHappened checks the rule
 * and builds the parameter list that the query fills. It then builds the script, adding a time
 * filter only when no referenced database is set. The query runs either once against the default
 * database or once per copied file of the referenced database, and the hits are counted. Each
 * condition check resolves its threshold either from the rule itself or from the CommonPart and
 * RuleHelper given to the constructor.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.faulttreeengine.commonutil.DataAlgorithmUtil;
import com.huawei.faulttreeengine.database.CommandRuleDbHelper;
import com.huawei.faulttreeengine.model.rule.CommandRule;
import com.huawei.faulttreeengine.model.rule.CommonPart;
import com.huawei.faulttreeengine.model.rule.DefDbTableBean;
import com.huawei.faulttreeengine.model.rule.OrLogic;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.faulttreeengine.model.rule.TimeSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Command rule engine
 *
 */
public class CommandRuleEngine extends RuleChecker {
    /**
     * Under normalization, exactly two normalize params are read as the start time (first) and the
     * end time (second) for the query.
     */
    private static final int COMMAND_RULE_PARA_COUNT = 2;
    /**
     * Divisor that turns DateUtil's millisecond value into seconds for the occurrence_time filter.
     */
    private static final long UNIT_MILLI_SECONDS = 1000L;
    private static final String NORMALIZATION = "normalization";
    private static final String DB_SQL = "defDBSql";
    private static final String SINGLE_DB = "singleDB";
    private static final String STRING_SQL = "SQL";
    private static final String LOGIC_TYPE_STATIC = "static";
    private static final String LOGIC_TYPE_DYNAMIC = "dynamic";
    private static final String LOGIC_TYPE_SYSTEM = "systemParam";
    /**
     * Separator inside the detect start time string; only the text before the first one is parsed
     * as the date.
     */
    private static final String SEPARATION = "&&";
    private static final String EMPTY_STRING = "";
    /**
     * Built from the detection context in the constructor; each database is opened through it
     * before runSql is called.
     */
    private CommandRuleDbHelper mDbHelper;
    private CommonPart mCommonPart;
    private RuleHelper mRuleHelper;
    // Constructor, which is used to initialize the database helper.
    public CommandRuleEngine(CommonPart part, RuleHelper helper) {
        this.mCommonPart = part;
        this.mRuleHelper = helper;
        // The helper must already carry detect info, because its context is read here to build the
        // database helper.
        this.mDbHelper = new CommandRuleDbHelper(this.mRuleHelper.getDetectInfo().getContext());
    }

    /**
     * Returns false unless the rule is a CommandRule with an SQL analysis method and an SQL item,
     * and has either a referenced database or a CommonPart entry for its name. For a referenced
     * database, type singleDB is true if any file faults; any other type is true once the number
     * of faulting files reaches getDefDbNum. Example: with three files of which two fault, a
     * required count of 2 gives true and a count of 3 gives false.
     */
    @Override

    public boolean isFaultHappened(Rule rule, String startTime) {
        if (!(rule instanceof CommandRule) || mCommonPart == null) {
            return false;
        }
        CommandRule commandRule = (CommandRule) rule;
        CommandRule.ReferenceDefDb defDb = commandRule.getReferenceDefDb();
        if (!mCommonPart.isHasThredCommonPart(commandRule.getCommonPartName()) && defDb == null) {
            return false;
        }
        CommandRule.AnalysisMethod method = commandRule.getMethod();
        CommandRule.SqlItem sqlItem = Optional.ofNullable(method).filter(m -> STRING_SQL.equals(m.getType()))
                .map(CommandRule.AnalysisMethod::getSqlItem).orElse(null);
        if (sqlItem == null) {
            return false;
        }
        Map<String, Param> returnParamMap = Optional.ofNullable(commandRule.getQueryReturnParamMap())
                .orElse(Collections.emptyMap());
        String type = sqlItem.getType();
        boolean isNormalization = NORMALIZATION.equals(type);
        List<Param> paramList = getTimeParaList(returnParamMap, type, sqlItem);
        // Time bounds are passed only for normalization with exactly two params; any other count
        // sends null bounds.
        boolean isNeedTime = isNormalization && paramList.size() == COMMAND_RULE_PARA_COUNT;
        Param startTimeParam = isNeedTime ? paramList.get(0) : null;
        Param endTimeParam = isNeedTime ? paramList.get(1) : null;
        String sqlScript = getSqlScript(sqlItem, startTime, defDb);
        // Without a referenced database, a single query against the default database decides the
        // diagnosis
        if (defDb == null) {
            List<Param> resultParamList = paramList;
            // If the default database fails to open, the conditions are tested against the
            // unqueried params built above.
            if (mDbHelper.isOpenDbSuccess(null, false)) {
                resultParamList = mDbHelper.runSql(sqlScript, paramList, isNormalization, startTimeParam, endTimeParam);
            }
            return isFaultForSingleSql(commandRule, resultParamList);
        }
        int faultCount = 0;
        // An empty file list leaves faultCount at 0. The result is then false for singleDB, and
        // otherwise true only when the required count is zero or less.
        for (String path : getDbPathList(defDb.getDefDbName())) {
            // Paths are trimmed before opening, so whitespace around the configured entries is
            // ignored.
            File dbFile = new File(path.trim());
            List<Param> resultParamList = paramList;
            if (mDbHelper.isOpenDbSuccess(dbFile.getPath(), true)) {
                resultParamList = mDbHelper.runSql(sqlScript, paramList, isNormalization, startTimeParam, endTimeParam);
            }
            if (isFaultForSingleSql(commandRule, resultParamList)) {
                faultCount++;
            }
        }
        boolean isSingleDb = SINGLE_DB.equals(defDb.getType());
        if (isSingleDb) {
            return faultCount > 0;
        }
        return faultCount >= defDb.getDefDbNum();
    }

    /**
     * Only the first condition of type single_logic or multiple_logic is evaluated, and its
     * outcome is returned. Conditions of other types are skipped, and no matching condition gives
     * false. For a single logic, a missing param or a null value gives false. Otherwise the parsed
     * value, or null if parsing fails, is compared with the resolved threshold.
     */
    private boolean isFaultForSingleSql(CommandRule commandRule, List<Param> targetParamList) {
        List<OrLogic> orLogicList = Optional.ofNullable(commandRule.getMethod().getSqlItem().getConditionList())
                .orElse(Collections.emptyList());
        for (OrLogic orLogic : orLogicList) {
            String type = orLogic.getType();
            if ("single_logic".equals(type)) {
                Optional<Param> queryParam = getParam(targetParamList, orLogic.getParamId());
                if (!queryParam.isPresent()) {
                    return false;
                }
                if (queryParam.get().getValue() == null) {
                    return false;
                }
                Object dataObj = DataAlgorithmUtil
                        .parseDataFromString(queryParam.get().getValue(), queryParam.get().getType())
                        .orElse(null);
                String threshold = getThreshold(orLogic, commandRule);
                String logic = orLogic.getLogic();
                return DataAlgorithmUtil.isFaultForParam(threshold, logic, dataObj);
            }
            if ("multiple_logic".equals(type)) {
                return isFaultForSqlMultiLogic(targetParamList, orLogic);
            }
        }
        return false;
    }

    /**
     * Every logic item is compared against the value of the first item's param, and all items must
     * hold. The item list must not be empty, because element 0 is read. A missing param or a null
     * value gives false.
     */
    private boolean isFaultForSqlMultiLogic(List<Param> targetParamList, OrLogic orLogic) {
        // get the first item query result param to judge whether return the result
        String paramId = orLogic.getLogicItemList().get(0).getParamId();
        Optional<Param> queryParam = getParam(targetParamList, paramId);
        if (!queryParam.isPresent()) {
            return false;
        }
        if (queryParam.get().getValue() == null) {
            return false;
        }
        Object dataObj = DataAlgorithmUtil
                .parseDataFromString(queryParam.get().getValue(), queryParam.get().getType())
                .orElse(null);
        for (OrLogic.LogicItem item : orLogic.getLogicItemList()) {
            if (!DataAlgorithmUtil.isFaultForParam(item.getValue(), item.getLogic(), dataObj)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear search that returns the first param whose id equals the given id, so for duplicate
     * ids the earlier list entry wins.
     */
    private Optional<Param> getParam(List<Param> params, String id) {
        for (Param param : params) {
            if (param.getId().equals(id)) {
                return Optional.of(param);
            }
        }
        return Optional.empty();
    }

    /**
     * static takes the value written in the condition. dynamic and systemParam look the value up
     * in the CommonPart under the rule's common part name, and only when that part is non-null.
     * Any other logic type leaves the threshold null.
     */
    private String getThreshold(OrLogic orLogic, CommandRule commandRule) {
        // judge logicType is static? dynamic? or system param?
        String logicType = orLogic.getLogicType();
        String threshold = null;
        if (mCommonPart != null) {
            if (LOGIC_TYPE_DYNAMIC.equals(logicType)) {
                String commonPartParamId = orLogic.getCommonPartParamId();
                threshold = this.mCommonPart.getThresholdValue(commonPartParamId, commandRule.getCommonPartName());
            }
            if (LOGIC_TYPE_SYSTEM.equals(logicType)) {
                String commonPartParamId = orLogic.getCommonPartParamId();
                threshold = mCommonPart.getSystemValue(commonPartParamId, commandRule.getCommonPartName());
            }
        }
        if (LOGIC_TYPE_STATIC.equals(logicType)) {
            threshold = orLogic.getValue();
        }
        return threshold;
    }

    /**
     * Copied database file paths of the named referenced database, or an empty list when the
     * CommonPart has no entry for it.
     */
    private List<String> getDbPathList(String dbName) {
        return mCommonPart.getDefDbCommonPart(dbName)
                .map(DefDbTableBean::getCopyDbFileList)
                .orElse(Collections.emptyList());
    }

    /**
     * An empty type or defDBSql uses all returned params in map order. normalization uses the
     * params named in the normalize id list, in list order, which is what lets index 0 and 1 serve
     * as start and end time. Any other type, null included, gives an empty list, so no condition
     * can find its param.
     */
    private List<Param> getTimeParaList(Map<String, Param> returnParamMap, String type, CommandRule.SqlItem sqlItem) {
        List<Param> queryParams = new ArrayList<Param>();
        if ("".equals(type) || DB_SQL.equals(type)) {
            queryParams.addAll(returnParamMap.values());
        }
        if (NORMALIZATION.equals(type)) {
            List<String> queryIdList = sqlItem.getNormalizeParamIdList();
            for (String queryId : queryIdList) {
                queryParams.add(returnParamMap.get(queryId));
            }
        }
        return queryParams;
    }

    /**
     * The time filter is appended only when the SQL item has a check time, RuleHelper yields a
     * start time and no referenced database is set. In every other case the script is returned
     * unchanged.
     */
    private String getSqlScript(CommandRule.SqlItem sqlItem, String startTime, CommandRule.ReferenceDefDb defDb) {
        if (sqlItem == null) {
            return EMPTY_STRING;
        }
        // Determining time calibration
        TimeSet timeSet = sqlItem.getCheckTime();
        String detectStartTime = null;
        if (timeSet != null) {
            detectStartTime = mRuleHelper.getDetectStartTime(
                    timeSet.getPeriod(), sqlItem.getDetectBeginFlag(), startTime);
        }
        if (defDb != null || detectStartTime == null) {
            return sqlItem.getSqlScript();
        }
        return joinSqlStrWithTime(sqlItem.getSqlScript(), detectStartTime);
    }

    /**
     * Parses the date part as yyyy-MM-dd HH:mm:ss, converts it to seconds and appends an
     * occurrence_time lower bound. Example: a parsed value of 1500000000000 ms turns "select a
     * from t where b=1" into "select a from t where b=1 and occurrence_time >1500000000".
     */
    private String joinSqlStrWithTime(String sql, String startTime) {
        String[] timeStr = startTime.split(SEPARATION);
        String dateStr = timeStr[0];
        String timeFormat = "yyyy-MM-dd HH:mm:ss";
        long time = DateUtil.dateStr2Lng(dateStr, timeFormat) / UNIT_MILLI_SECONDS;
        // Check whether the string contains the keyword where
        if (sql.toLowerCase(Locale.ROOT).indexOf("where") > 0) {
            // If the SQL file contains the filter criteria, add the default time filter criteria to the end of the
            // condition.
            return sql + " and occurrence_time >" + time;
        } else {
            // If the SQL script does not have filter conditions, add the default time segment conditions.
            return sql + " where occurrence_time >" + time;
        }
    }
}
