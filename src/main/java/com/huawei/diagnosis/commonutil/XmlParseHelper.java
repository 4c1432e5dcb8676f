/*
 * Parses XML streams into test-item settings held by ParametersUtils. Every parse goes through
 * initXmlParseByPath, which stores the result in the shared static sDocument. Callers then read it
 * back with getDocument, so each parse replaces the previous document. parseTestParaXml works
 * through the prop, default, extra and config streams in that order, feeding testItem elements to
 * ParametersUtils.setPropItem, setItem and changeItem. parseThresholdXml feeds the element
 * children of the first default element to setThresholdItem.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * xml文件解析
 */
public class XmlParseHelper {
    private static final String TAG = "xmlParseHelper";
    private static final String TAG_NAME_DEFAULT = "default";
    private static final String TEST_ITEM = "testItem";
    /**
     * Holds the most recently parsed document; getDocument returns it, and it is null before any
     * parse succeeds.
     */
    private static Document sDocument;

    private XmlParseHelper() {
    }

    /**
     * 解析xml文件
     *
     * @param is xml文件输入流
     * @return true:解析成功
     * false:解析失败
     */
    public static boolean initXmlParseByPath(InputStream is, Context context) {
        // On any failure false is returned and sDocument keeps the document from the previous
        // successful parse; the context argument is not used here.
        try {
            sDocument = XmlInsertUtils.parse(is);
            return true;
        } catch (SAXException ex) {
            Log.e(TAG, "[initXmlParseByPath] occur SAX error.");
        } catch (IOException ex) {
            Log.e(TAG, "[initXmlParseByPath] occur io exception.");
        } catch (ParserConfigurationException ex) {
            Log.e(TAG, "[initXmlParseByPath] parser configuration error.");
        }
        return false;
    }

    public static Document getDocument() {
        return sDocument;
    }

    /**
     * 解析配置文件, 保存配置项
     *
     * @param configXmlFileStream xml文件输入流
     */
    public static void parseTestParaXml(InputStream configXmlFileStream,
                                        InputStream defaultXmlFileStream,
                                        InputStream extraXmlFileStream,
                                        InputStream propXmlFileStream,
                                        Context context) {
        // The prop and default streams are required; extra and config may be null and are then
        // skipped.
        if (propXmlFileStream == null || defaultXmlFileStream == null) {
            Log.e(TAG, "propXml or default xml is null.");
            return;
        }
        // prop文件
        if (!initXmlParseByPath(propXmlFileStream, context)) {
            Log.e(TAG, "propXml parse failed.");
            return;
        }
        NodeList propNodeList = getDocument().getElementsByTagName(TEST_ITEM);
        int propLength = propNodeList.getLength();
        for (int i = 0; i < propLength; i++) {
            Node node = propNodeList.item(i);
            // Nodes for which the conversion yields an empty result are skipped.
            Element element = Utils.safeTypeConvert(node, Element.class).orElse(null);
            if (element != null) {
                ParametersUtils.setPropItem(element);
            }
        }
        // default文件
        initXmlParseByPath(defaultXmlFileStream, context);
        NodeList nodeList = getDocument().getElementsByTagName(TEST_ITEM);
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            Element element = Utils.safeTypeConvert(node, Element.class).orElse(null);
            if (element != null) {
                ParametersUtils.setItem(element);
            }
        }
        // extra文件
        if (extraXmlFileStream != null) {
            initXmlParseByPath(extraXmlFileStream, context);
            NodeList propNodeList2 = getDocument().getElementsByTagName(TEST_ITEM);
            int propLength2 = propNodeList2.getLength();
            for (int i = 0; i < propLength2; i++) {
                Node node = propNodeList2.item(i);
                Element element = Utils.safeTypeConvert(node, Element.class).orElse(null);
                if (element != null) {
                    ParametersUtils.setItem(element);
                }
            }
        }
        // The config stream is handled last, and its whole testItem list goes to changeItem at
        // once rather than item by item.
        parseConfigXmlFile(configXmlFileStream, context);
    }

    /**
     * 解析config文件，保存配置项
     *
     * @param configXmlFileStream xml文件输入流
     * @param context 上下文
     */
    private static void parseConfigXmlFile(InputStream configXmlFileStream, Context context) {
        if (configXmlFileStream != null) {
            initXmlParseByPath(configXmlFileStream, context);
            NodeList testParaNodeList = getDocument().getElementsByTagName(TEST_ITEM);
            ParametersUtils.changeItem(testParaNodeList);
        }
    }

    /**
     * 解析Threshold配置项xml文件, 保存配置项
     *
     * @param thresholdInputStream xml文件输入流
     * @param xmlType xml类型
     */
    public static void parseThresholdXml(InputStream thresholdInputStream, int xmlType, Context context) {
        if (thresholdInputStream == null) {
            Log.d(TAG, "parseTestParaXml path is null.");
            return;
        }
        // xmlType is only logged; the same default tag is read for every type.
        Log.d(TAG, "parse Threshold XML parameter, xmlType is " + xmlType);
        initXmlParseByPath(thresholdInputStream, context);
        setThresholdByTagName(TAG_NAME_DEFAULT, getDocument());
    }

    /**
     * 根据对应关键设置item参数
     *
     * @param tagName  关键字
     * @param document Document文件
     */
    private static void setThresholdByTagName(String tagName, Document document) {
        if (NullUtil.isNull(tagName) || document == null) {
            Log.e(TAG, "function thresholdByTagName input parameter is invalid.");
            return;
        }
        NodeList defaultNodeList = document.getElementsByTagName(tagName);
        if (NullUtil.isNull(defaultNodeList)) {
            Log.d(TAG, "defaultNodeList is null.");
            return;
        }
        // 找到对应关键字下的第一个节点
        Node defaultNode = defaultNodeList.item(0);
        if (defaultNode == null) {
            Log.d(TAG, "that is not one valid index, threshold file has no default tag.");
            return;
        }
        NodeList childNodeList = defaultNode.getChildNodes();
        if (NullUtil.isNull(childNodeList)) {
            Log.e(TAG, "childNodeList is null.");
            return;
        }
        int length = childNodeList.getLength();
        for (int i = 0; i < length; i++) {
            Node node = childNodeList.item(i);
            if (NullUtil.isNull(node)) {
                continue;
            }
            // Text, comment and whitespace children are skipped; only element children become
            // threshold items.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childElement = Utils.safeTypeConvert(node, Element.class).orElse(null);
                if (childElement != null) {
                    ParametersUtils.setThresholdItem(childElement);
                }
            }
        }
    }
}
