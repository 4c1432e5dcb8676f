/*
 * Pipeline step that asks the manager to run the "buildhead" task under service type
 * "startMainPage" for the configured scene. start builds the parameter JSON keyed by the task
 * name, tags the device info with operate_type 1, and passes both to startTaskPrivate. The base
 * class then picks the next or error task when the manager's callback completes.
 */
package com.huawei.diagnosis.pipeline;

import android.os.Binder;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildHeadPipeLineTask extends IPipeLineTask {
    private static final String TAG = "BuildHeadPipeLineTask";
    private static final String SCENE = "scene";
    private String mOperateDeviceInfo;
    private int mScene;

    public BuildHeadPipeLineTask(DetectRepairManager detectRepairManager, String deviceInfo, int scene) {
        super(detectRepairManager);
        mOperateDeviceInfo = deviceInfo;
        mScene = scene;
    }

    @Override
    public void start() {
        // For scene 2 the payload is {"buildhead":{"scene":2}}; if a put throws, json stays empty
        // and the command is still sent.
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put(SCENE, mScene);
            json.put(getTaskName(), params);
        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }

        String deviceInfo = mOperateDeviceInfo;
        // If the device info does not parse as a JSON object, the original string is passed on
        // unchanged and without operate_type.
        try {
            JSONObject tmp = new JSONObject(deviceInfo);
            tmp.put("operate_type", 1);
            deviceInfo = tmp.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "parse json error");
        }

        // The items list holds only the task name, which startTaskPrivate reads back as
        // items.get(0) for its log lines.
        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(json));
        startTaskPrivate("startMainPage", baseCommand, new OperateDeviceInfo(deviceInfo));
    }

    @Override
    public String getTaskName() {
        return "buildhead";
    }
}
