/*
 * Stores parsed test-item parameters in three static maps: property-file items and default or
 * extra items keyed by their name attribute, and thresholds keyed by element tag. setItem must run
 * before changeItem, because changeItem only overlays attributes on items already kept. Every
 * writer is synchronized on the class. The class also makes and records the directory for
 * detection results.
 */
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

    /**
     * Items of the property file, keyed by name; each value maps every attribute of the element.
     */
    private static final Map<String, Map<String, String>> PROP_ITEMS = new HashMap<>();

    /**
     * Items of the default and extra files; changeItem edits these maps in place.
     */
    private static final Map<String, Map<String, String>> ITEMS = new HashMap<>();

    private static final Map<String, String> THRESHOLDS = new HashMap<>();

    private static final String LOG_DIR_NAME = "log";

    private static final String REMOTE_RESULT_FILE = "remote_result.xml";

    /**
     * Volatile so that getLogFileDir, which takes no lock, sees the path that initLogFileDir
     * stored.
     */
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
            // Only names already kept can change; a config item with an unknown name is logged and
            // skipped, never added.
            Map<String, String> item = ITEMS.get(element.getAttribute(ATTR_NAME));
            if (item == null) {
                Log.d(TAG, "no item to change: " + element.getAttribute(ATTR_NAME));
                continue;
            }
            // Config attributes override same-named ones and add new ones, and all others keep
            // their values. Example: kept {name=a, limit=5} and config {name=a, limit=8, unit=ms}
            // give {name=a, limit=8, unit=ms}.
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
        // Example: <maxTemp> 45 </maxTemp> stores maxTemp mapped to 45 with the spaces trimmed; a
        // repeated tag replaces the earlier text.
        THRESHOLDS.put(element.getTagName(), element.getTextContent().trim());
    }

    private static void putItem(Map<String, Map<String, String>> items, Element element) {
        if (element == null) {
            return;
        }
        // The name attribute is both the key and one of the stored attributes; a later element
        // with the same name replaces the whole map.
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
     * Makes the directory that the detection results are written to, under the app's data directory
     *
     * @param context context
     */
    public static synchronized void initLogFileDir(Context context) {
        if (context == null) {
            return;
        }
        File logDir = new File(CommonUtils.getAppDataDir(context), LOG_DIR_NAME);
        // A failed mkdirs is only logged; the path is stored either way.
        if (!logDir.exists() && !logDir.mkdirs()) {
            Log.e(TAG, "make log dir failed");
        }
        sLogFileDir = logDir.getPath();
    }

    /**
     * Gets the directory that the detection results are written to
     *
     * @return directory path, empty before initLogFileDir
     */
    public static String getLogFileDir() {
        return sLogFileDir;
    }

    /**
     * Gets the file that the result of a remote diagnosis is written to
     *
     * @return file path in the log directory
     */
    public static String getRemoteResultFilePath() {
        // Joins the stored directory and remote_result.xml with the platform separator; the path
        // is meaningful only after initLogFileDir.
        return sLogFileDir + File.separator + REMOTE_RESULT_FILE;
    }
}
