/*
 * Reads a value from the assets file urlConfig.xml. It streams through the start tags until one
 * has a name attribute equal to the key and returns that tag's value attribute. A missing file,
 * malformed XML, an empty key or no match all give "". getUrlFromAssetsByKey opens the stream and
 * parseXml closes it, and the caller's finally closes it again.
 */
package com.huawei.hwdiagnosis.connection.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 辅助部署地址读取
 */
public class UrlConfigUtils {
    private static final String TAG = "UrlConfigUtils";

    private static final String FILE_NAME = "urlConfig.xml";

    private static final String DEFAULT_CHARSET = "utf-8";

    private static final String EMPTY_STRING = "";

    private static final String URL_VALUE = "value";

    private static final String URL_NAME = "name";

    private UrlConfigUtils() {
    }

    /**
     * 从assets目录中获取配置文件的url内容
     *
     * @param context context
     * @param key 配置文件中的key
     * @return 配置文件中的值
     */
    public static String getUrlFromAssetsByKey(Context context, String key) {
        if (context == null) {
            return EMPTY_STRING;
        }
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        String url = EMPTY_STRING;
        try {
            in = assetManager.open(FILE_NAME);
            // IO failures when opening the asset are logged, and url stays "".
            url = parseXml(in, key);
        } catch (IOException e) {
            LogUtil.error("loadAssets", "load asset failed.");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.error(TAG, "close stream fail");
                }
            }
        }
        return url;
    }

    /**
     * 解析xml文件
     *
     * @param inStream 文件输入流
     * @param key 目标key
     * @return 具体内容
     */
    private static String parseXml(InputStream inStream, String key) {
        XmlPullParser parser = Xml.newPullParser();
        String value = EMPTY_STRING;
        try {
            // The stream is decoded as UTF-8 whatever the XML declaration says.
            parser.setInput(inStream, DEFAULT_CHARSET);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // value is reset at every start tag, so only the current tag's result counts.
                    value = parseStartTag(parser, key);
                }
                // The scan stops at the first non-empty value, so the first matching tag wins. A
                // match whose value is empty or missing does not stop it.
                if (!TextUtils.isEmpty(value)) {
                    break;
                }
                event = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // Parsing errors fall through with value, which is empty here because the loop breaks
            // as soon as value is non-empty.
            LogUtil.error(TAG, "load xml error.");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogUtil.error("parseXml", "inStream close error.");
                }
            }
        }
        return value;
    }

    private static String parseStartTag(XmlPullParser parser, String key) {
        // An empty key gives "" at every tag, so the whole scan finds nothing.
        if (parser == null || TextUtils.isEmpty(key)) {
            return EMPTY_STRING;
        }

        String value = EMPTY_STRING;
        String namespace = parser.getNamespace();
        // Both attributes are looked up in the element's own namespace. A matching tag without a
        // value attribute yields null, which does not end the scan.
        if (key.equals(parser.getAttributeValue(namespace,URL_NAME))) {
            value = parser.getAttributeValue(namespace,URL_VALUE);
        }
        return value;
    }
}
