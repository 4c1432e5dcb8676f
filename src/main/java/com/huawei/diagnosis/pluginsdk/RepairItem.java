/*
 * Holds one repair entry's id, description, result, error number and parameter, all as plain
 * strings with matching getters and setters.
 */
package com.huawei.diagnosis.pluginsdk;

/**
 * common repair result parameter format.
 */
public class RepairItem {
    private String mRepairDescription;
    private String mRepairId;
    private String mRepairResult;
    private String mErrorNo;
    private String mRepairParam;

    /**
     * Default constructor
     */
    public RepairItem() {
        // Every field starts as the empty string, so getters return "" rather than null until a
        // setter runs. The setters store whatever they are given, null included.
        mRepairId = "";
        mRepairDescription = "";
        mRepairResult = "";
        mErrorNo = "";
        mRepairParam = "";
    }

    public String getRepairDescription() {
        return mRepairDescription;
    }

    public void setRepairDescription(String repairDescription) {
        this.mRepairDescription = repairDescription;
    }

    public String getRepairId() {
        return mRepairId;
    }

    public void setRepairId(String repairId) {
        this.mRepairId = repairId;
    }

    /**
     * Get repair result String
     *
     * @return String
     **/
    public String getRepairResult() {
        return mRepairResult;
    }

    /**
     * set repair result
     *
     * @param repairResult String
     */
    public void setRepairResult(String repairResult) {
        this.mRepairResult = repairResult;
    }

    public String getErrorNo() {
        return mErrorNo;
    }

    public void setErrorNo(String errorNo) {
        this.mErrorNo = errorNo;
    }

    public String getRepairParam() {
        return mRepairParam;
    }

    public void setRepairParam(String repairParam) {
        this.mRepairParam = repairParam;
    }
}
