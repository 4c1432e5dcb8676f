/*
 * Holds a diagnosis type, status, result and task id as strings and converts them to and from a
 * flat JSON object. Fields are set either directly by the constructors or by parsing a JSON
 * string, and generateResultData writes them under the same four keys that parseData reads.
 */
package com.huawei.diagnosis.bean;

import com.huawei.diagnosis.oal.comm.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data entity for result data response
 */
public class ResultDataEntity {
    private static final String TAG = "ResultDataEntity";

    private static final String KEY_RESULT = "result";
    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TASK = "taskId";

    private String mDiagnosisType;
    private String mStatus;
    private String mResult;
    private String mTaskId;

    public ResultDataEntity(String diagnosisType, String taskId, String result) {
        // Status stays null here, and org.json's put with a null value leaves the key out, so
        // generated JSON then has no status entry.
        this(diagnosisType, taskId, null, result);
    }

    public ResultDataEntity(String diagnosisType, String taskId, String status, String result) {
        mDiagnosisType = diagnosisType;
        mStatus = status;
        mResult = result;
        mTaskId = taskId;
    }

    public ResultDataEntity(String jsonStr) {
        // Fields start as null so that, if the string is not valid JSON, all four stay null rather
        // than empty.
        this(null, null, null, null);
        parseData(jsonStr);
    }

    public String getDiagnosisType() {
        return mDiagnosisType;
    }

    public void setDiagnosisType(String diagnosisType) {
        this.mDiagnosisType = diagnosisType;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }

    public String getTaskId() {
        return mTaskId;
    }

    /**
     * Generate the result data
     *
     * @return the result data in json String format
     */
    public String generateResultData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DIAGNOSIS_TYPE, mDiagnosisType);
            jsonObject.put(KEY_STATUS, mStatus);
            jsonObject.put(KEY_RESULT, mResult);
            jsonObject.put(KEY_TASK, mTaskId);
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception");
        }

        // If a put fails, the keys put before it are kept, so a partial JSON string is still
        // returned.
        return jsonObject.toString();
    }

    /**
     * Parse String data to object attribute
     *
     * @param jsonStr the json data
     */
    private void parseData(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing key yields an empty string, so after a successful parse no field is null.
            mDiagnosisType = jsonObject.optString(KEY_DIAGNOSIS_TYPE, "");
            mStatus = jsonObject.optString(KEY_STATUS, "");
            mResult = jsonObject.optString(KEY_RESULT, "");
            mTaskId = jsonObject.optString(KEY_TASK, "");
        } catch (JSONException e) {
            LogUtil.error(TAG, "generateCommand json exception");
        }
    }
}
