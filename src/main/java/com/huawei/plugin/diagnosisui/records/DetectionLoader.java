/*
 * Builds the list of detection items on a background thread. startLoadConfigurations submits work
 * to ThreadPoolManager, which parses an XML asset from the com.huawei.hwdiagnosis package and
 * drops items the device cannot run. The remaining records are stored by name in insertion order,
 * and a fresh list of them goes to the listener. The asset chosen depends on whether the build is
 * an Oreo China version and on the isNew flag. Once records are stored, later calls skip parsing
 * and report the stored records again.
 */
package com.huawei.plugin.diagnosisui.records;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.RequiresApi;

import com.huawei.diagnosis.commonutil.AudioUtils;
import com.huawei.diagnosis.commonutil.ChargingUtil;
import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.DtUtils;
import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.FingerprintUtil;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.TetonScreenUtil;
import com.huawei.diagnosis.commonutil.ThreadPoolManager;
import com.huawei.diagnosis.commonutil.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RequiresApi(api = 24)
public class DetectionLoader {
    private static final int LIST_SIZE = 10;
    /**
     * The title and item value substituted into the "proximity" record.
     */
    private static final String PROXIMITY_SENSOR_TITLE = "auto_initial_proximity_sensor";
    private static final String PROXIMITY_SENSOR_VALUE = "auto_instruction_proximity_sensor";
    private static final String TAG = "DetectionLoader";
    private static final int ZERO = 0;
    private Context mAppContext;
    private Context mContext;
    /**
     * Keyed by record name. A later record with the same name replaces the earlier value but keeps
     * the earlier position.
     */
    private Map<String, DetectionRecord> mDetectionRecords = new LinkedHashMap<>(10);
    /**
     * Selects the asset files whose names start with "new_".
     */
    private boolean mIsNew;
    private DetectionLoaderListener mListener;

    public DetectionLoader(DetectionLoaderListener detectionLoaderListener, Context context, boolean isNew) {
        this.mAppContext = context.getApplicationContext();
        this.mListener = detectionLoaderListener;
        this.mContext = context;
        this.mIsNew = isNew;
    }

    public void startLoadConfigurations() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                DetectionLoader.this.startLoadConfigurationInner();
            }
        });
    }

    private void startLoadConfigurationInner() {
        startLoadConfigurationInnerLocked();
        // The listener is called outside the synchronized block, so it runs on the worker thread
        // without holding this loader's lock.
        DetectionLoaderListener detectionLoaderListener = this.mListener;
        if (detectionLoaderListener != null) {
            // Called even when loading failed; in that case the list is empty.
            detectionLoaderListener.onLoadConfigurationComplete(genericRecords());
        }
    }

    private void startLoadConfigurationInnerLocked() {
        synchronized (this) {
            // Parsing runs only while the map is empty. A load that yields nothing leaves it
            // empty, so the next call tries again.
            if (this.mDetectionRecords.isEmpty()) {
                List<DetectionRecord> loadAssets = new DetectionAssetsLoader().loadAssets();
                // loadAssets returns an empty list, not null, when the asset cannot be opened or
                // parsed.
                if (loadAssets == null || loadAssets.size() <= 0) {
                    Log.i(TAG, "LoadConfiguration fail");
                } else {
                    filterRecords(loadAssets);
                }
            }
        }
    }

    /**
     * Removes unsupported records from the given list in place through its iterator, then copies
     * the survivors into the map. The list must support remove, and the ArrayList built by
     * parseXml does.
     */
    private void filterRecords(List<DetectionRecord> list) {
        Iterator<DetectionRecord> it = list.iterator();
        while (true) {
            DetectionRecord detectionRecord = null;
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (next instanceof DetectionRecord) {
                detectionRecord = (DetectionRecord) next;
            }
            // Records with an empty name are removed here as well, through isDetectionUnsupport.
            if (detectionRecord != null && isDetectionUnsupport(detectionRecord.getName())) {
                it.remove();
            }
        }
        // put overwrites an existing entry that has the same name.
        list.stream().forEach(detectionRecord -> this.mDetectionRecords.put(detectionRecord.getName(), detectionRecord));
    }

    /**
     * Returns true when an item must be hidden on this device. Example: on a foldable without
     * Teton screen support, "front_camera" returns true. "vibrator" is checked with the
     * application context, while the other checks use the original context.
     */
    private boolean isDetectionUnsupport(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        if (FoldScreenUtils.isFoldable() && !TetonScreenUtil.isSupportTetonScreen() && TextUtils.equals("front_camera", name)) {
            return true;
        }
        if (!AudioUtils.isReceiverExists() && "telephone_receiver".equals(name)) {
            return true;
        }
        if (!FingerprintUtil.isFingerprintSupported(this.mContext) && "finger_print".equals(name)) {
            return true;
        }
        if ("charging_mmi".equals(name) && !ChargingUtil.isSupportChargingMmiDetect(this.mContext)) {
            return true;
        }
        // Any name not matched above returns false here; only "vibrator" goes on to the device
        // check.
        if (!"vibrator".equals(name)) {
            return false;
        }
        return !DtUtils.isDeviceSupportVibrator(this.mAppContext);
    }

    /**
     * A new list, so changes the listener makes to it do not touch mDetectionRecords.
     */
    private List<DetectionRecord> genericRecords() {
        List<DetectionRecord> arrayList = new ArrayList<>(this.mDetectionRecords.size());
        arrayList.addAll(this.mDetectionRecords.values());
        return arrayList;
    }

    /**
     * Pull-parser helper that turns each DetectionRecord element into a record. mCurrent holds the
     * record being built between its start and end tags. A new instance is made per load, so
     * mCurrent starts out null.
     */
    private class DetectionAssetsLoader {
        private static final String ACTION_TAG = "action";
        private static final String DEFAULT_ASSETS_FILE = "auto_detect_items.xml";
        private static final String DEFAULT_ASSETS_FILE_O = "auto_detect_items_o.xml";
        private static final String DEFAULT_CHARSET = "utf-8";
        private static final String DETECTION_RECORD_TAG = "DetectionRecord";
        private static final String HANDLER_TAG = "handler";
        private static final String ITEM_TAG = "Item";
        private static final String NAME_STORAGE = "storage";
        private static final String NAME_TAG = "name";
        private static final String NEW_DEFAULT_ASSETS_FILE = "new_auto_detect_items.xml";
        private static final String NEW_DEFAULT_ASSETS_FILE_O = "new_auto_detect_items_o.xml";
        private static final String TITLE_TAG = "title";
        private DetectionRecord mCurrent;

        private DetectionAssetsLoader() {
            this.mCurrent = null;
        }

        /**
         * Example: an Oreo China build with isNew set reads new_auto_detect_items_o.xml, and a
         * build that is neither reads auto_detect_items.xml.
         */
        List<DetectionRecord> loadAssets() {
            if (Utils.isOreoVersionChina()) {
                if (DetectionLoader.this.mIsNew) {
                    return loadAssets(NEW_DEFAULT_ASSETS_FILE_O);
                }
                return loadAssets(DEFAULT_ASSETS_FILE_O);
            } else if (DetectionLoader.this.mIsNew) {
                return loadAssets(NEW_DEFAULT_ASSETS_FILE);
            } else {
                return loadAssets(DEFAULT_ASSETS_FILE);
            }
        }

        /**
         * Opens the asset from the other package's resources. A missing package or file is logged
         * and yields an empty list, and the stream is closed in every case.
         */
        List<DetectionRecord> loadAssets(String fileName) {
            List<DetectionRecord> arrayList = new ArrayList<>(10);
            InputStream inputStream = null;
            try {
                inputStream = DetectionLoader.this.mAppContext.getPackageManager().getResourcesForApplication("com.huawei.hwdiagnosis").getAssets().open(fileName);
                arrayList = parseXml(inputStream);
            } catch (IOException e) {
                Log.e(DetectionLoader.TAG, "load asset failed for");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(DetectionLoader.TAG, "name is not find");
            } finally {
                FileUtils.closeFileStreamNotThrow(inputStream);
            }
            return arrayList;
        }

        private List<DetectionRecord> parseXml(InputStream inputStream) {
            List<DetectionRecord> arrayList = new ArrayList<>(10);
            XmlPullParser newPullParser = Xml.newPullParser();
            try {
                newPullParser.setInput(inputStream, DEFAULT_CHARSET);
                int eventType = newPullParser.getEventType();
                // Event codes: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. Text and other
                // events are skipped.
                while (eventType != 1) {
                    if (eventType == 2) {
                        parseStartTag(newPullParser);
                    } else if (eventType == 3) {
                        handleEndTag(newPullParser, arrayList);
                    }
                    eventType = newPullParser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Records completed before the error stay in the returned list.
                Log.e(DetectionLoader.TAG, "load xml error");
            }
            return arrayList;
        }

        private void parseStartTag(XmlPullParser xmlPullParser) {
            String name = xmlPullParser.getName();
            if ("DetectionRecord".equals(name)) {
                String namespace = xmlPullParser.getNamespace();
                String attributeValue = xmlPullParser.getAttributeValue(namespace, "name");
                String attributeValue2 = xmlPullParser.getAttributeValue(namespace, "title");
                String attributeValue3 = xmlPullParser.getAttributeValue(namespace, HANDLER_TAG);
                String attributeValue4 = xmlPullParser.getAttributeValue(namespace, ACTION_TAG);
                // When ultrasound light is supported, the proximity record's title from the asset
                // is replaced.
                if (attributeValue.equals("proximity") && Utils.isUltrasoundLightSupport(DetectionLoader.this.mContext)) {
                    attributeValue2 = DetectionLoader.PROXIMITY_SENSOR_TITLE;
                }
                this.mCurrent = new DetectionRecord(attributeValue, attributeValue2, attributeValue3, attributeValue4, DetectionLoader.this.mContext);
            } else if (ITEM_TAG.equals(name)) {
                // An Item element gives its first attribute value as the origin value of the open
                // record. It is ignored if no record is open or it has no attributes. Each Item
                // overwrites the previous value, so the last one wins.
                if (xmlPullParser.getAttributeCount() > 0 && !NullUtil.isNull(this.mCurrent)) {
                    String attributeValue5 = xmlPullParser.getAttributeValue(0);
                    this.mCurrent.setOriginValue(attributeValue5);
                    // For proximity, the value from the asset is always replaced by
                    // PROXIMITY_SENSOR_VALUE.
                    if (this.mCurrent.getName().equals("proximity")) {
                        this.mCurrent.setOriginValue(DetectionLoader.PROXIMITY_SENSOR_VALUE);
                    }
                }
            } else {
                Log.i(DetectionLoader.TAG, "tagName : " + name);
            }
        }

        private void handleEndTag(XmlPullParser xmlPullParser, List<DetectionRecord> list) {
            // A record is added to the list at its closing tag, not at its opening tag.
            if (DETECTION_RECORD_TAG.equals(xmlPullParser.getName()) && this.mCurrent != null) {
                String name = this.mCurrent.getName();
                // The storage record is dropped when ro.config.detect_sd_disable is true. With the
                // property unset, storage is dropped on new versions and kept otherwise, because
                // the two readers use different defaults.
                if (CommonUtils.isSupportNewVersion()) {
                    if (!isSdDisable() || !"storage".equals(name)) {
                        list.add(this.mCurrent);
                    }
                } else if (!isSdDisableInVersionO() || !"storage".equals(name)) {
                    list.add(this.mCurrent);
                }
            }
        }

        private boolean isSdDisable() {
            // Defaults to true when the property is unset.
            return CommonUtils.getSystemPropertyBoolean("ro.config.detect_sd_disable", true);
        }

        private boolean isSdDisableInVersionO() {
            // Same property, but defaults to false.
            return CommonUtils.getSystemPropertyBoolean("ro.config.detect_sd_disable", false);
        }
    }
}
