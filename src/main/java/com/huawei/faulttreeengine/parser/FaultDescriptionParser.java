/*
 * A SAX handler that builds, for one tree tag, a list with one FaultItem per Event, holding the
 * event id and its description ids in file order. It uses the same three flags as EventRuleParser.
 * Collection starts at the tree tag inside FaultDescriptions and stops when that tag closes. The
 * text buffer is cleared at every element start and end. The current item and description list
 * live in fields between callbacks, so one instance serves one document.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.faulttreeengine.model.rule.FaultItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * parse the xml file for the fault descriptions of each event:
 * FaultDescriptions / treeTag / Event (ID, Descriptions (description id="faultDescId")).
 */
public class FaultDescriptionParser extends DefaultHandler {
    private static final String XML_FAULT_DESCRIPTIONS_TAG = "FaultDescriptions";
    private static final String XML_EVENT_ELEMENT = "Event";
    private static final String XML_ID_ELEMENT = "ID";
    private static final String XML_DESCRIPTIONS_ELEMENT = "Descriptions";
    private static final String XML_DESCRIPTION_ELEMENT = "description";
    private static final String XML_ID_ATTR = "id";
    private static final int INIT_STRING_SIZE = 16;
    private String mTreeTag;
    private StringBuilder mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    private boolean mIsSkipToSection = true;
    private boolean mIsSkipToTag = true;
    private boolean mIsEndParse = false;
    /**
     * Items are kept in file order. Events with the same ID are all kept, unlike the map
     * EventRuleParser builds.
     */
    private List<FaultItem> mFaultItemList = new ArrayList<>();
    private List<String> mDescriptionList = null;
    private FaultItem mFaultItem = null;

    public FaultDescriptionParser(String treeTag) {
        this.mTreeTag = treeTag;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        if (XML_FAULT_DESCRIPTIONS_TAG.equals(qName)) {
            mIsSkipToSection = false;
        }
        if (mTreeTag.equals(qName) && !mIsSkipToSection) {
            mIsSkipToTag = false;
        }
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        if (XML_EVENT_ELEMENT.equals(qName)) {
            mFaultItem = new FaultItem();
        } else if (XML_DESCRIPTIONS_ELEMENT.equals(qName)) {
            // A new list is made for each Descriptions element. A second Descriptions inside the
            // same Event replaces the first when it closes.
            mDescriptionList = new ArrayList<>();
        } else if (XML_DESCRIPTION_ELEMENT.equals(qName) && mDescriptionList != null) {
            // Only the id attribute is taken and the element text is ignored. A description
            // without an id adds null to the list.
            mDescriptionList.add(attributes.getValue(XML_ID_ATTR));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        // ID text is stored only while an Event is open.
        if (XML_ID_ELEMENT.equals(qName) && mFaultItem != null) {
            mFaultItem.setFaultItemId(mContentStringBuilder.toString().trim());
        } else if (XML_DESCRIPTIONS_ELEMENT.equals(qName) && mFaultItem != null) {
            // The fault description ids are kept where FaultTreeParser reads id lists.
            mFaultItem.setResolutionSuggestions(mDescriptionList);
        } else if (XML_EVENT_ELEMENT.equals(qName)) {
            if (mFaultItem != null) {
                // An Event without an ID element is still added, and the parser never sets its id.
                mFaultItemList.add(mFaultItem);
            }
            mFaultItem = null;
        } else if (mTreeTag.equals(qName)) {
            mIsEndParse = true;
        }
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (!mIsEndParse && !mIsSkipToTag) {
            mContentStringBuilder.append(ch, start, length);
        }
    }

    /**
     * 获取解析后的故障描述
     * @return one item per event, its fault description ids as the id list
     */
    public List<FaultItem> getFaultDescriptionList() {
        // Returns the live list rather than a copy. It is filled as parsing proceeds.
        return mFaultItemList;
    }
}
