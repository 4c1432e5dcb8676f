package com.huawei.plugin.diagnosisui.records;

import java.io.Serializable;
import java.util.List;

/**
 * detection result record
 */
public class DetectionResult implements Serializable {
    /**
     * Replace type used when none is given.
     */
    private static final int VALUE = -1;

    /**
     * unique
     */
    private static final long serialVersionUID = -920049199059974799L;

    /**
     * fault detail id
     */
    protected String mFaultDescriptionId = null;

    /**
     * repair id
     */
    protected List<String> mRepairIds = null;

    /**
     * repair suggestion id
     */
    protected String mRepairSuggestionId = null;

    /**
     * replace type
     */
    protected int mReplaceType = VALUE;

    /**
     * fault description bundle
     */
    protected int[] mFaultDescriptionTransArray = null;

    /**
     * repair suggestion bundle
     */
    protected int[] mRepairSuggestionTransArray = null;

    /**
     * custom fault extra data
     */
    protected List<String> mFaultExtraDataList;

    /**
     * custom advice extra data
     */
    protected List<String> mAdviceExtraDataList;

    /**
     * custom attribute
     */
    protected String mFaultCustomAtrribute = null;

    /**
     * fault detail id
     */
    public String getFaultDescriptionId() {
        return mFaultDescriptionId;
    }

    /**
     * setFaultDescriptionId
     *
     * @param id id
     */
    public void setFaultDescriptionId(String id) {
        mFaultDescriptionId = id;
    }

    /**
     * getRepairId
     *
     * @return mRepairIds
     */
    public List<String> getRepairId() {
        // Returns the stored list itself, so changes made by the caller show up in this result.
        return mRepairIds;
    }

    /**
     * setRepairId
     *
     * @param mRepairIds mRepairIds
     */
    public void setRepairId(List<String> mRepairIds) {
        // Keeps the caller's list reference, with no copy. Null is accepted.
        this.mRepairIds = mRepairIds;
    }

    /**
     * getSuggestionId
     *
     * @return mRepairSuggestionId
     */
    public String getSuggestionId() {
        return mRepairSuggestionId;
    }

    /**
     * setSuggestionId
     *
     * @param mRepairSuggestionId mRepairSuggestionId
     */
    public void setSuggestionId(String mRepairSuggestionId) {
        this.mRepairSuggestionId = mRepairSuggestionId;
    }

    /**
     * get fault description values
     *
     * @return mFaultExtraDataList
     */
    public List<String> getFaultExtraData() {
        return mFaultExtraDataList;
    }

    /**
     * setFaultExtraData
     *
     * @param mFaultExtraDataList mFaultExtraDataList
     */
    public void setFaultExtraData(List<String> mFaultExtraDataList) {
        this.mFaultExtraDataList = mFaultExtraDataList;
    }

    /**
     * get repair suggestion values
     *
     * @return mAdviceExtraDataList
     */
    public List<String> getAdviceExtraData() {
        return mAdviceExtraDataList;
    }

    /**
     * setAdviceExtraData
     *
     * @param mAdviceExtraDataList mAdviceExtraDataList
     */
    public void setAdviceExtraData(List<String> mAdviceExtraDataList) {
        this.mAdviceExtraDataList = mAdviceExtraDataList;
    }

    /**
     * getFaultCustomAttribute
     *
     * @return mFaultCustomAtrribute
     */
    public String getFaultCustomAttribute() {
        return mFaultCustomAtrribute;
    }

    /**
     * setFaultCustomAttribute
     *
     * @param faultCustomAtrribute faultCustomAtrribute
     */
    public void setFaultCustomAttribute(String faultCustomAtrribute) {
        this.mFaultCustomAtrribute = faultCustomAtrribute;
    }

    /**
     * DetectionResult
     */
    public DetectionResult() {
        // All ids are null and the replace type is VALUE. Extra data lists and trans arrays also
        // stay null.
        this(null, null, null, VALUE);
    }

    /**
     * DetectionResult
     *
     * @param faultId faultId
     * @param suggestionId suggestionId
     * @param repairIds repairIds
     * @param replaceType replaceType
     */
    public DetectionResult(String faultId, String suggestionId, List<String> repairIds, int replaceType) {
        // Mind the order: the suggestion id comes before the repair ids, while the fields are
        // assigned the other way round.
        this.mFaultDescriptionId = faultId;
        this.mRepairIds = repairIds;
        this.mRepairSuggestionId = suggestionId;
        this.mReplaceType = replaceType;
    }
}
