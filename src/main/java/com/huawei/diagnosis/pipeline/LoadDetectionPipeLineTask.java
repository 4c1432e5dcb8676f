/*
 * Pipeline step that decides whether a self-detection loader must run before the chain continues.
 * It parses the extra-info JSON for the original task's item list. It records on the
 * DetectionUtils instance whether multiple self-detect ("startDetect" true) or single self-detect
 * ("detectClass") was requested. If neither was requested, or the device type is "watch", it moves
 * straight to the next task with empty result info. Otherwise it runs "detectionLoaderTask" under
 * "startMainPage" and lets the base class route on completion.
 */
package com.huawei.diagnosis.pipeline;

import android.os.Binder;
import android.text.TextUtils;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.utils.DetectionUtils;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDetectionPipeLineTask extends IPipeLineTask {
    private static final String TAG = "LoadDetectionPipeLineTask";
    private static final String DEVICE_TYPE_WATCH = "watch";
    private static final String LOAD_DETECTION_TASK = "detectionLoaderTask";
    /**
     * Scene value passed as the fourth BaseCommand argument.
     */
    private static final int DEFAULT_SCENE = 0;
    private String mExtraInfo;
    private String mOperateDeviceInfo;
    private String mOriginTaskName;
    private DetectionUtils mDetectionUtils;
    /**
     * Set only when a "detectClass" item is found; cleared to "" on each start.
     */
    private String mDetectClassValue = "";

    public LoadDetectionPipeLineTask(DetectRepairManager detectRepairManager, String orginTaskName,
        String operateDeviceInfo, String extraInfo) {
        super(detectRepairManager);
        mOriginTaskName = orginTaskName;
        mOperateDeviceInfo = operateDeviceInfo;
        mExtraInfo = extraInfo;
        // The detect flags are kept on this DetectionUtils instance rather than on the task, and
        // resetData and parseExtraInfo change them there.
        mDetectionUtils = DetectionUtils.getInstance();
    }

    @Override
    public void start() {
        LogUtil.debug(TAG, "start: enter");
        // Must run first: it resets and sets the DetectionUtils flags read below.
        parseExtraInfo();
        OperateDeviceInfo info = new OperateDeviceInfo(mOperateDeviceInfo);
        // Example: startDetect true on a phone runs the loader; the same extra info with device
        // type "watch" skips it.
        if ((!mDetectionUtils.getMultipleSelfDetectStatus() && !mDetectionUtils.getSingleSelfDetectStatus())
            || DEVICE_TYPE_WATCH.equals(info.getDeviceType())) {
            // The empty string becomes the next task's predecessor result info.
            startNextTask("");
        } else {
            startDetectionLoaderTask(info);
        }
    }

    private void startDetectionLoaderTask(OperateDeviceInfo info) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            // 组装输入信息json
            params.put("startDetect", mDetectionUtils.getMultipleSelfDetectStatus());
            params.put("detectClass", mDetectClassValue);
            json.put(LOAD_DETECTION_TASK, params);
        } catch (JSONException e) {
            LogUtil.error(TAG, "JSONException");
        }
        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
            DataUtils.getMapFromJson(json), DEFAULT_SCENE);
        startTaskPrivate("startMainPage", baseCommand, info);
    }

    private void parseExtraInfo() {
        // Clearing happens before any early return, so flags from an earlier start do not carry
        // into this one.
        resetData();
        if (TextUtils.isEmpty(mExtraInfo)) {
            LogUtil.error(TAG, "parseExtraInfo: empty extra");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mExtraInfo);
            // Expected shape: {"<origin task name>":[{"name":"startDetect","value":true},...]}.
            // Because optString returns an array's text, the list may be given as a real array or
            // as a string holding one.
            if (!jsonObject.has(mOriginTaskName)) {
                return;
            }
            String detectInfo = jsonObject.optString(mOriginTaskName);
            JSONArray items = new JSONArray(detectInfo);
            // The first matching item wins and returns, so at most one flag is set per run. A
            // startDetect item whose value is false does not match, and the scan goes on.
            for (int i = 0; i < items.length(); i++) {
                JSONObject perItemInfo = items.getJSONObject(i);
                if (perItemInfo != null && perItemInfo.has("name")) {
                    if ("startDetect".equals(perItemInfo.getString("name"))
                        && perItemInfo.has("value") && perItemInfo.getBoolean("value")) {
                        mDetectionUtils.setMultipleSelfDetectStatus(true);
                        LogUtil.info(TAG, "parse extra info , start detect value : "
                            + mDetectionUtils.getMultipleSelfDetectStatus());
                        return;
                    }
                    if ("detectClass".equals(perItemInfo.getString("name"))
                        && perItemInfo.has("value")) {
                        mDetectionUtils.setSingleSelfDetectStatus(true);
                        LogUtil.info(TAG, "parse extra info , detect class value : "
                            + mDetectionUtils.getSingleSelfDetectStatus());
                        mDetectClassValue = perItemInfo.getString("value");
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is only logged. start then uses the flags as they stand, which after
            // the reset means the loader is skipped unless a flag was already set.
            LogUtil.error(TAG, "parse extra info , JSONException");
        }
    }

    private void resetData() {
        mDetectionUtils.setSingleSelfDetectStatus(false);
        mDetectionUtils.setMultipleSelfDetectStatus(false);
        mDetectClassValue = "";
    }

    @Override
    public String getTaskName() {
        return LOAD_DETECTION_TASK;
    }
}
