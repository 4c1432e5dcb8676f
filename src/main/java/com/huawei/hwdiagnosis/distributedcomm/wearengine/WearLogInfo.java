/*
 * Holds one log's name together with status, error message and hash parsed from an optional JSON
 * status response. The transaction id and scene are set only through setters, and the scene
 * defaults to 0.
 */
package com.huawei.hwdiagnosis.distributedcomm.wearengine;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LogInfo
 */
public class WearLogInfo {
    private static final String TAG = "WearLogInfo";
    private static final String STATUS = "status";

    private String mTransId;
    private String mLogName;
    private String mErrMsg;
    private String mStatus;
    private int mScene;
    private String mLogHash;

    public WearLogInfo(String logName) {
        this(logName, "");
    }

    public WearLogInfo(String logName, String statusResponse) {
        mLogName = logName;
        parseData(statusResponse);
    }

    /**
     * A null or empty response leaves the three fields null. Missing keys become empty strings
     * through optString; for example, {"status":"ok","hash":"h1"} gives status "ok", hash "h1" and
     * error message "". Malformed JSON is logged and leaves all three fields null, because parsing
     * fails before any assignment.
     */
    private void parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jb = new JSONObject(data);
            mStatus = jb.optString(STATUS);
            mErrMsg = jb.optString("err_msg");
            mLogHash = jb.optString("hash");
        } catch (JSONException e) {
            Log.i(TAG, " parseData JSONException");
        }
    }

    public String getLogName() {
        return mLogName;
    }

    public void setLogName(String logName) {
        this.mLogName = logName;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    public String getLogHash() {
        return mLogHash;
    }

    public void setLogHash(String logHash) {
        this.mLogHash = logHash;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getTransId() {
        return mTransId;
    }

    public void setTransId(String transId) {
        this.mTransId = transId;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        this.mScene = scene;
    }
}
