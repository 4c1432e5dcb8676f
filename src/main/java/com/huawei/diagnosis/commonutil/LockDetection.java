package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.common.ZipUtils;
import com.huawei.diagnosis.commonutil.connection.HttpCallBack;
import com.huawei.diagnosis.commonutil.connection.HttpsNetworkConnector;
import com.huawei.diagnosis.commonutil.connection.NetError;
import com.huawei.diagnosis.commonutil.connection.callback.ActionCallback;
import com.huawei.diagnosis.commonutil.connection.callback.LockDetectionXmlParseCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Check whether the current scenario is a screen, password, or other encryption operation
 *
 */
public class LockDetection {
    /**
     * Key of the configured version
     */
    public static final String KEY_CONGIG_VERSION = "ConfigVersion";

    /**
     * Key of the configured detection items
     */
    public static final String KEY_CONGIG_DETECT_ITEMS = "ConfiguredDetectionItems";

    private static final char AND = '&';

    private static final char EQUAL = '=';

    private static final String TAG = "LockDetectionConfigUpdate";

    private static final String DEFAULT_REQUEST_VER = "1";

    private static final String FILE_ID = "lockDetectionConfig";

    private static final String METHOD_NO_PWD_DETECTION = "/idap/getLatestVersionNoPwd";

    private static final String CHARSET_UTF8 = "UTF-8";

    private static final String LAST_VER = "no_encrypt_last_version";

    private static final String FILE_PATH_TEMP = "temp/";

    private static final String SHARED_PREFERENCES_NAME = "noPwdDetection";

    private static final String ZIP_FILE_NAME_NO_PWD = "LockDetectionConfig.zip";

    private static final String FILE_NAME_NO_PWD = "LockDetectionConfig.xml";

    /**
     * Computed once when the class loads, so the application must be available before
     * LockDetection is first used.
     */
    private static final String DEFAULT_NO_PWD_DIR =
            CommonUtils.getAppDataDir(ApplicationUtils.getApplication()) + "/noPwd";

    /**
     * Xml attribute constant DetectScene
     */
    private static final String XML_TAG_DETECT_SCENE = "DetectScene";

    /**
     * Xml attribute constant DetectProduct
     */
    private static final String XML_TAG_DETECT_PRODUCT = "DetectProduct";

    /**
     * Xml attribute constant DetectionItems
     */
    private static final String XML_TAG_DETECT_ITEMS = "DetectionItems";

    /**
     * Xml attribute constant area
     */
    private static final String XML_KEY_AREA = "area";

    /**
     * Xml attribute constant name
     */
    private static final String XML_KEY_NAME = "name";

    /**
     * Xml attribute constant version
     */
    private static final String XML_KEY_VERSION = "version";

    /**
     * Xml attribute constant product
     */
    private static final String XML_KEY_PRODUCT = "product";

    /**
     * Xml attribute constant scene
     */
    private static final String XML_KEY_SCENE = "scene";

    /**
     * Xml attribute constant item
     */
    private static final String XML_TAG_ITEM = "item";

    /**
     * Xml attribute constant value Config
     */
    private static final String XML_TAG_CONFIG = "Config";

    /**
     * Xml attribute constant value ALL
     */
    private static final String VALUE_ALL = "ALL";

    /**
     * SSID of the service Wi-Fi network
     */
    private static final String HUAWEI_SERVICE_SSID = "\"HuaweiService\"";

    /**
     * SSID of the service Wi-Fi network, dashed form
     */
    private static final String HUAWEI_DASH_SERVICE_SSID = "\"Huawei-Service\"";

    private static final String SYSTEM_PROPERTIES_PRODUCT_NAME = "ro.product.name";

    /**
     * System property of the product region
     */
    private static final String SYSTEM_PROPERTIES_REGION = "ro.product.locale.region";

    /**
     * The "-" sign
     */
    private static final String DEVIDE_DASH = "-";

    private static final String SHOW_PWD_EDIT_TEXT_PACKAGE = "huawei.android.widget.ShowPasswordEditText";

    /**
     * The default number of configuration items
     */
    private static final int DEFAULT_SIZE = 3;

    /**
     * Eager single instance; the parse state fields below are shared by every caller of
     * getInstance.
     */
    private static LockDetection sLockDetection = new LockDetection();

    /**
     * Section flags are set on a section's start tag and cleared on its end tag, so an item is
     * filed under the section it sits in.
     */
    private boolean mIsDetectSceneNode = false;

    private boolean mIsDetectProductNode = false;

    private boolean mIsDetectionItemsNode = false;

    private String mConfiguredVersion = "";

    private HashMap<String, String> mConfiguredProducts = new HashMap<>(DEFAULT_SIZE);

    private List<String> mConfiguredDetectScenes = new ArrayList<>(DEFAULT_SIZE);

    private ArrayList<String> mConfiguredDetectionItems = new ArrayList<>(DEFAULT_SIZE);

    private boolean mIsUpdateConfigSucc = false;

    private static boolean sIsLockDetection = false;

    private static boolean sIsWlanEnable = false;

    private FileDownloadUtils mFileDownloadUtils;

    private LockDetection() {
    }

    /**
     * Get the static instance
     *
     * @return Static instance obtained
     */
    public static LockDetection getInstance() {
        return sLockDetection;
    }

    /**
     * Set lock status
     *
     * @param isLockDetection lock status
     */
    public static void setIsLockDetection(boolean isLockDetection) {
        LockDetection.sIsLockDetection = isLockDetection;
    }

    /**
     * Get the lock status
     *
     * @return Returns The lock status
     */
    public static boolean getIsLockDetection() {
        return sIsLockDetection;
    }

    /**
     * Reset WLAN
     *
     * @param context The context is used to reset WLAN
     */
    public static void resetWlanStatus(Context context) {
        if (context == null) {
            return;
        }
        Object wifiService = context.getSystemService(Context.WIFI_SERVICE);
        if (wifiService instanceof WifiManager) {
            WifiManager wifiManager = (WifiManager) wifiService;
            // Restores the state saved by setIsWlanEnabled; with nothing saved the flag is false
            // and Wi-Fi is switched off.
            wifiManager.setWifiEnabled(sIsWlanEnable);
        }
    }

    /**
     * Set WLAN enabled
     *
     * @param isWlanEnabled Set Whether to enable WLAN
     */
    public static void setIsWlanEnabled(boolean isWlanEnabled) {
        LockDetection.sIsWlanEnable = isWlanEnabled;
    }

    /**
     * Get the configuration file version number
     *
     * @return Returns The version number of the configuration file
     */
    private String getLockDetectionConfigLocalVer() {
        SharedPreferences sp = ApplicationUtils.getApplication().getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        if (sp != null) {
            // "1" when no version was ever stored; "" only if no preferences object comes back.
            return sp.getString(LAST_VER, DEFAULT_REQUEST_VER);
        }
        return "";
    }


    /**
     * Get configuration file items that need to be updated
     *
     * @param context application context
     * @param actionCallback The callback to obtain why need to be updated
     */
    public void getLockDetectionConfigToRenew(Context context, ActionCallback actionCallback) {
        // Returns without calling the callback when context or callback is null. Otherwise the
        // callback is called at the end, or with false if encoding fails.
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        if (actionCallback == null) {
            Log.e(TAG, "callback is null");
            return;
        }
        // A fresh helper per request; dealWithParam and the success callback both use it, so it
        // must be set before either runs.
        mFileDownloadUtils = new FileDownloadUtils();
        String localVer = getLockDetectionConfigLocalVer();

        Map<String, String> paramsMap = new HashMap<>(DEFAULT_SIZE);
        paramsMap.put("appID", "APP_ID_PLACEHOLDER");
        paramsMap.put("fileId", FILE_ID);
        paramsMap.put("ver", localVer);
        StringBuilder params = new StringBuilder(DEFAULT_SIZE);
        String paramEncod;
        try {
            dealWithParam(paramsMap, params);
            paramEncod = params.toString();
        } catch (UnsupportedEncodingException exception) {
            Log.e(TAG, "unspported encoding");
            actionCallback.onResult(false);
            return;
        }
        // Cleared before each request so an earlier success is not reported for this one.
        mIsUpdateConfigSucc = false;
        try {
            new HttpsNetworkConnector(context).syncFaultTree(METHOD_NO_PWD_DETECTION, "POST", paramEncod,
                    new HttpCallBack() {
                        @Override
                        public void succ(String body) {
                            mFileDownloadUtils.getLastConfigFile(body, SHARED_PREFERENCES_NAME, DEFAULT_NO_PWD_DIR,
                                    ZIP_FILE_NAME_NO_PWD);
                            mIsUpdateConfigSucc = true;
                        }

                        @Override
                        public void fail(NetError err) {
                            Log.e(TAG, "Update faultTree fail");
                        }
                    });
        } catch (SocketTimeoutException ignoreSocketTimeoutException) {
            Log.w(TAG, "SocketTimeoutException");
        }
        // Read as soon as syncFaultTree returns, so it shows success only if succ ran before that
        // return. A timeout or fail leaves it false.
        actionCallback.onResult(mIsUpdateConfigSucc);
    }

    private void dealWithParam(Map<String, String> paramsMap, StringBuilder params)
            throws UnsupportedEncodingException {
        // The signature covers the formatted parameters, the method path and the timestamp. The
        // same timestamp is sent below, so both must come from this one currentTimeMillis call.
        String paramStr = mFileDownloadUtils.fomatForSignature(paramsMap);
        long timeStamp = System.currentTimeMillis();
        String signature = mFileDownloadUtils.getSignature(METHOD_NO_PWD_DETECTION, paramStr, timeStamp)
                .orElse(null);

        // Builds "<encoded params>&signature=<sig>&appID=<id>&timestamp=<millis>".
        params.append(mFileDownloadUtils.params2URLWithEncode(paramsMap));
        params.append(AND);
        params.append("signature");
        params.append(EQUAL);
        params.append(signature);
        params.append(AND);
        params.append("appID");
        params.append(EQUAL);
        params.append("APP_ID_PLACEHOLDER");
        params.append(AND);
        params.append("timestamp");
        params.append(EQUAL);
        params.append(timeStamp);
    }

    private InputStream getInputStream(String xmlNameNoPwd) throws IOException {
        String fileFromServer = DEFAULT_NO_PWD_DIR + File.separator + FILE_PATH_TEMP + xmlNameNoPwd;
        File file = new File(fileFromServer);
        InputStream inputStream;
        // A downloaded copy under temp/ takes precedence over the bundled asset of the same name.
        if (file.exists()) {
            inputStream = new FileInputStream(file);
            Log.i(TAG, "use file from server");
        } else {
            inputStream = ApplicationUtils.getApplication().getAssets().open(xmlNameNoPwd);
            Log.i(TAG, "use file from assets");
        }
        return inputStream;
    }

    /**
     * Decompressed configuration file
     */
    public void decompressFile() {
        // Extracts into the same temp/ directory that getInputStream checks first, so it must run
        // before parsing for the downloaded config to be used.
        String fileZipFullPathNoPwd = DEFAULT_NO_PWD_DIR + File.separator + ZIP_FILE_NAME_NO_PWD;
        String outputPathZipNoPwd = DEFAULT_NO_PWD_DIR + File.separator + FILE_PATH_TEMP;
        ZipUtils.upZipFile(new File(fileZipFullPathNoPwd), outputPathZipNoPwd);
    }

    /**
     * Judge whether the mobile phone is in the product list
     *
     * @param configuredProducts product list
     * @return Whether the mobile phone is in the product list
     */
    public boolean isProductAndRegionSupport(HashMap<String, String> configuredProducts) {
        if (NullUtil.isNull(configuredProducts)) {
            Log.e(TAG, "mConfiguredProducts is null");
            return false;
        }
        String sysProductName = SystemPropertiesEx.get(SYSTEM_PROPERTIES_PRODUCT_NAME);
        String sysRegion = SystemPropertiesEx.get(SYSTEM_PROPERTIES_REGION);
        // One entry must match both product and region. A product match in one entry and a region
        // match in another do not count.
        for (Map.Entry entry : configuredProducts.entrySet()) {
            String product = (String) entry.getKey();
            String area = (String) entry.getValue();
            boolean productSupport = isSupport(sysProductName, product, true);
            boolean regionSupport = isSupport(sysRegion, area, false);
            if (productSupport && regionSupport) {
                return true;
            }
        }
        return false;
    }

    /**
     * get device product and area support
     *
     * @param phoneValue The value values collected from the devices
     * @param xmlValue The value in the Xml configuration file
     * @param isProduct Check whether the incoming parameter is a product
     *
     * @return boolean whether product and area support
     */
    public boolean isSupport(String phoneValue, String xmlValue, boolean isProduct) {
        // Empty values never match, even when xmlValue is "ALL", since this check runs first.
        if (TextUtils.isEmpty(xmlValue) || TextUtils.isEmpty(phoneValue)) {
            Log.e(TAG, "xmlValue or phoneValue is isEmpty");
            return false;
        }
        // If it is all, the test passed
        if (VALUE_ALL.equalsIgnoreCase(xmlValue)) {
            return true;
        }
        // The XML value must contain the device area or the product matching the device product
        List<String> areaListXml = Arrays.asList(xmlValue.toLowerCase(Locale.ROOT).split("\\|"));
        String areaMobile1 = phoneValue.toLowerCase(Locale.ROOT);
        if (isProduct) {
            String product = areaMobile1.split(DEVIDE_DASH)[0];
            for (String area : areaListXml) {
                String[] areaXmlItem = area.split(DEVIDE_DASH);
                if (product.equals(areaXmlItem[0])) {
                    return true;
                }
            }
        } else {
            // A region must equal a whole entry: device "CN" matches "cn|eu" but not "cn-x".
            if (areaListXml.contains(areaMobile1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parse configuration file
     *
     * @param xmlParseCallback Enables callback for configuration files
     */
    public void parseLockDetectionConfig(LockDetectionXmlParseCallback xmlParseCallback) {
        if (xmlParseCallback == null) {
            Log.e(TAG, "callback is null");
            return;
        }
        InputStream inputStream = null;
        try {
            // A missing server file falls back to the asset. An IOException here is only logged,
            // and the callback is then not called.
            inputStream = getInputStream(FILE_NAME_NO_PWD);
            parseXml(inputStream, xmlParseCallback);
        } catch (IOException ignore) {
            Log.e(TAG, "IOException");
        } finally {
            FileUtil.closeStream(inputStream);
        }
    }

    private void parseXml(InputStream inputStream, LockDetectionXmlParseCallback xmlParseCallback) {
        // Cleared before each parse so results never carry over from an earlier parse.
        mConfiguredVersion = "";
        mConfiguredProducts.clear();
        mConfiguredDetectScenes.clear();
        mConfiguredDetectionItems.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, CHARSET_UTF8);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        parseForStartTag(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        parseForEndTag(parser);
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException exception) {
            Log.e(TAG, "parseXML error ");
        }
        // On a parse error the callback still runs, with whatever was collected up to that point.
        if (xmlParseCallback != null) {
            // The callback receives these same collections, which the next parse clears and
            // refills.
            xmlParseCallback.onResult(mConfiguredVersion, mConfiguredProducts, mConfiguredDetectScenes,
                    mConfiguredDetectionItems);
        }
    }

    /**
     * Parse the end of xml configuration file
     *
     * @param parser The current parser event
     */
    private void parseForEndTag(XmlPullParser parser) {
        if (XML_TAG_DETECT_SCENE.equals(parser.getName())) {
            mIsDetectSceneNode = false;
        } else if (XML_TAG_DETECT_PRODUCT.equals(parser.getName())) {
            mIsDetectProductNode = false;
        } else if (XML_TAG_DETECT_ITEMS.equals(parser.getName())) {
            mIsDetectionItemsNode = false;
        } else {
            // End tags of Config and item also land here and are logged.
            Log.e(TAG, "unknow end tag");
        }
    }

    /**
     * Parse the xml configuration file when starting
     *
     * @param parser The current parser event
     */
    private void parseForStartTag(XmlPullParser parser) {
        if (XML_TAG_CONFIG.equals(parser.getName())) {
            // getAttributeValue returns null when the attribute is missing, so the version, scene,
            // product, area or name passed on may be null.
            mConfiguredVersion = parser.getAttributeValue(parser.getNamespace(), XML_KEY_VERSION);
        } else if (XML_TAG_DETECT_SCENE.equals(parser.getName())) {
            mIsDetectSceneNode = true;
        } else if (XML_TAG_DETECT_PRODUCT.equals(parser.getName())) {
            mIsDetectProductNode = true;
        } else if (XML_TAG_DETECT_ITEMS.equals(parser.getName())) {
            mIsDetectionItemsNode = true;
        } else if (XML_TAG_ITEM.equals(parser.getName())) {
            // An item belongs to the first section flag that is set, checked in the order scene,
            // product, then items.
            if (mIsDetectSceneNode) {
                String scene = parser.getAttributeValue(parser.getNamespace(), XML_KEY_SCENE);
                mConfiguredDetectScenes.add(scene);
            } else if (mIsDetectProductNode) {
                String nameSpace = parser.getNamespace();
                String product = parser.getAttributeValue(nameSpace, XML_KEY_PRODUCT);
                String area1 = parser.getAttributeValue(nameSpace, XML_KEY_AREA);
                // Keyed by product: a repeated product keeps only the last area read.
                mConfiguredProducts.put(product, area1);
            } else if (mIsDetectionItemsNode) {
                String configItem = parser.getAttributeValue(parser.getNamespace(), XML_KEY_NAME);
                mConfiguredDetectionItems.add(configItem);
            } else {
                Log.e(TAG, "unknow node");
            }
        } else {
            Log.e(TAG, "unknow start tag");
        }
    }

    /**
     * Remove the Wi-Fi connection hotspot
     *
     * @param context per context
     */
    public static void removeNetWork(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return;
        }
        Object wifiService = context.getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = null;
        if (wifiService instanceof WifiManager) {
            wifiManager = (WifiManager) wifiService;
        }

        if (wifiManager != null) {
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs == null) {
                Log.e(TAG, "configured networks is null");
                return;
            }
            for (WifiConfiguration config : configs) {
                // Configured SSIDs are stored in double quotes, hence the quoted constants. Both
                // spellings of the service network are removed.
                if (HUAWEI_SERVICE_SSID.equals(config.SSID)
                        || HUAWEI_DASH_SERVICE_SSID.equals(config.SSID)) {
                    Log.i(TAG, "remove network success");
                    wifiManager.removeNetwork(config.networkId);
                    wifiManager.disableNetwork(config.networkId);
                }
            }
        }
    }

    /**
     * Determine whether the showPwdCheckText is supported,
     * if it is supported, it is not necessary to precisely display the password display completion view
     *
     * @return Whether the show password check box is supported
     */
    public static boolean isSupportShowPasswordEditText() {
        try {
            // Support is decided only by whether the widget class can be loaded.
            Class.forName(SHOW_PWD_EDIT_TEXT_PACKAGE);
        } catch (ClassNotFoundException ignore) {
            Log.e(TAG, "not support showPwdEdit");
            return false;
        }
        return true;
    }
}
