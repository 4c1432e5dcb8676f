package com.huawei.plugin.diagnosisui.records;

import java.io.Serializable;

/**
 * whitelist item
 */
public class WhitelistItem extends DetectionResult implements Serializable {
    /**
     * unique sign
     */
    private static final long serialVersionUID = 7992229431385332647L;

    protected String mHandleType;

    protected String mHandleAction;

    protected String mClickMore;

    /**
     * WhitelistItem
     *
     */
    public WhitelistItem() {
        // All four values start null. The superclass constructor still sets the replace type to
        // its default of -1.
        this(null, null, null, null);
    }

    /**
     * WhitelistItem
     *
     * @param faultDescriptionId faultDescriptionId
     * @param handleType handleType
     * @param handleAction handleAction
     * @param clickMore clickMore
     */
    public WhitelistItem(String faultDescriptionId, String handleType, String handleAction, String clickMore) {
        // The id is stored in the inherited fault description field, so getId and
        // getFaultDescriptionId read the same value.
        this.mFaultDescriptionId = faultDescriptionId;
        this.mHandleType = handleType;
        this.mHandleAction = handleAction;
        this.mClickMore = clickMore;
    }

    /**
     * getId
     *
     * @return mFaultDescriptionId
     */
    public String getId() {
        // Same field as getFaultDescriptionId.
        return mFaultDescriptionId;
    }

    /**
     * setId
     *
     * @param id id
     */
    public void setId(String id) {
        // Overwrites the value that setFaultDescriptionId sets, because both setters write one
        // field.
        this.mFaultDescriptionId = id;
    }

    /**
     * getHandleType
     *
     * @return mHandleType
     */
    public String getHandleType() {
        return mHandleType;
    }

    /**
     * setHandleType
     *
     * @param handleType handleType
     */
    public void setHandleType(String handleType) {
        this.mHandleType = handleType;
    }

    /**
     * getHandleAction
     *
     * @return mHandleAction
     */
    public String getHandleAction() {
        return mHandleAction;
    }

    /**
     * setHandleAction
     *
     * @param handleAction handleAction
     */
    public void setHandleAction(String handleAction) {
        this.mHandleAction = handleAction;
    }

    /**
     * getClickMore
     *
     * @return mClickMore
     */
    public String getClickMore() {
        return mClickMore;
    }

    /**
     * setClickMore
     *
     * @param clickMore clickMore
     */
    public void setClickMore(String clickMore) {
        this.mClickMore = clickMore;
    }
}
