/*
 * Holds one diagnosis result: the fault description and repair suggestion ids, their content and
 * extra parameter lists, a level, device info, repair parameters and a list of RepairItem entries.
 * The strings and lists start empty and non-null, while device info, repair parameters and the two
 * res strings stay null until set. Three join methods flatten the repair items, by id, parameter
 * and result, into delimited strings in list order. Two further methods join the extra parameter
 * lists with semicolons. List setters store the caller's list by reference.
 */
package com.huawei.diagnosis.pluginsdk;

import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.pluginsdk.connector.ResultDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Resule Item define
 *
 */
public class ResultItem {
    /**
     * Only the initial builder capacity; longer joined strings grow past it.
     */
    private static final int DEFAULT_STR_LEN = 20;

    private static final String SEMICOLON_STRING = ";";

    private String mFaultDescriptionId = "";

    private String mFaultContent = "";

    private List<String> mFaultDescriptionExtraParams = new ArrayList<>(0);

    private String mRepairSuggestionId = "";

    private String mRepairSuggestionContent = "";

    private List<String> mRepairSuggestionExtraParams = new ArrayList<>(0);

    private List<RepairItem> mRepairItems = new ArrayList<>(0);

    /**
     * Defaults to 0 until setLevel is called.
     */
    private int mLevel = 0;

    private ResultDeviceInfo mDeviceInfo;

    private RepairParam mRepairParam;

    private String mFaultRes;

    private String mAdviceRes;

    public String getFaultDescriptionId() {
        return mFaultDescriptionId;
    }

    public void setFaultDescriptionId(String fault) {
        this.mFaultDescriptionId = fault;
    }

    public String getRepairSuggestionId() {
        return mRepairSuggestionId;
    }

    public void setRepairSuggestionId(String advice) {
        this.mRepairSuggestionId = advice;
    }

    /**
     * getRepairItems
     *
     * @return List<RepairItem>
     */
    public List<RepairItem> getRepairItems() {
        return mRepairItems;
    }

    /**
     * Joins each item's repair id with the separator placed only between items, so ids a, b, c
     * joined with "," give "a,b,c". An empty list gives "". The null check covers a null list
     * stored through setRepairItems.
     */
    public String getRepairItemIdStr(String strAddition) {
        if (mRepairItems == null) {
            return "";
        }
        StringBuilder paramStr = new StringBuilder(DEFAULT_STR_LEN);

        int paramCount = mRepairItems.size();
        for (int i = 0; i < paramCount; ++i) {
            paramStr.append(mRepairItems.get(i).getRepairId());
            if (i < (paramCount - 1)) {
                paramStr.append(strAddition);
            }
        }

        return paramStr.toString();
    }

    /**
     * Same join as the id version but over each item's repair parameter; StringBuilder writes a
     * null value as the text null.
     */
    public String getRepairItemExtraStr(String strAddition) {
        if (mRepairItems == null) {
            return "";
        }
        StringBuilder paramStr = new StringBuilder(DEFAULT_STR_LEN);

        int paramCount = mRepairItems.size();
        for (int i = 0; i < paramCount; ++i) {
            paramStr.append(mRepairItems.get(i).getRepairParam());
            if (i < (paramCount - 1)) {
                paramStr.append(strAddition);
            }
        }

        return paramStr.toString();
    }

    public String getRepairSuggestionExtraParamString() {
        // Both extra-parameter lists are joined with the same ";" separator.
        return DataUtils.spliceStrings(mRepairSuggestionExtraParams, SEMICOLON_STRING);
    }

    public String getFaultDescriptionExtraParamString() {
        return DataUtils.spliceStrings(mFaultDescriptionExtraParams, SEMICOLON_STRING);
    }

    /**
     * Same join pattern applied to each item's repair result, in list order.
     */
    public String getRepairItemResultStr(String strAddition) {
        if (mRepairItems == null) {
            return "";
        }

        StringBuilder paramStr = new StringBuilder(DEFAULT_STR_LEN);

        int paramCount = mRepairItems.size();
        for (int i = 0; i < paramCount; ++i) {
            paramStr.append(mRepairItems.get(i).getRepairResult());
            if (i < (paramCount - 1)) {
                paramStr.append(strAddition);
            }
        }

        return paramStr.toString();
    }

    /**
     * setRepairItems
     *
     * @param repairItems List<RepairItem>
     */
    public void setRepairItems(List<RepairItem> repairItems) {
        // Stores the given list itself; a null argument makes getRepairItems return null and the
        // join methods return "".
        this.mRepairItems = repairItems;
    }

    public String getFaultContent() {
        return mFaultContent;
    }

    public void setFaultContent(String faultContent) {
        this.mFaultContent = faultContent;
    }

    public List<String> getFaultDescriptionExtraParam() {
        return mFaultDescriptionExtraParams;
    }

    public void setFaultDescriptionExtraParam(List<String> faultDescriptionExtraParam) {
        this.mFaultDescriptionExtraParams = faultDescriptionExtraParam;
    }

    public String getRepairSuggestionContent() {
        return mRepairSuggestionContent;
    }

    public void setRepairSuggestionContent(String adviceContent) {
        this.mRepairSuggestionContent = adviceContent;
    }

    public List<String> getRepairSuggestionExtraParam() {
        return mRepairSuggestionExtraParams;
    }

    public void setRepairSuggestionExtraParam(List<String> repairSuggestionExtraParam) {
        this.mRepairSuggestionExtraParams = repairSuggestionExtraParam;
    }

    /**
     * getLevel
     *
     * @return int
     */
    public int getLevel() {
        return mLevel;
    }

    /**
     * setLevel
     *
     * @param level int
     */
    public void setLevel(int level) {
        this.mLevel = level;
    }

    /**
     * get Device Info
     *
     * @return ResultDeviceInfo
     */
    public ResultDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    /**
     * Set Device Info
     *
     * @param deviceInfo ResultDevice Info
     */
    public void setDeviceInfo(ResultDeviceInfo deviceInfo) {
        this.mDeviceInfo = deviceInfo;
    }

    /**
     * get Repair Parameter
     *
     * @return RepairParam
     */
    public RepairParam getRepairParam() {
        return mRepairParam;
    }

    /**
     * set Repair Parameter
     *
     * @param repairParam RepairParam
     */
    public void setRepairParam(RepairParam repairParam) {
        this.mRepairParam = repairParam;
    }

    public String getFaultRes() {
        return mFaultRes;
    }

    public void setFaultRes(String faultRes) {
        this.mFaultRes = faultRes;
    }

    public String getAdviceRes() {
        return mAdviceRes;
    }

    public void setAdviceRes(String adviceRes) {
        this.mAdviceRes = adviceRes;
    }
}
