/*
 * Holds a whitelist of fault entries, loaded from XML, and uses it to check a fault id or to
 * rebuild detection results with whitelist handling data. getInstance hands out one shared
 * instance per process. deviceType picks the phone or the wear file, but getWhitelist loads and
 * caches the list on the first lookup only, so the device type must be set before the first
 * isInWhitelist or filter call. loadWhitelist reads the file from a config folder in the app data
 * directory if it exists, and from the app's assets otherwise. parseWhiteListFromStream builds the
 * list with DOM, keeping only entries that have ID, HandleType, HandleAction and ClickMore
 * children.
 */
package com.huawei.plugin.diagnosisui.whitelist;

import android.content.Context;

import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.XmlInsertUtils;
import com.huawei.plugin.diagnosisui.records.SelfDetectResult;
import com.huawei.plugin.diagnosisui.records.WhitelistItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fault Auto Detect Whitelist Filter
 *
 */
public class SelfDetectFilter {

    private static final String TAG = "SelfDetectFilter";
    /**
     * the self-service info file name
     */
    private static final String WHITELIST_FILENAME = "SelfServiceDetectList.xml";
    /**
     * Used when deviceType(false) is set before the list is first loaded.
     */
    private static final String WEAR_WHITELIST_FILENAME = "SelfServiceWearDetectList.xml";

    /**
     * the self-service info file folder name
     */
    private static final String WHITELIST_FOLDER = "config";

    /**
     * Only the starting capacity of the lists built here.
     */
    private static final int LIST_SIZE = 10;

    /**
     * Phone is the default; only loadWhitelist reads this flag.
     */
    private boolean mIsPhoneDevice = true;

    /**
     * volatile so that a thread passing the first null check in getInstance sees a fully built
     * instance.
     */
    private static volatile SelfDetectFilter sInstance = null;

    private Context mContext;

    private String mAppDirectory;

    /**
     * whitelist item object List
     */
    private List<WhitelistItem> mWhiteItems;

    /**
     * Keeps the application context instead of the given one, since the single instance lasts for
     * the whole process.
     */
    private SelfDetectFilter(Context context) {
        this.mContext = context.getApplicationContext();
        mAppDirectory = CommonUtils.getAppDataDir(context);
    }

    /**
     * the recomend usage: SelfDetectFilter.getInstance(context).deviceType(false).isInWhitelist("100")
     *
     * @param context Context
     * @return SelfDetectFilter
     */
    public static SelfDetectFilter getInstance(Context context) {
        // Double-checked locking: the check inside the lock stops two threads that both saw null
        // from each creating an instance. Later calls return the existing instance and ignore
        // their context.
        if (sInstance == null) {
            synchronized (SelfDetectFilter.class) {
                if (sInstance == null) {
                    sInstance = new SelfDetectFilter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns this for chaining. It does not clear a list that is already cached, so it has no
     * effect after the first load.
     */
    public SelfDetectFilter deviceType(boolean isPhoneDevice) {
        mIsPhoneDevice = isPhoneDevice;
        return this;
    }

    /**
     * Get the self-service whitelist.
     *
     * @return the whitelist item object List
     */
    private List<WhitelistItem> getWhitelist() {
        // The first result is cached, including the empty list from a failed load, so the file is
        // read at most once.
        if (mWhiteItems == null) {
            mWhiteItems = loadWhitelist();
        }
        return mWhiteItems;
    }

    /**
     * Input fault information, output whether the fault information is in the whitelist.
     *
     * @param faultDescriptionId the fault information id
     * @return true/false
     */
    public boolean isInWhitelist(String faultDescriptionId) {
        // get the whitelist
        List<WhitelistItem> whiteLitems = getWhitelist();

        // match the whitelist
        for (WhitelistItem item : whiteLitems) {
            // Returns on the first match; an empty whitelist always gives false.
            if (item.getFaultDescriptionId().equals(faultDescriptionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each result, finds the first whitelist entry whose id equals the result's fault
     * description id and builds a new result. The new result takes its handle type, action and
     * click-more value from the entry, and its suggestion, repair, extra data and descriptions
     * from the original result. Results with no match are dropped and order is kept: results "100"
     * and "200" against a whitelist holding only "200" give one result.
     */
    public List<SelfDetectResult> filter(List<SelfDetectResult> allResults) {

        // get the whitelist
        List<WhitelistItem> whiteLitems = getWhitelist();

        List<SelfDetectResult> filteredResults = new ArrayList<>(LIST_SIZE);
        for (SelfDetectResult result : allResults) {
            String faultDescriptionId = result.getFaultDescriptionId();
            Log.i(TAG, "descriptionId:" + faultDescriptionId);
            for (WhitelistItem whitelistItem : whiteLitems) {
                Log.i(TAG, "item id:" + whitelistItem.getId() + ", handletype:" + whitelistItem.getHandleType());
                if (faultDescriptionId.equals(whitelistItem.getId())) {
                    SelfDetectResult newResult = new SelfDetectResult(whitelistItem.getHandleType(),
                        whitelistItem.getHandleAction(), whitelistItem.getClickMore(), faultDescriptionId);
                    newResult.setSelfDetectResultData(result.getSuggestionId(), result.getRepairId(),
                        result.getFaultExtraData(), result.getAdviceExtraData());
                    newResult.setFaultDes(result.getFaultDes());
                    newResult.setAdviseDes(result.getAdviseDes());
                    filteredResults.add(newResult);
                    // Stops at the first matching entry, so duplicate ids in the whitelist still
                    // give one result per input.
                    break;
                }
            }
        }

        return filteredResults;
    }

    private List<WhitelistItem> loadWhitelist() {
        List<WhitelistItem> list = null;

        String fileName = "";
        if (mIsPhoneDevice) {
            fileName = WHITELIST_FILENAME;
        } else {
            fileName = WEAR_WHITELIST_FILENAME;
        }
        // For example <appDataDir>/config/SelfServiceWearDetectList.xml when the wear type is set.
        String filePath = mAppDirectory + File.separator + WHITELIST_FOLDER + File.separator + fileName;
        File file = new File(filePath);
        InputStream inputStream = null;
        try {
            // A file on disk takes priority over the asset of the same name.
            if (file.exists()) {

                // get whitelist from file system
                inputStream = new FileInputStream(file);
                Log.i(TAG, "get whitelist file from disk.");
            } else {

                // get whitelist from assets
                inputStream = mContext.getAssets().open(fileName);
                Log.i(TAG, "get whitelist file from assets.");
            }
            // If parsing throws, list stays null and the exception is only logged.
            list = parseWhiteListFromStream(inputStream);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "parse configuration exception");
        } catch (FileNotFoundException e) {
            Log.e(TAG, "whitelist file not found in the disk.");
        } catch (IOException e) {
            Log.e(TAG, "IO exception");
        } catch (SAXException e) {
            Log.e(TAG, "SAX exception");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IO exception");
                }
            }
        }
        // A failed load becomes an empty list, so callers can always iterate the result.
        if (list == null) {
            list = new ArrayList<>(LIST_SIZE);
        }

        return list;
    }

    private List<WhitelistItem> parseWhiteListFromStream(InputStream inputStream)
        throws ParserConfigurationException, IOException, SAXException {

        List<WhitelistItem> list = new ArrayList<>(LIST_SIZE);
        // Only the root's direct children are read as entries; deeper elements are reached only
        // through getChildByTagName.
        Element rootEl = XmlInsertUtils.parse(inputStream).getDocumentElement();
        NodeList nodeList = rootEl.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            // Text and comment nodes between entries are skipped.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            Element element = Utils.safeTypeConvert(node, Element.class).orElse(null);
            if (element == null) {
                continue;
            }

            // Entries missing any of the four required children are left out.
            WhitelistItem whitelistItem = generateWhitelistItem(element).orElse(null);
            if (whitelistItem == null) {
                continue;
            }

            list.add(whitelistItem);
        }
        return list;
    }

    private Optional<WhitelistItem> generateWhitelistItem(Element element) {
        Element idElement = getChildByTagName(element, "ID").orElse(null);
        Element handleTypeElement = getChildByTagName(element, "HandleType").orElse(null);
        Element handleActionElement = getChildByTagName(element, "HandleAction").orElse(null);
        Element clickMoreElement = getChildByTagName(element, "ClickMore").orElse(null);

        // All four children are required; if any is missing, the whole entry is dropped.
        if (idElement == null || handleTypeElement == null || handleActionElement == null
            || clickMoreElement == null) {
            return Optional.empty();
        }

        // Each value is the first child node's value, which is the text when the element starts
        // with text.
        return Optional.ofNullable(new WhitelistItem(idElement.getFirstChild().getNodeValue(),
            handleTypeElement.getFirstChild().getNodeValue(),
            handleActionElement.getFirstChild().getNodeValue(),
            clickMoreElement.getFirstChild().getNodeValue()));
    }

    /**
     * Finds the first direct child element whose name matches exactly, case included, or returns
     * empty.
     */
    private Optional<Element> getChildByTagName(Element element, String tagName) {
        Node child = element.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName())) {
                return Optional.ofNullable(Utils.safeTypeConvert(child, Element.class).orElse(null));
            }
            // Only siblings are walked, so grandchildren with the same tag name are not found.
            child = child.getNextSibling();
        }
        return Optional.empty();
    }
}
