package com.huawei.faulttreeengine.parser;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Xml Inject Utilities
 * Utilities for xml document processing
 */
public class XmlInsertUtils {
    /**
     * Passed to the parser as text, e.g. "200", through the entity expansion limit attribute.
     */
    private static final int ENTITY_LIMIT_NUMBER = 200;

    /**
     * Parser error, log message
     */
    private static final Logger logger = Logger.getLogger("TreeParser");

    /**
     * external-general-entities:define characteristics
     * external-parameter-entities:define characteristics
     * load-external-dtd:Control the loading of external DTDs
     */
    private static String exGeneralEntitiesURL = "http://xml.org/sax/features/external-general-entities";
    private static String exParameterEntitiesURL = "http://xml.org/sax/features/external-parameter-entities";
    private static String disallowDoctypeDeclURL = "http://apache.org/xml/features/disallow-doctype-decl";
    private static String loadExternalDTDURL = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
    private static String entityExpanLimitURL = "http://www.oracle.com/xml/jaxp/properties/entityExpansionLimit";

    /**
     * constructor, not allow to construct an object
     */
    private XmlInsertUtils() {
    }

    /**
     * Guaranteed to be developed on SAXParserFactory using feature, avoid externalities: XML parsing vulnerability
     *
     * @param saxfactory SAXParserFactory
     */
    public static void setSaxParserFactoryFeature(SAXParserFactory saxfactory) {
        // Each setFeature throws if the factory does not recognise the name. The first failure
        // skips the remaining features in this block. The factory keeps whatever was set so far,
        // and only a warning is logged.
        try {
            saxfactory.setFeature(exGeneralEntitiesURL, false);
            saxfactory.setFeature(exParameterEntitiesURL, false);
            saxfactory.setFeature(disallowDoctypeDeclURL, true);
            saxfactory.setFeature(loadExternalDTDURL, false);
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, "Parser configuration error.");
        } catch (SAXException e) {
            logger.log(Level.WARNING, "SAX analysis error.");
        }
    }

    /**
     * Guaranteed to be developed on DocumentBuilderFactory using feature, avoid externalities: XML parsing vulnerability
     *
     * @param dbfactory DocumentBuilderFactory
     */
    public static void setDocumentBuilderFactoryFeature(DocumentBuilderFactory dbfactory) {
        try {
            dbfactory.setFeature(exGeneralEntitiesURL, false);
            dbfactory.setFeature(exParameterEntitiesURL, false);
            dbfactory.setFeature(disallowDoctypeDeclURL, true);
            dbfactory.setFeature(loadExternalDTDURL, false);
            dbfactory.setXIncludeAware(false);
            // setAttribute throws IllegalArgumentException when the implementation does not
            // recognise the attribute name. That is caught below and only logged.
            dbfactory.setAttribute(entityExpanLimitURL, String.valueOf(ENTITY_LIMIT_NUMBER));
        } catch (ParserConfigurationException e) {
            logger.log(Level.WARNING, "occur parser configuration error.");
        } catch (IllegalArgumentException e) {
            logger.log(Level.WARNING, "occur illegal argument error.");
        }
    }
}
