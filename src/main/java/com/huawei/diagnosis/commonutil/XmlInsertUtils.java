/*
 * Builds SAX parsers and DOM document builders whose XML parser features are named by entries read
 * from app assets through UrlConfigUtils.getUrlFromAssetsByKey. Each call creates a fresh factory
 * and looks up every entry again, so nothing is cached between parsers. A feature or attribute is
 * applied only when its looked-up name is non-empty. If a factory rejects one, the error is logged
 * and a parser is still produced. Both parse overloads go through getDocumentBuilder, so they
 * share its DOM configuration.
 */
package com.huawei.diagnosis.commonutil;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.UrlConfigUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Xml文件相关工具方法
 */
public class XmlInsertUtils {
    private static final String TAG = "XmlInsertUtils";

    // 实体扩展的上限
    private static final int ENTITY_LIMIT_NUMBER = 200;

    private XmlInsertUtils() {
    }

    /**
     * 初始化xml解析工具
     *
     * @return SAXParser
     * @throws ParserConfigurationException  ParserConfigurationException
     * @throws SAXException                  SAXException
     */
    public static SAXParser newSaxParser() throws ParserConfigurationException, SAXException {
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        String externalGeneralEntities =
                UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "externalGeneralEntitiesUrl");
        String externalParamEntities =
                UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "externalParameterEntitiesUrl");
        String disallowDoctypeDecl = UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "disallowDoctypeDeclUrl");
        String loadExternalDtd = UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "loadExternalDtdUrl");
        // The SAX path sets the external DTD feature, which the DOM path does not; the DOM path
        // sets the expansion limit instead.
        if (!TextUtils.isEmpty(externalGeneralEntities)) {
            // 设置是否开启外部通用实体的解析
            setSaxFeature(parserFactory, externalGeneralEntities, false);
        }
        if (!TextUtils.isEmpty(externalParamEntities)) {
            // 设置是否开启外部的参数实体解析 false为不解析
            setSaxFeature(parserFactory, externalParamEntities, false);
        }
        if (!TextUtils.isEmpty(disallowDoctypeDecl)) {
            // 当设置为true的时候 如果解析到有DOCTYPE声明 就会抛出异常
            setSaxFeature(parserFactory, disallowDoctypeDecl, true);
        }
        if (!TextUtils.isEmpty(loadExternalDtd)) {
            // false: 不加载外部DTD
            setSaxFeature(parserFactory, loadExternalDtd, false);
        }
        return parserFactory.newSAXParser();
    }

    /**
     * 返回Document
     *
     * @param is InputStream
     * @return Document
     * @throws ParserConfigurationException    ParserConfigurationException
     * @throws IOException                     IOException
     * @throws SAXException                    SAXException
     */
    public static Document parse(InputStream is) throws ParserConfigurationException, IOException, SAXException {
        return getDocumentBuilder().parse(is);
    }

    /**
     * 返回Document
     *
     * @param file File
     * @return Document
     * @throws ParserConfigurationException    ParserConfigurationException
     * @throws IOException                     IOException
     * @throws SAXException                    SAXException
     */
    public static Document parse(File file) throws ParserConfigurationException, IOException, SAXException {
        return getDocumentBuilder().parse(file);
    }

    /**
     * 获得DocumentBuilder
     *
     * @return DocumentBuilder
     * @throws ParserConfigurationException ParserConfigurationException
     */
    private static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        String externalGeneralEntities =
                UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "externalGeneralEntitiesUrl");
        String externalParamEntities =
                UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "externalParameterEntitiesUrl");
        String disallowDoctypeDecl = UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "disallowDoctypeDeclUrl");
        String entityExpansionLimit = UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "entityExpansionLimitUrl");
        if (!TextUtils.isEmpty(externalGeneralEntities)) {
            setBuilderFeature(builderFactory, externalGeneralEntities, false);
        }
        if (!TextUtils.isEmpty(externalParamEntities)) {
            setBuilderFeature(builderFactory, externalParamEntities, false);
        }
        if (!TextUtils.isEmpty(disallowDoctypeDecl)) {
            setBuilderFeature(builderFactory, disallowDoctypeDecl, true);
        }
        // An attribute name the factory does not support throws IllegalArgumentException; it is
        // logged and the builder is still created without the limit.
        try {
            if (!TextUtils.isEmpty(entityExpansionLimit)) {
                // 指定解析器 指定实体的上限
                builderFactory.setAttribute(entityExpansionLimit, ENTITY_LIMIT_NUMBER);
            }
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "occur illegal argument error.");
        }
        return builderFactory.newDocumentBuilder();
    }

    /**
     * Unrecognised or unsupported feature names land in the SAXException catch, since the SAX
     * not-recognised and not-supported exceptions extend it; the failure is only logged.
     */
    private static void setSaxFeature(SAXParserFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException exception) {
            Log.e(TAG, "Parser configuration error.");
        } catch (SAXException exception) {
            Log.e(TAG, "SAX analysis error.");
        }
    }

    /**
     * DocumentBuilderFactory reports a feature it cannot set as ParserConfigurationException; the
     * failure is only logged and the builder is still built.
     */
    private static void setBuilderFeature(DocumentBuilderFactory factory, String name, boolean value) {
        try {
            factory.setFeature(name, value);
        } catch (ParserConfigurationException exception) {
            Log.e(TAG, "occur parser configuration error.");
        }
    }
}
