/*
 * Holds one diagnosis request (pid, scene, diagnosis type, item list and per-item extra info) and
 * converts it to and from JSON under the keys pid, scene, diagnosis_type, item_list and
 * item_extra_info. generateCommandData serialises the fields. The String constructor first sets
 * defaults (pid -1, scene 0, everything else null), then parseData overwrites them from the JSON.
 * Parsing stops at the first missing or mistyped key, so later fields keep those defaults.
 */
package com.huawei.diagnosis.bean;

import android.text.TextUtils;

import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisDataEntity {
    private static final String TAG = "DiagnosisDataEntity";
    private static final String KEY_PID = "pid";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_DIAGNOSIS_TYPE = "diagnosis_type";
    private static final String KEY_ITEM_LIST = "item_list";
    private static final String KEY_ITEM_EXTRA_INFO = "item_extra_info";
    /**
     * Only the starting capacity of the parsed list; arrays longer than 50 are still kept whole.
     */
    private static final int MAX_ITEM_SIZE = 50;
    /**
     * Marks an entity built without a pid, and is written out as -1 by generateCommandData.
     */
    private static final int INVALID_PID = -1;

    private int mPid;
    private int mScene;
    private String mDiagnosisType;
    private List<String> mItems;
    private Map<String, String> mItemExtraInfo;

    public DiagnosisDataEntity(int pid, int scene, String diagnosisType,
            List<String> items, Map<String, String> itemExtraInfo) {
        mPid = pid;
        mScene = scene;
        mDiagnosisType = diagnosisType;
        mItems = items;
        mItemExtraInfo = itemExtraInfo;
    }

    public DiagnosisDataEntity(int scene, String diagnosisType) {
        this(INVALID_PID, scene, diagnosisType, null, null);
    }

    public DiagnosisDataEntity(int pid, int scene, String diagnosisType) {
        this(pid, scene, diagnosisType, null, null);
    }

    public DiagnosisDataEntity(String data) {
        this(INVALID_PID, 0, null, null, null);
        parseData(data);
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        mPid = pid;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    public String getDiagnosisType() {
        return mDiagnosisType;
    }

    public void setDiagnosisType(String diagnosisType) {
        mDiagnosisType = diagnosisType;
    }

    public List<String> getItems() {
        return mItems;
    }

    public void setItems(List<String> items) {
        mItems = items;
    }

    public Map<String, String> getItemExtraInfo() {
        return mItemExtraInfo;
    }

    public void setItemExtraInfo(Map<String, String> itemExtraInfo) {
        mItemExtraInfo = itemExtraInfo;
    }

    /**
     * generate the command json string to send
     * @return command string
     */
    public String generateCommandData() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from any put is logged and the partly filled object is still returned,
        // so keys after the failing one are absent.
        try {
            jsonObject.put(KEY_PID, mPid);
            jsonObject.put(KEY_DIAGNOSIS_TYPE, mDiagnosisType);
            jsonObject.put(KEY_SCENE, mScene);
            jsonObject.put(KEY_ITEM_LIST, new JSONArray(mItems));
            jsonObject.put(KEY_ITEM_EXTRA_INFO, DataUtils.getJsonFromMap(mItemExtraInfo));
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception");
        }
        return jsonObject.toString();
    }

    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Keys are read in this order; for example JSON with diagnosis_type but no scene
            // leaves scene 0, pid -1 and items null.
            mDiagnosisType = jsonObject.getString(KEY_DIAGNOSIS_TYPE);
            mScene = jsonObject.getInt(KEY_SCENE);
            mPid = jsonObject.getInt(KEY_PID);
            // The array is turned back into text and reparsed by getItemsFromJson.
            mItems = getItemsFromJson(jsonObject.get(KEY_ITEM_LIST).toString());
            mItemExtraInfo = DataUtils.getMapFromJson(jsonObject.getJSONObject(KEY_ITEM_EXTRA_INFO));
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception");
        }
    }

    /**
     * Returns an immutable empty list when the text is empty or not a JSON array; otherwise every
     * element is read as a string.
     */
    private List<String> getItemsFromJson(String itemsJsonString) {
        if (!TextUtils.isEmpty(itemsJsonString)) {
            try {
                List<String> items = new ArrayList<>(MAX_ITEM_SIZE);
                JSONArray jsonArray = new JSONArray(itemsJsonString);
                String[] itemArrays = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemArrays[i] = jsonArray.getString(i);
                    LogUtil.info(TAG, itemArrays[i]);
                }
                // The items are copied into an ArrayList, so a parsed list can be changed, unlike
                // the empty fallback.
                Collections.addAll(items, itemArrays);
                return items;
            } catch (JSONException e) {
                LogUtil.error(TAG, "getItemsFromJson json exception");
            }
        }
        return Collections.emptyList();
    }
}
