/*
 * Builds rule objects from an XML configuration streamed through SAX callbacks, reading only the
 * element named by the constructor's tag once a RuleList element has opened. startElement passes
 * each opening tag to the alarm, command, code and node handler groups in that order. The group
 * that knows the tag creates the current rule or sub-object in a field, or sets mRuleTextType to
 * say which field the coming element text belongs to. characters collects that text, and
 * endElement first commits it through handleCharacters, then attaches finished sub-objects to
 * their parents and stores completed rules. Because work-in-progress objects are shared fields,
 * elements must nest as expected, and events after the selected section closes are ignored.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.faulttreeengine.model.rule.AlarmRule;
import com.huawei.faulttreeengine.model.rule.CodeRule;
import com.huawei.faulttreeengine.model.rule.CommandRule;
import com.huawei.faulttreeengine.model.rule.NodeInfo;
import com.huawei.faulttreeengine.model.rule.NodeRule;
import com.huawei.faulttreeengine.model.rule.OrLogic;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.Rule;
import com.huawei.faulttreeengine.model.rule.RuleType;
import com.huawei.faulttreeengine.model.rule.TimeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * rule parser for config file
 *
 */
public class RuleParser extends DefaultHandler {
    private static final Logger logger = Logger.getLogger("RuleParser");
    // rule
    private static final String XML_RULE_TAG
        = "RuleList";
    private static final String XML_ALARMRULE_ELEMENT
        = "alarmRule";
    private static final String XML_ALARMID_ELEMENT
        = "alarmId";

    private static final String XML_COMMON_PART_PARAM_ID_ELEMENT
        = "commonPartParamId";
    private static final String XML_COMMON_PART_DOMAIN_ELEMENT
        = "commonPartDomain";
    private static final String XML_COMMON_PART_NAME_ELEMENT
        = "commonPartName";
    private static final String XML_REF_DEF_DB_ELEMENT
        = "referenceDefDB";

    private static final String XML_DEF_DB_NUM_ELEMENT
        = "defDBNum";
    private static final String XML_DEF_DB_DOMAIN_ELEMENT
        = "defDBDomain";
    private static final String XML_DEF_DB_NAME_ELEMENT
        = "defDBName";

    private static final String XML_COMMAND_RULE_ELEMENT
        = "commandRule";
    private static final String XML_CODE_RULE_ELEMENT
        = "codeRule";
    private static final String XML_NODE_RULE_ELEMENT
        = "nodeRule";
    /**
     * BeginFlag is read as an attribute of alarmId in handleAlarmItem, and is also matched as an
     * element name inside command rules in handleCommandRuleParser.
     */
    private static final String XML_BEGIN_FLAG_ATTR
        = "BeginFlag";

    private static final String XML_TIME_ELEMENT
        = "time";
    private static final String XML_TIME_PARAM_ELEMENT
        = "timeParam";
    private static final String XML_DEFINE_TIME_PROP_ELEMENT
        = "defineTimeProp";
    private static final String XML_NORMALIZATION_PARAM_ELEMENT
        = "normalizationParam";
    private static final String XML_DEFINE_NORMALIZATION_PROP_ELEMENT
        = "defineNormalizationProp";

    private static final String XML_SQL_CONDITION_ELEMENT
        = "SQL_Condition";
    private static final String XML_VALUE_ELEMENT
        = "value";
    private static final String XML_SQL_ELEMENT
        = "sql";
    private static final String XML_NODE_INFO_ELEMENT
        = "nodeInfo";
    private static final String XML_LOGIC_EXPRESSION_ELEMENT
        = "logicExpression";
    private static final String XML_DETECT_INFO_ELEMENT
        = "detectInfo";
    private static final String XML_USER_DEFINED_INFO_ELEMENT
        = "userDefinedInfo";

    private static final String XML_ANALYSIS_METHOD_ELEMENT
        = "AnalysisMethod";

    /**
     * The three period kinds below are compared with the third attribute of an alarm time element
     * in handleAlarmTimeset to choose which slot of the alarm item receives the TimeSet; any other
     * kind is dropped.
     */
    private static final String ALARM_PERIOD_LATEST
        = "latest";

    private static final String ALARM_PERIOD_DAILY_PEAK
        = "daily_peak";

    private static final String ALARM_PERIOD_DURATION
        = "duration";

    private static final String XML_PARAMS_ELEMENT
        = "params";
    private static final String XML_PARAM_ELEMENT
        = "param";

    private static final String XML_CONDITION_ELEMENT
        = "condition";
    private static final String XML_OR_ELEMENT
        = "or";
    private static final String XML_AND_ELEMENT
        = "and";

    /**
     * Values of an or element's first attribute: single_logic writes the operator, id and value
     * straight onto the OrLogic, while multiple_logic collects each operator as a separate
     * LogicItem.
     */
    private static final String SINGLE_LOGIC
        = "single_logic";

    private static final String MULTIPLE_LOGIC
        = "multiple_logic";

    /**
     * Matched as an element name whose text is a condition parameter id; XML_ID_ATTR has the same
     * text but is matched against attribute names.
     */
    private static final String XML_ID_ELEMENT
        = "id";

    private static final String XML_NAME_ATTR
        = "name";

    private static final String XML_TYPE_ATTR
        = "type";

    private static final String XML_KEY_ATTR
        = "key";

    private static final String XML_EVENTINMAX_ATTR
        = "Eventid_Max";

    private static final String XML_EVENTINMIN_ATTR
        = "Eventid_Min";

    private static final String XML_ID_ATTR
        = "id";

    private static final String XML_PERIOD_ATTR
        = "period";

    private static final String XML_PLATFORM_ATTR
        = "platform";

    private static final String XML_PRODUCTION_ATTR
        = "production";

    private static final String XML_EMUIVERSION_ATTR
        = "emuiVersion";

    private static final String XML_EXPRESS_ATTR
        = "express";

    private static final String XML_RET_ATTR
        = "ret";

    /**
     * detectScene attribute name
     */
    private static final String XML_DETECT_SCENE_ATTR = "detectScene";

    /**
     * XML_BLACK_PRODUCTS_ATTR
     */
    private static final String XML_BLACK_PRODUCTS_ATTR = "blackProducts";

    /**
     * XML_DEVICE_TYPE_ATTR
     */
    private static final String XML_DEVICE_TYPE_ATTR = "deviceType";

    // condition
    private static final String[] CONDITION = {"eq", "gt", "lt", "ge", "le", "ne"};

    /**
     * Tells handleCharacters which field receives the text of the element now open; it is set when
     * a leaf element starts and reset to DEFAULT_TEXT at every end tag, and DEFAULT_TEXT means
     * text is neither collected nor stored.
     */
    private enum RuleTextType {
        DEFAULT_TEXT,
        SINGLE_ID_TEXT,
        MULTIPLE_ID_TEXT,
        SINGLE_VALUE_TEXT,
        MULTIPLE_VALUE_TEXT,
        COMMON_PART_DOMAIN_TEXT,
        COMMON_PART_NAME_TEXT,
        COMMON_PART_PARAM_ID,
        SQL_TEXT,
        DEF_DB_DOMAIN_TEXT,
        DEF_DB_NAME_TEXT,
        DEF_DB_NUM_TEXT,
        DEF_CODE_USER_DEFINED
    }

    /**
     * Positions, not names, of attributes read from alarm time, nodeInfo, or and BeginFlag
     * elements, so those attributes must be written in the expected order.
     */
    private static final int FIRST_VALUE_INDEX = 0;

    private static final int SECOND_VALUE_INDEX = 1;

    private static final int THIRD_VALUE_INDEX = 2;

    /**
     * Minimum attribute count for the positional reads in handleAlarmTimeset and handleNodeInfos;
     * elements with fewer attributes are ignored there.
     */
    private static final int COUNT_INDEX = 3;

    private static final int INIT_STRING_SIZE = 16;

    private static final int INIT_SIZE = 8;

    /**
     * Name of the element whose content is parsed; it must be non-null, since startElement and
     * endElement call equals on it.
     */
    private String mTreeTag;
    /**
     * Stays true until the tree tag opens after RuleList, and is never set back to true.
     */
    private boolean mSkipToTag = true;
    /**
     * Stays true until a RuleList element opens, so tree tags outside it are not matched.
     */
    private boolean mSkipToRules = true;
    /**
     * Set when the tree tag closes; from then on every callback returns early, so only the first
     * matching section is read.
     */
    private boolean mEndParse = false;

    // General object
    private AlarmRule.AlarmItem mAlarmItem;
    private Param mParam;
    /**
     * Current or-group; pre-created in the constructor because commonPartParamId, id and value
     * read its type even before any or element has been seen.
     */
    private OrLogic mOrLogic;
    /**
     * Current operator entry in multiple_logic mode, created at each operator start and appended
     * to mLogicItemList at its end.
     */
    private OrLogic.LogicItem mLogicItem;
    private CommandRule.AnalysisMethod mAnalysisMethod;
    private CommandRule.SqlItem mSqlItem;
    private CommandRule.ReferenceDefDb mDefDb;
    private NodeRule mNodeRule;
    private CodeRule.CodeItem mCodeItem;

    // Rule object
    private AlarmRule mAlarmRule;
    private CommandRule mCommandRule;
    private CodeRule mCodeRule;

    // Config data
    // rule map: name-rule
    private Map<String, Rule> mRuleMap;
    // param map: id-param
    private Map<String, Param> mParaMap;
    /**
     * Each command-rule time element gets a fresh TimeSet here, which is attached to the current
     * SqlItem as its check time.
     */
    private TimeSet mCommandTimeSet;
    /**
     * Or-groups of the condition element now open; it is recreated at each condition start and
     * handed to the owning rule item at condition end.
     */
    private List<OrLogic> mLogicList;
    /**
     * Id list shared by timeParam and normalizationParam; each of those elements starts a new
     * list, so a list already handed to a SqlItem is not changed by the next section.
     */
    private List<String> mTempIdList;
    /**
     * Operator entries of the and element now open, recreated at each and start.
     */
    private List<OrLogic.LogicItem> mLogicItemList;
    /**
     * Kind of rule now open; time, params and condition elements use it to decide which object
     * receives their result, and it returns to NONE at each rule end.
     */
    private RuleType mCurRuleType;
    private List<AlarmRule.AlarmItem> mAlarmItemList;
    /**
     * Filled alongside mParaMap, but keyed by each param's key rather than its id; only node rules
     * use this map.
     */
    private Map<String, Param> mNodeRuleParamMap;
    /**
     * Gets the name of every completed code rule appended in order, so a name used twice appears
     * twice.
     */
    private List<String> mAllCodeRuleNames;
    /**
     * Completed code rules, holding at most one rule per detectInfo id, because removeDuplicate
     * runs before each add.
     */
    private List<CodeRule> mCodeRuleList;
    /**
     * Starts as DEFAULT_TEXT, so no text is collected until a recognised leaf element opens.
     */
    private RuleTextType mRuleTextType;
    /**
     * Gathers the text of the open sql element; handleCommandRuleEndTag copies it into the SqlItem
     * and empties it at the sql end tag.
     */
    private StringBuilder mSqlStringBuilder;
    /**
     * Text chunks of the element now open, replaced with a new builder at every start tag and
     * after every commit.
     */
    private StringBuilder mContentStringBuilder;

    /**
     * Pre-creates most work-in-progress objects and collections so handlers reached before their
     * owning element is seen do not find null; treeTag picks the section to parse.
     */
    public RuleParser(String treeTag) {
        super();
        mRuleMap = new HashMap<>();
        mParaMap = new HashMap<>();
        mCommandTimeSet = new TimeSet();
        mOrLogic = new OrLogic();
        mAnalysisMethod = new CommandRule.AnalysisMethod();
        mSqlItem = new CommandRule.SqlItem();
        mTempIdList = new ArrayList<>(10);
        mLogicItemList = new ArrayList<>(10);
        mLogicItem = new OrLogic.LogicItem();
        mDefDb = new CommandRule.ReferenceDefDb();
        mCurRuleType = RuleType.NONE;
        mAlarmItemList = new ArrayList<>(10);
        mCommandRule = new CommandRule();
        mCodeRule = new CodeRule();
        mNodeRuleParamMap = new HashMap<>(INIT_SIZE);
        mAllCodeRuleNames = new ArrayList<>(10);
        mCodeRuleList = new ArrayList<>(10);
        mRuleTextType = RuleTextType.DEFAULT_TEXT;
        mSqlStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        mTreeTag = treeTag;
    }

    /**
     * Copies the recognised attributes onto the rule by name, so their order does not matter and
     * unknown attributes are ignored; with a null argument the rule comes back unchanged.
     */
    private AlarmRule handleAlarmRule(Attributes attributes, AlarmRule alarmRule) {
        if (attributes == null || alarmRule == null) {
            return alarmRule;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_NAME_ATTR)) {
                alarmRule.setName(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                alarmRule.setType(value);
            } else if (qName.equals(XML_PLATFORM_ATTR)) {
                alarmRule.setPlatform(value);
            } else if (qName.equals(XML_EMUIVERSION_ATTR)) {
                alarmRule.setEmuiVersion(value);
            } else if (qName.equals(XML_PRODUCTION_ATTR)) {
                alarmRule.setProduction(value);
            } else if (qName.equals(XML_DETECT_SCENE_ATTR)) {
                alarmRule.setDetectScene(value);
            } else if (qName.equals(XML_BLACK_PRODUCTS_ATTR)) {
                alarmRule.setBlackProducts(value);
            } else if (qName.equals(XML_DEVICE_TYPE_ATTR)) {
                alarmRule.setDeviceType(value);
            }
        }
        return alarmRule;
    }

    /**
     * Reads the alarm id range, the item type and the BeginFlag attribute by name onto the item;
     * other attributes are ignored.
     */
    private AlarmRule.AlarmItem handleAlarmItem(Attributes attributes, AlarmRule.AlarmItem alarmItem) {
        if (attributes == null || alarmItem == null) {
            return alarmItem;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_EVENTINMIN_ATTR)) {
                alarmItem.setAlarmIdMin(value);
            } else if (qName.equals(XML_EVENTINMAX_ATTR)) {
                alarmItem.setAlarmIdMax(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                alarmItem.setType(value);
            } else if (qName.equals(XML_BEGIN_FLAG_ATTR)) {
                alarmItem.setDetectBeginFlag(value);
            }
        }
        return alarmItem;
    }

    /**
     * Reads period, threshold and type by position. For example period="60", threshold="3",
     * type="duration" gives a TimeSet of 60 and 3 that is stored as the item's duration time.
     */
    private AlarmRule.AlarmItem handleAlarmTimeset(Attributes attributes, AlarmRule.AlarmItem alarmItem) {
        if (attributes == null || alarmItem == null) {
            return alarmItem;
        }
        // With fewer than three attributes the positional reads below would go out of range, so
        // the item is returned untouched.
        if (attributes.getLength() < COUNT_INDEX) {
            return alarmItem;
        }
        TimeSet alarmTimeset = new TimeSet();
        String valuePeriod = attributes.getValue(FIRST_VALUE_INDEX);
        String valueThreshold = attributes.getValue(SECOND_VALUE_INDEX);
        String valueType = attributes.getValue(THIRD_VALUE_INDEX);
        try {
            // An empty string counts as 0. A non-numeric period skips the threshold parse too,
            // leaving both at whatever the new TimeSet holds, and only a warning is logged.
            alarmTimeset.setPeriod("".equals(valuePeriod) ? 0 : Integer.parseInt(valuePeriod));
            alarmTimeset.setThreshold("".equals(valueThreshold) ? 0 : Integer.parseInt(valueThreshold));
        } catch (NumberFormatException exception) {
            logger.log(Level.WARNING, "NumberFormatException");
        }
        alarmTimeset.setType(valueType);
        // An empty period means no time window, so the TimeSet built above is discarded.
        if ("".equals(valuePeriod)) {
            return alarmItem;
        }
        // Only the three known period kinds are stored; with any other type the item keeps its
        // earlier time slots.
        if(ALARM_PERIOD_DURATION.equals(valueType)) {
            alarmItem.setDurationTime(alarmTimeset);
        } else if (ALARM_PERIOD_DAILY_PEAK.equals(valueType)) {
            alarmItem.setDailyTime(alarmTimeset);
        } else if (ALARM_PERIOD_LATEST.equals(valueType)) {
            alarmItem.setLatestTime(alarmTimeset);
        }
        return alarmItem;
    }

    /**
     * Unlike the alarm version, this reads period and type by attribute name; an empty period
     * becomes 0.
     */
    private static TimeSet handleCommandTimeset(Attributes attributes, TimeSet timeset) {
        if (attributes == null || timeset == null) {
            return timeset;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            try {
                String qName = attributes.getQName(i);
                String value = attributes.getValue(i);
                if (XML_PERIOD_ATTR.equals(qName)) {
                    if ("".equals(value)) {
                        timeset.setPeriod(0);
                    } else {
                        timeset.setPeriod(Integer.parseInt(value));
                    }
                } else if (XML_TYPE_ATTR.equals(qName)) {
                    timeset.setType(value);
                }
            } catch (NumberFormatException exception) {
                // Returning here stops reading the remaining attributes, so a type written after a
                // non-numeric period is left unset.
                logger.log(Level.WARNING, "handleCommandTimeset NumberFormatException");
                return timeset;
            }
        }
        return timeset;
    }

    /**
     * Fills key, type and id by attribute name; the caller then files the param under both its id
     * and its key.
     */
    private Param handleParam(Attributes attributes, Param param) {
        if (attributes == null || param == null) {
            return param;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_KEY_ATTR)) {
                param.setKey(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                param.setType(value);
            } else if (qName.equals(XML_ID_ATTR)) {
                param.setId(value);
            }
        }
        return param;
    }

    /**
     * Sets the logic type from an operator element's type attribute in single_logic mode; this is
     * separate from the single/multiple type taken from the or element.
     */
    private static OrLogic handleOrlogic(Attributes attributes, OrLogic orLogic) {
        if (attributes == null || orLogic == null) {
            return orLogic;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_TYPE_ATTR)) {
                orLogic.setLogicType(value);
            }
        }
        return orLogic;
    }

    /**
     * True only for the six comparison element names in CONDITION, matched exactly and
     * case-sensitively.
     */
    private boolean isConditionExist(String qName) {
        List<String> mlist = Arrays.asList(CONDITION);
        return mlist.contains(qName);
    }

    /**
     * Multiple_logic counterpart of handleOrlogic: the operator's type attribute goes onto the new
     * LogicItem.
     */
    private OrLogic.LogicItem handleLogicItem(Attributes attributes, OrLogic.LogicItem logicItem) {
        if (attributes == null || logicItem == null) {
            return logicItem;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_TYPE_ATTR)) {
                logicItem.setLogicType(value);
            }
        }
        return logicItem;
    }

    /**
     * Copies the same rule-level attributes as handleAlarmRule, by name, onto a command rule.
     */
    private CommandRule handleCommandRule(Attributes attributes, CommandRule commandRule) {
        if (attributes == null || commandRule == null) {
            return commandRule;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_NAME_ATTR)) {
                commandRule.setName(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                commandRule.setType(value);
            } else if (qName.equals(XML_PLATFORM_ATTR)) {
                commandRule.setPlatform(value);
            } else if (qName.equals(XML_PRODUCTION_ATTR)) {
                commandRule.setProduction(value);
            } else if (qName.equals(XML_EMUIVERSION_ATTR)) {
                commandRule.setEmuiVersion(value);
            } else if (qName.equals(XML_DETECT_SCENE_ATTR)) {
                commandRule.setDetectScene(value);
            } else if (qName.equals(XML_BLACK_PRODUCTS_ATTR)) {
                commandRule.setBlackProducts(value);
            } else if (qName.equals(XML_DEVICE_TYPE_ATTR)) {
                commandRule.setDeviceType(value);
            }
        }
        return commandRule;
    }

    /**
     * Only the type attribute is read; the domain, name and number arrive later as child element
     * text.
     */
    private CommandRule.ReferenceDefDb handleDefDB(Attributes attributes, CommandRule.ReferenceDefDb referenceDefDb) {
        if (attributes == null || referenceDefDb == null) {
            return referenceDefDb;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_TYPE_ATTR)) {
                referenceDefDb.setType(value);
            }
        }
        return referenceDefDb;
    }

    private CommandRule.AnalysisMethod handleAnalysisMethod(Attributes attributes,
            CommandRule.AnalysisMethod analysisMethod) {
        if (attributes == null || analysisMethod == null) {
            return analysisMethod;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_TYPE_ATTR)) {
                analysisMethod.setType(value);
            }
        }
        return analysisMethod;
    }

    private CommandRule.SqlItem handleSqlItem(Attributes attributes, CommandRule.SqlItem sqlItem) {
        if (attributes == null || sqlItem == null) {
            return sqlItem;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_TYPE_ATTR)) {
                sqlItem.setType(value);
            }
        }
        return sqlItem;
    }

    /**
     * Appends the value of each id attribute to the list begun by the enclosing timeParam or
     * normalizationParam element, so several define elements add up in document order.
     */
    private List<String> handleTempIdList(Attributes attributes, List<String> tempIdList) {
        if (attributes == null || tempIdList == null) {
            return tempIdList;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_ID_ATTR)) {
                tempIdList.add(value);
            }
        }
        return tempIdList;
    }

    /**
     * Copies the rule-level attributes by name onto a node rule.
     */
    private NodeRule handleNodeRule(Attributes attributes, NodeRule nodeRule) {
        if (attributes == null || nodeRule == null) {
            return nodeRule;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_NAME_ATTR)) {
                nodeRule.setName(value);
            } else if (qName.equals(XML_PLATFORM_ATTR)) {
                nodeRule.setPlatform(value);
            } else if (qName.equals(XML_PRODUCTION_ATTR)) {
                nodeRule.setProduction(value);
            } else if (qName.equals(XML_EMUIVERSION_ATTR)) {
                nodeRule.setEmuiVersion(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                nodeRule.setType(value);
            } else if (qName.equals(XML_DETECT_SCENE_ATTR)) {
                nodeRule.setDetectScene(value);
            } else if (qName.equals(XML_BLACK_PRODUCTS_ATTR)) {
                nodeRule.setBlackProducts(value);
            } else if (qName.equals(XML_DEVICE_TYPE_ATTR)) {
                nodeRule.setDeviceType(value);
            }
        }
        return nodeRule;
    }

    /**
     * Adds one NodeInfo per nodeInfo element; with fewer than three attributes the element is
     * skipped.
     */
    private NodeRule handleNodeInfos(Attributes attributes, NodeRule nodeRule) {
        if (attributes == null || nodeRule == null || attributes.getLength() < COUNT_INDEX) {
            return nodeRule;
        }
        // Keeps the rule's existing list when it has one, so successive nodeInfo elements add up
        // instead of replacing one another.
        List<NodeInfo> nodeInfoList = new ArrayList<>();
        if (nodeRule.getNodeInfoList() != null) {
            nodeInfoList = nodeRule.getNodeInfoList();
        }
        NodeInfo nodeInfo = new NodeInfo();
        // Positional: the first attribute is the param, the second the path and the third the
        // type, whatever their names.
        String valueParam = attributes.getValue(FIRST_VALUE_INDEX);
        String valuePath = attributes.getValue(SECOND_VALUE_INDEX);
        String valueType = attributes.getValue(THIRD_VALUE_INDEX);
        nodeInfo.setParam(valueParam);
        nodeInfo.setPath(valuePath);
        nodeInfo.setType(valueType);
        nodeInfoList.add(nodeInfo);
        nodeRule.setNodeInfoList(nodeInfoList);
        return nodeRule;
    }

    /**
     * Builds a new expression from the express, ret and type attributes and replaces any
     * expression set earlier on the rule.
     */
    private NodeRule handleLogicExpression(Attributes attributes, NodeRule nodeRule) {
        if (attributes == null) {
            return nodeRule;
        }
        NodeRule.LogicExpression logicExpression = new NodeRule.LogicExpression();
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_EXPRESS_ATTR)) {
                logicExpression.setExpress(value);
            } else if (qName.equals(XML_RET_ATTR)) {
                logicExpression.setRet(value);
            } else if (qName.equals(XML_TYPE_ATTR)) {
                logicExpression.setType(value);
            }
        }
        nodeRule.setLogicExpression(logicExpression);
        return nodeRule;
    }

    /**
     * Copies the rule-level attributes by name onto a code rule, using a switch over the constant
     * names.
     */
    private static CodeRule handleCodeRule(Attributes attributes, CodeRule codeRule) {
        if (attributes == null || codeRule == null) {
            return codeRule;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            switch (qName) {
                case XML_NAME_ATTR:
                    codeRule.setName(value);
                    break;
                case XML_PLATFORM_ATTR:
                    codeRule.setPlatform(value);
                    break;
                case XML_PRODUCTION_ATTR:
                    codeRule.setProduction(value);
                    break;
                case XML_EMUIVERSION_ATTR:
                    codeRule.setEmuiVersion(value);
                    break;
                case XML_DETECT_SCENE_ATTR:
                    codeRule.setDetectScene(value);
                    break;
                case XML_BLACK_PRODUCTS_ATTR:
                    codeRule.setBlackProducts(value);
                    break;
                case XML_TYPE_ATTR:
                    codeRule.setType(value);
                    break;
                case XML_DEVICE_TYPE_ATTR:
                    codeRule.setDeviceType(value);
                    break;
                default:
                    break;
            }
        }
        return codeRule;
    }

    /**
     * Only the id attribute is read; that id is later used by removeDuplicate to find an earlier
     * rule with the same id.
     */
    private CodeRule.CodeItem handleCodeItem(Attributes attributes, CodeRule.CodeItem codeItem) {
        if (attributes == null || codeItem == null) {
            return codeItem;
        }
        int len = attributes.getLength();
        for (int i = 0; i < len; i++) {
            String qName = attributes.getQName(i);
            String value = attributes.getValue(i);
            if (qName.equals(XML_ID_ATTR)) {
                codeItem.setId(value);
            }
        }
        return codeItem;
    }

    /**
     * Linear scan that removes the first code rule whose detectInfo id equals the argument; the
     * argument must be non-null because equals is called on it.
     */
    private void removeDuplicate(String name) {
        int index = -1;
        for (int i = 0; i < mCodeRuleList.size(); i++) {
            if (name.equals(mCodeRuleList.get(i).getCodeItem().getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            mCodeRuleList.remove(index);
        }
    }

    /**
     * Handles the condition tree shared by all rule kinds: condition starts the or-group list, or
     * starts a group, and starts an item list, and operators, id and value fill the current group
     * or item. Returns false when the tag is none of these.
     */
    private boolean handleLogicParser(String qName, Attributes attributes) {
        if (XML_CONDITION_ELEMENT.equals(qName)) {
            mLogicList = new ArrayList<>();
        } else if (XML_OR_ELEMENT.equals(qName)) {
            mOrLogic = new OrLogic();
            // The group's single/multiple type is the first attribute by position. For example <or
            // type="multiple_logic"> makes each later eq or gt element create its own LogicItem.
            mOrLogic.setType(attributes.getValue(FIRST_VALUE_INDEX));
        } else if (XML_AND_ELEMENT.equals(qName)) {
            mLogicItemList = new ArrayList<>();
        } else if (isConditionExist(qName)) {
            String logicType = mOrLogic.getType();
            if (SINGLE_LOGIC.equals(logicType)) {
                mOrLogic.setLogic(qName);
                mOrLogic = handleOrlogic(attributes, mOrLogic);
            } else if (MULTIPLE_LOGIC.equals(logicType)) {
                mLogicItem = new OrLogic.LogicItem();
                mLogicItem.setLogic(qName);
                mLogicItem = handleLogicItem(attributes, mLogicItem);
            } else {
                logger.log(Level.INFO, "invalid condition type");
            }
        } else if (XML_ID_ELEMENT.equals(qName)) {
            String logicType = mOrLogic.getType();
            if (SINGLE_LOGIC.equals(logicType)) {
                mRuleTextType = RuleTextType.SINGLE_ID_TEXT;
            } else if (MULTIPLE_LOGIC.equals(logicType)) {
                mRuleTextType = RuleTextType.MULTIPLE_ID_TEXT;
            } else {
                logger.log(Level.INFO, "invalid condition type of id");
            }
        } else if (XML_VALUE_ELEMENT.equals(qName)) {
            String logicType = mOrLogic.getType();
            if (SINGLE_LOGIC.equals(logicType)) {
                mRuleTextType = RuleTextType.SINGLE_VALUE_TEXT;
            } else if (MULTIPLE_LOGIC.equals(logicType)) {
                mRuleTextType = RuleTextType.MULTIPLE_VALUE_TEXT;
            } else {
                logger.log(Level.INFO, "invalid condition type of value");
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Besides alarm-specific tags, it handles time, params and param for every rule kind and then
     * falls back to handleLogicParser, so condition elements are caught here. Returns false only
     * if none of them match.
     */
    private boolean handleAlarmRuleParser(String qName, Attributes attributes) {
        if (XML_ALARMRULE_ELEMENT.equals(qName)) {
            mAlarmRule = new AlarmRule();
            mCurRuleType = RuleType.ALARM_RULE;
            mAlarmRule = handleAlarmRule(attributes, mAlarmRule);
            mAlarmItemList = new ArrayList<>();
        } else if (XML_ALARMID_ELEMENT.equals(qName)) {
            mAlarmItem = new AlarmRule.AlarmItem();
            mAlarmItem = handleAlarmItem(attributes, mAlarmItem);
        } else if (XML_TIME_ELEMENT.equals(qName)) {
            if (mCurRuleType == RuleType.ALARM_RULE) {
                mAlarmItem = handleAlarmTimeset(attributes, mAlarmItem);
            } else if (mCurRuleType == RuleType.COMMAND_RULE) {
                // The TimeSet goes onto whatever mSqlItem is current, so a command time element
                // must come after its SQL_Condition opens.
                mCommandTimeSet = new TimeSet();
                mCommandTimeSet = handleCommandTimeset(attributes, mCommandTimeSet);
                mSqlItem.setCheckTime(mCommandTimeSet);
            } else {
                logger.log(Level.WARNING, "AlarmRule-time type is invalid: " + mCurRuleType);
            }
        } else if (XML_PARAMS_ELEMENT.equals(qName)) {
            // Both maps start empty at each params element, so each rule item gets its own maps.
            mParaMap = new HashMap<>();
            mNodeRuleParamMap = new HashMap<>(INIT_SIZE);
        } else if (XML_PARAM_ELEMENT.equals(qName)) {
            mParam = new Param();
            mParam = handleParam(attributes, mParam);
            // The same Param goes into both maps, one keyed by id and one by key; a later param
            // with an equal id or key replaces the earlier one.
            mParaMap.put(mParam.getId(), mParam);
            mNodeRuleParamMap.put(mParam.getKey(), mParam);
        } else if (!handleLogicParser(qName, attributes)) {
            return false;
        }
        return true;
    }

    /**
     * Creates command rules and their sub-objects, and mostly picks the text target for leaf
     * elements; returns false when the tag is not command-specific.
     */
    private boolean handleCommandRuleParser(String qName, Attributes attributes) {
        if (XML_COMMAND_RULE_ELEMENT.equals(qName)) {
            mCommandRule = new CommandRule();
            mCurRuleType = RuleType.COMMAND_RULE;
            mCommandRule = handleCommandRule(attributes, mCommandRule);
        } else if (XML_COMMON_PART_PARAM_ID_ELEMENT.equals(qName)) {
            // This text is captured only when the current or-group is single_logic; otherwise the
            // element's text is dropped.
            if (SINGLE_LOGIC.equals(mOrLogic.getType())) {
                mRuleTextType = RuleTextType.COMMON_PART_PARAM_ID;
            }
        } else if (XML_COMMON_PART_DOMAIN_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.COMMON_PART_DOMAIN_TEXT;
        } else if (XML_COMMON_PART_NAME_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.COMMON_PART_NAME_TEXT;
        } else if (XML_REF_DEF_DB_ELEMENT.equals(qName)) {
            mDefDb = new CommandRule.ReferenceDefDb();
            mDefDb = handleDefDB(attributes, mDefDb);
        } else if (XML_DEF_DB_DOMAIN_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.DEF_DB_DOMAIN_TEXT;
        } else if (XML_DEF_DB_NAME_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.DEF_DB_NAME_TEXT;
        } else if (XML_DEF_DB_NUM_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.DEF_DB_NUM_TEXT;
        } else if (XML_ANALYSIS_METHOD_ELEMENT.equals(qName)) {
            mAnalysisMethod = new CommandRule.AnalysisMethod();
            mAnalysisMethod = handleAnalysisMethod(attributes, mAnalysisMethod);
        } else if (XML_SQL_CONDITION_ELEMENT.equals(qName)) {
            mSqlItem = new CommandRule.SqlItem();
            mSqlItem = handleSqlItem(attributes, mSqlItem);
        } else if (XML_SQL_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.SQL_TEXT;
        } else if (XML_BEGIN_FLAG_ATTR.equals(qName)) {
            // BeginFlag is used only when its first attribute is named value; that attribute's
            // value becomes the SqlItem's detect begin flag.
            if (attributes.getQName(FIRST_VALUE_INDEX).equals(XML_VALUE_ELEMENT)) {
                mSqlItem.setDetectBeginFlag(attributes.getValue(FIRST_VALUE_INDEX));
            }
        } else if (XML_TIME_PARAM_ELEMENT.equals(qName)) {
            // timeParam and normalizationParam each start a fresh id list, which their define
            // elements fill and their end tags hand to the SqlItem.
            mTempIdList = new ArrayList<>();
        } else if (XML_DEFINE_TIME_PROP_ELEMENT.equals(qName)) {
            mTempIdList = handleTempIdList(attributes, mTempIdList);
        } else if (XML_NORMALIZATION_PARAM_ELEMENT.equals(qName)) {
            mTempIdList = new ArrayList<>();
        } else if (XML_DEFINE_NORMALIZATION_PROP_ELEMENT.equals(qName)) {
            mTempIdList = handleTempIdList(attributes, mTempIdList);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Creates the node rule and adds nodeInfo and logicExpression data to it; its params and
     * conditions come through the shared handlers, using mCurRuleType.
     */
    private boolean handleNodeRuleParser(String qName, Attributes attributes) {
        if (XML_NODE_RULE_ELEMENT.equals(qName)) {
            mNodeRule = new NodeRule();
            mCurRuleType = RuleType.NODE_RULE;
            mNodeRule = handleNodeRule(attributes, mNodeRule);
        } else if (XML_NODE_INFO_ELEMENT.equals(qName)) {
            mNodeRule = handleNodeInfos(attributes, mNodeRule);
        } else if (XML_LOGIC_EXPRESSION_ELEMENT.equals(qName)) {
            mNodeRule = handleLogicExpression(attributes, mNodeRule);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Creates a code rule, its detectInfo item, and marks userDefinedInfo text to be stored on the
     * rule.
     */
    private boolean handleCodeRuleParser(String qName, Attributes attributes) {
        if (XML_CODE_RULE_ELEMENT.equals(qName)) {
            mCodeRule = new CodeRule();
            mCurRuleType = RuleType.CODE_RULE;
            mCodeRule = handleCodeRule(attributes, mCodeRule);
        } else if (XML_DETECT_INFO_ELEMENT.equals(qName)) {
            mCodeItem = new CodeRule.CodeItem();
            mCodeItem = handleCodeItem(attributes, mCodeItem);
        } else if (XML_USER_DEFINED_INFO_ELEMENT.equals(qName)) {
            mRuleTextType = RuleTextType.DEF_CODE_USER_DEFINED;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Closes both the shared elements and the alarm elements; params and condition results go to
     * whichever object the current rule kind selects.
     */
    private void handleAlarmRuleEndTag(String qName) {
        if (XML_REF_DEF_DB_ELEMENT.equals(qName)) {
            // A referenceDefDb end always attaches the definition to the current command rule.
            mCommandRule.setReferenceDefDb(mDefDb);
        } else if (XML_PARAMS_ELEMENT.equals(qName)) {
            // Alarm and command rules receive the id-keyed map, while node rules receive the
            // key-keyed map.
            if (mCurRuleType == RuleType.ALARM_RULE) {
                mAlarmItem.setParamMap(mParaMap);
            } else if (mCurRuleType == RuleType.COMMAND_RULE) {
                mCommandRule.setQueryReturnParamMap(mParaMap);
            } else if (mCurRuleType == RuleType.NODE_RULE) {
                mNodeRule.setParamMap(mNodeRuleParamMap);
            } else {
                logger.log(Level.WARNING, "AlarmRule PARAMS end Element invalid type: " + mCurRuleType);
            }
        } else if (XML_OR_ELEMENT.equals(qName)) {
            // In single_logic mode the operator, id and value have already been written onto this
            // same OrLogic, so it is complete when added here.
            mLogicList.add(mOrLogic);
        } else if (isConditionExist(qName)) {
            // Only multiple_logic collects operators as items; in single_logic mode the operator
            // was written onto the OrLogic, so nothing is added.
            String logicType = mOrLogic.getType();
            if (MULTIPLE_LOGIC.equals(logicType)) {
                mLogicItemList.add(mLogicItem);
            }
        } else if (XML_AND_ELEMENT.equals(qName)) {
            mOrLogic.setLogicItemList(mLogicItemList);
        } else if (XML_CONDITION_ELEMENT.equals(qName)) {
            if (mCurRuleType == RuleType.ALARM_RULE) {
                mAlarmItem.setConditionList(mLogicList);
            } else if (mCurRuleType == RuleType.COMMAND_RULE) {
                mSqlItem.setConditionList(mLogicList);
            } else if (mCurRuleType == RuleType.NODE_RULE) {
                mNodeRule.setConditionList(mLogicList);
            } else {
                logger.log(Level.WARNING, "AlarmRule CONDITION end Element invalid type: " + mCurRuleType);
            }
        } else if (XML_ALARMID_ELEMENT.equals(qName)) {
            mAlarmItemList.add(mAlarmItem);
        } else if (XML_ALARMRULE_ELEMENT.equals(qName)) {
            // The rule is stored by name, so a later rule with an equal name in the same section
            // replaces it in the map.
            mAlarmRule.setAlarms(mAlarmItemList);
            mRuleMap.put(mAlarmRule.getName(), mAlarmRule);
            mCurRuleType = RuleType.NONE;
        }
    }

    /**
     * Hands the finished id lists, SqlItem and analysis method up to their parents, and stores the
     * command rule when it closes.
     */
    private void handleCommandRuleEndTag(String qName) {
        // Handing over the list reference is enough, because the next timeParam or
        // normalizationParam start creates a new list.
        if (XML_TIME_PARAM_ELEMENT.equals(qName)) {
            mSqlItem.setNorTimeParamIdList(mTempIdList);
        } else if (XML_NORMALIZATION_PARAM_ELEMENT.equals(qName)) {
            mSqlItem.setNormalizeParamIdList(mTempIdList);
        } else if (XML_SQL_CONDITION_ELEMENT.equals(qName)) {
            mAnalysisMethod.setSqlItem(mSqlItem);
        } else if (XML_ANALYSIS_METHOD_ELEMENT.equals(qName)) {
            mCommandRule.setMethod(mAnalysisMethod);
        } else if (XML_COMMAND_RULE_ELEMENT.equals(qName)) {
            mRuleMap.put(mCommandRule.getName(), mCommandRule);
            mCurRuleType = RuleType.NONE;
        } else if (XML_SQL_ELEMENT.equals(qName)) {
            // handleCharacters has already appended this element's text, so for <sql>SELECT
            // a</sql> the script becomes "SELECT a" and the builder is emptied for the next sql
            // element.
            if (mSqlItem != null) {
                mSqlItem.setSqlScript(mSqlStringBuilder.toString());
                mSqlStringBuilder.setLength(0);
                mRuleTextType = RuleTextType.DEFAULT_TEXT;
            }
        }
    }

    /**
     * Stores finished code and node rules; code rules also go into the de-duplicated list and the
     * name list.
     */
    private void handleCodeRuleEndTag(String qName) {
        if (XML_CODE_RULE_ELEMENT.equals(qName)) {
            mCodeRule.setCodeItem(mCodeItem);
            // Removing the earlier rule with the same detectInfo id first means the list keeps
            // only the latest such rule, while the map and name list still change as usual.
            removeDuplicate(mCodeRule.getCodeItem().getId());
            mCodeRuleList.add(mCodeRule);
            mRuleMap.put(mCodeRule.getName(), mCodeRule);
            mAllCodeRuleNames.add(mCodeRule.getName());
            mCurRuleType = RuleType.NONE;
        } else if (XML_NODE_RULE_ELEMENT.equals(qName)) {
            mRuleMap.put(mNodeRule.getName(), mNodeRule);
            mCurRuleType = RuleType.NONE;
        }
    }

    /**
     * get all event names
     *
     * @return the return value
     */
    public List<String> getAllEventNames() {
        // Returns the same list object as getAllCodeRuleNames.
        return mAllCodeRuleNames;
    }

    /**
     * startelement
     *
     * @param uri       uri
     * @param localName localName
     * @param qName     qName
     * @param attributes    attributes
     * @throws SAXException the sax exception
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // A new builder at every start keeps text of an earlier element from leaking into this
        // one; it is replaced even when the tag is then ignored.
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        // An empty name or a finished section stops all processing of this start tag.
        if (StringUtil.isEmptyString(qName) || mEndParse) {
            return;
        }
        // A tree tag is only matched once RuleList has opened, so a matching name outside it does
        // not start parsing.
        if (XML_RULE_TAG.equals(qName)) {
            mSkipToRules = false;
        }
        if (mTreeTag.equals(qName) && !mSkipToRules) {
            mSkipToTag = false;
        }
        // The first group that recognises the tag handles it and later groups are not tried; a tag
        // that no group knows is ignored.
        if ((!mSkipToTag) && (!mSkipToRules)) {
            if (handleAlarmRuleParser(qName, attributes)) {
                return;
            }
            if (handleCommandRuleParser(qName, attributes)) {
                return;
            }
            if (handleCodeRuleParser(qName, attributes)) {
                return;
            }
            if (handleNodeRuleParser(qName, attributes)) {
                return;
            }
        }
    }

    /**
     * end element
     *
     * @param uri       uri
     * @param localName localName
     * @param qName     qName
     * @throws SAXException the sax exception
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // End tags before the selected section opens, or after it has closed, change nothing.
        if (mSkipToTag || mSkipToRules || mEndParse) {
            return;
        }
        // Text is committed before the end-tag handlers run, because the sql end handler reads the
        // builder that handleCharacters fills.
        handleCharacters();
        handleAlarmRuleEndTag(qName);
        handleCommandRuleEndTag(qName);
        handleCodeRuleEndTag(qName);
        // Closing the tree tag ends parsing, so later sections with the same name are ignored.
        if (mTreeTag.equals(qName) && !mSkipToRules) {
            mEndParse = true;
        }
        // Resetting here stops whitespace between tags from being collected, and a parent's end
        // tag then finds DEFAULT_TEXT and stores no text.
        mRuleTextType = RuleTextType.DEFAULT_TEXT;
    }

    /**
     * handle characters
     */
    private void handleCharacters() {
        // Sends the text gathered for the element now closing to the field picked by mRuleTextType
        // at its start; DEFAULT_TEXT stores nothing.
        String contentStr = mContentStringBuilder.toString();
        switch (mRuleTextType) {
            case SINGLE_ID_TEXT:
                mOrLogic.setParamId(contentStr);
                break;
            case MULTIPLE_ID_TEXT:
                mLogicItem.setParamId(contentStr);
                break;
            case SINGLE_VALUE_TEXT:
                mOrLogic.setValue(contentStr);
                break;
            case MULTIPLE_VALUE_TEXT:
                mLogicItem.setValue(contentStr);
                break;
            case COMMON_PART_DOMAIN_TEXT:
                mCommandRule.setCommonPartDomain(contentStr);
                break;
            case COMMON_PART_NAME_TEXT:
                mCommandRule.setCommonPartName(contentStr);
                break;
            case COMMON_PART_PARAM_ID:
                mOrLogic.setCommonPartParamId(contentStr);
                break;
            case SQL_TEXT:
                // SQL text goes both into mSqlStringBuilder, which the sql end handler turns into
                // the final script, and straight onto the SqlItem.
                mSqlStringBuilder.append(contentStr);
                mSqlItem.setSqlScript(contentStr);
                break;
            case DEF_DB_DOMAIN_TEXT:
                mDefDb.setDefDbDomain(contentStr);
                break;
            case DEF_DB_NAME_TEXT:
                mDefDb.setDefDbName(contentStr);
                break;
            case DEF_DB_NUM_TEXT:
                mDefDb.setDefDbNum(contentStr);
                break;
            case DEF_CODE_USER_DEFINED:
                mCodeRule.setUserDefinedInfoItem(contentStr);
                break;
            default:
                break;
        }
        // A new builder follows each commit, so one element's text is never stored twice.
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    }

    /**
     * characters
     *
     * @param ch     ch
     * @param start  start
     * @param length length
     * @throws SAXException the sax exception
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one element's text into several calls, so chunks are appended; they are
        // kept only while a text target is set and the section has not ended.
        if (!mEndParse
                && (mRuleTextType != RuleTextType.DEFAULT_TEXT)) {
            mContentStringBuilder.append(new String(ch, start, length));
        }
    }

    /**
     * get rule map
     *
     * @return the return value
     */
    public Map<String, Rule> getRuleMap() {
        // Returns the parser's own map, not a copy, keyed by rule name, with alarm, command, code
        // and node rules together.
        return mRuleMap;
    }

    /**
     * get code rule list
     *
     * @return the return value
     */
    public List<CodeRule> getCodeRuleList() {
        // Returns the parser's own list, holding the latest code rule for each detectInfo id.
        return mCodeRuleList;
    }

    /**
     * get code rule names
     *
     * @return the return value
     */
    public List<String> getAllCodeRuleNames() {
        // Returns every completed code rule name in document order, repeats included;
        // getAllEventNames returns the same list.
        return mAllCodeRuleNames;
    }
}
