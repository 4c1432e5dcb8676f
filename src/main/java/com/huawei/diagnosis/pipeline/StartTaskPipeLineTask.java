/*
 * Starts the requested diagnosis through DetectRepairManager.startTask with the caller's callback,
 * after one adjustment for the main page. The adjustment applies when the type is "startMainPage",
 * the previous pipeline step returned "-2" and DetectionUtils reports multiple self-detection. In
 * that case the command's extra info is rewritten so that startDetect is false before the command
 * is started.
 */
package com.huawei.diagnosis.pipeline;

import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.utils.DetectionUtils;

import java.util.Map;

/**
 * 开始任务
 */
public class StartTaskPipeLineTask extends IPipeLineTask {
    private static final String TAG = "StartTaskPipeLineTask";

    private String mDiagnosisType;

    private BaseCommand mCmd;

    private String mDeviceInfo;

    private TaskCallback mCallback;

    /**
     * This singleton is fetched in the constructor and is consulted only for the multiple
     * self-detection status.
     */
    private DetectionUtils mDetectionUtils;

    public StartTaskPipeLineTask(DetectRepairManager detectRepairManager, String diagnosisType, BaseCommand cmd,
        String deviceInfo, TaskCallback callback) {
        super(detectRepairManager);
        mDiagnosisType = diagnosisType;
        mCmd = cmd;
        mDeviceInfo = deviceInfo;
        mCallback = callback;
        mDetectionUtils = DetectionUtils.getInstance();
    }

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public void start() {
        if ("startMainPage".equals(mDiagnosisType)) {
            String prePlugResult = getPreTaskResultInfo();
            // String.valueOf(-2) is "-2", so a null or any other previous result leaves the
            // command unchanged. Because of the && order, the self-detection status is queried
            // only after the result matches.
            if (String.valueOf(-2)
                .equals(prePlugResult) && mDetectionUtils.getMultipleSelfDetectStatus()) {
                // 上一个任务结果为-2且处于多机型自检状态时，将startDetect置为false
                Map<String, String> extraInfo =
                    DataUtils.replaceExtraInfo(mCmd.getItemExtraInfo(), "startDetect", false,
                        "boolean");
                mCmd.setItemExtraInfo(extraInfo);
            }
        }
        mDetectRepairManager.startTask(mDiagnosisType, mCmd, new OperateDeviceInfo(mDeviceInfo), mCallback);
    }
}
