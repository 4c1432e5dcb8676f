/*
 * Pipeline step that runs a configuration update through the manager under service type
 * "foundation". The parameter JSON carries the update scene string. The integer detect scene goes
 * separately into the four-argument BaseCommand constructor. The device info is tagged with
 * operate_type 1 as in the build-head step. getTaskName supplies both the JSON key and the single
 * command item, so the privacy flag switches both of them together.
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

public class ConfigUpdatePipeLineTask extends IPipeLineTask {
    private static final String TAG = "ConfigUpdatePipeLineTask";
    private static final String KEY_CONFIG_UPDATE_SCENE = "scene";
    private static final String DIAGNOSIS_TYPE_FOUNDATION = "foundation";
    private static final String CONFIG_UPDATE_WITHOUT_PRIVACY = "configupdate_without_privacy";
    private String mOperateDeviceInfo;
    private String mUpdateScene;
    private int mDetectScene;
    /**
     * Picks "configupdate_without_privacy" over "configupdate" as the task name used in the
     * payload key and the command item.
     */
    private boolean mIsUpdateWithoutPrivacy;

    public ConfigUpdatePipeLineTask(DetectRepairManager detectRepairManager, String updateScene,
        int detectScene, String deviceInfo, boolean isUpdateWithoutPrivacy) {
        super(detectRepairManager);
        mUpdateScene = updateScene;
        mDetectScene = detectScene;
        mOperateDeviceInfo = deviceInfo;
        mIsUpdateWithoutPrivacy = isUpdateWithoutPrivacy;
    }

    @Override
    public void start() {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            // For update scene "boot" and no privacy flag, the payload is
            // {"configupdate":{"scene":"boot"}}.
            params.put(KEY_CONFIG_UPDATE_SCENE, mUpdateScene);
            json.put(getTaskName(), params);
        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }

        // The command is built before the device info is rewritten, but the two do not depend on
        // each other.
        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(json), mDetectScene);

        String deviceInfo = mOperateDeviceInfo;
        try {
            // Unparseable device info is sent as given, without operate_type.
            JSONObject tmp = new JSONObject(deviceInfo);
            tmp.put("operate_type", 1);
            deviceInfo = tmp.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "parse json error");
        }
        startTaskPrivate(DIAGNOSIS_TYPE_FOUNDATION, baseCommand, new OperateDeviceInfo(deviceInfo));
    }

    @Override
    public String getTaskName() {
        return mIsUpdateWithoutPrivacy ? CONFIG_UPDATE_WITHOUT_PRIVACY
                    : "configupdate";
    }
}
