/*
 * Runs three beta log tasks on a remote detect-repair engine: create, capture and close. Each
 * public method checks its arguments and stores the caller's callback in mCallbackWrapper,
 * replacing any earlier one. It then calls mEngine.startTask with the shared diagnosis type, a
 * task name, the one shared TaskCallback stub, a device-info JSON and a task-specific extra JSON.
 * The engine reports back through onProcess with a JSON whose COMPLETE_TYPE_KEY value picks a
 * private handler. That handler reads the task id and result and forwards them to whichever
 * callback was stored last. Failures inside this class return ERR_BUSY (-1); otherwise the
 * engine's return value is passed straight through.
 */
package com.huawei.diagnosis.logcollection;

import android.os.RemoteException;

import com.huawei.diagnosis.api.BetaDistributeLogCallback;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beta collecting log class
 *
 */
public class BetaDistributeLog {
    /**
     * Completion types matched against the COMPLETE_TYPE_KEY value in onProcess; each one selects
     * one private handler.
     */
    private static final String ON_CREATE_COMPLETE = "onCreateComplete";

    private static final String ON_CAPTURE_COMPLETE = "onCaptureComplete";

    private static final String ON_UPLOAD_COMPLETE = "onUploadComplete";

    private static final String ON_CLOSE_COMPLETE = "onCloseComplete";

    /**
     * Key in the engine's process JSON whose string value decides which handler receives the
     * event.
     */
    private static final String COMPLETE_TYPE_KEY = "COMPLETE_TYPE_KEY";

    private static final String ON_PROCESS = "onProcess";

    /**
     * Keys read from the event JSON; when a key is missing, optString falls back to EMPTY_STR and
     * optInt to UNKNOWN_ERR.
     */
    private static final String KEY_RESULT = "key_result";

    private static final String KEY_RESULT_CODE = "key_result_code";

    private static final String EMPTY_STR = "";

    private static final String TAG = "BetaDistributeLog";

    /**
     * Task names passed to startTask; each is also the top-level key of the matching extra-info
     * JSON.
     */
    private static final String TASK_NAME_START = "betalogstart";

    private static final String TASK_NAME_COLLECT = "betalogcollect";

    private static final String TASK_NAME_CLOSE = "betalogclose";

    /**
     * Material key for uploading log.
     */
    private static final String KEY_TASK_ID = "key_task_id";

    private static final String KEY_UPLOAD_TYPE = "key_uploadType";

    private static final String KEY_DATA = "key_data";

    private static final String KEY_DEVICE_LIST = "key_device_list";

    private static final String KEY_OPERATE_TYPE = "operate_type";

    private static final String KEY_DEVICE_TYPE = "device_type";

    /**
     * Holds the same text as TASK_NAME_COLLECT and is sent as the diagnosis type for all three
     * tasks, including create and close.
     */
    private static final String DIAGNOSIS_TYPE_BETA = "betalogcollect";

    /**
     * Written as operate_type in every device-info JSON this class sends.
     */
    private static final int LOCAL_TYPE = 1;

    /**
     * Result code reported to onCreateComplete when the event carries no key_result_code.
     */
    private static final int UNKNOWN_ERR = -999;

    /**
     * Returned by the public methods on a null callback, an empty device list or a
     * RemoteException; the engine also uses it as a task id to signal busy.
     */
    private static final int ERR_BUSY = -1;

    private IDetectRepairServiceInterface mEngine;

    /**
     * One slot shared by all three tasks; whichever public method ran last owns every later event.
     */
    private BetaDistributeLogCallback mCallbackWrapper;

    /**
     * One stub instance is passed to every startTask call, so events from all tasks arrive here.
     */
    private TaskCallback mTaskCallBack = new TaskCallback.Stub() {
        @Override
        public void onComplete(String taskId, String result) throws RemoteException {
            LogUtil.info(TAG, "onComplete: " + taskId);
            // The only completion that reaches the caller is a busy signal: for example, taskId
            // "-1" becomes onErrorNotify(-1). Every other completion is only logged.
            if (String.valueOf(ERR_BUSY).equals(taskId) && mCallbackWrapper != null) {
                mCallbackWrapper.onErrorNotify(ERR_BUSY);
            }
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
            LogUtil.info(TAG, "onCancel");
        }

        @Override
        public void onProcess(String taskId, String processResult) throws RemoteException {
            String completeType;
            // getString throws when the JSON is malformed or has no COMPLETE_TYPE_KEY, so such
            // events are dropped before dispatch.
            try {
                completeType = new JSONObject(processResult).getString(COMPLETE_TYPE_KEY);
            } catch (JSONException e) {
                LogUtil.error(TAG, "onProcess json exception");
                return;
            }

            switch (completeType) {
                case ON_CREATE_COMPLETE:
                    onCreateComplete(processResult);
                    break;
                case ON_CAPTURE_COMPLETE:
                    onCaptureComplete(processResult);
                    break;
                case ON_UPLOAD_COMPLETE:
                    onUploadComplete(processResult);
                    break;
                case ON_CLOSE_COMPLETE:
                    onCloseComplete(processResult);
                    break;
                case ON_PROCESS:
                    onProcessTrans(processResult);
                    break;
                default:
                    LogUtil.error(TAG, "onComplete unknown completeType: " + completeType);
                    break;
            }
        }
    };

    /**
     * constructor
     *
     * @param engine detect repair service
     */
    public BetaDistributeLog(IDetectRepairServiceInterface engine) {
        LogUtil.info(TAG, "BetaDistributeLog create");
        mEngine = engine;
    }

    /**
     * Create beta collect log task
     *
     * @param data       upload persistent data
     * @param uploadType upload type
     * @param callback   callback of create log task
     * @param taskId     task id
     * @return ret
     */
    public int createBetaDistributeIssue(String taskId, String data, int uploadType, BetaDistributeLogCallback callback) {
        int ret;
        if (callback == null) {
            LogUtil.error(TAG, "createBetaDistributeIssue call back null");
            // Returns before mCallbackWrapper is touched, so a rejected call leaves the previous
            // callback registered.
            return ERR_BUSY;
        }

        LogUtil.info(TAG, "createBetaDistributeIssue");

        // Stored before startTask so that events fired during or right after the remote call find
        // a callback.
        mCallbackWrapper = callback;
        try {
            // ret is the engine's own return value, passed to the caller unchanged.
            ret = mEngine.startTask(DIAGNOSIS_TYPE_BETA, TASK_NAME_START, mTaskCallBack,
                    getOperateDeviceInfo(), buildCreateExtraInfo(taskId, data, uploadType));
        } catch (RemoteException e) {
            LogUtil.error(TAG, "createBetaDistributeIssue RemoteException");
            ret = ERR_BUSY;
        }
        return ret;
    }

    /**
     * capture beta collect log
     *
     * @param deviceList devices to collect logs from
     * @param data       upload log kv data
     * @param uploadType upload type
     * @param callback   callback
     * @param taskId     task id
     * @return ret
     */
    public int captureBetaDistributedLog(String taskId, List<String> deviceList, int uploadType, String data, BetaDistributeLogCallback callback) {
        int ret;

        if (callback == null) {
            LogUtil.error(TAG, "captureBetaDistributedLog call back null");
            return ERR_BUSY;
        }

        // An empty device list is rejected and the engine is not called.
        if (deviceList.isEmpty()) {
            LogUtil.error(TAG, "captureBetaDistributedLog device list is empty");
            return ERR_BUSY;
        }

        LogUtil.info(TAG, "captureBetaDistributedLog");

        // Replaces the callback registered by create, so later create events also go to this
        // callback.
        mCallbackWrapper = callback;

        try {
            // Same engine call as create, but the task name and extra JSON carry the device list.
            ret = mEngine.startTask(DIAGNOSIS_TYPE_BETA, TASK_NAME_COLLECT, mTaskCallBack
                    , getOperateDeviceInfo(), buildCaptureExtraInfo(taskId, deviceList, uploadType, data));
        } catch (RemoteException e) {
            LogUtil.error(TAG, "captureBetaDistributedLog RemoteException");
            ret = ERR_BUSY;
        }
        return ret;
    }

    /**
     * close beta collector task
     *
     * @param callback task callback
     * @param taskId   task id
     * @return ret
     */
    public int closeBetaDistributedTask(String taskId, BetaDistributeLogCallback callback) {
        int ret;

        if (callback == null) {
            LogUtil.error(TAG, "closeBetaDistributedTask call back null");
            return ERR_BUSY;
        }

        LogUtil.info(TAG, "closeBetaDistributedTask");

        mCallbackWrapper = callback;

        try {
            // Close sends only the task id; the device info is rebuilt the same way as for the
            // other tasks.
            ret = mEngine.startTask(DIAGNOSIS_TYPE_BETA, TASK_NAME_CLOSE, mTaskCallBack
                    , getOperateDeviceInfo(), buildCloseExtraInfo(taskId));
        } catch (RemoteException e) {
            LogUtil.error(TAG, "closeBetaDistributedTask RemoteException");
            ret = ERR_BUSY;
        }
        return ret;
    }

    /**
     * Builds a JSON of the form {"device_type":<platform type>,"operate_type":1}. On a
     * JSONException, the object built so far is still returned.
     */
    private String getOperateDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put(KEY_DEVICE_TYPE, PlatformInfo.getDeviceType());
            deviceInfo.put(KEY_OPERATE_TYPE, LOCAL_TYPE);
        } catch (JSONException e) {
            LogUtil.error(TAG, "getOperateDeviceInfo json exception");
        }
        return deviceInfo.toString();
    }

    /**
     * With taskId "t1", data "d" and uploadType 2, it yields
     * {"betalogstart":{"key_task_id":"t1","key_uploadType":2,"key_data":"d"}}. On a JSONException
     * it returns EMPTY_STR instead.
     */
    private String buildCreateExtraInfo(String taskId, String data, int uploadType) {
        JSONObject info = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(KEY_TASK_ID, taskId);
            // upload type
            param.put(KEY_UPLOAD_TYPE, uploadType);
            // upload persistent data
            param.put(KEY_DATA, data);
            info.put(TASK_NAME_START, param);
        } catch (JSONException e) {
            LogUtil.error(TAG, "buildCreateExtraInfo json exception");
            return EMPTY_STR;
        }
        return info.toString();
    }

    private String buildCaptureExtraInfo(String taskId, List<String> deviceList, int uploadType, String data) {
        JSONObject info = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(KEY_TASK_ID, taskId);
            param.put(KEY_UPLOAD_TYPE, uploadType);
            param.put(KEY_DATA, data);
            // The list goes in as its toString text, not as a JSON array: the list [p1, p2]
            // becomes the string "[p1, p2]".
            param.put(KEY_DEVICE_LIST, deviceList.toString());
            // Nested under the collect task name, matching the task name passed to startTask.
            info.put(TASK_NAME_COLLECT, param);
        } catch (JSONException e) {
            LogUtil.error(TAG, "buildCaptureExtraInfo json exception");
            return EMPTY_STR;
        }
        return info.toString();
    }

    private String buildCloseExtraInfo(String taskId) {
        JSONObject info = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(KEY_TASK_ID, taskId);
            info.put(TASK_NAME_CLOSE, param);
        } catch (JSONException e) {
            LogUtil.error(TAG, "buildCloseExtraInfo json exception");
            return EMPTY_STR;
        }
        return info.toString();
    }

    /**
     * Handles the only event that carries a result code. The code, task id and result are read
     * with defaults, so missing keys still produce a callback with -999 and empty strings.
     */
    private void onCreateComplete(String result) {
        LogUtil.info(TAG, "onCreateComplete");
        if (mCallbackWrapper == null) {
            LogUtil.error(TAG, "onCreateComplete call back null");
            return;
        }

        int resultCode;
        String taskId;
        String resultInfo;

        try {
            JSONObject jsonObj = new JSONObject(result);
            // optInt also converts numeric strings, for example "5" becomes 5; a non-numeric value
            // yields UNKNOWN_ERR instead of throwing.
            resultCode = jsonObj.optInt(KEY_RESULT_CODE, UNKNOWN_ERR);
            taskId = jsonObj.optString(KEY_TASK_ID, EMPTY_STR);
            resultInfo = jsonObj.optString(KEY_RESULT, EMPTY_STR);
            // A RemoteException thrown by the caller's callback is caught by the block below and
            // only logged.
            mCallbackWrapper.onCreateComplete(taskId, resultCode, resultInfo);
        } catch (JSONException | RemoteException e) {
            LogUtil.error(TAG, "onCreateComplete JSONException");
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "onCreateComplete NumberFormatException");
        }
    }

    /**
     * Forwards the task id and result text to onCaptureComplete; missing keys become empty
     * strings.
     */
    private void onCaptureComplete(String result) {
        LogUtil.info(TAG, "onCaptureComplete");
        if (mCallbackWrapper == null) {
            LogUtil.error(TAG, "onCaptureComplete call back null");
            return;
        }
        String taskId;
        String resultInfo;
        try {
            JSONObject jsonObj = new JSONObject(result);
            taskId = jsonObj.optString(KEY_TASK_ID, EMPTY_STR);
            resultInfo = jsonObj.optString(KEY_RESULT, EMPTY_STR);
            mCallbackWrapper.onCaptureComplete(taskId, resultInfo);
        } catch (JSONException | RemoteException e) {
            LogUtil.error(TAG, "onCaptureComplete exception");
        }
    }

    /**
     * Upload completion has no capture task of its own here; its events arrive through the same
     * stub and are routed by COMPLETE_TYPE_KEY.
     */
    private void onUploadComplete(String result) {
        LogUtil.info(TAG, "onUploadComplete");
        if (mCallbackWrapper == null) {
            LogUtil.error(TAG, "onUploadComplete call back null");
            return;
        }
        String taskId;
        String resultInfo;
        try {
            JSONObject jsonObj = new JSONObject(result);
            taskId = jsonObj.optString(KEY_TASK_ID, EMPTY_STR);
            resultInfo = jsonObj.optString(KEY_RESULT, EMPTY_STR);
            mCallbackWrapper.onUploadComplete(taskId, resultInfo);
        } catch (JSONException | RemoteException e) {
            LogUtil.error(TAG, "onUploadComplete exception");
        }
    }

    /**
     * Forwards the close result to the current callback; missing keys become empty strings.
     */
    private void onCloseComplete(String result) {
        LogUtil.info(TAG, "onCloseComplete");
        if (mCallbackWrapper == null) {
            LogUtil.error(TAG, "onCloseComplete call back null");
            return;
        }
        String taskId;
        String resultInfo;
        try {
            JSONObject jsonObj = new JSONObject(result);
            taskId = jsonObj.optString(KEY_TASK_ID, EMPTY_STR);
            resultInfo = jsonObj.optString(KEY_RESULT, EMPTY_STR);
            mCallbackWrapper.onCloseComplete(taskId, resultInfo);
        } catch (JSONException | RemoteException e) {
            LogUtil.error(TAG, "onUploadComplete exception");
        }
    }

    /**
     * Handles the onProcess complete type: intermediate progress goes to the callback's onProcess
     * with the same task id and result extraction as the completion handlers.
     */
    private void onProcessTrans(String result) {
        LogUtil.info(TAG, "onProcessTrans");
        if (mCallbackWrapper == null) {
            LogUtil.error(TAG, "onProcessTrans call back null");
            return;
        }
        String taskId;
        String resultInfo;
        try {
            JSONObject jsonObj = new JSONObject(result);
            taskId = jsonObj.optString(KEY_TASK_ID, EMPTY_STR);
            resultInfo = jsonObj.optString(KEY_RESULT, EMPTY_STR);
            mCallbackWrapper.onProcess(taskId, resultInfo);
        } catch (JSONException | RemoteException e) {
            LogUtil.error(TAG, "onUploadComplete exception");

        }
    }

}
