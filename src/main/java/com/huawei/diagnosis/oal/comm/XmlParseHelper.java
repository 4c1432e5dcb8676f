/*
 * Parses an XML stream into a DOM Document, using a factory configured by XmlInsertUtils, and
 * keeps it in a static field that getDocument reads. Only a successful parse replaces the stored
 * document; on any failure the previous one stays and false is returned.
 */
package com.huawei.diagnosis.oal.comm;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlParseHelper {
    private static final String TAG = "xmlParseHelper";

    private static Document sDocument;

    private XmlParseHelper() {
    }

    /**
     * 初始化XmlParse
     *
     * @param inputStream 输入流
     * @param context     上下文
     * @return true or false
     */
    public static boolean initXmlParseByPath(InputStream inputStream, Context context) {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        try {
            factory = DocumentBuilderFactory.newInstance();
            // This must run before newDocumentBuilder, because the factory settings only reach
            // builders created after them.
            XmlInsertUtils.setDocumentBuilderFactoryFeature(factory, context);
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            setDocument(document);
            return true;
        } catch (SAXException exception) {
            LogUtil.error(TAG, "[initXmlParseByPath] occur SAX error.");
        } catch (IOException exception) {
            LogUtil.error(TAG, "[initXmlParseByPath] occur io exception.");
        } catch (ParserConfigurationException exception) {
            LogUtil.error(TAG, "[initXmlParseByPath] parser configuration error.");
        }
        return false;
    }

    private static void setDocument(Document document) {
        sDocument = document;
    }

    /**
     * Returns null until a parse has succeeded.
     */
    public static Document getDocument() {
        return sDocument;
    }
}
