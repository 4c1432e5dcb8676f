/*
 * Builds a privacy "check" request for the task named by mOriginTaskName and launches it through
 * startTaskPrivate with the diagnosis type "startMainPage". start puts a JSON object under the key
 * "privacyTask" and records in TestModeUtil and VariableStorageUtil whether the task is lock
 * detection. When extra info is present, start also copies the activity task id and saves a
 * transaction id taken from a nested command payload. JSON errors are logged, and the task still
 * starts with whatever was built before the error.
 */
package com.huawei.diagnosis.pipeline;

import android.os.Binder;
import android.text.TextUtils;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.android.TestModeUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.utils.VariableStorageUtil;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测隐私策略
 */
public class PrivacyPipeLineTask extends IPipeLineTask {
    private static final String TAG = "PrivacyPipeLineTask";

    private static final String ACTIVITY_TASK_ID = "activityTaskId";

    private static final String OPERATION_DEVICE_INFO_KEY = "operation_device";

    private static final String PRIVACY_ALWAYS_SHOW_DIALOG_KEY = "always_show_dialog";

    private static final String PRIVACY_TYPE_KEY = "type";

    private static final String PRIVACY_TYPE_VALUE = "check";

    private static final String REMOTE_START_SERVICE_SMS_ITEM = "remotestartservice_sms";

    private static final String MQTT_CLOUD_CMD = "mqttCloudCmd";

    private static final String DATA = "data";

    private static final String LOCK_DETECTION = "lockdetection";

    private static final String IS_LOCK_DETECTION = "isLockDetection";

    private static final String MESSAGE_TRANSACT_ID = "transactionid";

    /**
     * This is the name of the task that asked for the privacy check, and start calls equals on it
     * directly.
     */
    private String mOriginTaskName;

    private String mOperateDeviceInfo;

    /**
     * This holds JSON text or is empty. When it is not empty, it is parsed once in start and
     * parsed again in saveTransactionId.
     */
    private String mExtraInfo;

    public PrivacyPipeLineTask(DetectRepairManager detectRepairManager, String originTaskName,
        String operateDeviceInfo, String extraInfo) {
        super(detectRepairManager);
        mOriginTaskName = originTaskName;
        mOperateDeviceInfo = operateDeviceInfo;
        mExtraInfo = extraInfo;
    }

    @Override
    public String getTaskName() {
        return "privacyTask";
    }

    @Override
    public void start() {
        JSONObject paramterDataJson = new JSONObject();
        try {
            JSONObject privacyTaskJson = new JSONObject();
            privacyTaskJson.put(PRIVACY_TYPE_KEY, PRIVACY_TYPE_VALUE);
            // The dialog is forced only for the "remotestartservice_sms" item, and every other
            // task name writes false.
            privacyTaskJson.put(PRIVACY_ALWAYS_SHOW_DIALOG_KEY,
                mOriginTaskName.equals(REMOTE_START_SERVICE_SMS_ITEM));
            privacyTaskJson.put("task_name", mOriginTaskName);
            // Both stores are written on every start, so a task that is not lock detection resets
            // the flag to false after an earlier lock detection run.
            boolean isLockDetection = LOCK_DETECTION.equals(mOriginTaskName);
            TestModeUtil.setIsLockDetection(isLockDetection);
            VariableStorageUtil.setVariable(IS_LOCK_DETECTION, String.valueOf(isLockDetection));
            privacyTaskJson.put(OPERATION_DEVICE_INFO_KEY, mOperateDeviceInfo);
            if (!TextUtils.isEmpty(mExtraInfo)) {
                JSONObject extraInfoJson = new JSONObject(mExtraInfo);
                // optInt gives 0 when the extra info has no numeric activityTaskId, so the key is
                // always written once extra info is present.
                privacyTaskJson.put(ACTIVITY_TASK_ID, extraInfoJson.optInt(ACTIVITY_TASK_ID));
                saveTransactionId();
            }
            // If a put above throws, this line is skipped, and the command is built from an empty
            // JSON object.
            paramterDataJson.put(getTaskName(), privacyTaskJson);

        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }
        startTaskPrivate("startMainPage",
            new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(paramterDataJson)), new OperateDeviceInfo(mOperateDeviceInfo));
    }

    /**
     * Reads extraJson[mOriginTaskName], then mqttCloudCmd, then data, where the first two levels
     * are JSON strings rather than nested objects. It then stores data.transactionid, and stores
     * "" when that key is absent. If any level is missing, a JSONException is thrown and logged,
     * and the stored id stays unchanged.
     */
    private void saveTransactionId() {
        try {
            JSONObject extraJson = new JSONObject(mExtraInfo);
            String taskID = extraJson.getString(mOriginTaskName);
            JSONObject taskIDJson = new JSONObject(taskID);
            String mqttCloudCmd = taskIDJson.getString(MQTT_CLOUD_CMD);
            JSONObject mqttCloudCmdJson = new JSONObject(mqttCloudCmd);
            JSONObject dataJson = mqttCloudCmdJson.getJSONObject(DATA);
            if (dataJson != null) {
                String transactionid = dataJson.optString(MESSAGE_TRANSACT_ID);
                VariableStorageUtil.setVariable(MESSAGE_TRANSACT_ID, transactionid);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "getTransactionId fail");
        }
    }
}
