/*
 * Mutable data holder for one group's attributes: zone, task, sid, name, label, play task, play
 * state and source type as strings, and enable, volume, state, fault code and volume percentage as
 * ints. Each field has a plain getter and setter with no validation, so the values are whatever
 * the caller last set. toString renders all thirteen fields for logging.
 */
package com.huawei.ailife.service.feature.homemusic;

public class ObnoRexGroupInfoEntity {
    private String mZoneId;
    private String mTaskId;
    private String mSid;
    private String mName;
    private String mLabel;
    private String mPlayTask;
    private String mPlayState;
    private String mSourceType;
    /**
     * The int fields default to 0 until set, and the setters accept any value, negatives included.
     */
    private int mEnable;
    private int mVolume;
    private int mState;
    private int mFaultCode;
    private int mVolumePercentage;

    public int getVolumePercentage() {
        return mVolumePercentage;
    }

    public void setVolumePercentage(int volumePercentage) {
        mVolumePercentage = volumePercentage;
    }

    public String getPlayState() {
        return mPlayState;
    }

    public void setPlayState(String playState) {
        mPlayState = playState;
    }

    public int getFaultCode() {
        return mFaultCode;
    }

    public void setFaultCode(int faultCode) {
        mFaultCode = faultCode;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String zoneId) {
        mZoneId = zoneId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    public String getSid() {
        return mSid;
    }

    public void setSid(String sid) {
        this.mSid = sid;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public String getPlayTask() {
        return mPlayTask;
    }

    public void setPlayTask(String playTask) {
        this.mPlayTask = playTask;
    }

    public int getEnable() {
        return mEnable;
    }

    public void setEnable(int enable) {
        this.mEnable = enable;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public void setSourceType(String sourceType) {
        this.mSourceType = sourceType;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    @Override
    public String toString() {
        // Unset string fields print as the text null, and the int fields are also wrapped in
        // single quotes, for example enable='0'.
        StringBuilder sb = new StringBuilder();
        sb.append("ObnoRexGroupInfoEntity{");
        sb.append("zoneId='").append(mZoneId).append('\'');
        sb.append("taskId='").append(mTaskId).append('\'');
        sb.append("sourceType='").append(mSourceType).append('\'');
        sb.append("enable='").append(mEnable).append('\'');
        sb.append(", name='").append(mName).append('\'');
        sb.append(", volume='").append(mVolume).append('\'');
        sb.append(", label='").append(mLabel).append('\'');
        sb.append(", state='").append(mState).append('\'');
        // The key printed here is playTaskId, while the value comes from mPlayTask
        // (getPlayTask/setPlayTask).
        sb.append(", playTaskId='").append(mPlayTask).append('\'');
        sb.append(", playState='").append(mPlayState).append('\'');
        sb.append(", faultCode='").append(mFaultCode).append('\'');
        sb.append(", volumePercentage='").append(mVolumePercentage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
