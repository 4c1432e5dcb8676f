/*
 * SAX handler that collects fault items (an ID plus a list of solution strings) from the single
 * element named by the tree tag inside EventSolutions. Two skip flags stay set until
 * EventSolutions starts and then the tree-tag element starts. A third flag is set when that
 * element ends, after which every event is ignored. Event starts a new item, Solutions starts a
 * suggestion list that Solutions' end attaches to the item, and Event's end appends the item to
 * the result list.
 */
package com.huawei.faulttreeengine.parser;

import com.huawei.faulttreeengine.model.rule.FaultItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * parse the xml file for query the event suggest.
 */
public class SuggestionParser extends DefaultHandler {
    private static final String XML_EVENTSOLUTION_TAG = "EventSolutions";
    private static final String XML_ID_ELEMENT = "ID";
    private static final String XML_EVENT_ELEMENT = "Event";
    private static final String XML_SOLUTIONS_ELEMENT = "Solutions";
    private static final String XML_SOLUTION_ELEMENT = "solution";
    private static final int INIT_STRING_SIZE = 16;
    private String mTreeTag;
    private StringBuilder mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
    private boolean mIsSkipToTag = true;
    private boolean mIsSkipToEventRule = true;
    private boolean mIsEndParse = false;
    private List<FaultItem> mFaultItemList = new ArrayList<FaultItem>();
    private ArrayList<String> mSuggestionList = null;
    private FaultItem mFaultItem = null;

    private boolean mIsIdReading = false;

    /**
     * The tag must be non-null, because startElement and endElement call equals on it.
     */
    public SuggestionParser(String mTreeTag) { this.mTreeTag = mTreeTag; }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // The buffer is reset at every element start, so it holds only text gathered since the
        // latest start.
        mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);

        if (XML_EVENTSOLUTION_TAG.equals(qName)) {
            mIsSkipToEventRule = false;
        }

        // The tree tag counts only after EventSolutions has opened. A same-named element before it
        // is ignored.
        if (mTreeTag.equals(qName) && !mIsSkipToEventRule) {
            mIsSkipToTag = false;
        }

        if (mIsEndParse || mIsSkipToTag || mIsSkipToEventRule) {
            return;
        }

        switch (qName) {
            // judge which tag is beginning to parse.
            case XML_EVENT_ELEMENT:
                mFaultItem = new FaultItem();
                break;
            case XML_ID_ELEMENT:
                mIsIdReading = true;
                break;
            case XML_SOLUTIONS_ELEMENT:
                mSuggestionList = new ArrayList<String>();
                break;
            case XML_SOLUTION_ELEMENT:
                // The first attribute's value is taken whatever its name, and by SAX rules it is
                // null when the element has none. A solution outside Solutions is dropped.
                String solutionItem = attributes.getValue(0);
                if (mSuggestionList != null) {
                    mSuggestionList.add(solutionItem);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (mIsEndParse || mIsSkipToTag || mIsSkipToEventRule) {
            return;
        }

        // ID text is gathered by characters while the flag is set, and stored on the current item
        // at the next end tag.
        if (mIsIdReading) {
            handCharacters();
        }

        if (XML_SOLUTIONS_ELEMENT.equals(qName) && mFaultItem != null) {
            mFaultItem.setResolutionSuggestions(mSuggestionList);
        }

        if (XML_EVENT_ELEMENT.equals(qName)) {
            if (mFaultItem != null && mFaultItemList != null) {
                mFaultItemList.add(mFaultItem);
            }
            mFaultItem = null;
        }

        if (mTreeTag.equals(qName) && !mIsSkipToEventRule) {
            // After the tree tag closes, later trees in the same document are ignored.
            mIsEndParse = true;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (mIsEndParse) {
            return;
        }

        if (mIsIdReading) {
            mContentStringBuilder.append(new String(ch, start, length));
        }
    }

    private void handCharacters() {
        if (mFaultItem != null) {
            // The flag is cleared only when an item is open.
            mFaultItem.setFaultItemId(mContentStringBuilder.toString());
            mContentStringBuilder = new StringBuilder(INIT_STRING_SIZE);
            mIsIdReading = false;
        }
    }

    /**
     * 获取解析后的数据
     * @return 数据
     */
    public List<FaultItem> getSuggestionList() {
        // Returns the handler's own list, which is empty until a parse has run.
        return mFaultItemList;
    }
}
