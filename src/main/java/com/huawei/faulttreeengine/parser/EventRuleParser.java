/*
 * A SAX handler that builds, for one tree tag, a map from event id to EventRule. Three flags steer
 * it. Nothing is built until an EventRules element opens and then an element named by the tree tag
 * opens. Closing that tag ends collection, so later sections with the same tag are ignored. Text
 * is buffered per element and cleared at each start and end, so only leaf text such as ID or
 * ruleName reaches a field. The current event, or and list are held in fields between callbacks,
 * so one instance serves one document.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.faulttreeengine.model.rule.EventRule;
import com.huawei.faulttreeengine.model.rule.OrRuleSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * parse the xml file for the rules of each event:
 * EventRules / treeTag / Event (ID, or type="singleRule|..." (ruleName...)).
 * The event is in error when any or holds; an or names one rule, or several that all must hold.
 */
public class EventRuleParser extends DefaultHandler {
    private static final String XML_EVENT_RULES_TAG = "EventRules";
    private static final String XML_EVENT_ELEMENT = "Event";
    private static final String XML_ID_ELEMENT = "ID";
    private static final String XML_OR_ELEMENT = "or";
    private static final String XML_RULE_NAME_ELEMENT = "ruleName";
    private static final String XML_TYPE_ATTR = "type";
    private static final String SINGLE_RULE = "singleRule";
    private static final int INIT_STRING_SIZE = 16;
    /**
     * Must not be null, because startElement and endElement call equals on it for every element.
     */
    private String mTreeTag;
    private StringBuilder mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    /**
     * Both skip flags only ever go from true to false, and mIsEndParse only from false to true, so
     * one parse collects at most one section.
     */
    private boolean mIsSkipToSection = true;
    private boolean mIsSkipToTag = true;
    private boolean mIsEndParse = false;
    private Map<String, EventRule> mEventRuleMap = new HashMap<>();
    private EventRule mEventRule = null;
    private List<OrRuleSingle> mRuleList = null;
    private OrRuleSingle mOrRule = null;

    public EventRuleParser(String treeTag) {
        this.mTreeTag = treeTag;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The buffer is reset before the checks, so text that came before this element never
        // reaches its content.
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        if (XML_EVENT_RULES_TAG.equals(qName)) {
            mIsSkipToSection = false;
        }
        // A tree-tag element seen before EventRules opens does not start collection.
        if (mTreeTag.equals(qName) && !mIsSkipToSection) {
            mIsSkipToTag = false;
        }
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        if (XML_EVENT_ELEMENT.equals(qName)) {
            mEventRule = new EventRule();
            mRuleList = new ArrayList<>();
            mEventRule.setRuleList(mRuleList);
        } else if (XML_OR_ELEMENT.equals(qName) && mRuleList != null) {
            mOrRule = new OrRuleSingle();
            // The type is null when the attribute is absent. Such an or then collects its names
            // into the set, like a multiple-rule alternative.
            mOrRule.setType(attributes.getValue(XML_TYPE_ATTR));
            mRuleList.add(mOrRule);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        // Trimmed, so whitespace and line breaks around the text are dropped.
        String content = mContentStringBuilder.toString().trim();
        if (XML_ID_ELEMENT.equals(qName) && mEventRule != null) {
            mEventRule.setEventId(content);
        } else if (XML_RULE_NAME_ELEMENT.equals(qName) && mOrRule != null) {
            // A single rule keeps its one name; any other type collects all names.
            if (SINGLE_RULE.equals(mOrRule.getType())) {
                // For example, or type="singleRule" with ruleName A stores A as its one name. With
                // any other type, names A, B, A go into the set as A, B, in file order, with the
                // repeat kept once.
                mOrRule.setRuleName(content);
            } else {
                mOrRule.addRuleName(content);
            }
        } else if (XML_OR_ELEMENT.equals(qName)) {
            mOrRule = null;
        } else if (XML_EVENT_ELEMENT.equals(qName)) {
            // An event without an ID is dropped; a later event with the same ID replaces it.
            if (mEventRule != null && mEventRule.getEventId() != null) {
                mEventRuleMap.put(mEventRule.getEventId(), mEventRule);
            }
            mEventRule = null;
            mRuleList = null;
        } else if (mTreeTag.equals(qName)) {
            // Closing the tree tag stops all further collection. The map built so far is kept.
            mIsEndParse = true;
        }
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // mIsSkipToTag can only clear after mIsSkipToSection has, so testing it alone also keeps
        // out text from before the section.
        if (!mIsEndParse && !mIsSkipToTag) {
            mContentStringBuilder.append(ch, start, length);
        }
    }

    /**
     * 获取解析后的事件规则
     * @return event id to event rule
     */
    public Map<String, EventRule> getEventRuleMap() {
        // Returns the live map rather than a copy. It is filled as parsing proceeds.
        return mEventRuleMap;
    }
}
