/*
 * Service that dispatches detection, repair and plugin-update commands, picked by diagnosis-type
 * code strings, through a plain Binder whose methods are called directly. onCreate runs initEnv to
 * obtain the DetectRepairManager and PluginUpdateManager singletons and reset the shared result
 * head. Detection "10" and repair "21" first run a "buildhead" task, and the real work starts only
 * in that task's onComplete. Plugin update "31" on net type 2 or 3 first runs a "confirmdialog"
 * task and updates only if it completes with "0". Results return through callbacks, so most
 * dispatch calls return before the work finishes.
 */
package com.huawei.diagnosis.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.DiagnosisDataEntity;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.android.NetworkUtils;
import com.huawei.diagnosis.oal.android.PlatformUtils;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.diagnosis.pluginsdk.NewResultHead;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.pluginupdatemanager.PluginUpdateManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程设备的检测、修复及插件更新服务
 */
public class RemoteDeviceDetectRepairService extends Service {
    private static final String TAG = "RemoteDeviceDetectRepairService";

    /**
     * Fallback result string used if building the rejection JSON fails.
     */
    private static final String DEFAULT_FAIL_TYPE = "0";

    private static final String INSTALL_FAIL_TYPE = "failType";

    /**
     * Value stored under "failType" when the confirmation task is cancelled.
     */
    private static final int REJECT_MOBILE_DATE_TYPE = 1;

    private static final String DEVICE_TYPE = "device_type";

    /**
     * NetworkUtils.getNetType values (this and UN_CM_NET_TYPE) for which handlePluginUpdate asks
     * for confirmation before updating.
     */
    private static final int CM_NET_TYPE = 3;

    private static final int UN_CM_NET_TYPE = 2;

    private static final String NET_TYPE = "netType";

    /**
     * Payload key holding the id of the plugin update to cancel; read as text and parsed to int.
     */
    private static final String PLUGIN_TASK_ID = "plugin_taskId";

    private DetectRepairManager mDetectRepairManager;

    private RemoteDeviceDetectRepairBinder mRemoteDeviceDetectRepairBinder = new RemoteDeviceDetectRepairBinder();

    // 插件更新管理
    private PluginUpdateManager mPluginUpdateManager = null;

    /**
     * Two stages: a "buildhead" task in scene "startMainPage" with extras from getBuildHeadExtra,
     * then in its onComplete, detection for "10" or repair for "21". The build-head result is only
     * logged, so the second stage starts whatever it says. onCancel is empty, so a cancelled
     * build-head starts nothing.
     */
    private void buildHeadAndDetectRepair(BaseCommand baseCommand, String diagnosisType) {
        BaseCommand buildHeadCommand = getBaseCommand(Collections.singletonList("buildhead"),
                DataUtils.getMapFromJson(getBuildHeadExtra()), "startMainPage");
        mDetectRepairManager.startTask("startMainPage", buildHeadCommand, new OperateDeviceInfo(
                1), new TaskCallback.Stub() {
            @Override
            public void onProcess(String command, String result) throws RemoteException {
            }

            @Override
            public void onCancel(String command) throws RemoteException {
            }

            @Override
            public void onComplete(String command, String result) throws RemoteException {
                LogUtil.info(TAG, "status  = " + command + ", result = " + result);

                switch (diagnosisType) {
                    case "10":
                        mDetectRepairManager.startDetection(baseCommand, new OperateDeviceInfo(
                                1));
                        break;
                    case "21":
                        mDetectRepairManager.startRepair(baseCommand, new OperateDeviceInfo(1));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private BaseCommand getBaseCommand(List<String> items, Map<String, String> extras, String scene) {
        // Binder.getCallingPid gives the pid of the current incoming binder transaction, or this
        // process's own pid when no transaction is in progress. The diagnosis records come from
        // the capability config for this device type, with the fixed value 1 and the given scene.
        BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(), items, extras);
        baseCommand.setDiagnosisRecords(new ConfigManagerHelper(getApplicationContext()).getCapability(
                new ConfigDeviceInfo(PlatformInfo.getDeviceType(), 1, scene), items));
        return baseCommand;
    }

    /**
     * The managers are fetched only if still null, but a fresh ResultHead is installed on every
     * call.
     */
    private void initEnv() {
        if (mDetectRepairManager == null) {
            mDetectRepairManager = DetectRepairManager.getInstance(this);
        }
        if (mPluginUpdateManager == null) {
            mPluginUpdateManager = PluginUpdateManager.getInstance(this);
        }
        NewResultHead newResultHead = NewResultHead.getInstance();
        newResultHead.setResultHead(new ResultHead());
    }

    /**
     * 提供两个接口：分发检测修复命令、分发插件更新命令
     */
    class RemoteDeviceDetectRepairBinder extends Binder {
        /**
         * Returns 0 at once for "10" and "21" because the work is asynchronous, passes through the
         * manager's code for the cancel types "11" and "24", and returns -1 for any other type.
         * For the cancel types, only the pid of the built command is used.
         */
        int dispatchDetectRepairOperation(DiagnosisDataEntity data, TaskInnerCallback innerCallback) {
            BaseCommand baseCommand = new BaseCommand(data.getPid(), data.getItems(), data.getItemExtraInfo(),
                    data.getScene(), innerCallback);
            String commandType = data.getDiagnosisType();
            LogUtil.info(TAG, "diagnosisType = " + commandType);
            int ret = 0;
            switch (commandType) {
                case "10":
                case "21":
                    // 先构建结果头，完成后再开始检测或修复
                    buildHeadAndDetectRepair(baseCommand, commandType);
                    break;
                case "11":
                    ret = mDetectRepairManager.cancelDetection(baseCommand.getPid(), new OperateDeviceInfo(
                            1));
                    break;
                case "24":
                    ret = mDetectRepairManager.cancelRepair(baseCommand.getPid(), new OperateDeviceInfo(
                            1));
                    break;
                default:
                    ret = -1;
                    break;
            }
            return ret;
        }

        /**
         * 分发插件更新命令
         *
         * @param data 更新需要传递的参数信息
         * @param callback client回调
         */
        void dispatchPluginUpdateOperation(DiagnosisDataEntity data, IPluginUpdateCallback callback) {
            if (mPluginUpdateManager == null || callback == null) {
                LogUtil.error(TAG, "generate err");
                return;
            }

            String commandType = data.getDiagnosisType();
            Map<String, String> playLoadMap = data.getItemExtraInfo();
            // A "device_type" entry in the payload overrides the platform's device type.
            String deviceType = playLoadMap.getOrDefault(DEVICE_TYPE, PlatformUtils.getDeviceType());
            // The whole payload is turned back into a JSON string and passed as extra info to each
            // plugin operation.
            String result = DataUtils.getJsonFromMap(playLoadMap).toString();
            switch (commandType) {
                case "30":
                    LogUtil.info(TAG, "query pluginInfo command");
                    mPluginUpdateManager.getPluginsInfo(data.getItems(), deviceType, callback, result);
                    break;
                case "31":
                    LogUtil.info(TAG, "plugin update command");
                    handlePluginUpdate(data, callback, result);
                    break;
                case "34":
                    LogUtil.info(TAG, "cancel plugin update command");
                    int taskId = -1;
                    try {
                        // A missing or non-numeric id becomes -1; for example, "abc" logs a
                        // NumberFormatException and cancels with -1.
                        taskId = Integer.parseInt(playLoadMap.getOrDefault(PLUGIN_TASK_ID, "-1"));
                    } catch (NumberFormatException e) {
                        LogUtil.error(TAG, "NumberFormatException");
                    }
                    mPluginUpdateManager.cancelUpdatePlugins(taskId, result);
                    break;
                case "51":
                    LogUtil.info(TAG, "get net type");
                    getNetType(callback);
                    break;
                default:
                    // For unsupported types, the callback is never invoked.
                    LogUtil.info(TAG, "unsupported plugin manager command :" + commandType);
                    break;
            }
        }
    }

    private void handlePluginUpdate(DiagnosisDataEntity data, IPluginUpdateCallback callback, String extraInfo) {
        LogUtil.info(TAG, "handlePluginUpdate");
        // For example, net type 3 first shows the confirmation task, while any other value, such
        // as 1, starts the update directly.
        int netType = NetworkUtils.getNetType(this);
        if (netType == CM_NET_TYPE || netType == UN_CM_NET_TYPE) {
            Map<String, String> extraMap = new HashMap<>();
            // The extras map "confirmdialog" to a JSON string holding plugin_size; if the payload
            // has no plugin_size, put(null) removes the key and the string is "{}".
            extraMap.put("confirmdialog",
                    generateExtraInfo(data.getItemExtraInfo().get("plugin_size")));
            BaseCommand baseCommand = getBaseCommand(Collections.singletonList("confirmdialog"), extraMap,
                    "update");
            OperateDeviceInfo operateDeviceInfo = new OperateDeviceInfo(1);
            mDetectRepairManager.startTask("update", baseCommand, operateDeviceInfo,
                    new TaskCallback.Stub() {
                        @Override
                        public void onProcess(String command, String result) throws RemoteException {
                        }

                        @Override
                        public void onCancel(String command) throws RemoteException {
                            // A cancelled confirmation reports code "-1" with the {"failType":1}
                            // JSON.
                            callback.onComplete("-1", generateRejectMobileDataInstallResult());
                        }

                        @Override
                        public void onComplete(String command, String result) throws RemoteException {
                            // The task's command string decides the outcome: "0" proceeds to the
                            // update.
                            handleConfirmResult(command, data, callback, extraInfo);
                        }
                    });
        } else {
            mPluginUpdateManager.updatePlugins(data.getItems(), callback, extraInfo);
        }
    }

    private String generateExtraInfo(String pluginSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plugin_size", pluginSize);
        } catch (JSONException e) {
            LogUtil.error(TAG, "generateExtraInfo error");
        }
        return jsonObject.toString();
    }

    /**
     * Produces {"buildhead":{"scene":1}}, which DataUtils turns into the build-head task's extras.
     */
    private JSONObject getBuildHeadExtra() {
        JSONObject paramsJson = new JSONObject();
        try {
            JSONObject sceneJson = new JSONObject();
            sceneJson.put("scene", 1);
            paramsJson.put("buildhead", sceneJson);
        } catch (JSONException e) {
            LogUtil.error(TAG, "config update JSONException");
        }
        return paramsJson;
    }

    private String generateRejectMobileDataInstallResult() {
        String failReason = DEFAULT_FAIL_TYPE;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(INSTALL_FAIL_TYPE, REJECT_MOBILE_DATE_TYPE);
            failReason = jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.error(TAG, "json error");
        }
        return failReason;
    }

    private void getNetType(IPluginUpdateCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NET_TYPE, NetworkUtils.getNetType(this));
        } catch (JSONException e) {
            LogUtil.error(TAG, "getNetType error");
        }
        // The callback always gets code "0" with {"netType": n}, or "{}" if the put fails.
        callback.onComplete("0", jsonObject.toString());
    }

    /**
     * Null guards return without calling the callback, so the client then gets no completion. Any
     * command other than "0" reports "-1" with an empty result. The update reuses the extra info
     * from the original request.
     */
    private void handleConfirmResult(String command, DiagnosisDataEntity data, IPluginUpdateCallback callback,
            String result) {
        if (data == null || callback == null || mPluginUpdateManager == null) {
            return;
        }
        if ("0".equals(command)) {
            mPluginUpdateManager.updatePlugins(data.getItems(), callback, result);
        } else {
            callback.onComplete("-1", "");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initEnv();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mRemoteDeviceDetectRepairBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info(TAG, "Remote DiagService destroyed");
    }
}
