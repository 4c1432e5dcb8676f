/*
 * Configures a SAX or DOM parser factory by applying feature names read from the urlConfig.xml
 * asset through UrlConfigUtils. Each method first reads its four names, with each read reopening
 * the asset. It then applies every non-empty name with a fixed value: external general and
 * parameter entities off, the doctype-declaration feature on, and either external DTD loading off
 * (SAX) or an entity expansion attribute of 200 (DOM). A name missing from the asset is skipped,
 * and a null context sets nothing. Callers must run this before creating a parser or builder from
 * the factory, because only ones created afterwards pick up the settings.
 */
package com.huawei.diagnosis.oal.comm;

import android.content.Context;
import android.text.TextUtils;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlInsertUtils {
    private static final String TAG = XmlInsertUtils.class.getSimpleName();

    /**
     * 防XEE把最大扩展的实体设为200
     */
    private static final int ENTITY_LIMIT_NUMBER = 200;

    private XmlInsertUtils() {
    }

    /**
     * 设置saxparser防xml攻击
     *
     * @param factory saxParserFactory
     * @param context 上下文
     */
    public static void setSaxParserFactoryFeature(SAXParserFactory factory, Context context) {
        // Without a context the asset cannot be read, so the factory is left exactly as it was
        // instead of being partly configured.
        if (context == null) {
            LogUtil.error(TAG, "context is null, stop setFeature.");
            return;
        }
        String externalGeneral = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_EXTERNAL_GENERAL_ENTITIES_URL);
        String externalPara = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_EXTERNAL_PARAMETER_ENTITIES_URL);
        String disallowDoctype = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_DISALLOW_DOC_TYPE_DECL_URL);
        String loadExternalDtd = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_LOAD_EXTERNAL_DTD_URL);

        // Features are applied in order, each in its own try, so one that throws does not skip
        // those that follow.
        try {
            if (!TextUtils.isEmpty(externalGeneral)) {
                factory.setFeature(externalGeneral, false);
            }
        } catch (ParserConfigurationException | SAXException exception) {
            LogUtil.error(TAG, "Set feature error.");
        }
        try {
            if (!TextUtils.isEmpty(externalPara)) {
                factory.setFeature(externalPara, false);
            }
        } catch (ParserConfigurationException | SAXException exception) {
            LogUtil.error(TAG, "Set feature error.");
        }
        // This feature is set to true, unlike the other three, which switch a capability off with
        // false.
        try {
            if (!TextUtils.isEmpty(disallowDoctype)) {
                factory.setFeature(disallowDoctype, true);
            }
        } catch (ParserConfigurationException | SAXException exception) {
            LogUtil.error(TAG, "Set feature error.");
        }
        try {
            if (!TextUtils.isEmpty(loadExternalDtd)) {
                factory.setFeature(loadExternalDtd, false);
            }
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "Parser configuration error.");
        } catch (SAXException exception) {
            LogUtil.error(TAG, "SAX analysis error.");
        }
    }

    /**
     * 设置documentBuilderFactory防xml攻击
     *
     * @param factory DocumentBuilderFactory
     * @param context 上下文
     */
    public static void setDocumentBuilderFactoryFeature(DocumentBuilderFactory factory, Context context) {
        if (context == null) {
            LogUtil.error(TAG, "context is null, stop setFeature.");
            return;
        }
        String externalGeneral = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_EXTERNAL_GENERAL_ENTITIES_URL);
        String externalPara = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_EXTERNAL_PARAMETER_ENTITIES_URL);
        String disallowDoctype = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_DISALLOW_DOC_TYPE_DECL_URL);
        String entityExpansion = UrlConfigUtils.getUrlFromAssetsByKey(context, UrlConfigUtils
                .KEY_ENTITY_EXPANSION_LIMIT_URL);

        // Each step has its own try, as in the SAX method. DocumentBuilderFactory.setFeature
        // throws only ParserConfigurationException, so that is the only type caught here.
        try {
            if (!TextUtils.isEmpty(externalGeneral)) {
                factory.setFeature(externalGeneral, false);
            }
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "occur parser configuration error.");
        }
        try {
            if (!TextUtils.isEmpty(externalPara)) {
                factory.setFeature(externalPara, false);
            }
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "occur parser configuration error.");
        }
        try {
            if (!TextUtils.isEmpty(disallowDoctype)) {
                factory.setFeature(disallowDoctype, true);
            }
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "occur parser configuration error.");
        }
        // The entity limit is an attribute rather than a feature. setAttribute signals an
        // unrecognized name with IllegalArgumentException, and ENTITY_LIMIT_NUMBER is passed as a
        // boxed Integer.
        try {
            if (!TextUtils.isEmpty(entityExpansion)) {
                factory.setAttribute(entityExpansion, ENTITY_LIMIT_NUMBER);
            }
        } catch (IllegalArgumentException exception) {
            LogUtil.error(TAG, "occur illegal argument error.");
        }
    }

}
