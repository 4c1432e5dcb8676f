/*
 * Carries the values of one result upload and hands them out through getters; it holds no logic of
 * its own.
 */
package com.huawei.diagnosis.commonutil.connection;

/**
 * Parameters of a detection or repair result upload
 */
public class CommitDetectResultParams {
    /**
     * Starts at 0; every string field below starts null, so readers of the getters must allow for
     * null.
     */
    private int mDetectType;

    private String mFileName;

    private String mUploadFilePath;

    private String mOperate;

    private String mStartTime;

    private String mCloseTime;

    private String mType;

    private String mTransId;

    private String mFaultCode;

    private String mHandleType;

    public int getDetectType() {
        return mDetectType;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getUploadFilePath() {
        return mUploadFilePath;
    }

    public String getOperate() {
        return mOperate;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getCloseTime() {
        return mCloseTime;
    }

    public String getType() {
        return mType;
    }

    public String getTransId() {
        return mTransId;
    }

    public String getFaultCode() {
        return mFaultCode;
    }

    public String getHandleType() {
        return mHandleType;
    }
}
