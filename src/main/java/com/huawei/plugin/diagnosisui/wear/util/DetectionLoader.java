/*
 * Reads detection records from an XML asset that belongs to another installed application package.
 * loadAssets gets that package's Resources, opens the named asset and passes the stream to
 * parseXml. parseXml walks the pull-parser events: a DetectionRecord start tag builds a new record
 * in mCurrent, an Item start tag stores a value on it, and the closing DetectionRecord tag adds it
 * to the list. Failures are only logged. The caller gets an empty list if the asset cannot be
 * opened, or the records read before a parse error.
 */
package com.huawei.plugin.diagnosisui.wear.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Xml;

import com.huawei.diagnosis.commonutil.FileUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.plugin.diagnosisui.records.DetectionRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads detection records from an XML asset.
 *
 */
public class DetectionLoader {
    /**
     * Only the starting capacity of the lists; they grow past it as needed.
     */
    private static final int LIST_SIZE = 16;
    private static final String TAG = "DetectionLoader";

    private static final String ITEM_TAG = "Item";
    private static final String DEFAULT_CHARSET = "utf-8";

    private static final String DETECTION_RECORD_TAG = "DetectionRecord";

    private static final String NAME_TAG = "name";
    private static final String TITLE_TAG = "title";
    private static final String HANDLER_TAG = "handler";
    private static final String ACTION_TAG = "action";

    /**
     * The record being built. It is shared by the start-tag and end-tag handlers and is replaced
     * at each DetectionRecord start tag.
     */
    private DetectionRecord mCurrent = null;
    private Context mContext;

    public DetectionLoader(Context context) {
        this.mContext = context;
    }

    /**
     * 加载侦测项配置xml
     *
     * @param fileName xml文件名 DetectRecord.xml
     * @return 侦测项集合
     */
    public List<DetectionRecord> loadAssets(String fileName) {
        // Returned as is, empty, when the package is not found or the asset cannot be opened.
        List<DetectionRecord> records = new ArrayList<>(LIST_SIZE);
        InputStream inputStream = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Looks up another application's resources by package name; NameNotFoundException is
            // thrown if that package is not installed.
            Resources resources = pm.getResourcesForApplication("com.huawei.hwdiagnosis");
            inputStream = resources.getAssets().open(fileName);

            records = parseXml(inputStream);
        } catch (IOException ioException) {
            Log.e(TAG, "load asset failed for");
        } catch (PackageManager.NameNotFoundException pne) {
            Log.e(TAG, "name is not find");
        } finally {
            // Runs on both the success and the failure paths, so the stream is released either
            // way.
            FileUtils.closeFileStreamNotThrow(inputStream);
        }
        return records;
    }

    private List<DetectionRecord> parseXml(InputStream inputStream) {
        List<DetectionRecord> records = new ArrayList<>(LIST_SIZE);
        XmlPullParser parser = Xml.newPullParser();
        try {
            // The asset is decoded as UTF-8.
            parser.setInput(inputStream, DEFAULT_CHARSET);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        parseStartTag(parser);
                        break;
                    case XmlPullParser.END_TAG:
                        handleEndTag(parser, records);
                        break;
                    default:
                        break;
                }
                // Advancing only at the end of the loop means the first event from getEventType is
                // handled too. Records completed before an exception stay in the returned list.
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException exception) {
            Log.e(TAG, "load xml error");
        }
        return records;
    }

    private void parseStartTag(XmlPullParser parser) {
        String tagName = parser.getName();
        if (DETECTION_RECORD_TAG.equals(tagName)) {
            String namespace = parser.getNamespace();

            // Attributes are looked up in the element's own namespace; a missing one comes back
            // null from the pull parser and is passed to the record as null.
            String name = parser.getAttributeValue(namespace, NAME_TAG);
            String title = parser.getAttributeValue(namespace, TITLE_TAG);

            String handler = parser.getAttributeValue(namespace, HANDLER_TAG);
            String action = parser.getAttributeValue(namespace, ACTION_TAG);
            mCurrent = new DetectionRecord(name, title, handler, action, mContext);
        } else if (ITEM_TAG.equals(tagName)) {
            // An Item with no attributes, or one that comes before any DetectionRecord, is
            // ignored.
            if (parser.getAttributeCount() <= 0) {
                return;
            }
            if (NullUtil.isNull(mCurrent)) {
                return;
            }
            // The first attribute is taken by position, whatever its name: <Item value="x"/>
            // stores "x".
            String origin = parser.getAttributeValue(0);
            mCurrent.setOriginValue(origin);
        } else {
            Log.i(TAG, "tagName : " + tagName);
        }
    }


    private void handleEndTag(XmlPullParser parser, List<DetectionRecord> records) {
        // Adds one record per closing DetectionRecord tag; closing Item tags add nothing.
        if (DETECTION_RECORD_TAG.equals(parser.getName()) && mCurrent != null) {
            records.add(mCurrent);
        }
    }
}
