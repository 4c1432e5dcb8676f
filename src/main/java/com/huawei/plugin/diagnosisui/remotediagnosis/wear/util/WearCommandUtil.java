/*
 * Builds the JSON command strings that are sent to a wear device. Every command has the same
 * shape: a diagnosis type, a numeric scene, a transaction id, an item array and an extra-info
 * array. The three public wrappers therefore only choose the type code and fill in defaults.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.util;

import com.huawei.diagnosis.commonutil.Log;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wear command util
 */
public class WearCommandUtil {
    private static final String DIAGNOSIS_TYPE_CANCEL_DETECTION = "11";

    private static final String DIAGNOSIS_TYPE_DETECTION = "10";
    private static final String DIAGNOSIS_TYPE_GET_CAPABILITY = "00";

    private static final String FIELD_DIAGNOSIS_TYPE = "diagnosis_type";
    private static final String FIELD_EXTRA_INFO = "item_extra_info";
    private static final String FIELD_ITEM_LIST = "item_list";
    private static final String FIELD_SCENE = "scene";
    private static final String FIELD_TRANSACTION_ID = "transactionId";

    private static final String TAG = "WearCommandUtil";

    /**
     * Each map entry becomes its own one-key object, so {a=x, b=y} yields item_extra_info
     * [{"a":"x"},{"b":"y"}]. On a JSONException the partly filled object is still serialized and
     * returned, and the error is not passed to the caller.
     */
    public static String makeCommand(String diagnosisType, int scene, String[] itemList, String transactionId, Map<String, String> extraInfoList) {
        JSONObject commandObj = new JSONObject();
        try {
            commandObj.put(FIELD_DIAGNOSIS_TYPE, diagnosisType);
            commandObj.put(FIELD_SCENE, scene);
            commandObj.put(FIELD_TRANSACTION_ID, transactionId);
            JSONArray itemsArray = new JSONArray();
            for (String item : itemList) {
                itemsArray.put(item);
            }
            commandObj.put(FIELD_ITEM_LIST, itemsArray);
            JSONArray extraInfoArray = new JSONArray();
            for (Map.Entry<String, String> entry : extraInfoList.entrySet()) {
                JSONObject obj = new JSONObject();
                obj.put(entry.getKey(), entry.getValue());
                extraInfoArray.put(obj);
            }
            commandObj.put(FIELD_EXTRA_INFO, extraInfoArray);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException");
        }
        return commandObj.toString();
    }

    public static String makeGetCapabilityCommand(String transactionId) {
        // A capability query uses scene 1 and empty item and extra-info arrays. For example,
        // transaction id 1111 gives diagnosis_type 00, scene 1, transactionId 1111, item_list []
        // and item_extra_info [].
        return makeCommand(DIAGNOSIS_TYPE_GET_CAPABILITY, 1, new String[]{}, transactionId, Collections.emptyMap());
    }

    /**
     * make cancel detection cmd
     *
     * @param transactionId transactionId
     * @param index         index
     * @return command
     */
    public static String makeCancelDetectionCommand(String transactionId, int index) {
        // index goes into the scene field.
        return makeCommand(DIAGNOSIS_TYPE_CANCEL_DETECTION, index, new String[]{}, transactionId, Collections.emptyMap());
    }

    /**
     * make detect command
     *
     * @param level          level
     * @param selectedItems  selected items
     * @param transactionId  transactionId
     * @param itemExtraInfos item extra info
     * @return command
     */
    public static String makeDetectCommand(int level, String[] selectedItems, String transactionId, Map<String, String> itemExtraInfos) {
        // level goes into the scene field, and selectedItems go into item_list in array order.
        return makeCommand(DIAGNOSIS_TYPE_DETECTION, level, selectedItems, transactionId, itemExtraInfos);
    }


}
