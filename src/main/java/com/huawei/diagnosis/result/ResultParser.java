/*
 * Turns an XML result string into a head record, a list of detection results or a list of repair
 * results, and each public call parses the string afresh. Every public method builds a DOM with
 * restricted entity and DOCTYPE handling, takes the first result element in document order and
 * walks its direct children. The objects being filled sit in static fields that the public methods
 * and item loops assign before calling the private setters, which read and write those fields, so
 * each setter must run only after that assignment. Unknown element or attribute names are logged
 * and skipped instead of failing the parse.
 */
package com.huawei.diagnosis.result;

import android.util.Log;

import com.huawei.diagnosis.pluginsdk.ResultHead;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser Result and tag info
 */
public class ResultParser {
    /**
     * Identifiers handed to the builder factory in setDocumentBuilderFactoryFeature: two features
     * switched off, one switched on, and one property set to the limit below.
     */
    private static final String DISALLOW_DOCTYPE_DECL_URL =
            "http://apache.org/xml/features/disallow-doctype-decl";

    private static final String EX_GENERAL_ENTITIES_URL =
        "http://xml.org/sax/features/external-general-entities";

    private static final String EX_PARAMETER_ENTITIES_URL =
        "http://xml.org/sax/features/external-parameter-entities";

    private static final String ENTITY_EXPAN_LIMIT_URL =
        "http://www.oracle.com/xml/jaxp/properties/entityExpansionLimit";

    /**
     * Passed with the entity expansion property to cap how many entity expansions a single parse
     * may perform.
     */
    private static final int ENTITY_LIMIT_NUMBER = 200;

    /**
     * Element names of the head children under the result element; the text stored for each comes
     * from that element's value attribute, not its content.
     */
    private static final String SN_INFO = "snInfo";

    private static final String BOARD_NAME = "boardName";

    private static final String FAULT_TREE_VERSION = "faultTreeVersion";

    private static final String BUILD_NUMBER = "buildNumber";

    private static final String PLUGIN_VERSION = "pluginVersion";

    private static final String APP_VERSION = "appVersion";

    private static final String REPAIR_MODE = "repairMode";

    private static final String PLATFORM = "platform";

    private static final String DETECT_TYPE = "detectType";

    private static final String TEST_DURATION_TIME = "testDurationTime";

    private static final String TAG = "ResultParser";

    private static final String EXTRA_STRING = "extraString";

    private static final String LEVEL = "level";

    private static final String REPAIR_RESULT = "repairresult";

    private static final String REPAIR_ID = "repairid";

    private static final String ADVICE_PARA = "advicepara";

    private static final String ADVICE = "advice";

    private static final String ADVICE_ID = "adviceid";

    private static final String FAULT_PARA = "faultpara";

    private static final String FAULT = "fault";

    private static final String FAULT_ID = "faultid";

    private static final String REPAIR_ERRNO = "errno";

    private static final String FAIL_TIMES = "failTimes";

    private static final String TOTAL_TEST_TIMES = "totalTimes";

    /**
     * Attribute names read from each testItem element, shared by detection and repair parsing.
     */
    private static final String PLUGIN_NAME = "pluginName";

    private static final String DETECTION_TASK_NAME = "itemKeyName";

    /**
     * Used both as the element tag searched for in the whole document and as an attribute name on
     * repair item elements.
     */
    private static final String RESULT = "result";

    private static final String REPAIR = "repair";

    /**
     * Only the initial capacity of the result lists; they grow past ten entries as needed.
     */
    private static final int INT_LIST_SIZE = 10;

    private static final String TEST_ITEM = "testItem";

    /**
     * Only the first child of a testItem with this name is read.
     */
    private static final String DETECT_REPAIR_ADVICE = "repairAdv";

    private static final String ITEM = "item";

    private static final String VALUE = "value";

    private static final String PRODUCT_NAME = "productName";

    private static final String ROOT_STATUS = "RootStatus";

    /**
     * Detection result being filled; assigned per testItem before the attribute and advice helpers
     * run, because they write into it.
     */
    private static DetectionResult sDetectionResult;

    /**
     * Advice being filled; replaced for each item element so attributes never carry over between
     * items.
     */
    private static DetectionResult.RepairAdvice sRepairAdvice;

    /**
     * Head being filled; getResultHead assigns it before any setter below touches it.
     */
    private static ResultHead sResultHead;

    /**
     * Repair result being filled; assigned per testItem in parserRepairResults.
     */
    private static RepairResult sRepairResult;

    /**
     * Repair item being filled; replaced for each item element.
     */
    private static RepairResult.RepairItem sRepairItem;

    private ResultParser() {
    }

    /**
     * Get result head info
     *
     * @param resultStr resultStr
     * @return resultHead
     */
    public static Optional<ResultHead> getResultHead(String resultStr) {
        Optional<Node> resultNode = getResultNode(resultStr);
        if (!resultNode.isPresent()) {
            return Optional.empty();
        }
        // A fresh head per call, so nothing from an earlier parse survives.
        sResultHead = new ResultHead();
        Node headNode = resultNode.get().getFirstChild();
        // Every child is visited, including whitespace text nodes named "#text"; those match no
        // case and are only logged.
        while (headNode != null) {
            String name = headNode.getNodeName();
            // For <platform value="x"/> this gives "x"; an element without a value attribute gives
            // "", and a text node, which has no attributes, gives an empty Optional that also
            // becomes "".
            String value = getResultHeadValue(headNode).orElse("");
            switch (name) {
                case PLATFORM: {
                    sResultHead.setPlatform(value);
                    break;
                }
                case BOARD_NAME: {
                    sResultHead.setBoardName(value);
                    break;
                }
                case SN_INFO: {
                    sResultHead.setSnInfo(value);
                    break;
                }
                case PRODUCT_NAME: {
                    sResultHead.setProductName(value);
                    break;
                }
                case BUILD_NUMBER: {
                    sResultHead.setBuildNumber(value);
                    break;
                }
                case ROOT_STATUS: {
                    sResultHead.setRootStatus(value);
                    break;
                }
                // Names not handled here go to a second switch with the remaining head fields.
                default: {
                    setResultHeadTaskInfo(name, value);
                    break;
                }
            }
            // A repeated head element is applied again, so the later sibling's value wins.
            headNode = headNode.getNextSibling();
        }
        // The head was just created, so the Optional is present whenever a result element exists.
        return Optional.ofNullable(sResultHead);
    }

    /**
     * Get detection test item result
     *
     * @param resultStr resultStr
     * @return detectionResultlists
     */
    public static List<DetectionResult> getDetectionResults(String resultStr) {
        Optional<Node> resultNode = getResultNode(resultStr);
        if (!resultNode.isPresent()) {
            return Collections.emptyList();
        }
        List<DetectionResult> lists = new ArrayList<>(INT_LIST_SIZE);
        Node taskNode = resultNode.get().getFirstChild();
        while (taskNode != null) {
            // Only direct children of result named testItem count; nested or differently named
            // elements are skipped.
            if (TEST_ITEM.equals(taskNode.getNodeName())) {
                // Must be assigned before the next call, which fills this object through the
                // static field.
                sDetectionResult = new DetectionResult();
                parseDetectionTestItemAttributes(taskNode);
                Node adviceNode = taskNode.getFirstChild();
                while (adviceNode != null) {
                    if (DETECT_REPAIR_ADVICE.equals(adviceNode.getNodeName())) {
                        parseDetectionRepairAdvice(adviceNode);
                        // Stops at the first repairAdv, so any later repairAdv siblings are
                        // ignored.
                        break;
                    }
                    adviceNode = adviceNode.getNextSibling();
                }
                // Added even when no repairAdv was found, carrying whatever advice list the object
                // started with.
                lists.add(sDetectionResult);
            }
            taskNode = taskNode.getNextSibling();
        }
        return lists;
    }

    /**
     * parser repair results
     *
     * @param resultStr resultStr
     * @return repairResults
     */
    public static List<RepairResult> parserRepairResults(String resultStr) {
        Optional<Node> resultNode = getResultNode(resultStr);
        if (!resultNode.isPresent()) {
            return Collections.emptyList();
        }
        List<RepairResult> lists = new ArrayList<>(INT_LIST_SIZE);
        Node taskNode = resultNode.get().getFirstChild();
        while (taskNode != null) {
            if (TEST_ITEM.equals(taskNode.getNodeName())) {
                // Assigned before parseRepairTestItemAttributes and parseRepairItems, which both
                // write through this field.
                sRepairResult = new RepairResult();
                parseRepairTestItemAttributes(taskNode);
                Node adviceNode = taskNode.getFirstChild();
                while (adviceNode != null) {
                    if (DETECT_REPAIR_ADVICE.equals(adviceNode.getNodeName())) {
                        // As in detection parsing, only the first repairAdv child is read.
                        parseRepairItems(adviceNode);
                        break;
                    }
                    adviceNode = adviceNode.getNextSibling();
                }
                lists.add(sRepairResult);
            }
            taskNode = taskNode.getNextSibling();
        }
        return lists;
    }

    /**
     * Second half of the head dispatch; names unknown to both switches end in the info log.
     */
    private static void setResultHeadTaskInfo(String name, String value) {
        switch (name) {
            case DETECT_TYPE: {
                sResultHead.setDetectType(value);
                break;
            }
            case APP_VERSION: {
                sResultHead.setAppVersion(value);
                break;
            }
            case TEST_DURATION_TIME: {
                sResultHead.setTestDurationTime(value);
                break;
            }
            case FAULT_TREE_VERSION: {
                sResultHead.setFaultTreeVersion(value);
                break;
            }
            case REPAIR_MODE: {
                sResultHead.setRepairMode(value);
                break;
            }
            default: {
                Log.i(TAG, "result head name : " + name);
                break;
            }
        }
    }

    /**
     * Null and empty are rejected here; whitespace-only text passes and fails later in parsing,
     * also yielding empty.
     */
    private static boolean isStringInvalid(String str) {
        if (str == null || "".equals(str)) {
            Log.e(TAG, "string is invalid");
            return true;
        }
        return false;
    }

    /**
     * Empty when the input is null or empty, when parsing fails, or when no result element exists.
     */
    private static Optional<Node> getResultNode(String resultStr) {
        if (isStringInvalid(resultStr)) {
            return Optional.empty();
        }
        Optional<Document> docOption = getXmlDocument(resultStr);
        if (!docOption.isPresent()) {
            Log.e(TAG, "document is null");
            return Optional.empty();
        }
        // getElementsByTagName searches the whole tree in document order, so the result element
        // need not be the root; only the first one is used.
        Node taskNode = getFirstResultNode(docOption.get().getElementsByTagName(RESULT));
        return Optional.ofNullable(taskNode);
    }

    private static Node getFirstResultNode(NodeList resultLists) {
        // A null or empty list means no result element, which callers turn into an empty head or
        // empty lists.
        if (resultLists == null || resultLists.getLength() <= 0) {
            Log.e(TAG, "resultLists is invalid");
            return null;
        }
        return resultLists.item(0);
    }

    /**
     * On a platform parser that rejects one of these features or the attribute, the exception is
     * logged and the other settings are still applied; parsing goes ahead with the factory as it
     * stands.
     */
    private static void setDocumentBuilderFactoryFeature(DocumentBuilderFactory dbf) {
        // When accepted, these make a document containing a DOCTYPE fail in parse with a
        // SAXException, which getXmlDocument turns into an empty result.
        setFeature(dbf, EX_GENERAL_ENTITIES_URL, false);
        setFeature(dbf, EX_PARAMETER_ENTITIES_URL, false);
        setFeature(dbf, DISALLOW_DOCTYPE_DECL_URL, true);
        try {
            // The factory throws IllegalArgumentException for a property it does not recognise;
            // that is logged and ignored.
            dbf.setAttribute(ENTITY_EXPAN_LIMIT_URL, ENTITY_LIMIT_NUMBER);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "occur illegal argument error");
        }
    }

    /**
     * Wraps each feature separately so one rejected feature does not stop the others from being
     * set.
     */
    private static void setFeature(DocumentBuilderFactory dbf, String name, boolean value) {
        try {
            dbf.setFeature(name, value);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "occur parser configuration error");
        }
    }

    /**
     * A new factory and builder per call; any of the caught failures leaves the document null and
     * so returns empty.
     */
    private static Optional<Document> getXmlDocument(String xmlStr) {
        Document document = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            setDocumentBuilderFactoryFeature(dbf);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The text is supplied as characters through a StringReader, so the parser reads the
            // string's chars directly rather than bytes.
            document = db.parse(new InputSource(new StringReader(xmlStr)));
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "config exception");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "encoding exception");
        } catch (SAXException e) {
            Log.e(TAG, "sax exception");
        } catch (IOException e) {
            Log.e(TAG, "io exception");
        }
        return Optional.ofNullable(document);
    }

    /**
     * Yields the value attribute's text, "" when the element has no such attribute, and empty when
     * the node has no attribute map at all.
     */
    private static Optional<String> getResultHeadValue(Node node) {
        String value = "";
        NamedNodeMap nodeMap = node.getAttributes();
        if (nodeMap == null) {
            Log.e(TAG, "nodeMap is null");
            return Optional.empty();
        }
        // Scans the attributes by name and stops at the first match.
        for (int i = 0; i < nodeMap.getLength(); i++) {
            if (VALUE.equals(nodeMap.item(i).getNodeName())) {
                value = nodeMap.item(i).getNodeValue();
                break;
            }
        }
        return Optional.ofNullable(value);
    }

    private static void parseDetectionTestItemAttributes(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();
        // Returns without touching the object when the field was not assigned or the node carries
        // no attributes.
        if (sDetectionResult == null || nodeMap == null) {
            Log.e(TAG, "para is null");
            return;
        }
        // Each attribute is routed by name; unrecognised ones are only logged.
        for (int i = 0; i < nodeMap.getLength(); i++) {
            setDetectionTestItemAttributes(nodeMap.item(i).getNodeName(),
                nodeMap.item(i).getNodeValue());
        }
    }

    private static void setDetectionTestItemAttributes(String name, String value) {
        switch (name) {
            case DETECTION_TASK_NAME: {
                sDetectionResult.setTaskName(value);
                break;
            }
            case FAIL_TIMES: {
                // failTimes="3" stores 3; "" or "x" stores 0 through changeStringToInt.
                sDetectionResult.setFailTimes(changeStringToInt(value));
                break;
            }
            case TOTAL_TEST_TIMES: {
                sDetectionResult.setTestTimes(changeStringToInt(value));
                break;
            }
            case PLUGIN_NAME: {
                sDetectionResult.setPluginName(value);
                break;
            }
            case PLUGIN_VERSION: {
                sDetectionResult.setPluginVersion(value);
                break;
            }
            case EXTRA_STRING: {
                sDetectionResult.setExtraString(value);
                break;
            }
            default: {
                Log.i(TAG, "detection test item attributes : " + name);
                break;
            }
        }
    }

    /**
     * Returns 0 for null, non-numeric text or values outside the int range such as "3000000000",
     * so 0 cannot be told apart from a real zero; "-2" gives -2.
     */
    private static int changeStringToInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            Log.e(TAG, "not number");
        }
        return num;
    }

    private static void parseRepairTestItemAttributes(Node node) {
        NamedNodeMap nodeMap = node.getAttributes();
        if (sRepairResult == null || nodeMap == null) {
            Log.e(TAG, "para is null");
            return;
        }
        for (int i = 0; i < nodeMap.getLength(); i++) {
            setRepairResultAttributes(nodeMap.item(i).getNodeName(),
                nodeMap.item(i).getNodeValue());
        }
    }

    /**
     * Same attribute names as detection parsing, but totalTimes is stored as repair times and
     * extraString is not handled, so it is only logged.
     */
    private static void setRepairResultAttributes(String name, String value) {
        switch (name) {
            case DETECTION_TASK_NAME: {
                sRepairResult.setTaskName(value);
                break;
            }
            case FAIL_TIMES: {
                sRepairResult.setFailTimes(changeStringToInt(value));
                break;
            }
            case TOTAL_TEST_TIMES: {
                sRepairResult.setRepairTimes(changeStringToInt(value));
                break;
            }
            case PLUGIN_NAME: {
                sRepairResult.setPluginName(value);
                break;
            }
            case PLUGIN_VERSION: {
                sRepairResult.setPluginVersion(value);
                break;
            }
            default: {
                Log.i(TAG, "repair result attributes : " + name);
                break;
            }
        }
    }

    private static void parseDetectionRepairAdvice(Node node) {
        Node repairAdviceNode = node.getFirstChild();
        // Each item child becomes one advice; other children, including whitespace text, are
        // skipped.
        while (repairAdviceNode != null) {
            if (ITEM.equals(repairAdviceNode.getNodeName())) {
                sRepairAdvice = new DetectionResult.RepairAdvice();
                NamedNodeMap nodeMap = repairAdviceNode.getAttributes();
                // item is an element, so its attribute map is present even when it holds no
                // attributes.
                for (int i = 0; i < nodeMap.getLength(); i++) {
                    setRepairAdviceValue(nodeMap.item(i).getNodeName(), nodeMap.item(i).getNodeValue());
                }
                // Appended only after all of the item's attributes have been applied.
                addElementToRepairAdvices();
            }
            repairAdviceNode = repairAdviceNode.getNextSibling();
        }
    }

    /**
     * The advice reaches the result only through the list its getter returns; if the result or
     * that list is null, the advice is dropped silently.
     */
    private static void addElementToRepairAdvices() {
        if (sDetectionResult != null) {
            List<DetectionResult.RepairAdvice> repairAdvices = sDetectionResult.getRepairAdvices();
            if (repairAdvices != null) {
                repairAdvices.add(sRepairAdvice);
            }
        }
    }

    /**
     * Maps one item attribute onto the current advice; level is converted with changeStringToInt,
     * so a bad level becomes 0.
     */
    private static void setRepairAdviceValue(String name, String value) {
        switch (name) {
            case FAULT_ID: {
                sRepairAdvice.setFaultId(value);
                break;
            }
            case FAULT: {
                sRepairAdvice.setFaultContent(value);
                break;
            }
            case FAULT_PARA: {
                sRepairAdvice.setFaultExtraParam(value);
                break;
            }
            case ADVICE_ID: {
                sRepairAdvice.setAdviceId(value);
                break;
            }
            case ADVICE: {
                sRepairAdvice.setAdviceContent(value);
                break;
            }
            case ADVICE_PARA: {
                sRepairAdvice.setAdviceExtraParam(value);
                break;
            }
            case REPAIR_ID: {
                sRepairAdvice.setRepairId(value);
                break;
            }
            case LEVEL: {
                sRepairAdvice.setLevel(changeStringToInt(value));
                break;
            }
            case REPAIR_RESULT: {
                sRepairAdvice.setRepairResult(value);
                break;
            }
            default: {
                Log.i(TAG, "repair Advice name : " + name);
                break;
            }
        }
    }

    /**
     * Mirrors parseDetectionRepairAdvice, building one repair item per item child of repairAdv.
     */
    private static void parseRepairItems(Node node) {
        Node repairItemNode = node.getFirstChild();
        while (repairItemNode != null) {
            if (ITEM.equals(repairItemNode.getNodeName())) {
                sRepairItem = new RepairResult.RepairItem();
                NamedNodeMap nodeMap = repairItemNode.getAttributes();
                for (int i = 0; i < nodeMap.getLength(); i++) {
                    setRepairItemValue(nodeMap.item(i).getNodeName(), nodeMap.item(i).getNodeValue());
                }
                addElementToRepairItems();
            }
            repairItemNode = repairItemNode.getNextSibling();
        }
    }

    /**
     * As with advices, a null result or null item list drops the item without any log.
     */
    private static void addElementToRepairItems() {
        if (sRepairResult != null) {
            List<RepairResult.RepairItem> items = sRepairResult.getRepairItems();
            if (items != null) {
                items.add(sRepairItem);
            }
        }
    }

    private static void setRepairItemValue(String name, String value) {
        switch (name) {
            case REPAIR_ERRNO: {
                sRepairItem.setErrorNo(value);
                break;
            }
            // Here "result" is an attribute of the item, unrelated to the result element searched
            // for in getResultNode.
            case RESULT: {
                sRepairItem.setRepairResult(value);
                break;
            }
            case REPAIR_ID: {
                sRepairItem.setRepairId(value);
                break;
            }
            case REPAIR: {
                sRepairItem.setRepairDescription(value);
                break;
            }
            default: {
                Log.i(TAG, "repair item name : " + name);
                break;
            }
        }
    }
}
