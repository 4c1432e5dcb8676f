/*
 * Runs a caller's SAX handler over a named XML config file, taking either the copy bundled in the
 * app's assets or one stored under a directory path. The constructor builds a single SAXParser
 * that rejects DOCTYPE declarations and loads no external entities or DTDs. startParser then asks
 * getInputStream for the chosen stream and parses it. getInputStream decides by reading the
 * version attribute on each copy's root element with a pull parser. Errors at every step are
 * logged, not thrown, leaving the handler uncalled or only partly fed.
 */
package com.huawei.hwdiagnosis.config.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.huawei.diagnosis.common.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml parser
 *
 */
public class XmlParser {
    private static final String TAG = "XmlParser";
    private static final String ATTRIBUTE_VERSION = "version";

    /**
     * Stays null if parser creation fails, in which case startParser skips parsing without telling
     * the caller.
     */
    private SAXParser mSaxParser = null;
    private Context mContext = null;

    /**
     * constructor
     * @param context context
     */
    public XmlParser(Context context) {
        mContext = context;
        initSaxParser();
    }

    private void initSaxParser() {
        SAXParserFactory saxParFac = SAXParserFactory.newInstance();
        // Features must be set on the factory before newSAXParser, because a parser takes the
        // factory's settings when it is created.
        setSaxParserFactoryFeature(saxParFac);
        try {
            mSaxParser = saxParFac.newSAXParser();
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Parser configuration ERROR.");
        } catch (SAXException e) {
            Log.e(TAG, "SAX ERROR.");
        }
    }

    private void setSaxParserFactoryFeature(SAXParserFactory saxParFac) {
        setFeature(saxParFac, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(saxParFac, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(saxParFac, "http://apache.org/xml/features/disallow-doctype-decl", true);
        setFeature(saxParFac, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * A feature the platform parser does not recognise or support is only logged, so the parser is
     * still built without that setting.
     */
    private void setFeature(SAXParserFactory saxParFac, String name, boolean value) {
        try {
            saxParFac.setFeature(name, value);
        } catch (SAXNotSupportedException e) {
            Log.e(TAG, "SAX not Supported ERROR.");
        } catch (SAXNotRecognizedException e) {
            Log.e(TAG, "SAX not Recognized ERROR.");
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Parser Configuration ERROR.");
        }
    }

    /**
     * start Parser
     * @param filePath file path
     * @param fileName file name
     * @param handler handler
     */
    public void startParser(String filePath, String fileName, DefaultHandler handler) {
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(filePath, fileName);
            // A null stream or parser means nothing is parsed and the handler receives no
            // callbacks, with no error reported.
            if (inputStream != null && mSaxParser != null) {
                // Handler callbacks run synchronously on this thread; a SAXException thrown by the
                // handler stops parsing and is only logged.
                mSaxParser.parse(inputStream, handler);
            }
        } catch (SAXException e) {
            Log.e(TAG, "SAXException.");
        } catch (IOException e) {
            Log.e(TAG, "io exception.");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "close inputStream exception.");
                }
            }
        }
    }

    private InputStream getInputStream(String filePath, String fileName) {
        InputStream inputStream = null;
        File fileInWorkingDir = null;
        // Both names must be non-empty for the downloaded copy to be considered; otherwise only
        // the asset is tried.
        if (!StringUtil.isEmptyString(filePath) && !StringUtil.isEmptyString(fileName)) {
            fileInWorkingDir = new File(filePath + File.separator + fileName);
        }
        try {
            String tag = "";
            // If the asset is missing, FileNotFoundException is caught below and null is returned
            // even when a downloaded file exists.
            inputStream = mContext.getAssets().open(fileName);
            tag = "assets";
            if (fileInWorkingDir != null && fileInWorkingDir.exists()) {
                // the bundled copy wins unless the downloaded file has a newer version
                if (getXmlVersion(inputStream) >= getXmlVersion(new FileInputStream(fileInWorkingDir))) {
                    // getXmlVersion has read and closed the first asset stream, so the asset is
                    // opened again to return a stream positioned at its start.
                    inputStream = mContext.getAssets().open(fileName);
                } else {
                    // For example, asset version 3 and download 4 picks the download; versions 4
                    // and 4 keep the asset, as do two unreadable files that both count as 0.
                    inputStream = new FileInputStream(fileInWorkingDir);
                    tag = "download";
                }
            }
            Log.i(TAG, String.format(Locale.ROOT, "get input from %1s:%2s", tag, fileName));
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file not found.");
        } catch (IOException e) {
            Log.e(TAG, "read file exception.");
        }

        return inputStream;
    }

    private long getXmlVersion(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return 0;
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, StandardCharsets.UTF_8.name());
            // Only the root element is examined: nextTag moves to the first start tag, and its
            // version attribute is parsed as a long, so <config version="7"> gives 7. A missing
            // attribute yields null, which parseLong rejects, so it counts as 0 just like
            // malformed XML; an IOException passes to the caller.
            parser.nextTag();
            String namespace = parser.getNamespace();
            String version = parser.getAttributeValue(namespace, ATTRIBUTE_VERSION);
            return Long.parseLong(version);
        } catch (XmlPullParserException e) {
            Log.i(TAG, "getXmlVersion XmlPullParserException");
            return 0;
        } catch (NumberFormatException e) {
            Log.i(TAG, "getXmlVersion NumberFormatException");
            return 0;
        } finally {
            // The stream is closed in every outcome, which is why the caller reopens a file after
            // checking its version.
            inputStream.close();
        }
    }
}
