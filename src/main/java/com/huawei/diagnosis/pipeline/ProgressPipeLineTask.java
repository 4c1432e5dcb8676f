/*
 * Starts a progress step with the diagnosis type "progress", and the name of its single item
 * depends on whether progress is shown. start wraps show_progress and extraInfo in a JSON object
 * and stores it as a string under the task name. It then converts the result to a map and hands it
 * to startTaskPrivate with scene 0 and the caller's device info.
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

public class ProgressPipeLineTask extends IPipeLineTask {
    private static final String TAG = "ProgressPipeLineTask";

    private static final String EXTRA_INFO = "extraInfo";

    private static final String SHOW_PROGRESS = "show_progress";

    private static final String DIAGNOSIS_TYPE = "progress";

    private static final int DEFAULT_SCENE = 0;

    private final boolean mIsShowProgress;

    private final String mExtraInfo;

    private final String mDeviceInfo;

    public ProgressPipeLineTask(DetectRepairManager detectRepairManager, String deviceInfo, boolean isShowProgress,
        String extraInfo) {
        super(detectRepairManager);
        mExtraInfo = extraInfo;
        mIsShowProgress = isShowProgress;
        mDeviceInfo = deviceInfo;
    }

    @Override
    public void start() {
        JSONObject paramterDataJson = new JSONObject();
        try {
            JSONObject progressTaskJson = new JSONObject();
            progressTaskJson.put(ProgressPipeLineTask.SHOW_PROGRESS, mIsShowProgress);
            progressTaskJson.put(ProgressPipeLineTask.EXTRA_INFO, mExtraInfo);
            // The inner object is put as text, not as a nested object, so the item receives a
            // value such as {"show_progress":true,"extraInfo":"x"} as a string.
            paramterDataJson.put(getTaskName(), progressTaskJson.toString());
        } catch (JSONException e) {
            LogUtil.error(TAG, "startUpdateTask JSONException");
        }
        startTaskPrivate(DIAGNOSIS_TYPE,
            new BaseCommand(Binder.getCallingPid(), Collections.singletonList(getTaskName()),
                DataUtils.getMapFromJson(paramterDataJson.toString()), DEFAULT_SCENE),
            new OperateDeviceInfo(mDeviceInfo));
    }

    @Override
    public String getTaskName() {
        // The same name serves as the only entry of the command's item list and as the key of its
        // parameter data.
        return mIsShowProgress ? "SHOW_PROGRESS_TASK" : "NOT_SHOW_PROGRESS_TASK";
    }
}
