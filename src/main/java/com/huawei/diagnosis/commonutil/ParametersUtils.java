package com.huawei.diagnosis.commonutil;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the parameters of the test items parsed from the parameter files
 */
public class ParametersUtils {
    private static final String TAG = "ParametersUtils";

    private static final String ATTR_NAME = "name";

    private static final Map<String, Map<String, String>> PROP_ITEMS = new HashMap<>();

    private static final Map<String, Map<String, String>> ITEMS = new HashMap<>();

    private static final Map<String, String> THRESHOLDS = new HashMap<>();

    private static final String LOG_DIR = "log";

    private static final String REMOTE_RESULT_FILE = "remote_result.xml";

    private static volatile String sLogFileDir = "";

    private ParametersUtils() {
    }

    /**
     * Keeps a test item of the property file
     *
     * @param element testItem element
     */
    public static synchronized void setPropItem(Element element) {
        putItem(PROP_ITEMS, element);
    }

    /**
     * Keeps a test item of the default or extra file; a later item of the same name replaces it
     *
     * @param element testItem element
     */
    public static synchronized void setItem(Element element) {
        putItem(ITEMS, element);
    }

    /**
     * Changes the kept test items by the items of the config file
     *
     * @param nodeList testItem elements
     */
    public static synchronized void changeItem(NodeList nodeList) {
        if (nodeList == null) {
            return;
        }
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            Map<String, String> item = ITEMS.get(element.getAttribute(ATTR_NAME));
            if (item == null) {
                Log.d(TAG, "no item to change: " + element.getAttribute(ATTR_NAME));
                continue;
            }
            item.putAll(getAttributes(element));
        }
    }

    /**
     * Keeps a threshold: the element's name and text
     *
     * @param element threshold element
     */
    public static synchronized void setThresholdItem(Element element) {
        if (element == null) {
            return;
        }
        THRESHOLDS.put(element.getTagName(), element.getTextContent().trim());
    }

    private static void putItem(Map<String, Map<String, String>> items, Element element) {
        if (element == null) {
            return;
        }
        items.put(element.getAttribute(ATTR_NAME), getAttributes(element));
    }

    private static Map<String, String> getAttributes(Element element) {
        Map<String, String> attributes = new HashMap<>();
        NamedNodeMap nodeMap = element.getAttributes();
        for (int i = 0; i < nodeMap.getLength(); i++) {
            Node attribute = nodeMap.item(i);
            attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        return attributes;
    }

    /**
     * Makes the folder the detection results are written to
     *
     * @param context context
     */
    public static void initLogFileDir(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), LOG_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "log dir not made");
        }
        sLogFileDir = dir.getPath();
    }

    /**
     * Gets the file the result of a remote detection is written to
     *
     * @return path in the log folder
     */
    public static String getRemoteResultFilePath() {
        return sLogFileDir + File.separator + REMOTE_RESULT_FILE;
    }
}
