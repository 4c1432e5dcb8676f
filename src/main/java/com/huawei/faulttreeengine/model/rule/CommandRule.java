/*
 * Describes a command rule that names a CommonPart by domain and name. It also carries an
 * AnalysisMethod wrapping one SqlItem, a map of the parameters the query returns, and a
 * ReferenceDefDb pointing at a database definition. SqlItem bundles the SQL script with a
 * check-time TimeSet, an OR condition list and two lists of parameter IDs. The nested objects are
 * plain holders whose setters store the given references, and only ReferenceDefDb.getDefDbNum does
 * any conversion. The rule reports the fixed type tag "CommandRule" through the Rule override.
 */
package com.huawei.faulttreeengine.model.rule;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Description: A property field entity of command rules
 *
 */
public class CommandRule extends Rule {
    private static final String COMMAND_RULE = "CommandRule";

    /**
     * The logger is static, so the nested static ReferenceDefDb can log through it without an
     * outer instance.
     */
    private static final Logger logger = Logger.getLogger("AlarmRule");

    private String mCommonPartDomain;

    private String mCommonPartName;

    private AnalysisMethod mMethod;

    /**
     * Maps strings to Param objects. The map is stored as given and stays null until
     * setQueryReturnParamMap is called.
     */
    private Map<String, Param> mQueryReturnParamMap;

    private ReferenceDefDb mReferenceDefDb;

    public String getCommonPartDomain() {
        return mCommonPartDomain;
    }

    public void setCommonPartDomain(String commonPartDomain) {
        this.mCommonPartDomain = commonPartDomain;
    }

    public String getCommonPartName() {
        return mCommonPartName;
    }

    public void setCommonPartName(String commonPartName) {
        this.mCommonPartName = commonPartName;
    }

    public Map<String, Param> getQueryReturnParamMap() {
        return mQueryReturnParamMap;
    }

    public void setQueryReturnParamMap(Map<String, Param> queryReturnParamMap) {
        this.mQueryReturnParamMap = queryReturnParamMap;
    }

    public AnalysisMethod getMethod() {
        return mMethod;
    }

    public void setMethod(AnalysisMethod analysisMethod) {
        this.mMethod = analysisMethod;
    }

    public ReferenceDefDb getReferenceDefDb() {
        return mReferenceDefDb;
    }

    public void setReferenceDefDb(ReferenceDefDb referenceDefDb) {
        this.mReferenceDefDb = referenceDefDb;
    }

    @Override
    public String getRuleType() {
        return COMMAND_RULE;
    }

    /**
     * Description: CommandRule.AnalysisMethod rule property field entity.
     *
     */
    public static class AnalysisMethod {
        private String mType;

        private SqlItem mSqlItem;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public SqlItem getSqlItem() {
            return mSqlItem;
        }

        public void setSqlItem(SqlItem sqlItem) {
            this.mSqlItem = sqlItem;
        }
    }

    /**
     * Description: CommandRule.ReferenceDefDb rule property field entity.
     *
     */
    public static class ReferenceDefDb {
        private static final String TAG = "ReferenceDefDb";

        private String mType;

        private String mDefDbDomain;

        private String mDefDbName;

        /**
         * Kept as a string and parsed only when getDefDbNum is called.
         */
        private String mDefDbNum;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getDefDbDomain() {
            return mDefDbDomain;
        }

        public void setDefDbDomain(String defDbDomain) {
            this.mDefDbDomain = defDbDomain;
        }

        public String getDefDbName() {
            return mDefDbName;
        }

        public void setDefDbName(String defDbName) {
            this.mDefDbName = defDbName;
        }

        /**
         * Parses the stored number on each call. When parsing fails it falls back to
         * Integer.MAX_VALUE with a warning, and this includes the case where no number was ever
         * set, because Integer.parseInt rejects null. For example "2" gives 2, while "two" or null
         * gives Integer.MAX_VALUE.
         */
        public int getDefDbNum() {
            int result = Integer.MAX_VALUE;
            try {
                result = Integer.parseInt(mDefDbNum);
            } catch (NumberFormatException exp) {
                logger.log(Level.WARNING, Integer.MAX_VALUE + " is illegal!");
            }
            return result;
        }

        public void setDefDbNum(String defDbNum) {
            this.mDefDbNum = defDbNum;
        }
    }

    /**
     * Description: Rule.SqlItem Rule.SqlItem Rule.underlying conditional entities
     *
     */
    public static class SqlItem {
        private String mType;

        private String mSqlScript;

        /**
         * Starts as "1" and changes only through setDetectBeginFlag, the same default that
         * AlarmRule.AlarmItem uses.
         */
        private String mDetectBeginFlag = "1";

        private TimeSet mCheckTime;

        /**
         * Each entry is an OrLogic. The list is held as given and stays null until
         * setConditionList is called.
         */
        private List<OrLogic> mConditionList;

        private List<String> mNorTimeParamIdList;

        private List<String> mNormalizeParamIdList;

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getSqlScript() {
            return mSqlScript;
        }

        public void setSqlScript(String sqlScript) {
            this.mSqlScript = sqlScript;
        }

        public TimeSet getCheckTime() {
            return mCheckTime;
        }

        public void setCheckTime(TimeSet checkTime) {
            this.mCheckTime = checkTime;
        }

        public String getDetectBeginFlag() { return mDetectBeginFlag; }

        public void setDetectBeginFlag(final String detectBeginFlag) {
            this.mDetectBeginFlag = detectBeginFlag;
        }

        public List<OrLogic> getConditionList() {
            return mConditionList;
        }

        public void setConditionList(List<OrLogic> conditionList) {
            this.mConditionList = conditionList;
        }

        /**
         * Pairs with setNorTimeParamIdList and returns the list reference that setter stored.
         */
        public List<String> getNorTimeParaIdList() {
            return mNorTimeParamIdList;
        }

        /**
         * The parameter has the same name as the field, so the this qualifier is needed for the
         * assignment to reach the field.
         */
        public void setNorTimeParamIdList(List<String> mNorTimeParamIdList) {
            this.mNorTimeParamIdList = mNorTimeParamIdList;
        }

        public List<String> getNormalizeParamIdList() {
            return mNormalizeParamIdList;
        }

        public void setNormalizeParamIdList(List<String> mNormalizeParamIdList) {
            this.mNormalizeParamIdList = mNormalizeParamIdList;
        }
    }
}
