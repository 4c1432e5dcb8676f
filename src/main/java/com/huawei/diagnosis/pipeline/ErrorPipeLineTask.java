/*
 * Error step that runs "errorTask" under "startMainPage". It sends the same requested-task and
 * MQTT fields as the entry check, plus the name and result info of the task that ran before it.
 * The base class's startTask stores those predecessor values just before calling start. They are
 * set only when this task is reached through a chain; if started directly, both are null.
 */
package com.huawei.diagnosis.pipeline;

import android.os.Binder;
import android.text.TextUtils;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorPipeLineTask extends IPipeLineTask {
    private static final String TAG = "ErrorPipeLineTask";
    private static final String KEY_MQTT_CLOUND_CMD = "mqttCloudCmd";
    private static final String KEY_MQTT_SEQ_ID = "mqttSeqId";
    private static final String MQTT_TRANS_ID = "transID";
    private static final String PRE_TASK_NAME = "pre_task_name";
    private static final String PRE_TASK_RESULT_INFO = "pre_task_result_info";
    private static final int DEFAULT_SEQ_ID = -1;
    private Map<String, String> mExtraInfoMap;
    private String mOperateDeviceInfo;

    public ErrorPipeLineTask(DetectRepairManager detectRepairManager, Map<String, String> map, String deviceInfo) {
        super(detectRepairManager);
        mExtraInfoMap = map;
        mOperateDeviceInfo = deviceInfo;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            // Same two-level lookup as the entry check: "task_name" gives the key of the task's
            // own JSON entry.
            String taskName = mExtraInfoMap.get(TASK_NAME);
            String value = mExtraInfoMap.get(taskName);
            JSONObject paramsJson;
            if (TextUtils.isEmpty(value)) {
                paramsJson = new JSONObject();
            } else {
                paramsJson = new JSONObject(value);
            }
            String mqttCloudCmd = paramsJson.optString(KEY_MQTT_CLOUND_CMD, "");
            int seqId = paramsJson.optInt(KEY_MQTT_SEQ_ID, DEFAULT_SEQ_ID);
            String transID = paramsJson.optString(MQTT_TRANS_ID, "");

            JSONObject params = new JSONObject();
            params.put(KEY_MQTT_CLOUND_CMD, mqttCloudCmd);
            // mqttSeqId is sent when present and not -1; otherwise transID is sent, defaulting to
            // "".
            if (seqId != DEFAULT_SEQ_ID) {
                params.put(KEY_MQTT_SEQ_ID, seqId);
            } else {
                params.put(MQTT_TRANS_ID, transID);
            }
            // When reached as an error task after a "-1" status or a cancel, these are the failing
            // task's name and its resultInfo.
            params.put(PRE_TASK_NAME, getPreTaskName());
            params.put(PRE_TASK_RESULT_INFO, getPreTaskResultInfo());
            params.put(TASK_NAME, taskName);
            json.put(getTaskName(), params);
        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }

        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(json));
        // After errorTask completes, routing follows this task's own next and error links as set
        // by setTask.
        startTaskPrivate("startMainPage", baseCommand, new OperateDeviceInfo(mOperateDeviceInfo));
    }

    @Override
    public String getTaskName() {
        return "errorTask";
    }

}
