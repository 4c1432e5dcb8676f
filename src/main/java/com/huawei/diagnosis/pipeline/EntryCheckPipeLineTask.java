/*
 * Pipeline step that runs "entryCheck" under "startMainPage", forwarding which task the caller
 * asked for along with its MQTT command fields. It looks up the requested task name in the
 * extra-info map and parses that task's own entry as JSON. It copies mqttCloudCmd and either
 * mqttSeqId or transID into the params. The device info is passed through unmodified.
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

public class EntryCheckPipeLineTask extends IPipeLineTask {
    private static final String TAG = "EntryCheckPipeLineTask";
    private static final String KEY_MQTT_CLOUND_CMD = "mqttCloudCmd";
    private static final String KEY_MQTT_SEQ_ID = "mqttSeqId";
    private static final String MQTT_TRANS_ID = "transID";
    private static final int DEFAULT_SEQ_ID = -1;
    private Map<String, String> mExtraInfoMap;
    private String mOperateDeviceInfo;

    public EntryCheckPipeLineTask(DetectRepairManager detectRepairManager, Map<String, String> map, String deviceInfo) {
        super(detectRepairManager);
        mExtraInfoMap = map;
        mOperateDeviceInfo = deviceInfo;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            // Two-level lookup: key "task_name" gives a task name, and that name is itself a key
            // whose value is the task's JSON, e.g. {"task_name":"x","x":"{\"mqttSeqId\":5}"}. A
            // null map throws a NullPointerException, which is not caught here.
            String taskName = mExtraInfoMap.get(TASK_NAME);
            String value = mExtraInfoMap.get(taskName);
            JSONObject paramsJson;
            // A missing or empty entry yields an empty object, so every field below falls back to
            // its default.
            if (TextUtils.isEmpty(value)) {
                paramsJson = new JSONObject();
            } else {
                // Malformed JSON throws JSONException, which skips the rest and leaves json empty,
                // but the command is still sent.
                paramsJson = new JSONObject(value);
            }
            String mqttCloudCmd = paramsJson.optString(KEY_MQTT_CLOUND_CMD, "");
            int seqId = paramsJson.optInt(KEY_MQTT_SEQ_ID, DEFAULT_SEQ_ID);
            String transID = paramsJson.optString(MQTT_TRANS_ID, "");

            JSONObject params = new JSONObject();
            params.put(TASK_NAME, taskName);
            params.put(KEY_MQTT_CLOUND_CMD, mqttCloudCmd);
            // The sequence id takes precedence: with mqttSeqId 5 the params get mqttSeqId 5 and no
            // transID; without it, transID is sent, or "" if absent. A real sequence id of -1
            // looks the same as a missing one.
            if (seqId != DEFAULT_SEQ_ID) {
                params.put(KEY_MQTT_SEQ_ID, seqId);
            } else {
                params.put(MQTT_TRANS_ID, transID);
            }
            json.put(getTaskName(), params);
        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }

        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(json));
        // Unlike the build-head and config-update steps, operate_type is not added to the device
        // info here.
        startTaskPrivate("startMainPage", baseCommand, new OperateDeviceInfo(mOperateDeviceInfo));
    }

    @Override
    public String getTaskName() {
        return "entryCheck";
    }
}
