package com.huawei.diagnosis.pluginsdk;

import com.huawei.diagnosis.oal.comm.LocalThreadPool;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback for mhw when start xiaoyi action
 */
public class MhwCallBackManager {
    private static final String KEY_RESULT_CODE = "resultCode";
    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_RESULTS = "results";
    private static final String EMPTY_STR = "";
    private static final int RESULT_UNSUPPORT = -2;
    private static final int RESULT_EXIT = -1;
    private static final int RESULT_NO_FAULT = 0;
    private static final int RESULT_FAULT = 1;
    /**
     * Descriptions keyed by result code. A code outside these four maps to "" through
     * getOrDefault.
     */
    private static final Map<Integer, String> RESULE_CDDE_MAP = Map.of(
        RESULT_UNSUPPORT, "智能检测版本过低",
        RESULT_EXIT, "检测过程中断",
        RESULT_NO_FAULT, "检测完成，无故障",
        RESULT_FAULT, "检测完成，有故障");
    private static final String TAG = MhwCallBackManager.class.getSimpleName();
    private DiagnosisTaskCallback mTaskCallback;
    private String mTaskId;

    /**
     * get instance of MhwCallBackManager
     *
     * @return MhwCallBackManager
     */
    public static MhwCallBackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * convert detect result to xiaoyi result
     *
     * @param errorCode detect error code
     * @param jArrayResults detect results
     * @return xiaoyi result
     */
    private String saveDetectResultForXiaoYi(int errorCode, JSONArray jArrayResults) {
        // Exit and unsupported codes return only the code and its description, with no results.
        // Any other errorCode is replaced by 0 for null or empty results and 1 otherwise.
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_FEEDBACK, EMPTY_STR);
            if (errorCode == RESULT_EXIT || errorCode == RESULT_UNSUPPORT) {
                String errorDes = RESULE_CDDE_MAP.getOrDefault(errorCode, EMPTY_STR);
                result.put(KEY_RESULT_CODE, errorCode);
                result.put(KEY_DESCRIPTION, errorDes);
                return result.toString();
            }

            // Check jArrayResults if normal results
            int resultCode =
                (jArrayResults == null || jArrayResults.length() == 0) ? RESULT_NO_FAULT : RESULT_FAULT;
            String resultDes = RESULE_CDDE_MAP.getOrDefault(resultCode, EMPTY_STR);
            result.put(KEY_RESULT_CODE, resultCode);
            result.put(KEY_DESCRIPTION, resultDes);
            // A null array makes put drop the "results" key.
            result.put(KEY_RESULTS, jArrayResults);
        } catch (JSONException e) {
            LogUtil.error(TAG, "json exception in saveDetectResultForXiaoYi");
        }
        return result.toString();
    }

    public synchronized void setCallback(DiagnosisTaskCallback callback, String taskId) {
        mTaskCallback = callback;
        mTaskId = taskId;
    }

    /**
     * Callback to xiaoyi, to notify it detect finish
     *
     * @param startCode startCode
     * @param resultCode resultCode
     * @param jArrayResults jArrayResults
     */
    public synchronized void executeCallback(int startCode, int resultCode, JSONArray jArrayResults) {
        // The callback is cleared when its delivery is queued, so later calls do nothing until
        // setCallback is called again.
        DiagnosisTaskCallback callback = mTaskCallback;
        String taskId = mTaskId;
        if (callback != null) {
            mTaskCallback = null;
            LocalThreadPool.getInstance().executeSingleTask(() -> {
                LogUtil.info(TAG, "start MHW callback");
                String jsonString = saveDetectResultForXiaoYi(resultCode, jArrayResults);
                callback.onStartTaskComplete(taskId, startCode, jsonString);
            });
        }
    }

    /**
     * The holder class delays creation until the first getInstance, and class initialization makes
     * that creation thread-safe.
     */
    private static final class InstanceHolder {
        static final MhwCallBackManager INSTANCE = new MhwCallBackManager();
    }
}
