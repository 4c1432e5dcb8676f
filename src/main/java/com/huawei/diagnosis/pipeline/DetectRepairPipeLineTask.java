/*
 * Pipeline step that hands a prepared BaseCommand directly to the manager's detection, repair or
 * repair-info method, selected by mTaskType, together with the caller's IDetectRepairCallback. It
 * does not go through startTaskPrivate or startNextTask. Results therefore reach only the caller's
 * callback, and this task's next and error links are not followed from here.
 */
package com.huawei.diagnosis.pipeline;

import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.comm.LogUtil;

public class DetectRepairPipeLineTask extends IPipeLineTask {
    /**
     * The task type values start accepts; any other value only logs "unknown type" and starts
     * nothing.
     */
    public static final int DETECTION_TYPE = 1;
    public static final int REPAIR_TYPE = 2;
    public static final int GET_REPAIR_INFO_TYPE = 3;
    private static final String TAG = "DetectRepairPipeLineTask";
    private BaseCommand mCmd;
    private int mTaskType;
    private String mDeviceInfo;
    private IDetectRepairCallback mCallback;

    public DetectRepairPipeLineTask(DetectRepairManager detectRepairManager, int taskType, BaseCommand cmd,
        String deviceInfo, IDetectRepairCallback callback) {
        super(detectRepairManager);
        mTaskType = taskType;
        mCmd = cmd;
        mDeviceInfo = deviceInfo;
        mCallback = callback;
    }

    @Override
    public void start() {
        // The device info wrapper is built before the switch, so it is created even for an unknown
        // type.
        OperateDeviceInfo operateDeviceInfo = new OperateDeviceInfo(mDeviceInfo);
        LogUtil.debug(TAG, "startDetectRepairTask: taskType " + mTaskType);
        switch (mTaskType) {
            case DETECTION_TYPE:
                mDetectRepairManager.startDetection(mCmd, operateDeviceInfo, mCallback);
                break;
            case REPAIR_TYPE:
                mDetectRepairManager.startRepair(mCmd, operateDeviceInfo, mCallback);
                break;
            case GET_REPAIR_INFO_TYPE:
                mDetectRepairManager.getRepairInfo(mCmd, operateDeviceInfo, mCallback);
                break;
            default:
                LogUtil.error(TAG, "unknown type");
                break;
        }
    }

    @Override
    public String getTaskName() {
        // Returns the log tag, "DetectRepairPipeLineTask", as its name.
        return TAG;
    }
}
