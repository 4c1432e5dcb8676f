/*
 * A SAX handler that collects one FaultItem per Event, with its ID and a list of RepairInfo, from
 * a single tree section of a repair-descriptions document. Two skip flags gate recording. Nothing
 * is kept until the RepairDescriptions element has opened and then the element named by the tree
 * tag has opened. When that tree element closes, mIsEndParse stops all further recording.
 * startElement clears the text buffer and opens items, characters appends text, and endElement
 * reads the trimmed text and closes items. Call getRepairDescriptionList only after the parser has
 * run.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.faulttreeengine.FaultTreeResult;
import com.huawei.faulttreeengine.model.rule.FaultItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * parse the xml file for the repair items of each event:
 * RepairDescriptions / treeTag / Event (ID, Repairs (repair id="repairId">extra info JSON</repair>)).
 */
public class RepairDescriptionParser extends DefaultHandler {
    private static final String XML_REPAIR_DESCRIPTIONS_TAG = "RepairDescriptions";
    private static final String XML_EVENT_ELEMENT = "Event";
    private static final String XML_ID_ELEMENT = "ID";
    private static final String XML_REPAIR_ELEMENT = "repair";
    private static final String XML_ID_ATTR = "id";
    private static final int INIT_STRING_SIZE = 16;
    private String mTreeTag;
    /**
     * Text of the element being read; it is replaced at every start and end tag, so it only ever
     * holds text since the last tag boundary.
     */
    private StringBuilder mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    /**
     * Both skip flags only go from true to false and never back.
     */
    private boolean mIsSkipToSection = true;
    private boolean mIsSkipToTag = true;
    private boolean mIsEndParse = false;
    private List<FaultItem> mFaultItemList = new ArrayList<>();
    /**
     * The repair list of the current Event, shared with that FaultItem, so adding here fills the
     * item directly.
     */
    private List<FaultTreeResult.RepairInfo> mRepairInfoList = null;
    private String mRepairId = null;
    private FaultItem mFaultItem = null;

    /**
     * treeTag must not be null, since equals is called on it for every element.
     */
    public RepairDescriptionParser(String treeTag) {
        this.mTreeTag = treeTag;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
        if (XML_REPAIR_DESCRIPTIONS_TAG.equals(qName)) {
            mIsSkipToSection = false;
        }
        // The tree tag counts only after RepairDescriptions has opened, so an element with that
        // name earlier in the document is ignored.
        if (mTreeTag.equals(qName) && !mIsSkipToSection) {
            mIsSkipToTag = false;
        }
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        if (XML_EVENT_ELEMENT.equals(qName)) {
            // An event without repairs gets an empty list, as callers walk it without a check.
            mFaultItem = new FaultItem();
            mRepairInfoList = new ArrayList<>();
            mFaultItem.setRepairInfo(mRepairInfoList);
        } else if (XML_REPAIR_ELEMENT.equals(qName)) {
            // Held until the matching end tag; Attributes.getValue gives null when the element has
            // no id attribute.
            mRepairId = attributes.getValue(XML_ID_ATTR);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (mIsEndParse || mIsSkipToTag || mIsSkipToSection) {
            return;
        }
        // Because the buffer was cleared at the last start tag, for <ID> E1 </ID> this is "E1",
        // while a parent element only gets the text after its last child.
        String content = mContentStringBuilder.toString().trim();
        // An ID outside any Event finds mFaultItem null and is dropped.
        if (XML_ID_ELEMENT.equals(qName) && mFaultItem != null) {
            mFaultItem.setFaultItemId(content);
        } else if (XML_REPAIR_ELEMENT.equals(qName) && mRepairInfoList != null) {
            // The text of the repair element is its extra info, e.g. {"R1":{"operation":"x"}}.
            mRepairInfoList.add(new FaultTreeResult.RepairInfo(mRepairId, content));
        } else if (XML_EVENT_ELEMENT.equals(qName)) {
            if (mFaultItem != null) {
                mFaultItemList.add(mFaultItem);
            }
            // Cleared so that an ID between events cannot overwrite the finished item.
            mFaultItem = null;
        } else if (mTreeTag.equals(qName)) {
            // Once the tree element closes, every later element, including other tree sections, is
            // skipped.
            mIsEndParse = true;
        }
        // Cleared so that text after this end tag is not counted as the parent's content.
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
     * 获取解析后的修复项
     * @return one item per event, with its repair infos
     */
    public List<FaultItem> getRepairDescriptionList() {
        // Returns the live list; it is empty if the tree tag never appeared.
        return mFaultItemList;
    }
}
