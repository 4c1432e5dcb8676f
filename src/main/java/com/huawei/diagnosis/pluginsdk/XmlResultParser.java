/*
 * Turns diagnosis result XML strings into lists of DeviceResult objects. Both public entry points
 * parse the string with a freshly configured DOM builder and take the first element with a given
 * tag. They then walk child nodes by name: a result element's children fill a ResultHead and a
 * ResultDeviceInfo, its testItem children become DetectionResult objects, and the item children of
 * a repairAdv become ResultItem objects. Unknown element or attribute names are logged and
 * skipped. A blank string, a parse error or a missing root tag gives an empty list instead of an
 * exception.
 */
package com.huawei.diagnosis.pluginsdk;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * parse xml result
 */
public class XmlResultParser {
    private static final String TAG = XmlResultParser.class.getSimpleName();

    /**
     * default list size
     */
    private static final int DEFAULT_CAPACITY = 16;

    /**
     * Attack code mitigation: Maximum number of XML entity references allowed by the LIMIT ENTITY
     * constraint
     */
    private static final int ENTITY_LIMIT_NUMBER = 200;

    /**
     * The constructor is private and every member is static.
     */
    private XmlResultParser() {
    }

    /**
     * parse feature result
     *
     * @param resultString result string
     * @return list of device result
     */
    public static List<DeviceResult> parseFeatureResult(String resultString) {
        // getElementsByTagName searches the whole document, so the first "xml" element in document
        // order is used, even when it is not the root.
        Optional<Node> nodeOptional = getResultNode(resultString, "xml");
        if (!nodeOptional.isPresent()) {
            return Collections.emptyList();
        }

        List<DeviceResult> deviceResultList = new ArrayList<>(DEFAULT_CAPACITY);
        // Only direct children are walked, and text nodes, comments and elements other than
        // feature are skipped. For example, <xml><feature
        // name="wifi"><result/><result/></feature><feature><result/></feature></xml> yields three
        // DeviceResults: two with feature name "wifi" and one with "".
        Node featureNode = nodeOptional.get().getFirstChild();
        while (featureNode != null) {
            if (!"feature".equals(featureNode.getNodeName())) {
                featureNode = featureNode.getNextSibling();
                continue;
            }

            // A missing name attribute gives "", and getNotNullStr also turns any null into "".
            String featureName = getFeatureName(featureNode).orElse(null);
            Node resultNode = featureNode.getFirstChild();
            while (resultNode != null) {
                if ("result".equals(resultNode.getNodeName())) {
                    ResultDeviceInfo deviceInfo = getDeviceInfo(resultNode).orElse(null);
                    // Passing true marks the head as coming from a feature result;
                    // parseDeviceDetectResult passes false.
                    ResultHead resultHead = getResultHead(resultNode, true).orElse(null);

                    DeviceResult deviceResult = new DeviceResult();
                    deviceResult.setResultHead(resultHead);
                    deviceResult.setDeviceInfo(deviceInfo);
                    deviceResult.setFeatureName(getNotNullStr(featureName));
                    deviceResult.setDetectionResults(getDetectResults(resultNode));
                    deviceResultList.add(deviceResult);
                }
                resultNode = resultNode.getNextSibling();
            }
            featureNode = featureNode.getNextSibling();
        }
        return deviceResultList;
    }

    private static Optional<String> getFeatureName(Node item) {
        // The name starts as "", so a node without a name attribute yields "" and not an empty
        // Optional.
        String featureName = "";
        NamedNodeMap nodeMap = item.getAttributes();
        if (nodeMap == null) {
            LogUtil.error(TAG, "getFeatureName nodeMap is null");
            return Optional.ofNullable(featureName);
        }
        // The loop stops at the first attribute called name.
        for (int index = 0; index < nodeMap.getLength(); index++) {
            String childName = nodeMap.item(index).getNodeName();
            String attributeValue = nodeMap.item(index).getNodeValue();

            if ("name".equals(childName)) {
                featureName = attributeValue;
                break;
            }
        }
        return Optional.ofNullable(featureName);
    }

    /**
     * parse device result
     *
     * @param resultString result string
     * @return list of device result
     */
    public static List<DeviceResult> parseDeviceDetectResult(String resultString) {
        // Handles a bare result element with no feature wrapper. The returned list holds exactly
        // one DeviceResult, and its feature name is never set.
        Optional<Node> nodeOptional = getResultNode(resultString, "result");
        if (!nodeOptional.isPresent()) {
            return Collections.emptyList();
        }

        DeviceResult deviceResult = new DeviceResult();
        ResultHead resultHead = getResultHead(nodeOptional.get(), false).orElse(null);
        ResultDeviceInfo deviceInfo = getDeviceInfo(nodeOptional.get()).orElse(null);

        // Device info, head and test items are all read from the children of the same result
        // element.
        List<DetectionResult> detectionResultList = getDetectResults(nodeOptional.get());

        deviceResult.setDeviceInfo(deviceInfo);
        deviceResult.setResultHead(resultHead);
        deviceResult.setDetectionResults(detectionResultList);

        List<DeviceResult> deviceResultList = new ArrayList<>(DEFAULT_CAPACITY);
        deviceResultList.add(deviceResult);
        return deviceResultList;
    }

    private static List<DetectionResult> getDetectResults(Node resultNode) {
        List<DetectionResult> detectionResultList = new ArrayList<>(DEFAULT_CAPACITY);
        // Each testItem's attributes fill one DetectionResult. Only the first repairAdv child of a
        // testItem is read; any later ones are ignored.
        Node childNode = resultNode.getFirstChild();
        while (childNode != null) {
            if (!"testItem".equals(childNode.getNodeName())) {
                childNode = childNode.getNextSibling();
                continue;
            }
            DetectionResult detectionResult = new DetectionResult();
            parseDetectionTestItemAttributes(childNode, detectionResult);
            Node nextChildNode = childNode.getFirstChild();
            while (nextChildNode != null) {
                if ("repairAdv".equals(nextChildNode.getNodeName())) {
                    parseDetectionRepairAdvice(nextChildNode, detectionResult);
                    break;
                }
                nextChildNode = nextChildNode.getNextSibling();
            }
            // A testItem with no repairAdv child is still added, carrying only its attributes.
            detectionResultList.add(detectionResult);
            childNode = childNode.getNextSibling();
        }

        return detectionResultList;
    }

    private static void parseDetectionRepairAdvice(Node repairNode, DetectionResult detectionResult) {
        // Each item child becomes one ResultItem, and setRepairAdviceValue maps its attributes one
        // at a time.
        Node adviceItemNode = repairNode.getFirstChild();
        while (adviceItemNode != null) {
            if ("item".equals(adviceItemNode.getNodeName())) {
                ResultItem resultItem = new ResultItem();
                NamedNodeMap adviceAttributeNode = adviceItemNode.getAttributes();
                for (int index = 0; index < adviceAttributeNode.getLength(); index++) {
                    String repairAdviceKey = adviceAttributeNode.item(index).getNodeName();
                    String repairAdviceValue = adviceAttributeNode.item(index).getNodeValue();
                    setRepairAdviceValue(repairAdviceKey, repairAdviceValue, resultItem);
                }
                addElementToRepairAdvices(resultItem, detectionResult);
            }
            adviceItemNode = adviceItemNode.getNextSibling();
        }
    }

    private static void addElementToRepairAdvices(ResultItem resultItem,
            DetectionResult detectionResult) {
        if (detectionResult == null) {
            return;
        }
        // The item is appended to the list that DetectionResult returns. If that list is null, the
        // item is dropped.
        List<ResultItem> resultItems = detectionResult.getResultItems();
        if (resultItems != null) {
            resultItems.add(resultItem);
        }
    }

    private static void setRepairAdviceValue(String key, String value, ResultItem resultItem) {
        switch (key) {
            case "faultid":
                resultItem.setFaultDescriptionId(value);
                break;
            case "level":
                resultItem.setLevel(changeStringToInt(value));
                break;
            case "fault":
                resultItem.setFaultContent(value);
                break;
            case "faultpara":
                // Null is turned into "" before splitting on ";". For example, "a;b;;" gives [a,
                // b] because split drops trailing empty strings, while "" gives a list holding one
                // empty string.
                List<String> faultParams = Arrays.asList(getNotNullStr(value).split(";"));
                resultItem.setFaultDescriptionExtraParam(faultParams);
                break;
            case "adviceid":
                resultItem.setRepairSuggestionId(value);
                break;
            case "advice":
                resultItem.setRepairSuggestionContent(value);
                break;
            case "advicepara":
                List<String> adviceParams = Arrays.asList(getNotNullStr(value).split(";"));
                resultItem.setRepairSuggestionExtraParam(adviceParams);
                break;
            case "repairid":
                // repairid and repairResult each replace the repair item list with a new
                // one-element list. When both are present, only the one the attribute map lists
                // later survives.
                List<RepairItem> idRepairList = new ArrayList<>(DEFAULT_CAPACITY);
                RepairItem repairItem = new RepairItem();
                repairItem.setRepairId(value);
                idRepairList.add(repairItem);
                resultItem.setRepairItems(idRepairList);
                break;
            case "repairResult":
                List<RepairItem> resultRepairList = new ArrayList<>(DEFAULT_CAPACITY);
                RepairItem resultRepair = new RepairItem();
                resultRepair.setRepairResult(value);
                resultRepairList.add(resultRepair);
                resultItem.setRepairItems(resultRepairList);
                break;
            default:
                // Unknown attribute names are logged and otherwise ignored.
                LogUtil.error(TAG, "repair Advice name : " + key);
                break;
        }
    }

    private static void parseDetectionTestItemAttributes(Node childNode,
            DetectionResult detectionResult) {
        NamedNodeMap childNodeMap = childNode.getAttributes();
        // getAttributes returns null for non-element nodes, and in that case nothing is set.
        if (detectionResult == null || childNodeMap == null) {
            LogUtil.error(TAG, "para is null");
            return;
        }

        for (int index = 0; index < childNodeMap.getLength(); index++) {
            String testItemKey = childNodeMap.item(index).getNodeName();
            String testItemValue = childNodeMap.item(index).getNodeValue();

            setDetectionTestItemAttributes(testItemKey, testItemValue, detectionResult);
        }
    }

    private static void setDetectionTestItemAttributes(String key, String value,
            DetectionResult detectionResult) {
        switch (key) {
            case "totalTimes":
                // Non-numeric counts become 0 through changeStringToInt. For example,
                // totalTimes="ten" sets 0.
                detectionResult.setTestTimes(changeStringToInt(value));
                break;
            case "extraString":
                detectionResult.setExtraString(value);
                break;
            case "failTimes":
                detectionResult.setFailTimes(changeStringToInt(value));
                break;
            case "costTime":
                detectionResult.setCostTime(value);
                break;
            case "pluginVersion":
                detectionResult.setPluginVersion(changeStringToInt(value));
                break;
            case "pluginName":
                detectionResult.setPluginName(value);
                break;
            case "itemKeyName":
                // The itemKeyName attribute is stored as the task name.
                detectionResult.setTaskName(value);
                break;
            default:
                LogUtil.error(TAG, "detection test item attributes : " + key);
                break;
        }
    }

    private static Optional<ResultDeviceInfo> getDeviceInfo(Node deviceNode) {
        ResultDeviceInfo deviceInfo = new ResultDeviceInfo();
        // Each child's value attribute is read. Whitespace text nodes and other names, such as
        // testItem, reach the default branch and are logged.
        Node nodeInfoNode = deviceNode.getFirstChild();
        while (nodeInfoNode != null) {
            String nodeName = nodeInfoNode.getNodeName();
            String value = getResultHeadValue(nodeInfoNode).orElse("");
            switch (nodeName) {
                case "productName":
                    // devicename wins over productName in either order, because productName only
                    // fills an empty name while a non-empty devicename always overwrites it. For
                    // example, productName "A" then devicename "B" gives "B", and devicename "B"
                    // then productName "A" also gives "B".
                    if (TextUtils.isEmpty(deviceInfo.getName()) && !TextUtils.isEmpty(value)) {
                        deviceInfo.setName(value);
                    }
                    break;
                case "devicename":
                    if (!TextUtils.isEmpty(value)) {
                        deviceInfo.setName(value);
                    }
                    break;
                case "deviceid":
                    // deviceid is stored even when it is empty, so a missing value attribute sets
                    // the UUID to "".
                    deviceInfo.setUuid(value);
                    break;
                default:
                    LogUtil.error(TAG, "get device info attributes : " + nodeName);
                    break;
            }
            nodeInfoNode = nodeInfoNode.getNextSibling();
        }

        NamedNodeMap attributesName = deviceNode.getAttributes();
        if (attributesName == null) {
            LogUtil.error(TAG, "para is null");
            return Optional.ofNullable(deviceInfo);
        }

        for (int index = 0; index < attributesName.getLength(); index++) {
            String key = attributesName.item(index).getNodeName();
            String value = attributesName.item(index).getNodeValue();

            switch (key) {
                case "sourcedevice":
                    // Boolean.parseBoolean returns true only for "true", ignoring case. Any other
                    // text, including "yes", gives false.
                    deviceInfo.setIsSourceDevice(Boolean.parseBoolean(value));
                    break;
                case "devicetype":
                    deviceInfo.setProductType(value);
                    break;
                default:
                    LogUtil.error(TAG, "get device info attributes : " + key);
                    break;
            }
        }
        return Optional.ofNullable(deviceInfo);
    }

    private static Optional<ResultHead> getResultHead(Node resultHeadNode, boolean isFeatureResult) {
        // Each recognised child element sets one head field from that child's value attribute,
        // using "" when the attribute is absent. A repeated element overwrites the value from an
        // earlier one.
        ResultHead resultHead = new ResultHead("", isFeatureResult);
        Node nodeInfoNode = resultHeadNode.getFirstChild();
        while (nodeInfoNode != null) {
            String nodeName = nodeInfoNode.getNodeName();
            String value = getResultHeadValue(nodeInfoNode).orElse("");
            switch (nodeName) {
                case "productName":
                    resultHead.setProductName(value);
                    break;
                case "detectType":
                    resultHead.setDetectType(value);
                    break;
                case "appVersion":
                    resultHead.setAppVersion(value);
                    break;
                case "testMode":
                    resultHead.setTestMode(value);
                    break;
                case "testDurationTime":
                    resultHead.setTestDurationTime(value);
                    break;
                case "faultTreeVersion":
                    resultHead.setFaultTreeVersion(value);
                    break;
                case "buildNumber":
                    resultHead.setBuildNumber(value);
                    break;
                case "snInfo":
                    resultHead.setSnInfo(value);
                    break;
                case "RootStatus":
                    resultHead.setRootStatus(value);
                    break;
                case "boardName":
                    resultHead.setBoardName(value);
                    break;
                case "repairMode":
                    resultHead.setRepairMode(value);
                    break;
                case "platform":
                    resultHead.setPlatform(value);
                    break;
                case "uiVersion":
                    resultHead.setUiVersion(value);
                    break;
                default:
                    LogUtil.error(TAG, "result head name : " + nodeName);
                    break;
            }
            nodeInfoNode = nodeInfoNode.getNextSibling();
        }
        return Optional.ofNullable(resultHead);
    }

    private static Optional<String> getResultHeadValue(Node head) {
        // Text and comment nodes have no attribute map, so they yield an empty Optional. An
        // element without a value attribute yields "" instead.
        NamedNodeMap systemInfoNodeMap = head.getAttributes();
        if (systemInfoNodeMap == null) {
            LogUtil.error(TAG, "nodeMap is null");
            return Optional.empty();
        }

        for (int index = 0; index < systemInfoNodeMap.getLength(); index++) {
            if ("value".equals(systemInfoNodeMap.item(index).getNodeName())) {
                String value = systemInfoNodeMap.item(index).getNodeValue();
                return Optional.ofNullable(value);
            }
        }
        return Optional.ofNullable("");
    }

    private static Optional<Node> getResultNode(String resultString, String resultCheckTag) {
        // Null or empty input is rejected before any parsing is attempted.
        if (TextUtils.isEmpty(resultString)) {
            LogUtil.error(TAG, "string is invalid");
            return Optional.empty();
        }

        Optional<Document> documentOptional = getXmlDocument(resultString);
        if (!documentOptional.isPresent()) {
            LogUtil.error(TAG, "document is null");
            return Optional.empty();
        }

        Document document = documentOptional.get();
        NodeList results = document.getElementsByTagName(resultCheckTag);
        return getFirstResultNode(results);
    }

    private static Optional<Document> getXmlDocument(String resultString) {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        InputSource input;
        Document document;
        try {
            // A new factory and builder are created on each call, so no parser state is shared
            // between calls.
            factory = DocumentBuilderFactory.newInstance();
            setDocumentBuilderFactoryFeature(factory);
            builder = factory.newDocumentBuilder();
            input = new InputSource(new StringReader(resultString));
            // Every kind of parse failure is turned into a log line and an empty Optional, so
            // callers only ever see an empty result list.
            document = builder.parse(input);
        } catch (ParserConfigurationException e) {
            LogUtil.error(TAG, "config exception");
            return Optional.empty();
        } catch (UnsupportedEncodingException e) {
            LogUtil.error(TAG, "encoding exception");
            return Optional.empty();
        } catch (SAXException e) {
            LogUtil.error(TAG, "sax exception");
            return Optional.empty();
        } catch (IOException e) {
            LogUtil.error(TAG, "io exception");
            return Optional.empty();
        }

        return Optional.ofNullable(document);
    }

    private static void setDocumentBuilderFactoryFeature(DocumentBuilderFactory factory) {
        // External general and parameter entities are disabled and any DOCTYPE is rejected.
        // Entity expansion is capped at 200. Each setting is tried on its own, so one that the
        // parser rejects does not skip the rest. That error is only logged.
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(factory, "http://apache.org/xml/features/disallow-doctype-decl", true);
        try {
            // The expansion limit is set as a factory attribute. A parser that does not recognise
            // that attribute throws IllegalArgumentException, and parsing then goes ahead without
            // the cap.
            factory.setAttribute(
                    "http://www.oracle.com/xml/jaxp/properties/entityExpansionLimit",
                    ENTITY_LIMIT_NUMBER);
        } catch (IllegalArgumentException exception) {
            LogUtil.error(TAG, "occur illegal argument error");
        }
    }

    private static void setFeature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "occur parser configuration error");
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, blank or out-of-range text, and each
     * of these maps to 0. For example, "007" gives 7 and "2147483648" gives 0.
     */
    private static int changeStringToInt(String numberString) {
        try {
            return Integer.parseInt(numberString);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "not number");
            return 0;
        }
    }

    /**
     * item(0) is the first matching element in document order. Any later matches are ignored.
     */
    private static Optional<Node> getFirstResultNode(NodeList results) {
        if (results != null && results.getLength() > 0) {
            return Optional.ofNullable(results.item(0));
        }

        LogUtil.error(TAG, "resultLists is invalid");
        return Optional.empty();
    }

    /**
     * Get not null value
     *
     * @param value String
     * @return String
     */
    private static String getNotNullStr(String value) {
        return value == null ? "" : value;
    }

}
