/*
 * A SAX handler whose mode, fixed at construction, decides what it collects from a notification
 * rules file. Version mode reads the first attribute of the Detections element when that attribute
 * is named version. Trigger mode finds the TriggerEvent whose first attribute id equals the event
 * id and reads its fault level and update cycle; at the next end tag, both of these modes set
 * mIsEndParser so later start tags are skipped. Default mode turns each Detection inside the
 * matching TriggerEvent into a NotifyEntity, filled from its child elements' text and appended
 * when the Detection closes. characters appends into mStrBuilder, which each start tag clears, so
 * at an end tag it holds that leaf element's text.
 */
package com.huawei.hwdiagnosis.config.smartnotify;

import com.huawei.diagnosis.common.StringUtil;
import com.huawei.hwdiagnosis.config.NotifyEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A class for parsing smart notification configuration files, it can be parsed into NotifyEntity objects
 */
public class NotifyParserHandler extends DefaultHandler {
    private static final int STRING_BUILDER_SIZE = 16;
    private static final int LIST_SIZE = 100;

    // Detection tags
    private static final String XML_TAG_DETECTIONS = "Detections";
    private static final String XML_TAG_DETECTION = "Detection";

    // Smart notification rule file configuration tag
    private static final String XML_TAG_TYPE = "Type";
    private static final String XML_TAG_EVENT = "TriggerEvent";
    private static final String XML_TAG_ID = "id";
    private static final String XML_TAG_NAME = "Name";
    private static final String XML_TAG_FAULT_LEVEL = "fault_level";
    private static final String XML_TAG_UPDATE_CYCLE = "update_cycle";
    private static final String XML_TAG_MODULE = "Module";
    private static final String XML_TAG_FAULT_TYPE = "FaultType";
    private static final String XML_TAG_HANDLETYPE = "HandleType";
    private static final String XML_TAG_FAULT_ID = "FaultId";
    private static final String XML_TAG_USER_DEFINED = "UserDefined";
    private static final String XML_TAG_MAX_NOTIFY = "MaxNotify";
    private static final String XML_TAG_SWITCH = "Switch";
    private static final String XML_TAG_FREQUENCY = "Frequency";
    private static final String XML_TAG_VERSION = "version";

    // Notification detection items support device information configuration tags
    private static final String ATTR_TAG_DETECTION_DEVICE = "deviceType";
    private static final String ATTR_TAG_DETECTION_PRODUCTION = "production";
    private static final String ATTR_TAG_DETECTION_EMUI_VERSION = "emuiVersion";

    // Attribute index value of the notification detection item 'Detection'
    private static final int ATTR_INDEX_DETECTION_DEVICE = 0;
    /**
     * Attributes are looked up by position, so a value is read only when the attribute at that
     * index has the expected name; otherwise the default stays.
     */
    private static final int ATTR_INDEX_DETECTION_PRODUCTION = 1;
    private static final int ATTR_INDEX_DETECTION_EMUI_VERSION = 2;

    // Trigger event attribute index
    private static final int XML_INDEX_EVENT_ID = 0;
    private static final int XML_INDEX_FAULT_LEVEL = 1;
    private static final int XML_INDEX_UPDATE_CYCLE = 2;
    /**
     * Shares index 0 with the event id but applies to the Detections element.
     */
    private static final int XML_INDEX_DETECTIONS = 0;

    // Parser types
    private static final int     PARSER_TYPE_GET_VERSION = 0;
    /**
     * Mode 0 is set by the no-argument constructor and 2 by the one-argument constructor; 1 only
     * when a caller passes it, as NotifyParser does.
     */
    private static final int     PARSER_TYPE_DEFAULT     = 2;
    private static final int     PARSER_TYPE_GET_TRIGGER = 1;

    // Configuration file parsing object variables
    private NotifyEntity mNotifyEntityTemp = null;
    /**
     * True only between the matching TriggerEvent's start and end tags, and only in default mode.
     */
    private boolean mIsSelectedEvent = false;
    /**
     * True between a Detection's start and end tags inside the selected event.
     */
    private boolean mIsDetection = false;
    private List<NotifyEntity> mNotifyList = new CopyOnWriteArrayList<>(new ArrayList<NotifyEntity>(LIST_SIZE));

    // Notification rules file version object variables
    private NotifyEntity mNotifyVersion = null;

    // Trigger event configuration file trigger information object variables
    private NotifyEntity mNotifyTrigger = null;

    // Configuration file parsing flag variables
    private boolean mIsMatchDetections = false;
    /**
     * Mark that the wanted element was seen; the next end tag then sets mIsEndParser, after which
     * startElement ignores the rest of the document.
     */
    private boolean mIsMatchTrigger = false;
    private boolean mIsEndParser = false;

    // Data for parsing content
    private StringBuilder mStrBuilder = new StringBuilder(STRING_BUILDER_SIZE);

    private String mEventId;
    private int mParserType;

    public NotifyParserHandler(String eventId) {
        this(eventId, PARSER_TYPE_DEFAULT);
    }

    /**
     * Version mode never reads the event id.
     */
    public NotifyParserHandler() {
        this("", PARSER_TYPE_GET_VERSION);
    }

    /**
     * Construction method for NotifyParserHandler,
     * Set the trigger event to be parsed to the completed configuration file</br>
     *
     * @param eventId   The id of the trigger event
     * @param parseType Parsing mode
     */
    public NotifyParserHandler(String eventId, int parseType) {
        super();

        this.mEventId = eventId;
        this.mParserType = parseType;
    }

    // Parsed notification entries
    public List<NotifyEntity> getNotifyList() {
        return mNotifyList;
    }

    /**
     * Null if no Detections element was met during the parse.
     */
    public NotifyEntity getNotifyVersion() {
        return mNotifyVersion;
    }

    /**
     * Example: <Detections version="3"> gives version "3". A Detections whose first attribute has
     * another name still sets mIsMatchDetections, leaving the version unset.
     */
    private void getNotifyVersion(String qName, Attributes attributes) {
        if (XML_TAG_DETECTIONS.equals(qName)) {
            mNotifyVersion = new NotifyEntity();
            String subTag = null;
            String value = "";
            if (attributes != null) {
                // getQName returns null for an index past the end, so an element without
                // attributes leaves subTag null.
                subTag = attributes.getQName(XML_INDEX_DETECTIONS);
                value = attributes.getValue(XML_INDEX_DETECTIONS);
            }
            if (subTag != null && XML_TAG_VERSION.equals(subTag)) {
                mNotifyVersion.setVersion(value);
            }
            mIsMatchDetections = true;
        }
    }

    // Parsed trigger information
    public NotifyEntity getNotifyTriggerInfo() {
        // Null until a matching TriggerEvent is seen in trigger mode.
        return mNotifyTrigger;
    }

    /**
     * With mEventId "E1", <TriggerEvent id="E1" fault_level="2" update_cycle="7"> yields an entity
     * of "E1", "2" and the cycle converted from "7" by StringUtil.intValueOf. A missing or
     * misplaced attribute keeps "" or 0.
     */
    private void getNotifyTriggerInfo(Attributes attributes) {
        String faultLevel = "";
        int faultUpdateCycle = 0;
        if (attributes != null) {
            if (XML_TAG_FAULT_LEVEL.equals(attributes.getQName(XML_INDEX_FAULT_LEVEL))) {
                faultLevel = attributes.getValue(XML_INDEX_FAULT_LEVEL);
            }
            if (XML_TAG_UPDATE_CYCLE.equals(attributes.getQName(XML_INDEX_UPDATE_CYCLE))) {
                faultUpdateCycle = StringUtil.intValueOf(attributes.getValue(XML_INDEX_UPDATE_CYCLE));
            }
        }
        mNotifyTrigger = new NotifyEntity(mEventId, faultLevel, faultUpdateCycle);
        mIsMatchTrigger = true;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // After a match, later tags are skipped; the builder is still cleared so no stale text
        // carries over.
        if (StringUtil.isEmptyString(qName) || mIsEndParser) {
            mStrBuilder.setLength(0);
            return;
        }

        // Parse the rule file version details
        if (mParserType == PARSER_TYPE_GET_VERSION) {
            // Version mode looks at nothing but Detections.
            getNotifyVersion(qName, attributes);
            return;
        }

        // Match to trigger event
        if (XML_TAG_EVENT.equals(qName)) {
            String subTag = null;
            String value = "";
            if (attributes != null) {
                subTag = attributes.getQName(XML_INDEX_EVENT_ID);
                value = attributes.getValue(XML_INDEX_EVENT_ID);
            }
            // When there are no attributes, subTag stays null, so value.equals is only reached
            // with a value read from a present attribute.
            if (subTag != null && XML_TAG_ID.equals(subTag) && value.equals(mEventId)) {
                if (mParserType == PARSER_TYPE_GET_TRIGGER) {
                    // Returns before mStrBuilder is cleared; the next end tag ends parsing, so
                    // that text is never read.
                    getNotifyTriggerInfo(attributes);
                    return;
                }
                // Only default mode selects the event for content parsing.
                mIsSelectedEvent = true;
            }
        }

        // Parsing notification content entry point
        if (mIsSelectedEvent && XML_TAG_DETECTION.equals(qName)) {
            // A Detection outside the selected event is ignored; each one inside starts a new
            // entry, replacing mNotifyEntityTemp.
            mIsDetection = true;
            getDeviceInfo(attributes);
        }

        mStrBuilder.setLength(0);
    }

    /**
     * Device info is passed as (deviceType, emuiVersion, production), an order that differs from
     * the attribute indexes 0, 1 and 2.
     */
    private void getDeviceInfo(Attributes attributes) {
        mNotifyEntityTemp = new NotifyEntity();

        String deviceType = "";
        String production = "";
        String emuiVersion = "";
        if (attributes != null) {
            if (ATTR_TAG_DETECTION_DEVICE.equals(attributes.getQName(ATTR_INDEX_DETECTION_DEVICE))) {
                deviceType = attributes.getValue(ATTR_INDEX_DETECTION_DEVICE);
            }
            if (ATTR_TAG_DETECTION_PRODUCTION.equals(attributes.getQName(ATTR_INDEX_DETECTION_PRODUCTION))) {
                production = attributes.getValue(ATTR_INDEX_DETECTION_PRODUCTION);
            }
            if (ATTR_TAG_DETECTION_EMUI_VERSION.equals(attributes.getQName(ATTR_INDEX_DETECTION_EMUI_VERSION))) {
                emuiVersion = attributes.getValue(ATTR_INDEX_DETECTION_EMUI_VERSION);
            }
        }
        mNotifyEntityTemp.setNotifyDeviceInfo(deviceType, emuiVersion, production);
    }

    /**
     * Each child element's end tag copies the builder's text into one field. Frequency is
     * converted by StringUtil.intValueOf; the others stay raw, untrimmed strings.
     */
    private void getNotifyContent(String qName) {
        if (mNotifyEntityTemp == null) {
            return;
        }

        // Add element content
        switch (qName) {
            case XML_TAG_TYPE:
                mNotifyEntityTemp.setType(mStrBuilder.toString());
                break;
            case XML_TAG_NAME:
                mNotifyEntityTemp.setName(mStrBuilder.toString());
                break;
            case XML_TAG_MODULE:
                mNotifyEntityTemp.setModule(mStrBuilder.toString());
                break;
            case XML_TAG_SWITCH:
                mNotifyEntityTemp.setSwitch(mStrBuilder.toString());
                break;
            case XML_TAG_FAULT_TYPE:
                mNotifyEntityTemp.setFaultType(mStrBuilder.toString());
                break;
            case XML_TAG_FAULT_ID:
                mNotifyEntityTemp.setFaultId(mStrBuilder.toString());
                break;
            case XML_TAG_HANDLETYPE:
                mNotifyEntityTemp.setHandleType(mStrBuilder.toString());
                break;
            case XML_TAG_USER_DEFINED:
                mNotifyEntityTemp.setUserDefined(mStrBuilder.toString());
                break;
            case XML_TAG_FREQUENCY:
                mNotifyEntityTemp.setFrequency(StringUtil.intValueOf(mStrBuilder.toString()));
                break;
            case XML_TAG_MAX_NOTIFY:
                mNotifyEntityTemp.setMaxNotify(mStrBuilder.toString());
                break;
            case XML_TAG_DETECTION:
                // The closing Detection tag is what commits the filled entry to the list.
                mNotifyList.add(mNotifyEntityTemp);
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (StringUtil.isEmptyString(qName)) {
            return;
        }

        // Stop parsing once the version information is found
        if (mParserType == PARSER_TYPE_GET_VERSION && mIsMatchDetections) {
            // In version mode, the first end tag after Detections opened stops parsing, whatever
            // element it closes.
            mIsEndParser = true;
            return;
        }

        // Stop parsing once the trigger information is found
        if (mParserType == PARSER_TYPE_GET_TRIGGER && mIsMatchTrigger) {
            mIsEndParser = true;
            return;
        }

        // Cleared before the content step, so the TriggerEvent end tag itself is never treated as
        // content.
        if (XML_TAG_EVENT.equals(qName)) {
            mIsSelectedEvent = false;
        }

        // Must run before mIsDetection is cleared below; otherwise the Detection end tag would
        // never add its entry.
        if (mIsSelectedEvent && mIsDetection) {
            getNotifyContent(qName);
        }

        if (XML_TAG_DETECTION.equals(qName)) {
            mIsDetection = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text in several chunks, so pieces are appended rather than
        // replaced.
        mStrBuilder.append(ch, start, length);
    }
}
