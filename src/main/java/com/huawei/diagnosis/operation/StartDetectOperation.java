/*
 * Starts a detection locally, on a remote device, or on both, depending on an operation type.
 * perform takes that type from the priority task, or from OperateDeviceInfo for a device whose
 * type is in a fixed list. It then loads that type's diagnosis records from the task's per-type
 * map into the command. Local runs go to DetectRepairEngine, remote runs go to RemoteDeviceImpl,
 * and the associate case starts one run per map entry. Before each run the command's per-item
 * extra JSON is changed in place, so the shared BaseCommand carries state from one run into the
 * next.
 */
package com.huawei.diagnosis.operation;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.bean.PriorityTaskEntity;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginsdk.crossdevice.DeviceInfo;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启检测任务
 *
 */
public class StartDetectOperation extends DetectRepairOperation {
    private static final String TAG = "StartDetectOperation";

    private static final String FEATURE_NAME = "featureName";

    private static final String SUB_DEVICE_TAG = "subdevice";

    /**
     * This list is searched with String.contains, so any substring matches: "phone" matches, and
     * so does a partial name such as "tab".
     */
    private static final String SOFT_BUS_TEST_DEVICE = "phone,tablet,default";

    private static final long serialVersionUID = -1001766491699608274L;

    private BaseCommand mBaseCommand;

    /**
     * Transient, so default serialization skips it; after deserialization it is null and perform
     * returns early.
     */
    private transient PriorityTaskEntity mPriorityTask;

    public StartDetectOperation(BaseCommand command, OperateDeviceInfo operateDeviceInfo,
                                DetectRepairEngine detectRepairEngine, CommonDeviceManager commonDeviceManager,
                                PriorityTaskEntity detectTaskEntity) {
        mBaseCommand = command;
        mPriorityTask = detectTaskEntity;
        mOperateDeviceInfo = operateDeviceInfo;
        mDetectRepairEngine = detectRepairEngine;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        if (mBaseCommand == null || mOperateDeviceInfo == null || mPriorityTask == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operationType = getOperationType();
        // 1: local, 2: remote, 3: associate detect
        switch (operationType) {
            case 1:
                startLocalDetect(mBaseCommand.setDiagnosisRecords(
                        mPriorityTask.getDeviceTaskRecord().get(mPriorityTask.getOperationType())));
                break;
            case 2:
                startRemoteDetect(mBaseCommand.setDiagnosisRecords(
                        mPriorityTask.getDeviceTaskRecord().get(mPriorityTask.getOperationType())));
                break;
            case 3:
                startAssociateDetect(mPriorityTask);
                break;
            // Any other type does nothing and logs nothing.
            default:
        }
    }

    private void startLocalDetect(BaseCommand command) {
        LogUtil.info(TAG, "start local detect");
        // Passing true means only records that have a tree name get their extra info rewritten.
        setExtraInfo(command.getDiagnosisRecords(), true);
        mDetectRepairEngine.startDetection(command);
    }

    private void startRemoteDetect(BaseCommand command) {
        LogUtil.info(TAG, "start remote detect");
        RemoteDeviceImpl remoteDeviceImpl = new RemoteDeviceImpl(mCommonDeviceManager);
        remoteDeviceImpl.startRemoteDetect(
                mOperateDeviceInfo.getDeviceInfo(), mOperateDeviceInfo.getIdentityInfo(), command);
    }

    /**
     * 关联检测执行关联检测。
     * 1. 本地检测
     * 2. 远端检测
     *
     * @param entity 任务实体
     */
    private void startAssociateDetect(PriorityTaskEntity entity) {
        LogUtil.info(TAG, "start associate detect");
        // Entries run in the map's iteration order. Key 1 goes to the local engine and every other
        // key goes remote, and each run first replaces the same mBaseCommand's records.
        entity.getDeviceTaskRecord().forEach((key, value) -> {
            if (key == 1) {
                setAssociateTaskExtraInfo(value);
                startLocalDetect(mBaseCommand.setDiagnosisRecords(value));
            } else {
                setExtraInfo(value, false);
                startRemoteDetect(mBaseCommand.setDiagnosisRecords(value));
            }
        });
    }

    /**
     * 为关联任务设置扩展信息。
     *
     * @param diagnosisRecords 关联map任务
     */
    private void setAssociateTaskExtraInfo(Map<String, DiagnosisBaseEntity> diagnosisRecords) {
        // Changes the command's extra-info map directly: for each entity, the value stored under
        // its feature name is copied under its item name. For example, {"f1": "{...}"} with an
        // entity named "n1" whose feature is "f1" adds "n1": "{...}", and a missing feature key
        // stores null.
        Map<String, String> itemExtraInfo = mBaseCommand.getItemExtraInfo();
        for (DiagnosisBaseEntity entity : diagnosisRecords.values()) {
            String mapValue = itemExtraInfo.get(entity.getFeatureName());
            itemExtraInfo.put(entity.getName(), mapValue);
        }
    }

    /**
     * For each record key this parses the stored extra value, or starts an empty object. On the
     * remote path it adds the subdevice marker. It adds featureName when that is set, always
     * writes treename, and then stores the JSON string back.
     */
    private void setExtraInfo(Map<String, DiagnosisBaseEntity> diagnosisRecords, boolean isLocal) {
        for (Map.Entry<String, DiagnosisBaseEntity> entry : diagnosisRecords.entrySet()) {
            try {
                Map<String, String> itemExtraInfo = mBaseCommand.getItemExtraInfo();
                String value = itemExtraInfo.get(entry.getKey());
                JSONObject jsonObject;
                if (TextUtils.isEmpty(value)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(value);
                }
                // Local records without a tree name are skipped and keep their previous extra
                // value.
                if (isLocal && TextUtils.isEmpty(entry.getValue().getTreeName())) {
                    continue;
                }
                if (!isLocal) {
                    jsonObject.put(SUB_DEVICE_TAG, "sub device");
                }
                if (!TextUtils.isEmpty(entry.getValue().getFeatureName())) {
                    jsonObject.put(FEATURE_NAME, entry.getValue().getFeatureName());
                }
                jsonObject.put("treename", entry.getValue().getTreeName());
                itemExtraInfo.put(entry.getKey(), jsonObject.toString());
            } catch (JSONException e) {
                // Malformed stored JSON only skips that one entry; the loop goes on with the rest.
                LogUtil.debug(TAG, "parse json error");
            }
        }
    }

    /**
     * The value comes from the priority task by default. OperateDeviceInfo's type replaces it only
     * when the device has a non-empty id and a listed type: for example, task type 1, device type
     * "phone" and operate type 2 give 2.
     */
    private int getOperationType() {
        int operationType = mPriorityTask.getOperationType();
        DeviceInfo deviceInfo = mOperateDeviceInfo.getDeviceInfo();
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDeviceId()) &&
                SOFT_BUS_TEST_DEVICE.contains(mOperateDeviceInfo.getDeviceType())) {
            operationType = mOperateDeviceInfo.getOperationType();
            Log.d(TAG, "getOperationType: operation type = " + operationType);
        }
        return operationType;
    }

    /**
     * Default serialization hooks; only non-transient fields are written, so mPriorityTask is
     * dropped.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }
}
