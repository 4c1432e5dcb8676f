/*
 * Holds one self-detection outcome. It builds on WhitelistItem, adding fault and advice
 * description text, an int checked state and a free-form state string. The inherited suggestion
 * id, repair ids and extra-data lists are filled together by setSelfDetectResultData, while the
 * fault id comes from the constructor or the inherited setters. toString prints every field as one
 * labelled line inside a start/end marker pair, and appendTmpString flattens the three lists.
 */
package com.huawei.plugin.diagnosisui.records;

import java.util.List;

/**
 * detection result record
 */
public class SelfDetectResult extends WhitelistItem {
    /**
     * Fault description text, printed right after the fault id by toString; it stays null until
     * setFaultDes is called.
     */
    protected String mFaultDes;

    protected String mAdviseDes;

    /**
     * Defaults to 0 when never set, and no range is checked for it.
     */
    protected int mCheckedState;

    private static final String HANDLER_ACTION_STR = "handleAction:";

    private static final String CLICK_MORE_STR = "clickMore:";

    private static final String FAULT_ID_STR = "faultId:";

    private static final String ADVISE_ID_STR = "adviseId:";

    private static final String HANDLE_TYPE_STR = "HandleType:";

    private static final String REPAIR_ID_STR = "repairIds:";

    private static final String FAULT_LIST_STR = "mFaultExtraDataList:";

    private static final String ADVICE_LIST_STR = "mAdviceExtraDataList:";

    private static final String END_STR = " end.*/  ";

    private static final String START_STR = "/*start:";

    private static final String FAULT_DES_STR = "faultDes:";

    private static final String ADVISE_DES_STR = "adviseDes:";

    private static final String CHECKED_STATE_STR = "checkedState:";

    private static final String SEPARATOR_COMMA = ",";

    private static final int STRING_BUFFER_SIZE = 16;

    protected String mState;

    /**
     * SelfDetectResult
     *
     */
    public SelfDetectResult() {
        // All four arguments are null, so the fault id, handle type, handle action and click-more
        // value all start out null.
        this(null, null, null, null);
    }

    /**
     * SelfDetectResult
     *
     * @param handleType handleType
     * @param handleAction handleAction
     * @param clickMore clickMore
     * @param id id
     */
    public SelfDetectResult(String handleType, String handleAction, String clickMore, String id) {
        // The argument order differs from the superclass: the id is last here but first for
        // WhitelistItem, so the id moves to the front when passed up.
        super(id, handleType, handleAction, clickMore);
    }

    /**
     * setSelfDetectResultData
     *
     * @param suggestionId suggestionId
     * @param repairIds repairIds
     * @param faultExtraDataList faultExtraDataList
     * @param adviceExtraDataList adviceExtraDataList
     */
    public void setSelfDetectResultData(String suggestionId, List<String> repairIds,
                                        List<String> faultExtraDataList, List<String> adviceExtraDataList) {
        // Overwrites the inherited fields directly and keeps the list references as given, so
        // later changes by the caller show up in toString; the fault id and replace type stay
        // untouched.
        this.mRepairSuggestionId = suggestionId;
        this.mRepairIds = repairIds;
        this.mFaultExtraDataList = faultExtraDataList;
        this.mAdviceExtraDataList = adviceExtraDataList;
    }

    /**
     * getFaultDes
     *
     * @return mFaultDes
     */
    public String getFaultDes() {
        return mFaultDes;
    }

    /**
     * setFaultDes
     *
     * @param faultDes faultDes
     */
    public void setFaultDes(String faultDes) {
        this.mFaultDes = faultDes;
    }

    /**
     * getAdviseDes
     *
     * @return mAdviseDes
     */
    public String getAdviseDes() {
        return mAdviseDes;
    }

    /**
     * setAdviseDes
     *
     * @param adviseDes adviseDes
     */
    public void setAdviseDes(String adviseDes) {
        this.mAdviseDes = adviseDes;
    }

    /**
     * getCheckedState
     *
     * @return mCheckedState
     */
    public int getCheckedState() {
        return mCheckedState;
    }

    /**
     * getState
     *
     * @return mState
     */
    public String getState() {
        return mState;
    }

    /**
     * setState
     *
     * @param state state
     */
    public void setState(String state) {
        mState = state;
    }

    /**
     * setCheckedState
     *
     * @param checkedState checkedState
     */
    public void setCheckedState(int checkedState) {
        this.mCheckedState = checkedState;
    }

    @Override
    public String toString() {
        // Each label is followed by its value and the platform line separator, and null string
        // fields print as "null". The last list is followed by END_STR before the final separator.
        // The capacity of 16 is only a starting size, since StringBuffer grows as needed.
        return new StringBuffer(STRING_BUFFER_SIZE)
                .append(START_STR)
                .append(FAULT_ID_STR)
                .append(mFaultDescriptionId)
                .append(System.lineSeparator())
                .append(FAULT_DES_STR)
                .append(mFaultDes)
                .append(System.lineSeparator())
                .append(ADVISE_ID_STR)
                .append(mRepairSuggestionId)
                .append(System.lineSeparator())
                .append(ADVISE_DES_STR)
                .append(mAdviseDes)
                .append(System.lineSeparator())
                .append(CHECKED_STATE_STR)
                .append(mCheckedState)
                .append(System.lineSeparator())
                .append(HANDLER_ACTION_STR)
                .append(mHandleAction)
                .append(System.lineSeparator())
                .append(CLICK_MORE_STR)
                .append(mClickMore)
                .append(System.lineSeparator())
                .append(HANDLE_TYPE_STR)
                .append(mHandleType)
                .append(System.lineSeparator())
                .append(REPAIR_ID_STR)
                .append(appendTmpString(mRepairIds)).append(System.lineSeparator())
                .append(FAULT_LIST_STR)
                .append(appendTmpString(mFaultExtraDataList)).append(System.lineSeparator())
                .append(ADVICE_LIST_STR)
                .append(appendTmpString(mAdviceExtraDataList)).append(END_STR)
                .append(System.lineSeparator())
                .toString();
    }

    /**
     * Appends a comma after every entry, so ["a","b"] gives "a,b,"; a null or empty list gives an
     * empty string, and a null element prints as "null".
     */
    private String appendTmpString(List<String> strList) {
        String tmpStr;
        StringBuffer tmpStrBuffer = new StringBuffer(STRING_BUFFER_SIZE);
        if (strList != null) {
            int size = strList.size();
            for (int i = 0; i < size; i++) {
                tmpStrBuffer.append(strList.get(i));
                tmpStrBuffer.append(SEPARATOR_COMMA);
            }
        }
        tmpStr = tmpStrBuffer.toString();
        return tmpStr;
    }
}
