/*
 * Builds a CommonPart.CombineCommonPart from a rule XML file, driven as a SAX DefaultHandler.
 * Elements are ignored until a RuleCommonPart start tag and then the element named by the
 * constructor's root tag have been seen; everything after the end of that root element is ignored
 * too. Inside that window, thresholdsOrHiViewData blocks become ThresholdOrHiViewBean objects and
 * defDBTable blocks become DefDbTableBean objects. Start tags create and fill objects from
 * attributes, text is buffered between tags, and end tags attach the finished children to their
 * parents. Callers run the SAX parse with this handler and then read getCommonPart; an instance
 * keeps its state, so each parse needs a fresh one.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.faulttreeengine.model.rule.CommonPart;
import com.huawei.faulttreeengine.model.rule.DefDbTableBean;
import com.huawei.faulttreeengine.model.rule.Logic;
import com.huawei.faulttreeengine.model.rule.Param;
import com.huawei.faulttreeengine.model.rule.ThresholdOrHiViewBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse common parts in rule xml file
 *
 */
public class CommonPartParser extends DefaultHandler {
    /**
     * Log tag
     */
    private static final Logger logger = Logger.getLogger("CommonPartParser");

    /**
     * definition dbTable Info
     */
    private static final String XML_DEF_DB_TABLE_ELEMENT = "defDBTable";

    private static final String XML_DB_PATHS_ELEMENT = "dbPaths";

    private static final String XML_DB_PATH_ELEMENT = "dbPath";

    /**
     * Attribute of dbPath; the dbPath's decompress flag becomes true only when this attribute's
     * value is exactly "true".
     */
    private static final String XML_DECOMPRESSION_ATTR = "decompression";

    private static final String XML_TABLE_NAME_ATTR = "tableName";

    private static final String XML_CREATE_TABLES_ELEMENT = "createTables";

    private static final String XML_CREATE_NEW_TABLE_ELEMENT = "createNewTable";

    private static final String XML_SQL_ELEMENT = "sql";

    /**
     * Element that opens a fresh list, which collects the text of each type child and is attached
     * to the current dbPath at its closing tag.
     */
    private static final String XML_DECOMPRESSION_ELEMENT = "decompressionType";

    private static final String XML_DBNAME_ELEMENT = "dbName";

    /**
     * definition of check point Info
     */
    private static final String XML_RULE_COMMON_TAG = "RuleCommonPart";

    private static final String XML_SYSTEM_PARAM_TABLE_ELEMENT = "SystemParamTable";

    private static final String XML_PARAMS_ELEMENT = "params";

    private static final String XML_PARAM_ELEMENT = "param";

    private static final String XML_THRESHOLD_PARAM_TABLE_ELEMENT = "ThresholdParamTable";

    private static final String XML_THRESHOLD_ITEM_ELEMENT = "ThresholdItem";

    private static final String XML_THRESHOLDS_ELEMENT = "thresholds";

    private static final String XML_THRESHOLD_ELEMENT = "threshold";

    private static final String XML_CONDITION_ELEMENT = "condition";

    private static final String XML_RETRIEVE_HIVIEW_DATA_ELEMENT = "retrieveHiViewData";

    /**
     * definition of threshold check point
     */
    private static final String XML_THRESHOLD_MAPPING_TABLE_ELEMENT = "ThresholdMappingTable";

    private static final String XML_THRESHOLD_OR_HIVIEW_DATA_ELEMENT = "thresholdsOrHiViewData";

    private static final String XML_OR_ELEMENT = "or";

    private static final String XML_SET_ELEMENT = "set";

    private static final String XML_EQ_ELEMENT = "eq";

    private static final String XML_IN_ELEMENT = "in";

    private static final String XML_KEY_ATTR = "key";

    private static final String XML_ID_ELEMENT = "id";

    private static final String XML_VALUE_ELEMENT = "value";

    private static final String XML_TYPE_ELEMENT = "type";

    private static final String XML_NAME_ATTR = "name";

    private static final String XML_TYPE_ATTR = "type";

    private static final String XML_ID_ATTR = "id";

    private static final String XML_VALUE_ATTR = "value";

    private static final String XML_PLATFORM_ATTR = "platform";

    private static final String XML_EVENT_ID_MIN_ATTR = "Eventid_Min";

    private static final String XML_ALARM_ID_ELEMENT = "alarmId";

    private static final String XML_EVENT_ID_MAX_ATTR = "Eventid_Max";

    private static final String TRUE_STR = "true";

    private static final int INIT_STRING_SIZE = 16;

    /**
     * Parameter map of the most recently opened params element. SystemParamTable,
     * ThresholdParamTable and alarmId end tags all read this one field, so each takes whichever
     * map was opened last.
     */
    private Map<String, Param> mParamMap;

    /**
     * Bean being built for the open thresholdsOrHiViewData block; it is replaced at the next such
     * start tag.
     */
    private ThresholdOrHiViewBean mThrendsThresholdOrHiViewBean;

    /**
     * Threshold item being built; it is cleared after it is added to mThresholdItemList at its
     * closing tag.
     */
    private ThresholdOrHiViewBean.ThresholdItem mThresholdItem;

    private List<ThresholdOrHiViewBean.ThresholdItem> mThresholdItemList;

    private List<Logic> mLogicList;

    private List<ThresholdOrHiViewBean.Threshold> mThresholdList;

    /**
     * Values collected for the current in logic; the same list object is handed to the logic at
     * the set end tag.
     */
    private List<String> mSetList;

    /**
     * Logic of the open eq or in element; it is null outside one, and its closing tag moves it
     * into mLogicList.
     */
    private Logic mLogic;

    private ThresholdOrHiViewBean.HiViewDataItem mHiViewDataItem;

    private DefDbTableBean mDefDbTableBean;

    private List<DefDbTableBean.DbPath> mDbPathList;

    private List<DefDbTableBean.CreateTable> mCreateTableList;

    private DefDbTableBean.CreateTable mCreateTable;

    private DefDbTableBean.DbPath mDbPath;

    private List<String> mDbFileTypeList;

    private List<ThresholdOrHiViewBean.HiViewDataItem> mHiviewDataList;

    /**
     * Both skip flags start true. Element handling begins only after RuleCommonPart and then the
     * root tag have appeared, in that order. Neither flag is ever set back to true.
     */
    private boolean mIsSkipToTag = true;

    private boolean mIsSkipToRule = true;

    /**
     * Name of the element whose content is parsed; its end tag sets mIsParseEnd.
     */
    private String mTreeTag;

    /**
     * These two flags route start tags to the def-table handler, the thresholds handler, or both.
     * Each is set by its block's start tag and cleared by its end tag.
     */
    private boolean mIsParsingDefTable = false;

    private boolean mIsParsingThresholds = false;

    /**
     * Once true, all later start tags, end tags and text are ignored.
     */
    private boolean mIsParseEnd = false;

    /**
     * These running lists are also the objects stored in mCombineCommonPart, which receives the
     * same list again after each completed block.
     */
    private List<ThresholdOrHiViewBean> mThresholdOrHiViewBeanList = new ArrayList<ThresholdOrHiViewBean>(10);

    private List<DefDbTableBean> mDefDbTableBeanList = new ArrayList<DefDbTableBean>(10);

    private CommonPart.CombineCommonPart mCombineCommonPart = new CommonPart.CombineCommonPart();

    /**
     * Tells handleCharacters where the buffered text goes. Text is buffered only while the value
     * is not DEFAULT_TEXT.
     */
    private enum CommonPartTextType {
        DEFAULT_TEXT, ID_TEXT, VALUE_TEXT, SQL_TEXT, TYPE_TEXT
    }

    private CommonPartTextType mCommonPartTextType = CommonPartTextType.DEFAULT_TEXT;

    /**
     * Holds text for the element being read. SAX may split one text node over several characters
     * calls, so the pieces are appended here.
     */
    private StringBuilder mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);

    /**
     * root is compared with qName values, so it must match the qualified tag name as written in
     * the file.
     */
    public CommonPartParser(String root) {
        this.mTreeTag = root;
    }

    /**
     * This method is invoked at the beginning of every element in the XML document; it indicates
     * the parser has read a new opening tag
     * @param uri Namespace URI, or the empty string if namespace processing isn't active
     * @param localName The local name (without prefix), or the empty string if namespace processing isn't active
     * @param qName Qualified XML 1.0 name (with prefix), or the empty string if qualified names aren't available
     * @param attrs Attributes attached to the element
     * @throws SAXException Zero or more different exceptions may be thrown during parsing
     */
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        super.startElement(uri, localName, qName, attrs);
        // Drops any text gathered before this tag, so that only text directly preceding an end tag
        // gets flushed to its target.
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        if (mIsParseEnd || StringUtil.isEmptyString(qName)) {
            return;
        }
        if (XML_RULE_COMMON_TAG.equals(qName)) {
            mIsSkipToRule = false;
        }
        // The root tag only counts once RuleCommonPart has been seen. With root "Foo", a Foo
        // element before RuleCommonPart is skipped, but the same tag inside it starts parsing. If
        // root is "RuleCommonPart", both flags clear on that one tag.
        if (mTreeTag.equals(qName) && !mIsSkipToRule) {
            mIsSkipToTag = false;
        }
        if (mIsSkipToTag || mIsSkipToRule) {
            return;
        }
        // Handle for threshold or retrieve hiview data start tag <thresholdsOrHiViewData>
        if (XML_THRESHOLD_OR_HIVIEW_DATA_ELEMENT.equals(qName)) {
            mIsParsingThresholds = true;
        }
        if (XML_DEF_DB_TABLE_ELEMENT.equals(qName)) {
            mIsParsingDefTable = true;
        }
        // These are two independent ifs, not else-if. A tag inside a defDBTable nested in a
        // thresholdsOrHiViewData block would reach both handlers.
        if (mIsParsingThresholds) {
            handleThrendsCommonPartStartTag(qName, attrs);
        }
        if (mIsParsingDefTable) {
            handleDefDdTableCommonPartStartTag(qName, attrs);
        }
    }

    /**
     * This method is invoked at the end of every element in the XML document; it indicates the parser has read an
     * entire element and is moving on
     * @param uri Namespace URI, or the empty string if namespace processing isn't active
     * @param localName The local name (without prefix), or the empty string if namespace processing isn't active
     * @param qName Qualified XML 1.0 name (with prefix), or the empty string if qualified names aren't available
     * @throws SAXException Zero or more different exceptions may be thrown during parsing
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (mIsSkipToTag || mIsSkipToRule || mIsParseEnd) {
            return;
        }
        // The root's own end tag is still processed below, so objects closing on it are finished
        // before parsing stops.
        if (mTreeTag.equals(qName)) {
            mIsParseEnd = true;
        }
        // Text must be flushed before the structural end-tag handling below. For </eq> the value
        // text is flushed into mLogic first, and only then is mLogic moved into the list and
        // cleared.
        handleCharacters();
        // When the def-table handler recognises the tag, the thresholds handler is skipped, and so
        // is the reset of mCommonPartTextType below. Any other tag, including one outside both
        // blocks, goes to the thresholds end handler, whose return value is ignored.
        if (handleDefDbTableCommonPartEndTag(qName)) {
            return;
        }
        handleThrendsCommonPartEndTag(qName);
        mCommonPartTextType = CommonPartTextType.DEFAULT_TEXT;
    }

    /**
     * Sends the buffered text to the target chosen by the start tag. For example,
     * <in><set><value>A</value><value>B</value></set></in> adds "A" and then "B" to mSetList.
     * <eq><value>5</value></eq> sets the eq logic's value to "5". After flushing, the buffer is
     * emptied.
     */
    private void handleCharacters() {
        String content = mContentStringBuilder.toString();
        switch (mCommonPartTextType) {
            case ID_TEXT:
                mLogic.setParamId(content);
                break;
            case VALUE_TEXT:
                if (mLogic != null) {
                    if (XML_EQ_ELEMENT.equals(mLogic.getLogic())) {
                        mLogic.setValue(content);
                    }
                    // An in logic gathers several values into its set list, while an eq logic
                    // keeps a single value, so a later value overwrites an earlier one.
                    if (XML_IN_ELEMENT.equals(mLogic.getLogic()) && mSetList != null) {
                        mSetList.add(content);
                    }
                }
                break;
            case SQL_TEXT:
                if (mCreateTable != null) {
                    mCreateTable.setSql(content);
                }
                break;
            case TYPE_TEXT:
                if (mDbFileTypeList != null) {
                    mDbFileTypeList.add(content);
                }
                break;
            case DEFAULT_TEXT:
            default:
                break;
        }
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        // Text is ignored unless a start tag selected a target. This keeps whitespace between
        // structural tags out of the buffer.
        if (!mIsParseEnd && mCommonPartTextType != CommonPartTextType.DEFAULT_TEXT) {
            mContentStringBuilder.append(new String(ch, start, length));
        }
    }

    /**
     * Starts a HiViewDataItem from the Eventid_Min, Eventid_Max and type attributes. At </alarmId>
     * the item receives the parameter map current at that point and is added to mHiviewDataList.
     * Returns true when the tag was alarmId.
     */
    private boolean handleAlarmId(String qName, Attributes attrs) {
        boolean result = false;
        if (XML_ALARM_ID_ELEMENT.equals(qName)) {
            result = true;
            mHiViewDataItem = new ThresholdOrHiViewBean.HiViewDataItem();
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_EVENT_ID_MIN_ATTR.equals(name)) {
                    mHiViewDataItem.setAlarmIdMin(value);
                }
                if (XML_EVENT_ID_MAX_ATTR.equals(name)) {
                    mHiViewDataItem.setAlarmIdMax(value);
                }
                if (XML_TYPE_ATTR.equals(name)) {
                    mHiViewDataItem.setType(value);
                }
            }
        }
        return result;
    }

    /**
     * Handles the tags of a condition block. condition starts a new logic list, and or records its
     * type attribute as the current threshold item's condition type. eq and in each start a new
     * Logic, with in also starting a new set list. id and value choose where the following text
     * goes. Returns true for any of these tags.
     */
    private boolean handleLogicElement(String qName, Attributes attrs) {
        boolean result = false;

        if (XML_CONDITION_ELEMENT.equals(qName)) { // <condition>
            result = true;
            mLogicList = new ArrayList<Logic>();
        } else if (XML_OR_ELEMENT.equals(qName)) { // <or>
            result = true;
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_TYPE_ATTR.equals(name) && mThresholdItem != null) {
                    mThresholdItem.setConditionType(value);
                }
            }
        } else if (XML_EQ_ELEMENT.equals(qName)) { // <eq>
            result = true;
            mLogic = new Logic();
            mLogic.setLogic(XML_EQ_ELEMENT);
        } else if (XML_IN_ELEMENT.equals(qName)) { // <in>
            result = true;
            mLogic = new Logic();
            mLogic.setLogic(XML_IN_ELEMENT);
            mSetList = new ArrayList<String>();
        } else if (XML_ID_ELEMENT.equals(qName)) {
            result = true;
            mCommonPartTextType = CommonPartTextType.ID_TEXT;
        } else if (XML_VALUE_ELEMENT.equals(qName)) {
            result = true;
            mCommonPartTextType = CommonPartTextType.VALUE_TEXT;
        }

        return result;
    }

    /**
     * thresholds starts a new list. Each threshold element is added to that list at once, with its
     * id and value attributes, and is skipped if no thresholds list has been opened yet.
     */
    private boolean handleThresholds(String qName, Attributes attrs) {
        boolean result = false;

        if (XML_THRESHOLDS_ELEMENT.equals(qName)) { // <thresholds>
            result = true;
            mThresholdList = new ArrayList<ThresholdOrHiViewBean.Threshold>();
        } else if (XML_THRESHOLD_ELEMENT.equals(qName)) { // <threshold>
            result = true;
            ThresholdOrHiViewBean.Threshold threshold = new ThresholdOrHiViewBean.Threshold();
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_ID_ATTR.equals(name)) {
                    threshold.setId(value);
                }
                if (XML_VALUE_ATTR.equals(name)) {
                    threshold.setValue(value);
                }
            }
            if (mThresholdList != null) {
                mThresholdList.add(threshold);
            }
        }

        return result;
    }

    /**
     * ThresholdMappingTable starts a new item list, and ThresholdItem starts a new item typed by
     * its type attribute. The item is appended only at its end tag, in commonEndTagOtherPart.
     */
    private boolean handleThresholdItems(String qName, Attributes attrs) {
        boolean result = false;
        if (XML_THRESHOLD_MAPPING_TABLE_ELEMENT.equals(qName)) { // <ThresholdMappingTable>
            result = true;
            mThresholdItemList = new ArrayList<ThresholdOrHiViewBean.ThresholdItem>();
        } else if (XML_THRESHOLD_ITEM_ELEMENT.equals(qName)) { // <ThresholdItem>
            result = true;
            mThresholdItem = new ThresholdOrHiViewBean.ThresholdItem();
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_TYPE_ATTR.equals(name)) {
                    mThresholdItem.setType(value);
                }
            }
        }
        return result;
    }

    /**
     * params replaces mParamMap with a new empty map. Each param is stored under its id attribute,
     * so a duplicate id replaces the earlier entry. A param without an id is stored under the null
     * key, which HashMap permits.
     */
    private boolean handleParams(String qName, Attributes attrs) {
        boolean result = false;

        if (XML_PARAMS_ELEMENT.equals(qName)) { // <params>
            result = true;
            mParamMap = new HashMap<String, Param>();
        } else if (XML_PARAM_ELEMENT.equals(qName)) { // <param>
            result = true;
            Param param = new Param();
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_KEY_ATTR.equals(name)) {
                    param.setKey(value);
                }
                if (XML_TYPE_ATTR.equals(name)) {
                    param.setType(value);
                }
                if (XML_ID_ATTR.equals(name)) {
                    param.setId(value);
                }
            }
            if (mParamMap != null) {
                mParamMap.put(param.getId(), param);
            }
        }

        return result;
    }

    /**
     * thresholdsOrHiViewData creates the bean from its name, type and platform attributes.
     * retrieveHiViewData starts the list that alarmId items are added to.
     */
    private boolean handleThresholdHiViewData(String qName, Attributes attrs) {
        boolean result = false;
        if (XML_THRESHOLD_OR_HIVIEW_DATA_ELEMENT.equals(qName)) {
            result = true;
            mThrendsThresholdOrHiViewBean = new ThresholdOrHiViewBean();
            for (int i = 0, len = attrs.getLength(); i < len; ++i) {
                String name = attrs.getQName(i);
                String value = attrs.getValue(i);
                if (XML_NAME_ATTR.equals(name)) {
                    mThrendsThresholdOrHiViewBean.setName(value);
                }
                if (XML_TYPE_ATTR.equals(name)) {
                    mThrendsThresholdOrHiViewBean.setType(value);
                }
                if (XML_PLATFORM_ATTR.equals(name)) {
                    mThrendsThresholdOrHiViewBean.setPlatform(value);
                }
            }
        } else if (XML_RETRIEVE_HIVIEW_DATA_ELEMENT.equals(qName)) {
            result = true;
            mHiviewDataList = new ArrayList<ThresholdOrHiViewBean.HiViewDataItem>();
        }
        return result;
    }

    /**
     * The six handlers check disjoint element names, so at most one acts on a given tag. Their
     * boolean results are not used here.
     */
    private void handleThrendsCommonPartStartTag(String qName, Attributes attrs) {
        handleThresholdHiViewData(qName, attrs);
        handleParams(qName, attrs);
        handleThresholdItems(qName, attrs);
        handleLogicElement(qName, attrs);
        handleThresholds(qName, attrs);
        handleAlarmId(qName, attrs);
    }

    private boolean handleThrendsCommonPartEndTag(String qName) {
        boolean result = true;
        // The parameter map is attached when its table closes. For this to pick the table's own
        // params, the params element must be opened inside that table, since mParamMap is shared.
        if (XML_SYSTEM_PARAM_TABLE_ELEMENT.equals(qName) && mThrendsThresholdOrHiViewBean != null) {
            mThrendsThresholdOrHiViewBean.setSystemParaMap(mParamMap);
        } else if (XML_THRESHOLD_PARAM_TABLE_ELEMENT.equals(qName) && mThrendsThresholdOrHiViewBean != null) {
            mThrendsThresholdOrHiViewBean.setThresholdMap(mParamMap);
        } else if (XML_SET_ELEMENT.equals(qName)) { // </set>
            if (mSetList != null && mLogic != null) {
                mLogic.setSetList(mSetList);
            }
        } else if (XML_EQ_ELEMENT.equals(qName)) {
            if (mLogic != null && mLogicList != null) {
                mLogicList.add(mLogic);
                mLogic = null;
            }
        } else if (XML_IN_ELEMENT.equals(qName)) { // </in>
            if (mLogic != null && mLogicList != null) {
                mLogicList.add(mLogic);
                mLogic = null;
            }
        } else if (XML_CONDITION_ELEMENT.equals(qName) && mThresholdItem != null) { // </condition>
            mThresholdItem.setConditionList(mLogicList);
        } else {
            result = commonEndTagOtherPart(qName);
        }
        return result;
    }

    /**
     * Continues the thresholds end-tag handling for the remaining element names. Returns false
     * when none of them matched, or when the object it needs is null.
     */
    private boolean commonEndTagOtherPart(String qName) {
        boolean result = false;
        if (XML_THRESHOLDS_ELEMENT.equals(qName) && mThresholdItem != null) {
            result = true;
            mThresholdItem.setThresholdList(mThresholdList);
        } else if (XML_THRESHOLD_ITEM_ELEMENT.equals(qName) && mThresholdItemList != null) { // </ThresholdItem>
            // Adds the item, then clears the reference so that a later or or condition tag outside
            // an item has nothing to attach to.
            result = true;
            mThresholdItemList.add(mThresholdItem);
            mThresholdItem = null;
        } else if (XML_THRESHOLD_MAPPING_TABLE_ELEMENT.equals(qName)
            && mThrendsThresholdOrHiViewBean != null) { // </ThresholdMappingTable>
            result = true;
            mThrendsThresholdOrHiViewBean.setThresholdItemList(mThresholdItemList);
        } else if (XML_ALARM_ID_ELEMENT.equals(qName) && mHiViewDataItem != null) {
            result = true;
            mHiViewDataItem.setParamMap(mParamMap);
            // The item is added to the list opened by retrieveHiViewData; the closing of that
            // element then attaches the list to the bean.
            mHiviewDataList.add(mHiViewDataItem);
            mHiViewDataItem = null;
        } else if (XML_RETRIEVE_HIVIEW_DATA_ELEMENT.equals(qName)
            && mThrendsThresholdOrHiViewBean != null) {
            result = true;
            mThrendsThresholdOrHiViewBean.setHiviewDataList(mHiviewDataList);
        } else if (XML_THRESHOLD_OR_HIVIEW_DATA_ELEMENT.equals(qName)) { // </thresholdsOrHiViewData>
            result = true;
            // A completed block is appended to the running list, and the same list is set on the
            // combined part again, so the combined part always holds every block completed so far.
            mThresholdOrHiViewBeanList.add(mThrendsThresholdOrHiViewBean);
            mCombineCommonPart.setThresholdHiviewList(mThresholdOrHiViewBeanList);
            logger.log(Level.INFO, "add thredorhiew list=" + mThresholdOrHiViewBeanList.size());
            mIsParsingThresholds = false;
        }
        return result;
    }

    /**
     * Handles start tags inside a defDBTable. defDBTable creates the bean from its attributes,
     * while dbPaths, decompressionType and createTables each begin a fresh list. dbPath, dbName
     * and createNewTable are delegated, and type and sql choose where the following text goes. The
     * sql text target is chosen only once a createNewTable has created mCreateTable.
     */
    private void handleDefDdTableCommonPartStartTag(final String qName, final Attributes attrs) {
        if (XML_DEF_DB_TABLE_ELEMENT.equals(qName)) {
            mDefDbTableBean = new DefDbTableBean();
            final int length = attrs.getLength();
            for (int i = 0; i < length; ++i) {
                final String name = attrs.getQName(i);
                final String value = attrs.getValue(i);
                if (XML_NAME_ATTR.equals(name)) {
                    mDefDbTableBean.setName(value);
                }
                if (XML_TYPE_ATTR.equals(name)) {
                    mDefDbTableBean.setType(value);
                }
                if (XML_PLATFORM_ATTR.equals(name)) {
                    mDefDbTableBean.setPlatform(value);
                }
            }
        }

        if (XML_DB_PATHS_ELEMENT.equals(qName)) {
            mDbPathList = new ArrayList<DefDbTableBean.DbPath>(10);
        }

        handleDbPath(qName, attrs);

        if (XML_DECOMPRESSION_ELEMENT.equals(qName)) {
            mDbFileTypeList = new ArrayList<String>(10);
        }

        if (XML_TYPE_ELEMENT.equals(qName)) {
            mCommonPartTextType = CommonPartTextType.TYPE_TEXT;
        }

        handleDbName(qName, attrs);

        if (XML_CREATE_TABLES_ELEMENT.equals(qName)) {
            mCreateTableList = new ArrayList<DefDbTableBean.CreateTable>(10);
        }

        handleCreateNewTable(qName, attrs);
        if (XML_SQL_ELEMENT.equals(qName) && mCreateTable != null) {
            mCommonPartTextType = CommonPartTextType.SQL_TEXT;
        }
    }

    /**
     * Copies the name attribute of dbName onto the current table bean. Nothing happens when no
     * defDBTable has been opened.
     */
    private void handleDbName(final String qName, final Attributes attrs) {
        if (XML_DBNAME_ELEMENT.equals(qName)) {
            final int length = attrs.getLength();
            for (int i = 0; i < length; ++i) {
                final String name = attrs.getQName(i);
                final String value = attrs.getValue(i);
                if (XML_NAME_ATTR.equals(name) && mDefDbTableBean != null) {
                    mDefDbTableBean.setDbName(value);
                }
            }
        }
    }

    /**
     * Starts a CreateTable named by its tableName attribute. The following sql element's text
     * becomes its SQL, and the table is added to mCreateTableList at its end tag.
     */
    private void handleCreateNewTable(final String qName, final Attributes attrs) {
        if (XML_CREATE_NEW_TABLE_ELEMENT.equals(qName)) {
            mCreateTable = new DefDbTableBean.CreateTable();
            final int length = attrs.getLength();
            for (int i = 0; i < length; ++i) {
                final String name = attrs.getQName(i);
                final String value = attrs.getValue(i);
                if (XML_TABLE_NAME_ATTR.equals(name)) {
                    mCreateTable.setTableName(value);
                }
            }
        }
    }

    /**
     * Starts a DbPath from its value, type and decompression attributes. Its decompression type
     * list is attached when </decompressionType> closes, and the path joins mDbPathList at
     * </dbPath>.
     */
    private void handleDbPath(final String qName, final Attributes attrs) {
        if (XML_DB_PATH_ELEMENT.equals(qName)) {
            mDbPath = new DefDbTableBean.DbPath();
            final int length = attrs.getLength();
            for (int i = 0; i < length; ++i) {
                final String name = attrs.getQName(i);
                final String value = attrs.getValue(i);
                if (XML_VALUE_ELEMENT.equals(name)) {
                    mDbPath.setPathValue(value);
                }

                if (XML_TYPE_ELEMENT.equals(name)) {
                    mDbPath.setType(value);
                }

                if (XML_DECOMPRESSION_ATTR.equals(name)) {
                    mDbPath.setDecompress(TRUE_STR.equals(value));
                }
            }
        }
    }

    /**
     * Attaches each finished def-table child to its parent at the closing tag. For example,
     * </dbPath> appends the path to the dbPaths list, and </dbPaths> sets that list on the bean.
     * Returns true when the tag belongs to this block, which makes endElement skip the thresholds
     * handling.
     */
    private boolean handleDefDbTableCommonPartEndTag(final String qName) {
        boolean result = true;
        if (XML_DECOMPRESSION_ELEMENT.equals(qName)) {
            if (mDbPath != null && mDbFileTypeList != null) {
                mDbPath.setDecompressTypeList(mDbFileTypeList);
            }
        } else if (XML_DB_PATH_ELEMENT.equals(qName)) {
            if (mDbPath != null && mDbPathList != null) {
                mDbPathList.add(mDbPath);
                mDbPath = null;
            }
        } else if (XML_DB_PATHS_ELEMENT.equals(qName)) {
            if (mDbPathList != null && mDefDbTableBean != null) {
                mDefDbTableBean.setDbPathList(mDbPathList);
            }
        } else if (XML_CREATE_NEW_TABLE_ELEMENT.equals(qName)) {
            if (mCreateTable != null && mCreateTableList != null) {
                // The reference is kept after adding, unlike mDbPath, and is replaced only by the
                // next createNewTable start tag.
                mCreateTableList.add(mCreateTable);
            }
        } else if (XML_CREATE_TABLES_ELEMENT.equals(qName)) {
            if (mDefDbTableBean != null && mCreateTableList != null) {
                mDefDbTableBean.setCreateTableList(mCreateTableList);
            }
        } else if (XML_DEF_DB_TABLE_ELEMENT.equals(qName)) {
            // Appends the finished bean and sets the running list on the combined part again. It
            // then leaves def-table mode, so later tags go only to the thresholds handling.
            mDefDbTableBeanList.add(mDefDbTableBean);
            mCombineCommonPart.setDefDbTableCommonList(mDefDbTableBeanList);
            logger.log(Level.INFO, "add mDefDbTableCommonList list=" + mDefDbTableBeanList.size());
            mIsParsingDefTable = false;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * get common parts
     * @return com.huawei.faulttreeengine.model.rule.CommonPart.CombineCommonPart
     */
    public CommonPart.CombineCommonPart getCommonPart() {
        // Meaningful after the SAX parse has finished. Its lists hold every thresholdsOrHiViewData
        // and defDBTable block completed inside the root element, and they are set only when at
        // least one such block has closed.
        return mCombineCommonPart;
    }
}
