/*
 * Describes one fault tree built from an XML element's id, version and type attributes. It holds a
 * root intermediate event that check and reset delegate to, and both do nothing until
 * setIntermediateEvent supplies that root.
 */
package com.huawei.faulttreeengine.model.event;

import org.w3c.dom.Element;

/**
 * fault tree definition
 */
public class FaultTree {
    private static final String ID_KEY = "id";

    private static final String VERSION_KEY = "version";

    private static final String TYPE_KEY = "type";

    private String mId;

    private String mVersion;

    private String mType;

    private IntermediateEvent mIntermediateEvent;

    /**
     * A standalone flag changed only through setResult. It is separate from the event statuses
     * held by the tree.
     */
    private boolean mIsResult = false;

    public FaultTree(Element element) {
        // A null element leaves all three fields null. For a present element, the DOM getAttribute
        // call returns an empty string when an attribute is absent.
        String id = (element == null ? null : element.getAttribute(ID_KEY));
        String version = (element == null ? null : element.getAttribute(VERSION_KEY));
        String type = (element == null ? null : element.getAttribute(TYPE_KEY));

        mId = id;
        mVersion = version;
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public void check() {
        if (mIntermediateEvent == null) {
            return;
        }

        mIntermediateEvent.check();
    }

    public void reset() {
        if (mIntermediateEvent == null) {
            return;
        }
        mIntermediateEvent.reset();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public IntermediateEvent getIntermediateEvent() {
        return mIntermediateEvent;
    }

    public void setIntermediateEvent(IntermediateEvent inter) {
        mIntermediateEvent = inter;
    }

    public boolean isResult() {
        return mIsResult;
    }

    public void setResult(boolean isResult) {
        mIsResult = isResult;
    }
}
