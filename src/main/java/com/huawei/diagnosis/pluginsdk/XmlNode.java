/*
 * Builds an in-memory XML element tree and writes it out through an XmlPull serializer. Callers
 * create nodes by tag, then fill in text, attributes and children. They then call serial on the
 * root node. serial recurses depth-first, so each child subtree is fully written and closed before
 * its next sibling starts, and the parent's end tag comes last.
 */
package com.huawei.diagnosis.pluginsdk;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

/**
 * ResultNode
 */
public class XmlNode {
    private static final String TAG = "XmlNode";

    /**
     * init capacity
     */
    private static final int INIT_CAPACITY = 5;

    private String mTag; // Label

    private String mText; // Text

    /**
     * LinkedHashMap keeps insertion order. Adding an existing key again replaces its value but
     * keeps the key in its original position.
     */
    private LinkedHashMap<String, String> mAttributes; // Attribute

    private List<XmlNode> mChilds; // Child nodes

    /**
     * constructor
     *
     * @param tag tag label
     */
    public XmlNode(String tag) {
        this.mAttributes = new LinkedHashMap<String, String>(INIT_CAPACITY);
        this.mChilds = new ArrayList<XmlNode>(INIT_CAPACITY);
        this.mTag = tag;
    }

    /**
     * set text
     *
     * @param text text content
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * get text
     *
     * @return text
     */
    public String getText() {
        return mText;
    }

    /**
     * add attribute
     *
     * @param key attribute key
     * @param value attribute value
     */
    public void addAttribute(String key, String value) {
        // Null keys are ignored. A null value is stored, but serial later skips it because it is
        // not a String.
        if (key == null) {
            return;
        }

        if (mAttributes != null) {
            mAttributes.put(key, value);
        }
    }

    /**
     * add child node
     *
     * @param childNode child node
     */
    public void addChild(XmlNode childNode) {
        // Null children are ignored. The same node object can be added more than once and will
        // then be written more than once.
        if (mChilds != null && childNode != null) {
            mChilds.add(childNode);
        }
    }

    /**
     * serialize
     *
     * @param serializer serializer
     * @throws IOException IOException
     */
    public void serial(XmlSerializer serializer) throws IOException {
        if (serializer == null) {
            Log.w(TAG, "serial input is null");
            return;
        }

        // A null tag throws NullPointerException before anything is written for this node.
        Objects.requireNonNull(mTag, "tag cannot be empty!");
        serializer.startTag(null, mTag);
        if (mAttributes != null && !mAttributes.isEmpty()) {
            // Attributes are copied into a list and walked from the end, so they are emitted in
            // reverse insertion order. For example, adding a=1 and then b=2 writes b first and a
            // second.
            List<?> listAttributeReversed = new ArrayList<>(mAttributes.entrySet());
            ListIterator<?> iterator = listAttributeReversed.listIterator(mAttributes.size());
            while (iterator.hasPrevious()) {
                Object setElem = iterator.previous();
                Map.Entry<?, ?> entry = null;
                if (setElem instanceof Map.Entry) {
                    entry = (Map.Entry<?, ?>) setElem;
                }
                if (entry == null
                        || !(entry.getKey() instanceof String)
                        || !(entry.getValue() instanceof String)) {
                    continue;
                }

                serializer.attribute(
                        null, (String) entry.getKey(), (String) entry.getValue());
            }
        }

        // Text is written after the attributes and before any child elements.
        if (mText != null) {
            serializer.text(mText);
        }

        if (mChilds != null && !mChilds.isEmpty()) {
            for (XmlNode child : mChilds) {
                child.serial(serializer);
            }
        }

        serializer.endTag(null, mTag);
    }

    public void adapt() {

    }
}
