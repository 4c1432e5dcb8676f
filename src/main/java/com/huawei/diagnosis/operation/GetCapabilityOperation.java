/*
 * Answers capability queries by reporting which diagnosis tasks are available for a device and
 * diagnosis type. perform() routes on the operation type. Type 1 reads local capability from the
 * config helper and returns it as JSON through the command's process callback. Type 2 forwards the
 * query to a remote device as a detect or repair query command. Type 3 reads associate capability
 * and groups tasks under each associate entity's name. Both local paths complete the callback with
 * status "0".
 */
package com.huawei.diagnosis.operation;

import android.text.TextUtils;

import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.AssociateEntity;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCapabilityOperation extends DetectRepairOperation {
    private static final long serialVersionUID = -1354156469763012384L;

    private static final String TAG = GetCapabilityOperation.class.getSimpleName();

    /**
     * These key strings appear verbatim in the JSON handed to the callback.
     */
    private static final String KEY_TASK_NAME = "taskname";

    private static final String KEY_PLUGIN_NAME = "pluginname";

    private static final String KEY_FEATURE_NAME = "featurename";

    private static final String KEY_DEPEND_PLUGIN = "dependentplguin";

    private static final String KEY_OPERATION_TYPE = "operationtype";

    private static final String TYPE_REMOTE_DETECT = "detect";

    /**
     * Command type codes for the remote query: "00" for detect, "01" for repair.
     */
    private static final String COMMAND_TYPE_QUERY_DETECT = "00";

    private static final String COMMAND_TYPE_QUERY_REPAIR = "01";

    private ConfigManagerHelper mConfigManagerHelper;

    private String mDiagnosisType;

    private BaseCommand mBaseCommand;

    public GetCapabilityOperation(String diagnosisType, OperateDeviceInfo operateDeviceInfo, BaseCommand baseCommand,
                                  ConfigManagerHelper configManagerHelper, CommonDeviceManager commonDeviceManager) {
        mBaseCommand = baseCommand;
        mConfigManagerHelper = configManagerHelper;
        mDiagnosisType = diagnosisType;
        mOperateDeviceInfo = operateDeviceInfo;
        mCommonDeviceManager = commonDeviceManager;
    }

    @Override
    public void perform() {
        // Every path needs both the command and the device info, so if either is null the method
        // stops before any callback fires.
        if (mBaseCommand == null || mOperateDeviceInfo == null) {
            LogUtil.error(TAG, "params null error");
            return;
        }
        int operateType = mOperateDeviceInfo.getOperationType();
        switch (operateType) {
            case 1:
                startQueryLocalCapability();
                break;
            case 2:
                startQueryRemoteCapability();
                break;
            case 3:
                startQueryAssociateCapability();
                break;
            default:
                LogUtil.debug(TAG, "unknown operation type");
                break;
        }
    }

    private void startQueryLocalCapability() {
        TaskInnerCallback callback = mBaseCommand.getProcessCallback();
        // Queries with operation type 1, the same value that routed here, passing the command's
        // items.
        Map<String, DiagnosisBaseEntity> result = mConfigManagerHelper.getCapability(
                new ConfigDeviceInfo(mOperateDeviceInfo.getDeviceType(), 1,
                        mDiagnosisType), mBaseCommand.getItems());
        callback.onComplete(String.valueOf(0), generateCapabilityData(result));
    }

    private String generateCapabilityData(Map<String, DiagnosisBaseEntity> result) {
        // An empty map yields an empty string rather than "[]"; the associate path returns "[]" in
        // the same case.
        if (result.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        // A JSONException skips only the entry being built, because its object is added to the
        // array after all its fields are set; other entries still appear.
        result.forEach((key, value) -> {
            try {
                initData(array, key, value);
            } catch (JSONException e) {
                LogUtil.error(TAG, "generateCapabilityData JSONException");
            }
        });
        return array.toString();
    }

    /**
     * Builds one task object with five fields and appends it; for example, key "cpu" becomes
     * {"taskname":"cpu","pluginname":...,"featurename":...,"dependentplguin":[...],"operationtype":...}.
     */
    private void initData(JSONArray array, String key, DiagnosisBaseEntity value) throws JSONException {
        JSONObject object;
        object = new JSONObject();
        object.put(KEY_TASK_NAME, key);
        object.put(KEY_PLUGIN_NAME, value.getPluginName());
        object.put(KEY_FEATURE_NAME, value.getFeatureName());
        // Dependent plugin names are wrapped in a JSONArray so they serialise as a list.
        object.put(KEY_DEPEND_PLUGIN, new JSONArray(value.getDependentPluginNames()));
        object.put(KEY_OPERATION_TYPE, value.getOperationType());
        array.put(object);
    }

    private void startQueryRemoteCapability() {
        LogUtil.info(TAG, "startQueryRemoteCapability");
        RemoteDeviceImpl remoteDevice = new RemoteDeviceImpl(mCommonDeviceManager);
        String type;
        // A null or empty type, or "detect" in any letter case, sends "00"; anything else, such as
        // "repair", sends "01".
        if (TextUtils.isEmpty(mDiagnosisType) || mDiagnosisType.equalsIgnoreCase(TYPE_REMOTE_DETECT)) {
            type = COMMAND_TYPE_QUERY_DETECT;
        } else {
            type = COMMAND_TYPE_QUERY_REPAIR;
        }
        // No callback is completed here; the command itself is handed to the remote task along
        // with the type code.
        remoteDevice.startRemoteTask(mOperateDeviceInfo.getDeviceInfo(),
                mOperateDeviceInfo.getIdentityInfo(), mBaseCommand, type);
    }

    private void startQueryAssociateCapability() {
        LogUtil.info(TAG, "startQueryAssociateCapability");
        TaskInnerCallback callback = mBaseCommand.getProcessCallback();
        // Same query as the local path, but with operation type 3.
        Map<String, DiagnosisBaseEntity> result = mConfigManagerHelper.getCapability(
                new ConfigDeviceInfo(mOperateDeviceInfo.getDeviceType(), 3,
                        mDiagnosisType), mBaseCommand.getItems());
        callback.onComplete(String.valueOf(0), handleAssociateCapability(result));
    }

    private String handleAssociateCapability(Map<String, DiagnosisBaseEntity> result) {
        JSONArray jsonArray = new JSONArray();
        // The try wraps the whole loop, so one JSONException stops all later entities. Entities
        // already added are still returned, and the failing entity is dropped because its object
        // is put only after all its tasks.
        try {
            for (Map.Entry<String, DiagnosisBaseEntity> entry : result.entrySet()) {
                DiagnosisBaseEntity value = entry.getValue();
                // Entries that are not AssociateEntity are skipped, so a map holding only plain
                // entities yields "[]".
                if (!(value instanceof AssociateEntity)) {
                    continue;
                }
                AssociateEntity entity = (AssociateEntity) value;
                List<DiagnosisEntity> taskList = entity.getAssociateTaskRecordList();
                JSONObject object = new JSONObject();
                JSONArray tmpArray = new JSONArray();
                for (int i = 0; i < taskList.size(); i++) {
                    DiagnosisEntity item = taskList.get(i);
                    initData(tmpArray, item.getTaskName(), item);
                }
                // Each associate becomes a one-key object; for example, entity "a" with two tasks
                // gives {"a":[{...},{...}]}.
                object.put(entity.getName(), tmpArray);
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "handleAssociateCapability json error");
        }
        return jsonArray.toString();
    }
}
