/*
 * Reads an XML document of fault trees into FaultTree objects. getTreeList builds a DOM, stores
 * the root element's first attribute as the file version, finds the first direct child named by
 * treeTagName and hands each of its child elements to parseTree. parseTree and parseRoot find a
 * tree's first Intermediate-Event child. parseEvent and parseGate then call each other
 * recursively: an intermediate event takes one gate, and a gate takes one event per child element.
 * Lookups go only through direct children via getChildrenByTagName and getChildren, never through
 * deeper descendants.
 */
package com.huawei.faulttreeengine.parser;

import android.content.Context;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.comm.XmlInsertUtils;
import com.huawei.faulttreeengine.model.event.AndGate;
import com.huawei.faulttreeengine.model.event.BasicEvent;
import com.huawei.faulttreeengine.model.event.Event;
import com.huawei.faulttreeengine.model.event.FaultTree;
import com.huawei.faulttreeengine.model.event.Gate;
import com.huawei.faulttreeengine.model.event.IntermediateEvent;
import com.huawei.faulttreeengine.model.event.OrGate;
import com.huawei.faulttreeengine.model.event.UndevelopedEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * xml解析器
 */
public class TreeParser {
    private static final Logger logger = Logger.getLogger("TreeParser");

    private static final String OR_GATE = "Or-Gate";

    private static final String AND_GATE = "And-Gate";

    private static final String BASIC_EVENT = "Basic-Event";

    private static final String TREE_NAME = "Intermediate-Event";

    private static final String ELEMENT_NAME = "Name";

    private static final String ELEMENT_DETECT_MODE = "DetectMode";

    private static final String ELEMENT_VALUE = "Value";

    private static final String USER_DEFINED = "UserDefined";

    private static final String ELEMENT_ID = "ID";

    private static final String EMPTY = "";

    private static final String ID_STRING = "id";

    /**
     * Holds the version read by the last getTreeList call. It stays "-1" until a parsed document's
     * root element has an attribute, and later calls on the same instance see the last value
     * stored.
     */
    private String mTreeFileVersion = "-1";

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public String getTreeFileVersion() {
        return this.mTreeFileVersion;
    }

    /**
     * Returns the tree chosen by parseRoot, or null when any of its lookups fails.
     */
    private FaultTree parse(Document document, String treeTagName, String rootTreeTagName) {
        Optional<FaultTree> rootTree = parseRoot(document, treeTagName, rootTreeTagName);
        return rootTree.orElse(null);
    }

    /**
     * Picks one tree by its id attribute instead of parsing all of them. The loop does not stop at
     * a match, so when several children carry the same id the last one is used.
     */
    private Optional<FaultTree> parseRoot(Document document, String treeTagName, String rootTreeTagName) {
        // 选择子树节点
        Optional<Element> faultTreeNode = getChildrenByTagName(document.getDocumentElement(), treeTagName);
        if (!faultTreeNode.isPresent()) {
            logger.log(Level.WARNING, "Treeid does not exist");
            return Optional.empty();
        }

        // 加载所有子树
        List<Element> faultTreeElements = getChildren(faultTreeNode.get());
        // 根树节点
        Element rootTreeEle = null;
        if (!NullUtil.isNull(faultTreeElements)) {
            for (Element faultTreeElement : faultTreeElements) {
                String treeName = faultTreeElement.getAttribute(ID_STRING);
                if (treeName.equals(rootTreeTagName)) {
                    rootTreeEle = faultTreeElement;
                }
            }
        }
        if (rootTreeEle == null) {
            logger.log(Level.WARNING, "Treeid does not exist");
            return Optional.empty();
        }
        // 查找根中间结点
        Optional<Element> rootEvent = getChildrenByTagName(rootTreeEle, TREE_NAME);
        if (!rootEvent.isPresent()) {
            logger.log(Level.WARNING, "RootIntermediate-Event does not exist");
            return Optional.empty();
        }
        // 新建树结构
        FaultTree faultTree = new FaultTree(rootTreeEle);
        // 递归解析根事件及其下属事件
        Event event = parseEvent(rootEvent.get()).orElse(null);
        // The tree is still returned when the root event could not be built; it then has no
        // intermediate event set.
        if (event instanceof IntermediateEvent) {
            IntermediateEvent root = (IntermediateEvent) event;
            faultTree.setIntermediateEvent(root);
        }
        return Optional.ofNullable(faultTree);
    }

    /**
     * 解析单棵故障树
     *
     * @param rootTreeTagEle 树节点
     * @return 故障树
     */
    private Optional<FaultTree> parseTree(Element rootTreeTagEle) {
        // getTreeList calls this for each child of the container, and an empty result makes it
        // skip that child rather than fail the whole list.
        if (rootTreeTagEle == null) {
            logger.log(Level.WARNING, "parseTree Tree does not exist");
            return Optional.empty();
        }
        // 查找中间结点
        Optional<Element> rootEvent = getChildrenByTagName(rootTreeTagEle, TREE_NAME);
        if (!rootEvent.isPresent()) {
            logger.log(Level.WARNING, "parseTree Tree does not exist");
            return Optional.empty();
        }
        // 新建树结构
        FaultTree faultTree = new FaultTree(rootTreeTagEle);
        // 递归解析根事件及其下属事件
        Event event = parseEvent(rootEvent.get()).orElse(null);
        // An Intermediate-Event element is always parsed as an IntermediateEvent, so this check
        // fails only when parseEvent returned empty because the ID was missing.
        if (event instanceof IntermediateEvent) {
            IntermediateEvent rootEventx = (IntermediateEvent) event;
            faultTree.setIntermediateEvent(rootEventx);
        }

        return Optional.ofNullable(faultTree);
    }

    /**
     * Any element whose name is not Or-Gate becomes an AndGate; parseEvent only passes Or-Gate or
     * And-Gate elements here. Every child element is parsed as an event, and a child without an ID
     * is added to the gate as null because its empty result is unwrapped with orElse(null).
     * Returns null only for a null element.
     */
    private Gate parseGate(Element gateElement) {
        Gate gate = null;
        if (gateElement != null) {
            if (gateElement.getNodeName().equals(OR_GATE)) {
                gate = new OrGate();
            } else {
                gate = new AndGate();
            }
            // 选择门下的事件
            List<Element> eventNodes = getChildren(gateElement);
            if (!NullUtil.isNull(eventNodes)) {
                for (Element eventNode : eventNodes) {
                    gate.addEvent(parseEvent(eventNode).orElse(null));
                }
            }
        }
        return gate;
    }

    /**
     * Chooses the event type from the element name: Intermediate-Event, Basic-Event, or any other
     * name as an undeveloped event. Each text field is the value of the first child node of the
     * first matching direct child, and it falls back to an empty string when that child or its
     * content is absent. The ID is checked last, so an intermediate event without an ID is dropped
     * after its whole subtree has already been parsed.
     */
    private Optional<Event> parseEvent(Element eventElement) {
        Event event;
        String eventName = eventElement.getNodeName();
        if (eventName.equals(TREE_NAME)) {
            event = new IntermediateEvent();
            Optional<Element> orGateElement = getChildrenByTagName(eventElement, OR_GATE);
            Optional<Element> andGateElement = getChildrenByTagName(eventElement, AND_GATE);
            // When both gate kinds are present the Or-Gate wins and the And-Gate is ignored; with
            // neither, the intermediate event is left without a gate.
            if (orGateElement.isPresent()) {
                ((IntermediateEvent) event).setGate(parseGate(orGateElement.get()));
            } else if (andGateElement.isPresent()) {
                ((IntermediateEvent) event).setGate(parseGate(andGateElement.get()));
            } else {
                logger.log(Level.INFO, "parseEvent GateElement is empty");
            }
        } else if (BASIC_EVENT.equals(eventName)) {
            event = new BasicEvent();
        } else {
            event = new UndevelopedEvent();
        }
        // 用户自定义
        String userDefined = getChildrenByTagName(eventElement, USER_DEFINED).map(Element::getFirstChild)
            .map(Node::getNodeValue).orElse(EMPTY);
        userDefined = !StringUtil.isEmptyString(userDefined) ? userDefined : EMPTY;

        // 取值
        String value = getChildrenByTagName(eventElement, ELEMENT_VALUE).map(Element::getFirstChild)
            .map(Node::getNodeValue).orElse(EMPTY);

        // 名称
        String name = getChildrenByTagName(eventElement, ELEMENT_NAME).map(Element::getFirstChild)
            .map(Node::getNodeValue).orElse(EMPTY);

        // 探测方式
        String detectMod = getChildrenByTagName(eventElement, ELEMENT_DETECT_MODE)
            .map(Element::getFirstChild).map(Node::getNodeValue).orElse(EMPTY);
        detectMod = !StringUtil.isEmptyString(detectMod) ? detectMod : EMPTY;

        // 单项ID，能够指定诊断的唯一项
        String id = getChildrenByTagName(eventElement, ELEMENT_ID)
            .map(Element::getFirstChild).map(Node::getNodeValue).orElse(EMPTY);
        if (StringUtil.isEmptyString(id)) {
            logger.log(Level.WARNING, eventElement.getNodeName() + " missing ID element");
            return Optional.empty();
        }
        // The result is whatever fillEventInfo returns, and a null return also becomes an empty
        // Optional.
        return Optional.ofNullable(event.fillEventInfo(value, id, name, userDefined, detectMod));
    }

    /**
     * Scans only direct children, in document order, and returns the first element whose node name
     * equals name exactly. isEmpty turns true once any match is found, so an empty Optional means
     * no child matched. For <E><Name>a</Name><Name>b</Name></E>, asking for Name gives the element
     * holding a.
     */
    private Optional<Element> getChildrenByTagName(Element element, String name) {
        boolean isEmpty = false;
        List<Element> elementList = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                elementList.add((Element) node);
                isEmpty = true;
            }
        }
        if (isEmpty) {
            return Optional.of(elementList.get(0));
        }
        return Optional.empty();
    }

    /**
     * Collects the direct element children in document order and skips text, comment and other
     * nodes, such as the whitespace between tags. The list is never null and is empty when there
     * are no element children.
     */
    private List<Element> getChildren(Element element) {
        Node node = element.getFirstChild();
        List<Element> result = new ArrayList<>();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node instanceof Element) {
                    result.add((Element) node);
                }
            }
            node = node.getNextSibling();
        }
        return result;
    }

    /**
     * 从文件中读取故障树的内容
     *
     * @param inputStream 故障树文件的输入流
     * @param treeTagName 子树根结点名
     * @param context android应用的context
     * @return treeList
     * @throws ParserConfigurationException 解析器配置异常
     * @throws SAXException Sax异常
     * @throws IOException IO异常
     */
    public List<FaultTree> getTreeList(InputStream inputStream, String treeTagName, Context context)
        throws ParserConfigurationException, SAXException, IOException {
        // 工厂模式加载文件
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 设置解析器特性
        XmlInsertUtils.setDocumentBuilderFactoryFeature(factory, context);
        // The builder is created only after the factory features are set, because a builder takes
        // its settings from the factory when it is created.
        DocumentBuilder builder = factory.newDocumentBuilder();
        List<FaultTree> treeList = new ArrayList<>();
        // Parse errors and stream failures propagate to the caller as SAXException or IOException.
        Element docElement = builder.parse(inputStream).getDocumentElement();
        if (docElement == null) {
            logger.log(Level.WARNING, "getDocumentElement returns null, abort fault tree parse!");
            return treeList;
        }

        NamedNodeMap namedNodeMap = docElement.getAttributes();
        // Takes the first entry of the attribute map, whatever its name; for <Trees version="2">
        // the stored version is "2". With no attributes the previous value is kept.
        if (namedNodeMap.getLength() > 0) {
            Node attribute = namedNodeMap.item(0);
            mTreeFileVersion = attribute.getNodeValue();
        }

        Optional<Element> faultTreeNode = getChildrenByTagName(docElement, treeTagName);
        // Without a matching container element the list comes back empty and no warning is logged.
        if (faultTreeNode.isPresent()) {
            List<Element> faultTreeElements = getChildren(faultTreeNode.get());
            if (NullUtil.isNull(faultTreeElements)) {
                return treeList;
            }
            // Example: children T1 with an Intermediate-Event and T2 without one give a
            // one-element list holding T1's tree.
            for (Element faultTreeElement : faultTreeElements) {
                FaultTree faultTree = parseTree(faultTreeElement).orElse(null);
                if (faultTree != null) {
                    treeList.add(faultTree);
                }
            }
        }
        return treeList;
    }
}
