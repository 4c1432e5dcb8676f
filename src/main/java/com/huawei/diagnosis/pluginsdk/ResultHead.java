/*
 * Holds the header of a diagnosis report as string fields, which are filled from a JSON object or
 * through setters and then turned into a list of tag/value ResultObject entries. parseJson reads
 * its keys with optString, so a missing key becomes an empty string. Malformed text only logs an
 * error and leaves every field at its empty default. The flag fixed at construction decides both
 * whether snInfo is read from the JSON and whether setSnInfo has any effect. buildHeads copies the
 * current field values into mHeads, so it has to run after the fields are set.
 */
package com.huawei.diagnosis.pluginsdk;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result Head contains information such as platform,boardName,SN,ProductName.
 *
 */
public class ResultHead {
    private static final String TAG = "ResultHead";

    private static final String ATTRIBUTE_VALUE = "value";

    private String mPlatform = "";

    private String mBoardName = "";

    private String mSnInfo = "";

    private String mDetectType = "";

    private String mProductName = "";

    private String mBuildNumber = "";

    private String mRootStatus = "";

    private String mAppVersion = "";

    private String mTestDurationTime = "";

    /**
     * Read from the JSON but not copied into the heads by buildHeads.
     */
    private String mFaultTreeVersion = "";

    private String mRepairMode = "";

    private String mUiVersion = "";

    private String mTotalTime = "";

    /**
     * Never read from the JSON; only its setter fills it, though buildHeads does emit it.
     */
    private String mTestMode = "";

    /**
     * This field and the SN-related fields below it are set only through their setters and are not
     * part of buildHeads.
     */
    private String mCalibrationAllResult = "";


    private String mRawTpLcdSn = "";

    private String mTpLcdSnStatus = "";

    private String mTpLcdSN = "";

    private String mNvCounter = "";

    private String mBatterySN = "";

    private String mBoardSN = "";
    private String mCountryInfo ="";

    /**
     * Always overwritten by parseJson, which every constructor calls; false makes setSnInfo a
     * no-op.
     */
    private Boolean mIsNeedSN = true;

    /**
     * Kept with at most one entry per tag by addHead, in the order the tags were last added.
     */
    private List<ResultObject> mHeads = new ArrayList<>();

    /**
     * Parses the head from JSON; the SN is read and can be set later.
     *
     * @param packageNodeJson packageNodeJson
     */
    public ResultHead(String packageNodeJson) {

        // Passing true means snInfo is read from the JSON and can still be changed later through
        // setSnInfo.
        parseJson(packageNodeJson, true);

    }

    /**
     * Parses the head from JSON.
     *
     * @param packageNodeJson packageNodeJson
     * @param bIsUtil whether the SN is read from the JSON and can be set later
     */
    public ResultHead(String packageNodeJson, Boolean bIsUtil) {
        parseJson(packageNodeJson, bIsUtil);
    }

    public ResultHead() {
        // The empty string makes parseJson return early after setting the SN flag to true, so
        // every field stays empty.
        this("");
    }

    private void parseJson(String packageNodeJson, boolean bIsUtil) {

        /**
         * tag:
         *    platform  ; boardName  ; snInfo  ; detectType ; productName; buildNumber; RootStatus ;
         *
         * attribute:
         *   value =""
         */
        mIsNeedSN = bIsUtil;

        if (TextUtils.isEmpty(packageNodeJson)) {
            return;
        }

        JSONObject jsonObject;
        try {
            // Throws JSONException on malformed text before any field is assigned, so a bad
            // document leaves every field at its default.
            jsonObject = new JSONObject(packageNodeJson);
            // optString returns an empty string for a missing key, so absent keys never produce
            // null fields.
            this.mPlatform = jsonObject.optString("platform");

            this.mBoardName = jsonObject.optString("boardName");

            if (bIsUtil) {
                // When SN reading is off, mSnInfo keeps its empty default.
                this.mSnInfo = jsonObject.optString("snInfo");
            }

            this.mDetectType = jsonObject.optString("detectType");

            this.mProductName = jsonObject.optString("productName");

            this.mBuildNumber = jsonObject.optString("buildNumber");

            // The key's capital R must match the tag that buildHeads writes.
            this.mRootStatus = jsonObject.optString("RootStatus");

            this.mAppVersion = jsonObject.optString("appVersion");

            this.mTestDurationTime = jsonObject.optString("testDurationTime");

            this.mFaultTreeVersion = jsonObject.optString("faultTreeVersion");

            this.mRepairMode = jsonObject.optString("repairMode");

            this.mUiVersion = jsonObject.optString("uiVersion");

            this.mTotalTime = jsonObject.optString("totalTime");
            // Read from the key "country", the same tag that buildHeads uses for this field.
            this.mCountryInfo = jsonObject.optString("country");

        } catch (JSONException e) {
            LogUtil.error(TAG, " parseResultHeadJson JSONException ");
        }
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getBoardName() {
        return mBoardName;
    }

    public void setBoardName(String boardName) {
        this.mBoardName = boardName;
    }

    public String getSnInfo() {
        return mSnInfo;
    }

    public void setSnInfo(String snInfo) {
        // Ignored when the object was built with SN reading off, so the SN stays empty in that
        // mode.
        if (mIsNeedSN) {
            this.mSnInfo = snInfo;
        }
    }

    public String getDetectType() {
        return mDetectType;
    }

    public void setDetectType(String detectType) {
        this.mDetectType = detectType;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getBuildNumber() {
        return mBuildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.mBuildNumber = buildNumber;
    }
    public String getCountryInfo(){
        return mCountryInfo;
    }
    public void setCountryInfo(String mCountryInfo){
        this.mCountryInfo=mCountryInfo;
    }

    public String getRootStatus() {
        return mRootStatus;
    }

    public void setRootStatus(String rootStatus) {
        this.mRootStatus = rootStatus;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getTestDurationTime() {
        return mTestDurationTime;
    }

    public void setTestDurationTime(String testDurationTime) {
        this.mTestDurationTime = testDurationTime;
    }

    public String getFaultTreeVersion() {
        return mFaultTreeVersion;
    }

    public void setFaultTreeVersion(String faultTreeVersion) {
        this.mFaultTreeVersion = faultTreeVersion;
    }

    public String getRepairMode() {
        return mRepairMode;
    }

    public void setRepairMode(String repairMode) {
        this.mRepairMode = repairMode;
    }

    public String getUiVersion() {
        return mUiVersion;
    }

    public void setUiVersion(String uiVersion) {
        this.mUiVersion = uiVersion;
    }

    public String getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(String totalTime) {
        this.mTotalTime = totalTime;
    }

    public String getTestMode() {
        return mTestMode;
    }

    public void setTestMode(String testMode) {
        this.mTestMode = testMode;
    }

    public String getCalibrationAllResult() {
        return mCalibrationAllResult;
    }

    public void setCalibrationAllResult(String calibrationAllResult) {
        this.mCalibrationAllResult = calibrationAllResult;
    }

    public String getRawTpLcdSn() {
        return mRawTpLcdSn;
    }

    public void setRawTpLcdSn(String rawTpLcdSn) {
        this.mRawTpLcdSn = rawTpLcdSn;
    }

    public String getTpLcdSnStatus() {
        return mTpLcdSnStatus;
    }

    public void setTpLcdSnStatus(String tpLcdSnStatus) {
        this.mTpLcdSnStatus = tpLcdSnStatus;
    }

    public String getTpLcdSN() {
        return mTpLcdSN;
    }

    public void setTpLcdSN(String tpLcdSN) {
        this.mTpLcdSN = tpLcdSN;
    }

    public String getNvCounter() {
        return mNvCounter;
    }

    public void setNvCounter(String nvCounter) {
        this.mNvCounter = nvCounter;
    }

    public String getBatterySN() {
        return mBatterySN;
    }

    public void setBatterySN(String batterySN) {
        this.mBatterySN = batterySN;
    }

    public String getBoardSN() {
        return mBoardSN;
    }

    public void setBoardSN(String boardSN) {
        this.mBoardSN = boardSN;
    }

    /**
     * Replaces any entry with the same tag and appends the new one at the end; for example, heads
     * [platform, boardName] become [boardName, platform] after a new platform head is added.
     */
    public void addHead(ResultObject head) {
        if (head == null) {
            return;
        }

        ResultObject findHead = null;
        for (ResultObject obj : mHeads) {
            if (obj.getTag().equals(head.getTag())) {
                findHead = obj;
            }
        }
        if (findHead != null) {
            // Removal happens after the loop, because removing inside the for-each would throw
            // ConcurrentModificationException.
            mHeads.remove(findHead);
        }
        mHeads.add(head);
    }

    public List<ResultObject> getHeads() {
        // Returns the live list, so changes made by the caller alter this header's entries
        // directly.
        return mHeads;
    }

    /**
     * Build Heads
     */
    public void buildHeads() {
        // On a fresh header the call order fixes the list order. Rebuilding re-adds each non-empty
        // tag at the end, which keeps that relative order. A field cleared to empty after an
        // earlier build keeps its old entry, because setInfo skips empty values instead of
        // removing them.
        setInfo("platform", this.mPlatform);
        setInfo("boardName", this.mBoardName);
        setInfo("snInfo", this.mSnInfo);
        setInfo("detectType", this.mDetectType);
        setInfo("productName", this.mProductName);
        setInfo("buildNumber", this.mBuildNumber);
        setInfo("RootStatus", this.mRootStatus);
        setInfo("appVersion", this.mAppVersion);
        setInfo("country",this.mCountryInfo);
        setInfo("uiVersion", this.mUiVersion);
        setInfo("testDurationTime", this.mTestDurationTime);
        setInfo("totalTime", this.mTotalTime);
        setInfo("repairMode", this.mRepairMode);
        setInfo("testMode", this.mTestMode);
    }

    /**
     * Wraps the pair in a ResultObject whose only attribute is "value", then routes it through
     * addHead so that an existing tag is replaced.
     */
    public void setInfo(String strTag, String strValue) {
        /**
         * tag:
         *    platform  ; boardName  ; snInfo  ; detectType ; productName; buildNumber; RootStatus ;
         *
         * attribute:
         *   value =""
         */
        if (TextUtils.isEmpty(strTag) || TextUtils.isEmpty(strValue)) {
            return;
        }
        ResultObject head = new ResultObject();
        head.setTag(strTag);
        head.insertValue(ATTRIBUTE_VALUE, strValue);
        addHead(head);
    }
}
