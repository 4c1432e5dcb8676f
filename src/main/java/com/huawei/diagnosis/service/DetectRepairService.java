/*
 * Runs a bound Android service whose binder lets other processes start detection, repair and named
 * tasks, collect logs, manage beta-log issues, query and update plugins and create web connectors.
 * Most detect, repair and task calls fill a PipeLineParams, have a fresh PipeLineFactory assemble
 * a chain of named pipeline steps (privacy, config update, plugin query, result header, the work
 * itself, an error task), and start the chain's first step. The chain depends on the device kind,
 * on plugin support and on flags in the caller's extraInfo JSON. onCreate must run before binder
 * use, because it sets mContext and the manager fields that every binder method reads. Each
 * incoming transaction passes onTransact, which demands a permission or a trust-list match before
 * dispatch.
 */
package com.huawei.diagnosis.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.diagnosis.api.BetaDistributeLogCallback;
import com.huawei.diagnosis.api.HttpConnectorStub;
import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.IDetectRepairServiceInterface;
import com.huawei.diagnosis.api.ILogCollectionCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.api.WebConnector;
import com.huawei.diagnosis.api.WebSocketConnectorStub;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.bean.PipeLineParams;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.SceneSet;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.detectrepairengine.utils.EngineThreadPool;
import com.huawei.diagnosis.logcollection.BetaDistributeLog;
import com.huawei.diagnosis.manager.DetectRepairManager;
import com.huawei.diagnosis.manager.PipeLineFactory;
import com.huawei.diagnosis.oal.android.DataUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pipeline.IPipeLineTask;
import com.huawei.diagnosis.pluginsdk.NewResultHead;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.utils.VariableStorageUtil;
import com.huawei.hwdiagnosis.config.trustlist.TrustListManager;
import com.huawei.hwdiagnosis.hieventreport.bean.HiEventBean;
import com.huawei.hwdiagnosis.hieventreport.utils.HiEventReportUtils;
import com.huawei.hwdiagnosis.pluginupdatemanager.PluginUpdateManager;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测修复服务
 */
public class DetectRepairService extends Service {
    /**
     * Also used by the static nested PluginUpdateCallback, which cannot reach the service
     * instance.
     */
    private static final String TAG = DetectRepairService.class.getSimpleName();

    /**
     * Callers holding this permission skip the trust-list check in onTransact.
     */
    private static final String PERMISSION_DETECT_REPAIR = "com.huawei.diagnosis.DETECT_REPAIR";

    /**
     * getTopActivityTaskId skips tasks whose base activity belongs to this package, so the id it
     * finds is another app's task.
     */
    private static final String PACKAGE_DETECT_REPAIR = "com.huawei.hwdetectrepair";

    /**
     * Upper bound handed to getRunningTasks, so at most three running tasks are examined on
     * non-car devices.
     */
    private static final int TOP_TASK = 3;

    /**
     * Used twice: as the name looked up in the caller's per-task extraInfo array, and as the
     * variable name under which the resolved id is stored in VariableStorageUtil.
     */
    private static final String ACTIVITY_TASK_ID = "activityTaskId";

    /**
     * Read through isInitCheck, so a missing key counts as true.
     */
    private static final String KEY_IS_UPDATE_UX = "isUpdateUX";

    private static final String PLUGIN_UPDATE_DIAGNOSIS_TYPE = "update";

    /**
     * Serves both as the single command item of the auto-update task and as the JSON key that
     * wraps its settings in generateAutoUpdateExtra.
     */
    private static final String REGISTER_AUTO_UPDATE_PLUGIN = "pluginautoupdate";

    /**
     * The startTask action values that choose startOrderTask or startBetaLog below.
     */
    private static final String ORDER_TASK_TYPE = "ordertask";

    private static final String INIT_CHECK = "initCheck";

    private static final String DIAGNOSIS_TYPE_BETA = "betalogcollect";

    /**
     * Keys of the inner JSON object built by generateAutoUpdateExtra.
     */
    private static final String IS_AUTO_UPDATE = "is_auto_update";

    private static final String KEY_DEVICE_INFO = "device_info";

    /**
     * Task name of the internal pipeline that checkInvokerAuthorized runs for unauthorized
     * callers.
     */
    private static final String TASK_NAME_QUICK_DETECT = "quickdetect";

    /**
     * When the first detection item has this name and engine work is still running, startDetection
     * refuses with -1.
     */
    private static final String AUDIO_ENTRANCE_TASK_NAME = "audio_entrance";

    /**
     * Config update scenes put on PipeLineParams: repair for repair and repair-info calls, detect
     * for detection, start_main_page for startTask.
     */
    private static final String CONFIG_UPDATE_SCENE_REPAIR = "repair";

    private static final String CONFIG_UPDATE_SCENE_DETECT = "detect";

    private static final String EMPTY_STRING = "";

    /**
     * extraInfo flag which, outside the initCheck route, marks the config update step to run
     * without the privacy step.
     */
    private static final String UPDATE_CONFIG_WITHOUT_PRIVACY = "updateConfigWithoutPrivacy";

    private static final String CONFIG_UPDATE_SCENE_START_MAIN_PAGE = "start_main_page";

    /**
     * Key in the device identity extraInfo; when true, cancelDetection kills this whole process
     * instead of cancelling.
     */
    private static final String IS_KILL_PROCESS = "is_kill_process";

    private static final int FIRST_TASK_NAME = 0;

    private static final int DEFAULT_SCENE = 0;

    /**
     * Task type values given to PipeLineParams.setTaskType by startDetection, startRepair and
     * getRepairInfo.
     */
    private static final int DETECTION_TYPE = 1;

    private static final int REPAIR_TYPE = 2;

    private static final int GET_REPAIR_INFO_TYPE = 3;

    /**
     * Screen id passed to ActivityManagerEx.getVisibleTasks on car devices.
     */
    private static final int CENTRAL_SCREEN_ID = 0;

    /**
     * Milliseconds checkInvokerAuthorized blocks the binder thread waiting on its latch before
     * asking the trust list again.
     */
    private static final int DOWNLOAD_TIME_OUT = 5000;

    /**
     * Task names that getUnInitCheckTask refuses while any engine task is still running.
     */
    private static final List<String> UN_SUPPORT_SYNC_TASK_LIST = Collections.singletonList("blenotifyservice");

    /**
     * Set in initEnv; stays null until onCreate has run.
     */
    private Context mContext;

    private DetectRepairManager mDetectRepairManager = null;

    /**
     * Stays null when plugins are unsupported, so the plugin binder methods then return -1 or
     * false.
     */
    private PluginUpdateManager mPluginUpdateManager = null;

    private BetaDistributeLog mBetaLog;

    /**
     * Created during field initialisation, which runs before the constructor body, so
     * BetaDistributeLog receives a non-null binder.
     */
    private DetectRepairServiceBinder mBinder = new DetectRepairServiceBinder();

    public DetectRepairService() {
        this.mBetaLog = new BetaDistributeLog(mBinder);
    }

    /**
     * Builds the startTask chain for the startMainPage action and returns its first task, an error
     * task, or null when getOrderTask yields nothing. When both isUpdateUX and initCheck are true
     * or absent, the steps depend on the device kind: car cancels running detection and queues
     * entry check, privacy and plugin query; phone and tablet refuse while any engine task runs,
     * otherwise queue progress display, privacy, config update, detection loading and plugin
     * query; other devices queue privacy and plugin query. With either flag false,
     * getUnInitCheckTask decides instead.
     */
    private IPipeLineTask startMainPage(PipeLineFactory pipeLineFactory, PipeLineParams pipeLineParams, IPipeLineTask pipeLineTask) {
        LogUtil.info(TAG, "start main page");
        setActivityTaskId(pipeLineParams.getExtraInfo(), pipeLineParams.getTaskName());
        // Error fallback for the chain; only the car branch swaps it for errorTask.
        IPipeLineTask defaultErrorTask = pipeLineFactory.getPipeLineTask("defaultErrorTask", pipeLineParams);
        if (isInitCheck(pipeLineParams.getExtraInfoMap(), KEY_IS_UPDATE_UX) && isInitCheck(pipeLineParams.getExtraInfoMap(), INIT_CHECK)) {
            // 车机
            if (DeviceInfo.isCar()) {
                // Cars cancel detections still in progress so the main page can start, whereas
                // phones and tablets refuse instead.
                if (!EngineThreadPool.getInstance().isDetectionTaskFinished()) {
                    cancelAllDetection(pipeLineParams.getOperateDeviceInfo());
                }
                pipeLineFactory.appendPipeLineTask("entryCheck");
                pipeLineFactory.appendPipeLineTask("privacyTask");
                pipeLineFactory.appendPipeLineTask("pluginquery");
                defaultErrorTask = pipeLineFactory.getPipeLineTask("errorTask", pipeLineParams);
                // 手机 平板
            } else if (DeviceInfo.isPhone() || DeviceInfo.isTablet()) {
                // A report event is sent so the refusal is recorded, then the error task is
                // returned in place of the chain.
                if (!EngineThreadPool.getInstance().isAllTaskFinished()) {
                    LogUtil.error(TAG, "execute task not finish");
                    reportTaskNotFinish();
                    return defaultErrorTask;
                }
                // Names are queued on the factory in the order appended; getOrderTask below turns
                // that queue into the chain ending in pipeLineTask.
                pipeLineFactory.appendPipeLineWithErrorTask(
                    "SHOW_PROGRESS_TASK", "privacyTask");
                pipeLineFactory.appendPipeLineTask("privacyTask");
                pipeLineFactory.appendPipeLineTask("configupdate");
                pipeLineFactory.appendPipeLineTask("detectionLoaderTask");
                pipeLineFactory.appendPipeLineTask("pluginquery");
                pipeLineFactory.appendPipeLineWithErrorTask("NOT_SHOW_PROGRESS_TASK", pipeLineTask);
            } else {
                pipeLineFactory.appendPipeLineTask("privacyTask");
                pipeLineFactory.appendPipeLineTask("pluginquery");
            }
        } else {
            return getUnInitCheckTask(pipeLineFactory, pipeLineParams, pipeLineTask, defaultErrorTask);
        }
        // getOrderTask gives an Optional; an empty one becomes null, which startTask then replaces
        // with the plain startNormalTask task.
        return pipeLineFactory
            .getOrderTask(pipeLineParams, pipeLineTask, defaultErrorTask)
            .orElse(null);
    }

    /**
     * Sends a HiEvent carrying the package name and the JSON from getTaskNotFinishedExtraInfo;
     * called from startMainPage and adapterToAudioEntrance when work is still running.
     */
    private void reportTaskNotFinish() {
        HiEventReportUtils.report(new HiEventBean(
            3, mContext.getPackageName(), getTaskNotFinishedExtraInfo(), mContext));
    }

    /**
     * On a JSONException only the error is logged, and whatever fields were already put are
     * returned, at worst "{}".
     */
    private String getTaskNotFinishedExtraInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_info", "start_mainpage_fail");
            jsonObject.put("is_all_task_finished", String.valueOf(false));
        } catch (JSONException e) {
            Log.e(TAG, "json error");
        }
        return jsonObject.toString();
    }

    /**
     * Used when isUpdateUX or initCheck is false. Cars cancel running detection and put the
     * entryCheck step in front of the task; other devices run the task directly, except that names
     * in UN_SUPPORT_SYNC_TASK_LIST get the error task while any engine task is still running.
     */
    private IPipeLineTask getUnInitCheckTask(PipeLineFactory pipeLineFactory,
        PipeLineParams pipeLineParams, IPipeLineTask pipeLineTask, IPipeLineTask defaultErrorTask) {
        // 车机
        if (DeviceInfo.isCar()) {
            if (!EngineThreadPool.getInstance().isDetectionTaskFinished()) {
                cancelAllDetection(pipeLineParams.getOperateDeviceInfo());
            }
            IPipeLineTask localPipeLineTask
                = pipeLineFactory.getPipeLineTask("entryCheck", pipeLineParams);
            localPipeLineTask.setTask(pipeLineTask, null);
            return localPipeLineTask;
        }
        if (UN_SUPPORT_SYNC_TASK_LIST.contains(pipeLineParams.getTaskName())
                && !EngineThreadPool.getInstance().isAllTaskFinished()) {
            LogUtil.error(TAG, "execute task not finish");
            return defaultErrorTask;
        }
        return pipeLineTask;
    }

    /**
     * Beta log collection: refuses with the error task while any engine task runs, otherwise
     * chains config update and plugin query ahead of the task.
     */
    private IPipeLineTask startBetaLog(PipeLineFactory pipeLineFactory, PipeLineParams pipeLineParams, IPipeLineTask pipeLineTask) {
        LogUtil.info(TAG, "startBetaLog");
        setActivityTaskId(pipeLineParams.getExtraInfo(), pipeLineParams.getTaskName());
        IPipeLineTask defaultErrorTask = pipeLineFactory.getPipeLineTask("defaultErrorTask", pipeLineParams);
        if (!EngineThreadPool.getInstance().isAllTaskFinished()) {
            LogUtil.error(TAG, "execute task not finish");
            return defaultErrorTask;
        }
        pipeLineFactory.appendPipeLineTask("configupdate");
        pipeLineFactory.appendPipeLineTask("pluginquery");
        return pipeLineFactory
            .getOrderTask(pipeLineParams, pipeLineTask, defaultErrorTask)
            .orElse(null);
    }

    /**
     * Unlike the other starters, the queued steps come from the params themselves through
     * addPipeLineTaskList rather than from fixed names.
     */
    private IPipeLineTask startOrderTask(PipeLineFactory pipeLineFactory
        , PipeLineParams pipeLineParams, IPipeLineTask pipeLineTask) {
        setActivityTaskId(pipeLineParams.getExtraInfo(), pipeLineParams.getTaskName());
        pipeLineFactory.addPipeLineTaskList(pipeLineParams);
        return pipeLineFactory
            .getOrderTask(pipeLineParams, pipeLineTask,
                pipeLineFactory.getPipeLineTask("defaultErrorTask", pipeLineParams))
            .orElse(null);
    }

    /**
     * Does nothing before initEnv has created the manager; the device info string is parsed into
     * OperateDeviceInfo here.
     */
    private void cancelAllDetection(String operateDeviceInfo) {
        if (mDetectRepairManager != null) {
            LogUtil.info(TAG, "cancelAllDetection");
            OperateDeviceInfo deviceInfo = new OperateDeviceInfo(operateDeviceInfo);
            mDetectRepairManager.cancelDetection(-1, deviceInfo);
        }
    }

    /**
     * initEnv must complete here, before any binder call reads mContext or the managers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG, "on create service");
        initEnv();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases the shared engine thread pool once the service goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSource();
        LogUtil.info(TAG, "DetectRepairService destroyed");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Every client gets the same binder instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Adapts plugin manager callbacks to the caller's remote TaskCallback. A null callback is
     * tolerated, and RemoteExceptions from a gone client are logged rather than thrown back into
     * the plugin manager.
     */
    private static class PluginUpdateCallback implements IPluginUpdateCallback {
        private final TaskCallback mTaskCallback;

        PluginUpdateCallback(TaskCallback aTaskCallback) {
            this.mTaskCallback = aTaskCallback;
        }

        @Override
        public void onComplete(String resultJson, String auditJson) {
            try {
                if (mTaskCallback != null) {
                    mTaskCallback.onComplete(resultJson, auditJson);
                }
            } catch (RemoteException ex) {
                LogUtil.error(TAG, "onComplete Exception");
            }
        }

        /**
         * Wraps progress as JSON with a fixed first argument "0"; for example task 7 at 40 percent
         * sends onProcess("0", {"download_percent":40,"taskId":7}).
         */
        @Override
        public void onProcess(int taskId, int processPercentage) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("download_percent", processPercentage);
                jsonObject.put("taskId", taskId);
                if (mTaskCallback != null) {
                    mTaskCallback.onProcess("0", jsonObject.toString());
                }
            } catch (RemoteException | JSONException ex) {
                LogUtil.error(TAG, "onProcess Exception");
            }
        }
    }

    /**
     * Binder methods run on binder threads of this process, and each call first passes the
     * permission or trust-list gate in onTransact.
     */
    private class DetectRepairServiceBinder extends IDetectRepairServiceInterface.Stub {
        @Override
        public String getSdkVersion() throws RemoteException {
            return mDetectRepairManager.getSdkVersion(getApplicationContext());
        }

        @Override
        public List<String> getDetectCapability(String deviceInfo) throws RemoteException {
            // An empty list, not null, comes back when the manager is missing.
            if (mDetectRepairManager != null) {
                return mDetectRepairManager.getDetectCapability(new OperateDeviceInfo(deviceInfo));
            }
            return Collections.emptyList();
        }

        @Override
        public List<String> getRepairCapability(String deviceInfo) throws RemoteException {
            if (mDetectRepairManager != null) {
                return mDetectRepairManager.getRepairCapability(new OperateDeviceInfo(deviceInfo));
            }
            return Collections.emptyList();
        }

        @Override
        public int getCapability(int operateType, String operateItems,
            String operateDeviceInfo, IDetectRepairCallback callback) throws RemoteException {
            // The caller's pid goes into the BaseCommand; a non-positive pid or a missing manager
            // gives -1.
            int pid = Binder.getCallingPid();
            if (pid <= 0) {
                return -1;
            }
            if (mDetectRepairManager != null) {
                BaseCommand baseCommand = new BaseCommand(
                        pid,
                        Collections.<String>emptyList(),
                        Collections.<String, String>emptyMap(),
                        operateType);
                return mDetectRepairManager.getCapability(operateItems, baseCommand,
                        new OperateDeviceInfo(operateDeviceInfo), callback);
            }
            return -1;
        }

        @Override
        public int getRepairInfo(List<String> repairItems, IDetectRepairCallback callback,
            String operateDeviceInfo, String extraInfo)
            throws RemoteException {
            // The pid is not range-checked here; isParamValid rejects only negative values. The
            // scene is fixed at DEFAULT_SCENE rather than taken from the caller.
            int pid = Binder.getCallingPid();
            LogUtil.info(TAG, " get repair info ");
            TaskInfo taskInfo = new TaskInfo(EMPTY_STRING, DEFAULT_SCENE, CONFIG_UPDATE_SCENE_REPAIR,
                operateDeviceInfo, repairItems);
            // 0 means the pipeline was started, -1 that validation failed; results arrive through
            // the callback.
            return isDetectRepairSuccess(pid, GET_REPAIR_INFO_TYPE, taskInfo, callback, extraInfo)
                ? 0
                : -1;
        }

        @Override
        public int startDetection(List<String> items, int operateType, IDetectRepairCallback callback,
            String operateDeviceInfo, String extraInfo) throws RemoteException {
            LogUtil.debug(TAG, "startDetection:enter");
            int pid = Binder.getCallingPid();
            TaskInfo taskInfo = new TaskInfo(EMPTY_STRING, operateType, CONFIG_UPDATE_SCENE_DETECT,
                operateDeviceInfo, items);
            // Checked before the pipeline is built, so a refused audio entrance request starts
            // nothing and returns -1.
            if (adapterToAudioEntrance(items)) {
                return -1;
            }
            return isDetectRepairSuccess(pid, DETECTION_TYPE, taskInfo, callback, extraInfo) ? 0 : -1;
        }

        @Override
        public int cancelDetection(String operateDeviceInfo) throws RemoteException {
            // An empty device info string is rejected before the kill check or the pid check.
            if (TextUtils.isEmpty(operateDeviceInfo)) {
                return -1;
            }
            OperateDeviceInfo deviceInfo = new OperateDeviceInfo(operateDeviceInfo);
            // The kill request is honoured before the pid check, so it needs no valid pid.
            if (killProcess(deviceInfo)) {
                return 0;
            }
            int pid = Binder.getCallingPid();
            if (pid <= 0) {
                return -1;
            }
            if (mDetectRepairManager != null) {
                LogUtil.info(TAG, "cancelDetection:" + pid);
                // The manager receives the caller's pid together with the parsed device info.
                return mDetectRepairManager.cancelDetection(pid, deviceInfo);
            }
            return -1;
        }

        @Override
        public int startRepair(List<String> items, int operateType, IDetectRepairCallback callback,
            String operateDeviceInfo, String extraInfo) throws RemoteException {
            LogUtil.info(TAG, "startRepair");
            int pid = Binder.getCallingPid();
            TaskInfo taskInfo = new TaskInfo(EMPTY_STRING, operateType, CONFIG_UPDATE_SCENE_REPAIR,
                operateDeviceInfo, items);
            // Same route as startDetection but with REPAIR_TYPE and the repair config scene; there
            // is no audio entrance check.
            return isDetectRepairSuccess(pid, REPAIR_TYPE, taskInfo, callback, extraInfo) ? 0 : -1;
        }

        @Override
        public int cancelRepair(String operateDeviceInfo) throws RemoteException {
            int pid = Binder.getCallingPid();
            if (pid <= 0) {
                return -1;
            }
            if (mDetectRepairManager != null) {
                LogUtil.info(TAG, "cancelRepair");
                return mDetectRepairManager.cancelRepair(pid, new OperateDeviceInfo(operateDeviceInfo));
            }
            return -1;
        }

        @Override
        public int collectLog(String operateItem, ILogCollectionCallback callback)
                throws RemoteException {
            // Needs both a manager and a non-empty item; the item becomes a one-element command
            // list with the default scene.
            if (mDetectRepairManager != null && !TextUtils.isEmpty(operateItem)) {
                BaseCommand baseCommand = new BaseCommand(Binder.getCallingPid(),
                        Collections.singletonList(operateItem),
                        Collections.<String, String>emptyMap(),
                        DEFAULT_SCENE);
                return mDetectRepairManager.collectLog(baseCommand, callback);
            }
            return -1;
        }

        /**
         * The three beta-log calls delegate straight to mBetaLog, which was built with this
         * binder.
         */
        @Override
        public int createBetaDistributeIssue(String issueName, String issueDesc, int issueType,
            BetaDistributeLogCallback callback) {
            return mBetaLog.createBetaDistributeIssue(issueName, issueDesc, issueType, callback);
        }

        @Override
        public int captureBetaDistributedLog(String taskId, List<String> fileNamespace,
            int uploadType, String extraInfo, BetaDistributeLogCallback callback) {
            return mBetaLog.captureBetaDistributedLog(taskId, fileNamespace, uploadType, extraInfo,
                callback);
        }

        @Override
        public int closeBetaDistributedTask(String taskId, BetaDistributeLogCallback callback) {
            return mBetaLog.closeBetaDistributedTask(taskId, callback);
        }

        @Override
        public int startTask(String action, String taskName, TaskCallback callback,
            String operateDeviceInfo, String extraInfo) throws RemoteException {
            LogUtil.info(TAG, "startTask:" + taskName);
            // An empty task name or a missing manager is rejected before any pipeline is built.
            if (mDetectRepairManager == null || TextUtils.isEmpty(taskName)) {
                return -1;
            }
            PipeLineParams pipeLineParams = new PipeLineParams(taskName,
                action,
                operateDeviceInfo,
                callback,
                extraInfo);
            // Every startTask call uses the start_main_page config scene and detect scene 1,
            // whatever the action.
            pipeLineParams.setConfigUpdateScene(CONFIG_UPDATE_SCENE_START_MAIN_PAGE);
            pipeLineParams.setDetectScene(1);
            PipeLineFactory pipeLineFactory = new PipeLineFactory(mContext, mDetectRepairManager);
            IPipeLineTask pipeLineTask
                    = pipeLineFactory.getPipeLineTask("startNormalTask", pipeLineParams);
            IPipeLineTask startTask = pipeLineTask;
            // startMainPage gets its special chain only when plugins are supported; otherwise it
            // falls through to the plain task.
            if ("startMainPage".equals(action) && isSupportPlugin()) {
                startTask = startMainPage(pipeLineFactory, pipeLineParams, pipeLineTask);
            } else if (DIAGNOSIS_TYPE_BETA.equals(action)) {
                startTask = startBetaLog(pipeLineFactory, pipeLineParams, pipeLineTask);
            } else if (ORDER_TASK_TYPE.equals(action)) {
                startTask = startOrderTask(pipeLineFactory, pipeLineParams, pipeLineTask);
            }
            if (startTask == null) {
                startTask = pipeLineTask;
            }
            startTask.start();
            // 0 only means a chain was started; failures travel through the callback and the error
            // tasks.
            return 0;
        }

        @Override
        public int checkPluginUpdateInfo(List<String> pluginIds,
            String operateDeviceInfo, TaskCallback callback, String extraInfo)
            throws RemoteException {
            // Both a plugin manager and a callback are required; device info is validated later in
            // getPluginsInfo.
            if (mPluginUpdateManager == null || callback == null) {
                return -1;
            }
            OperateDeviceInfo deviceInfo = new OperateDeviceInfo(operateDeviceInfo);
            return getPluginsInfo(pluginIds, deviceInfo, callback, extraInfo);
        }

        @Override
        public int updatePlugins(List<String> pluginIds,
            String operateDeviceInfo, TaskCallback callback, String extraInfo)
            throws RemoteException {
            // Returns 0 once the request is handed off; progress and the result come through
            // PluginUpdateCallback.
            if (mPluginUpdateManager != null && callback != null) {
                mPluginUpdateManager
                    .updatePlugins(pluginIds, new PluginUpdateCallback(callback), extraInfo);
                return 0;
            }
            return -1;
        }

        @Override
        public boolean cancelUpdatePlugins(int taskId, String operateDeviceInfo)
            throws RemoteException {
            if (mPluginUpdateManager != null) {
                return mPluginUpdateManager.cancelUpdatePlugins(taskId, operateDeviceInfo);
            }
            return false;
        }

        @Override
        public int uninstallPlugins(List<String> pluginIds, int loadSceneId,
            TaskCallback callback, String extraInfo) throws RemoteException {
            Log.d(TAG, "uninstallPlugins");
            // The callback is not checked here; PluginUpdateCallback skips a null one.
            if (mPluginUpdateManager != null) {
                return mPluginUpdateManager
                        .uninstallPlugins(pluginIds, loadSceneId, new PluginUpdateCallback(callback), extraInfo);
            }
            return -1;
        }

        @Override
        public int registerAutoUpdate(String operateDeviceInfo, boolean isAutoUpdate) throws RemoteException {
            if (mPluginUpdateManager != null) {
                OperateDeviceInfo deviceInfo = new OperateDeviceInfo(operateDeviceInfo);
                if (!deviceInfo.isInfoValid()) {
                    LogUtil.error(TAG, "remote device info null error");
                    return -1;
                }

                if (mDetectRepairManager != null) {
                    BaseCommand baseCommand = new BaseCommand(
                            Binder.getCallingPid(), Collections.singletonList(REGISTER_AUTO_UPDATE_PLUGIN),
                            DataUtils.getMapFromJson(generateAutoUpdateExtra(operateDeviceInfo, isAutoUpdate)),
                            DEFAULT_SCENE);
                    return mDetectRepairManager.startTask(
                            PLUGIN_UPDATE_DIAGNOSIS_TYPE, baseCommand, new OperateDeviceInfo(operateDeviceInfo), null);
                }
            }
            return -1;
        }

        @Override
        public WebConnector createWebConnector(String url, boolean isWebSocket)
                throws RemoteException {

            // 根据webSocket配置使用创建对应WebConnector
            if (isWebSocket) {
                return new WebSocketConnectorStub(getApplicationContext(), url);
            } else {
                return new HttpConnectorStub(getApplicationContext(), url);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Permission holders go straight to dispatch; others must pass checkInvokerAuthorized,
            // whose RemoteException aborts the transaction. The check repeats on every
            // transaction, so a caller's standing is never cached here.
            if (!isPermissionGranted()) {
                checkInvokerAuthorized();
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Invalid device info gives -1 without contacting the plugin manager; otherwise only the
     * device type is passed on, and 0 returns before results arrive.
     */
    private int getPluginsInfo(List<String> pluginIds,
        OperateDeviceInfo deviceInfo, TaskCallback callback, String extraInfo) {
        if (!deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        mPluginUpdateManager.getPluginsInfo(pluginIds, deviceInfo.getDeviceType(), new PluginUpdateCallback(callback), extraInfo);
        return 0;
    }

    /**
     * The inner object is serialised to a string and stored as one value, so the auto-update task
     * receives {"pluginautoupdate":"{\"device_info\":...,\"is_auto_update\":true}"} when called
     * with true.
     */
    private JSONObject generateAutoUpdateExtra(String operateDeviceInfo, boolean isAutoUpdate) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonInObject = new JSONObject();
            jsonInObject.put(KEY_DEVICE_INFO, operateDeviceInfo);
            jsonInObject.put(IS_AUTO_UPDATE, isAutoUpdate);
            jsonObject.put(REGISTER_AUTO_UPDATE_PLUGIN, jsonInObject.toString());
        } catch (JSONException jsonException) {
            LogUtil.error(TAG, "generate auto update extra error");
        }
        return jsonObject;
    }

    /**
     * True means startDetection must refuse: the first item is the audio entrance and engine work
     * is still running, which is also reported as an event.
     */
    private boolean adapterToAudioEntrance(List<String> items) {
        if (NullUtil.isNull(items)) {
            return false;
        }
        if (AUDIO_ENTRANCE_TASK_NAME.equals(items.get(FIRST_TASK_NAME))
                && !EngineThreadPool.getInstance().isAllTaskFinished()) {
            LogUtil.error(TAG, "execute task not finish");
            reportTaskNotFinish();
            return true;
        }
        return false;
    }

    /**
     * Returns the id of the first examined task whose base activity belongs to another package, or
     * 0 when the SDK is Android P or lower, no ActivityManager is available, the list is null or
     * empty, or every task is skipped. Cars read visible tasks on the central screen; other
     * devices read up to three running tasks. Example: tasks [this package's task 12, another
     * app's task 5] give 5.
     */
    private int getTopActivityTaskId() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            return 0;
        }
        Object activityManager = mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(activityManager instanceof ActivityManager)) {
            return 0;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfo;
        if (DeviceInfo.isCar()) {
            runningTaskInfo =
                ActivityManagerEx.getVisibleTasks(CENTRAL_SCREEN_ID);
        } else {
            runningTaskInfo =
            ((ActivityManager) activityManager).getRunningTasks(TOP_TASK);
        }
        int activityTaskId = 0;
        if (runningTaskInfo == null || runningTaskInfo.isEmpty()) {
            LogUtil.error(TAG, "runningTaskInfo is null or empty");
            return 0;
        }
        for (ActivityManager.RunningTaskInfo task : runningTaskInfo) {
            if (task == null || task.baseActivity == null
                || PACKAGE_DETECT_REPAIR.equals(task.baseActivity.getPackageName())) {
                continue;
            }
            activityTaskId = task.taskId;
            break;
        }
        LogUtil.info(TAG, "get top activity taskId = " + activityTaskId);
        return activityTaskId;
    }

    /**
     * Resolves the activity task id for taskName and stores it as a shared variable. The value
     * under taskName in extraInfo is itself a JSON array string, read by getMapFromJsonArray into
     * a name-to-value map. When that yields nothing, the top task from getTopActivityTaskId is
     * used. When both fail, nothing is written.
     */
    private void setActivityTaskId(String extraInfo, String taskName) {
        String activityTaskId = EMPTY_STRING;
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                String taskValues = new JSONObject(extraInfo).optString(taskName);
                // A missing entry yields null, which the isEmpty check below treats like a missing
                // key and so falls back to the top task.
                activityTaskId = DataUtils.getMapFromJsonArray(taskValues).get(ACTIVITY_TASK_ID);
            } catch (JSONException e) {
                LogUtil.error(TAG, "get activity taskId failed");
            }
        }
        if (TextUtils.isEmpty(activityTaskId)) {
            int temp = getTopActivityTaskId();
            // 0 from getTopActivityTaskId means not found and is turned into the empty string, so
            // it is never stored.
            activityTaskId = temp > 0 ? String.valueOf(temp) : EMPTY_STRING;
        }
        LogUtil.info(TAG, "activityTaskId = "+ activityTaskId);
        if (!TextUtils.isEmpty(activityTaskId)) {
            VariableStorageUtil.setVariable(ACTIVITY_TASK_ID, activityTaskId);
        }
    }

    /**
     * Validates the call, then builds and starts one of three chains around the detectrepair task.
     * Without plugin support it is header then work. With initCheck true or absent it runs
     * progress, privacy, config update, plugin query, header, then work. Otherwise it runs config
     * update, header, then work. Returns false only when validation fails.
     */
    private boolean isDetectRepairSuccess(int pid, int type, TaskInfo taskInfo,
        IDetectRepairCallback detectRepairCallback, String extraInfo) {
        if (mDetectRepairManager == null
            || !isParamValid(pid, taskInfo.taskItems, taskInfo.taskScene,
            detectRepairCallback)) {
            return false;
        }
        // The first item names the extraInfo entry holding the activity id; isParamValid has
        // already ensured items is non-empty.
        setActivityTaskId(extraInfo, taskInfo.taskItems.get(0));
        PipeLineParams pipeLineParams = new PipeLineParams(taskInfo.taskItems,
            EMPTY_STRING,
            taskInfo.operateDeviceInfo,
            detectRepairCallback,
            extraInfo);
        pipeLineParams.setDetectScene(taskInfo.taskScene);
        // The scene is set on both the params and its base command, so steps reading either see
        // the same value.
        pipeLineParams.getBaseCommand().setScene(taskInfo.taskScene);
        pipeLineParams.setConfigUpdateScene(taskInfo.configUpdateScene);
        pipeLineParams.setTaskType(type);
        PipeLineFactory pipeLineFactory = new PipeLineFactory(mContext, mDetectRepairManager);
        IPipeLineTask currentTask = pipeLineFactory.getPipeLineTask("detectrepair",
                pipeLineParams);
        IPipeLineTask buildHeadTask = pipeLineFactory.getPipeLineTask("buildhead", pipeLineParams);
        IPipeLineTask startTask;
        Map<String, String> extraInfoMap = DataUtils.getMapFromJson(extraInfo);
        if (!isSupportPlugin()) {
            buildHeadTask.setTask(currentTask, currentTask);
            startTask = buildHeadTask;
        } else if (isInitCheck(extraInfoMap, INIT_CHECK)) {
            IPipeLineTask firstErrorTask = pipeLineFactory.getPipeLineTask(
                "defaultErrorTask", pipeLineParams);
            pipeLineFactory.appendPipeLineWithErrorTask(
                "SHOW_PROGRESS_TASK", "privacyTask");
            pipeLineFactory.appendPipeLineTask("privacyTask");
            pipeLineFactory.appendPipeLineTask("configupdate");
            pipeLineFactory.appendPipeLineTask("pluginquery");
            pipeLineFactory.appendPipeLineWithErrorTask("buildhead", "NOT_SHOW_PROGRESS_TASK");
            pipeLineFactory.appendPipeLineWithErrorTask("NOT_SHOW_PROGRESS_TASK", currentTask);
            startTask = pipeLineFactory.getOrderTask(pipeLineParams, currentTask, firstErrorTask).orElse(null);
        } else {
            // Example: {"updateConfigWithoutPrivacy":"true"} sets the flag; parseBoolean ignores
            // case, and any other value or a missing key counts as false.
            if (Boolean.parseBoolean(extraInfoMap.getOrDefault(UPDATE_CONFIG_WITHOUT_PRIVACY, "false"))) {
                pipeLineParams.setIsUpdateConfigWithoutPrivacy(true);
                startTask = pipeLineFactory.getPipeLineTask("configupdate", pipeLineParams);
                startTask.setTask(buildHeadTask, buildHeadTask).setTask(currentTask, currentTask);
            } else {
                startTask = pipeLineFactory.getPipeLineTask("configupdate", pipeLineParams);
                startTask.setTask(buildHeadTask, buildHeadTask).setTask(currentTask, currentTask);
            }
        }
        // Only the initCheck branch can yield null, when getOrderTask is empty; the fallback runs
        // only the header and the work.
        if (startTask == null) {
            buildHeadTask.setTask(currentTask, currentTask);
            startTask = buildHeadTask;
        }
        startTask.start();
        return true;
    }

    /**
     * Plugin support comes from DeviceInfo and also decides in initEnv whether the plugin manager
     * exists at all.
     */
    private boolean isSupportPlugin() {
        boolean isFullSdk = DeviceInfo.getInstance(this).isSupportPlugin();
        LogUtil.debug(TAG, "current mode is " + isFullSdk);
        return isFullSdk;
    }

    /**
     * Example: {} gives true, {"initCheck":"true"} gives true, and {"initCheck":"false"} or
     * {"initCheck":"yes"} give false, since parseBoolean accepts only "true" in any case.
     */
    private boolean isInitCheck(Map<String, String> extraInfoMap, String key) {
        return !extraInfoMap.containsKey(key) || Boolean.parseBoolean(extraInfoMap.get(key));
    }

    /**
     * Only negative pids are rejected, so 0 passes; items must be non-null and non-empty, the
     * scene must be accepted by SceneSet, and the callback must be present.
     */
    private boolean isParamValid(int pid, List<String> items, int scene,
        IDetectRepairCallback detectRepairCallback) {
        if (pid < 0) {
            LogUtil.error(TAG, "invalid param: pid <= 0");
            return false;
        }
        if (items == null || items.size() == 0) {
            LogUtil.error(TAG, "invalid param: items invalid");
            return false;
        }
        if (!SceneSet.isSceneValid(scene)) {
            LogUtil.error(TAG, "invalid param: scene invalid");
            return false;
        }
        if (detectRepairCallback == null) {
            LogUtil.error(TAG, "invalid param: processListener invalid");
            return false;
        }
        return true;
    }

    /**
     * Both managers come from getInstance and are fetched only while their fields are null; the
     * plugin manager is fetched only when plugins are supported. A fresh ResultHead is installed
     * on NewResultHead at each creation.
     */
    private void initEnv() {
        mContext = this;
        if (mDetectRepairManager == null) {
            mDetectRepairManager = DetectRepairManager.getInstance(this);
        }
        if (mPluginUpdateManager == null && isSupportPlugin()) {
            mPluginUpdateManager = PluginUpdateManager.getInstance(this);
        }
        NewResultHead.getInstance().setResultHead(new ResultHead());
    }

    private void releaseSource() {
        EngineThreadPool.getInstance().releaseSources();
    }

    /**
     * Kills this process when the identity extraInfo holds {"is_kill_process":true} and returns
     * true; empty or malformed JSON, or any other value, returns false and leaves the process
     * running.
     */
    private boolean killProcess(OperateDeviceInfo deviceInfo) {
        String extraInfo = deviceInfo.getIdentityInfo().getExtraInfo();
        if (!TextUtils.isEmpty(extraInfo)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(extraInfo);
                if (jsonObject.optBoolean(IS_KILL_PROCESS)) {
                    int pid = android.os.Process.myPid();
                    LogUtil.info(TAG, "kill process, pid = " + pid);
                    android.os.Process.killProcess(pid);
                    return true;
                }
            } catch (JSONException e) {
                LogUtil.error(TAG, "analysis extra error");
            }
        }
        return false;
    }

    private boolean isPermissionGranted() {
        // checkCallingOrSelfPermission grants when either the binder caller or this process holds
        // the permission.
        int result = checkCallingOrSelfPermission(PERMISSION_DETECT_REPAIR);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the trust list rejects the caller, runs a privacy and config update pipeline ending in a
     * countdown step, then blocks this binder thread until the latch is released or
     * DOWNLOAD_TIME_OUT passes. Either way the trust list is asked again, and a RemoteException is
     * thrown if the caller is still not authorized.
     */
    private void checkInvokerAuthorized() throws RemoteException {
        boolean isAuthorized = TrustListManager.isInvokerAuthorized(this);
        if (!isAuthorized) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            String taskName = TASK_NAME_QUICK_DETECT;
            String taskAction = "startMainPage";
            String deviceInfo =
                "{'device_type':'default','device_id':'','device_name':'','device_model':'','operate_type':1,"
                + "'package_name':'','session_name':'','conn_type':1,'extra_info':''}";
            String extraInfo =
                "{'quickdetect':'[{\\'name\\':\\'startDetect\\',\\'value\\':false,\\'type\\':\\'boolean\\'},"
                + "{\\'name\\':\\'activityTaskId\\',\\'value\\':293,\\'type\\':\\'integer\\'}]'}";
            PipeLineParams pipeLineParams = new PipeLineParams(taskName, taskAction, deviceInfo, null, extraInfo);
            pipeLineParams.setConfigUpdateScene(CONFIG_UPDATE_SCENE_START_MAIN_PAGE);
            pipeLineParams.setDetectScene(1);
            // The latch travels inside the params, so a step of the pipeline can release the await
            // below.
            pipeLineParams.setCountDownLatch(countDownLatch);
            PipeLineFactory pipeLineFactory = new PipeLineFactory(mContext, mDetectRepairManager);
            pipeLineFactory.appendPipeLineTask("privacyTask");
            pipeLineFactory.appendPipeLineTask("configupdate");
            IPipeLineTask currentTask = pipeLineFactory.getPipeLineTask("countdown", pipeLineParams);
            // An empty task is the error route, so a failing step just ends the chain and the wait
            // then runs to its timeout.
            IPipeLineTask errorTask = pipeLineFactory.getPipeLineTask("emptyTask", pipeLineParams);
            IPipeLineTask firstTask = pipeLineFactory.getOrderTask(pipeLineParams, currentTask, errorTask).orElse(null);
            // Without a chain there is nothing to wait for, so the call is refused at once.
            if (firstTask == null) {
                LogUtil.error(TAG, "firstTask is null");
                throw new RemoteException("the invoker is not authorized!");
            }
            firstTask.start();
            try {
                // An interrupt only cuts the wait short; the trust list is still checked again
                // afterwards.
                countDownLatch.await(DOWNLOAD_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtil.error(TAG, "InterruptedException");
            }
            isAuthorized = TrustListManager.isInvokerAuthorized(this);
        }
        if (!isAuthorized) {
            LogUtil.error(TAG, "remote-invocation exception");
            throw new RemoteException("the invoker is not authorized!");
        }
    }

    /**
     * Groups the per-call values passed to isDetectRepairSuccess. taskScene is the caller's
     * operateType for detection and repair but DEFAULT_SCENE for repair info, and taskItems
     * supplies both the work items and the activity id lookup key.
     */
    private static class TaskInfo {
        String taskName;

        int taskScene;

        String configUpdateScene;

        String operateDeviceInfo;

        List<String> taskItems;

        TaskInfo(String taskName, int taskScene, String configUpdateScene,
            String operateDeviceInfo, List<String> taskItems) {
            this.taskName = taskName;
            this.taskScene = taskScene;
            this.configUpdateScene = configUpdateScene;
            this.operateDeviceInfo = operateDeviceInfo;
            this.taskItems = taskItems;
        }
    }
}
