/*
 * Carries the fields of one detection-result upload as mutable strings, filled through setters and
 * read back by CommitResultTask.commit, which copies each field into a Bundle under its own key.
 * Nothing is validated or defaulted, so a field that is never set reaches the Bundle as null. The
 * public constants give the string values expected for the operate, type, tag and user-advice
 * fields.
 */
package com.huawei.plugin.diagnosisui.config;

public class CommitResultEntity {
    /**
     * SELLF_DETECTION_OPERATE and SELF_DETECTION_TYPE share the value "1" but are separate
     * constants, one for the operate field and one for the type field.
     */
    public static final String SELLF_DETECTION_OPERATE = "1";
    public static final String SELF_DETECTION_TYPE = "1";
    /**
     * Values for the tag field.
     */
    public static final String TAG_ISCOMMENT = "iscomment";
    public static final String TAG_NOTISCOMMENT = "notiscomment";
    /**
     * Values for the user-advice field.
     */
    public static final String USERADVICE_SOLVED = "solved";
    public static final String USERADVICE_UNSOLVED = "unsolved";
    private String mDetectionEndDate;
    /**
     * The start date is sent under "DetectionDate" and the end date under "DetCloseDate".
     */
    private String mDetectionStartDate;
    private String mFileName;
    /**
     * The task also keeps this path so that it can delete the file once the server has answered.
     */
    private String mFilePath;
    private String mOperate;
    private String mTag;
    /**
     * Sent under the key "TransactionId".
     */
    private String mTransId;
    private String mType;
    private String mUseradvice;

    public String getTransId() {
        return this.mTransId;
    }

    public void setTransId(String transId) {
        this.mTransId = transId;
    }

    public String getType() {
        return this.mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getOperate() {
        return this.mOperate;
    }

    public void setOperate(String operate) {
        this.mOperate = operate;
    }

    public String getUseradvice() {
        return this.mUseradvice;
    }

    public void setUseradvice(String useradvice) {
        this.mUseradvice = useradvice;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getTag() {
        return this.mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getDetectionStartDate() {
        return this.mDetectionStartDate;
    }

    public void setDetectionStartDate(String detectionStartDate) {
        this.mDetectionStartDate = detectionStartDate;
    }

    public String getDetectionEndDate() {
        return this.mDetectionEndDate;
    }

    public void setDetectionEndDate(String detectionEndDate) {
        this.mDetectionEndDate = detectionEndDate;
    }
}
