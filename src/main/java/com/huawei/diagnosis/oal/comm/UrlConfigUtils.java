/*
 * Looks up a string by key in the urlConfig.xml asset. getUrlFromAssetsByKey opens the asset
 * through loadAssets, which hands the stream to parseXml; parseXml walks the pull-parser events
 * and asks parseStartTag, at each start tag, whether that tag's name attribute equals the key. The
 * first match with a non-empty value attribute ends the scan, and that value is returned.
 * Otherwise the result is an empty string. Nothing is cached, so each call reopens and reparses
 * the whole file; XmlInsertUtils reads its parser feature names through it.
 */
package com.huawei.diagnosis.oal.comm;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Xml;

import com.huawei.diagnosis.common.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlConfigUtils {
    private static final String TAG = UrlConfigUtils.class.getSimpleName();
    private static final String DEFAULT_CHARSET = "utf-8";
    private static final String FILE_NAME = "urlConfig.xml";

    /**
     * 数据库reocrder uri
     */
    public static final String KEY_DB_URI = "dbUri";

    /**
     * 三方服务校验 uri
     */
    public static final String KEY_THIRD_APP_CHECK_URL = "thirdAppCheckUrl";

    /**
     * 安全通信 uri
     */
    public static final String KEY_CONSUMER_HUAWEI_CCPCE_URL = "consumerHuaweiCcpceUrl";

    /**
     * 构建环境校验 uri
     */
    public static final String KEY_PRE_PRODUCTION_ENVIRONMENT_CAR_URL = "preProductionEnvironmentCarUrl";

    /**
     * xml防攻击自定义参数
     */
    public static final String KEY_EXTERNAL_GENERAL_ENTITIES_URL = "externalGeneralEntitiesUrl";
    public static final String KEY_EXTERNAL_PARAMETER_ENTITIES_URL = "externalParameterEntitiesUrl";
    public static final String KEY_DISALLOW_DOC_TYPE_DECL_URL = "disallowDoctypeDeclUrl";
    public static final String KEY_LOAD_EXTERNAL_DTD_URL = "loadExternalDtdUrl";
    public static final String KEY_ENTITY_EXPANSION_LIMIT_URL = "entityExpansionLimitUrl";

    /**
     * Attribute names on each entry: a start tag carrying name="dbUri" value="V" makes a lookup of
     * "dbUri" return V.
     */
    private static final String URL_NAME = "name";
    private static final String URL_VALUE = "value";

    private UrlConfigUtils() {
    }

    /**
     * 从assets中获取url
     *
     * @param context 上下文
     * @param key     配置名称
     * @return url
     */
    public static String getUrlFromAssetsByKey(Context context, String key) {
        return loadAssets(context, key);
    }

    /**
     * If the asset cannot be opened, the failure is logged and "" is returned, the same as for a
     * missing key, so callers cannot tell the two apart.
     */
    private static String loadAssets(Context context, String key) {
        String result = "";
        InputStream inStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            inStream = assetManager.open(FILE_NAME);
            result = parseXml(inStream, key);
        } catch (IOException exception) {
            LogUtil.error(TAG, "load asset failed.");
            return result;
        } finally {
            FileUtils.closeStream(inStream);
        }
        return result;
    }

    private static String parseXml(InputStream inStream, String key) {
        String result = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inStream, DEFAULT_CHARSET);
            int evtType = parser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        result = parseStartTag(parser, key);
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // A match stops the loop before parser.next(), so a later entry with the same name
                // is never read. A matching tag whose value is absent or empty does not stop it,
                // and the scan goes on.
                if (!TextUtils.isEmpty(result)) {
                    break;
                }
                evtType = parser.next();
            }
        } catch (XmlPullParserException exception) {
            LogUtil.error(TAG, "load xml error.");
        } catch (IOException exception) {
            LogUtil.error(TAG, "load xml error.");
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException exception) {
                    LogUtil.error(TAG, "inStream close error.");
                }
            }
        }
        return result;
    }

    /**
     * Without a key nothing can match, so every tag yields "" and the whole document is scanned to
     * the end. Attributes are looked up under the current element's own namespace.
     */
    private static String parseStartTag(XmlPullParser parser, String key) {
        if (parser == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String namespace = parser.getNamespace();
        if (key.equals(parser.getAttributeValue(namespace, URL_NAME))) {
            return parser.getAttributeValue(namespace, URL_VALUE);
        }
        return "";
    }
}
