/*
 * Loads the detection and repair tasks of a command, registers them under the command's pid, hands
 * them to a dispatcher on a shared thread pool, and lets callers cancel them or wait until a pid's
 * earlier task set is gone. loadTask stores the callback, dispatcher, queue and command in fields
 * and registers the queue in mDispatchedTasks. It then takes either the installed-plugin path or
 * the local-bundle path. Each path reports the result head, turns every diagnosis record into an
 * EngineTask, reports failures as NA, and dispatches or cancels. mDispatchedTasks and the
 * repeated-pid fields are shared under mLock: waitIfPidRepeated blocks on it until cancelTask or
 * removeTaskSet removes that pid and notifies.
 */
package com.huawei.diagnosis.detectrepairengine.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.detectrepairengine.task.EngineTask;
import com.huawei.diagnosis.detectrepairengine.utils.EngineThreadPool;
import com.huawei.diagnosis.detectrepairengine.utils.ResultHeadUtils;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DetectRepairLocalBundle;
import com.huawei.diagnosis.pluginsdk.DetectRepairModule;
import com.huawei.diagnosis.pluginsdk.ResultHead;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskClassParameter;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.diagnosis.pluginsdk.connector.PrivilegeApiConnector;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.permission.PermissionManager;
import com.huawei.pluginmanager.PluginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

/**
 * The class provide methods to load and cancel detection task
 */
public abstract class TaskManager {
    /**
     * Key in the command's item extra info; when absent, isCheckPermission treats permission
     * checks as enabled.
     */
    private static final String IS_CHECK_PERMISSION = "isCheckPermission";

    /**
     * Only when this app holds this permission does loadTask initialise the privilege API
     * connector with the application context.
     */
    private static final String PERMISSION_PRIVILEGE = "com.huawei.hwdetectrepair.permission.PRIVILEGE_API";

    /**
     * Pid a thread is blocked on in waitIfPidRepeated, or -1 for none; notifyIfRepeatedPid
     * compares against it and resets it to -1.
     */
    protected int mRepeatedPid = -1;

    /**
     * Set once waitIfPidRepeated finds no registered task set for the pid, and reset to -1 when
     * the matching waiter is notified.
     */
    protected int mCurrentPid = -1;

    /**
     * dispatched task sets keyed by pid
     */
    protected Map<Integer, List<FutureTask<Integer>>> mDispatchedTasks;

    /**
     * Tag passed to every LogUtil call of this instance.
     */
    private final String mTag;

    /**
     * Monitor guarding mDispatchedTasks and the repeated-pid fields; waiters block on it and
     * notifyIfRepeatedPid wakes them through it.
     */
    private final Object mLock = new Object();

    /**
     * Same list object that loadTask stores in mDispatchedTasks under the pid, so tasks appended
     * while loading also appear in the registered entry.
     */
    private List<FutureTask<Integer>> mTasksToDispatch;

    /**
     * This and the next three fields hold the state of the last loadTask call; a later call
     * overwrites them.
     */
    private TaskCallback mTaskCallback;

    private TaskDispatcher mTaskDispatcher;

    private DiagnosisPluginManager mDiagnosisPluginManager;

    private BaseCommand mBaseCommand;

    /**
     * context
     */
    protected Context mContext;

    /**
     * Thread pool
     */
    protected EngineThreadPool mEngineThreadPool;

    /**
     * LinkedHashMap keeps pids in registration order, so cancelAllTask cancels them in the order
     * they were loaded.
     */
    public TaskManager(Context context, String tag) {
        mTag = tag;
        mContext = context;
        mEngineThreadPool = EngineThreadPool.getInstance();
        mDispatchedTasks = new LinkedHashMap<>(50);
    }

    /**
     * Block thread.
     *
     * @param basePid base Pid
     */
    protected void waitIfPidRepeated(int basePid) {
        synchronized (mLock) {
            LogUtil.info(mTag, "waitIfPidRepeated: isContainsKey = " + mDispatchedTasks.containsKey(basePid));
            // The condition is rechecked after every wake-up, so a spurious wake-up or a notify
            // for a different pid loops back into wait; e.g. with pid 5 registered,
            // waitIfPidRepeated(5) returns only after cancelTask(5) or removeTaskSet(5) removes
            // it.
            while (mDispatchedTasks.containsKey(basePid)) {
                try {
                    // base on pid to block thread
                    mRepeatedPid = basePid;
                    mLock.wait();
                } catch (InterruptedException e) {
                    // Interruption is only logged; the loop continues, so an interrupt does not
                    // end the wait.
                    LogUtil.error(mTag, "interrupt exception in start detection");
                }
            }
            mCurrentPid = basePid;
            LogUtil.info(mTag, "waitIfPidRepeated: set mCurrentPid = " + basePid);
        }
    }

    /**
     * cancel task
     *
     * @param base pid
     */
    protected void cancelTask(int base) {
        synchronized (mLock) {
            LogUtil.info(mTag, "cancelTask pid:" + base);
            // Cancelling and removing happen under one lock, and the notify afterwards wakes a
            // thread waiting on this pid even when no set was registered.
            if (mDispatchedTasks.containsKey(base)) {
                // cancel task
                cancelTaskInner(mDispatchedTasks.get(base));
            }
            // remove task
            mDispatchedTasks.remove(base);
            notifyIfRepeatedPid(base);
        }
    }

    /**
     * cancel all dispatched tasks
     */
    protected void cancelAllTask() {
        LogUtil.info(mTag, "cancelAllTask");
        // Keys are copied because cancelTask removes entries, which would break iteration over the
        // live key set; each cancelTask call takes the lock on its own.
        for (int pid : new ArrayList<>(mDispatchedTasks.keySet())) {
            cancelTask(pid);
        }
    }

    /**
     * Walks the list from the last task to the first, skipping null lists and null entries;
     * cancel(true) interrupts running tasks, and every EngineTask gets onTaskCancel even when it
     * had already finished.
     */
    private void cancelTaskInner(List<FutureTask<Integer>> basePids) {
        if (NullUtil.isNull(basePids)) {
            return;
        }
        for (int index = basePids.size() - 1; index >= 0; index--) {
            FutureTask<Integer> task = basePids.get(index);
            if (NullUtil.isNull(task)) {
                continue;
            }
            if (!task.isDone() && !task.isCancelled()) {
                boolean result = task.cancel(true);
                LogUtil.info(mTag, "cancel:" + result);
            }
            if (task instanceof EngineTask) {
                ((EngineTask) task).onTaskCancel();
            }
        }
    }

    /**
     * judge tasks is complete
     * <p>
     * if complete
     * remove task from map
     *
     * @param base key
     */
    protected void removeTaskSet(int base) {
        synchronized (mLock) {
            List<FutureTask<Integer>> baseSet = mDispatchedTasks.get(base);
            // With no registered set, a waiter on this pid would find containsKey false anyway, so
            // it is just woken and allowed to proceed.
            if(baseSet == null){
                notifyIfRepeatedPid(base);
                return;
            }
            // The subclass decides completeness; until it reports true the set stays registered
            // and a waiter on the pid keeps blocking.
            if (isComplete()) {
                mDispatchedTasks.remove(base);
                notifyIfRepeatedPid(base);
            } else {
                LogUtil.info(mTag, "not complte");
            }

        }
    }

    /**
     * notifyIfRepeatedPid
     *
     * @param base base
     */
    private void notifyIfRepeatedPid(int base) {
        // Callers must hold mLock, as cancelTask and removeTaskSet do, or notify throws
        // IllegalMonitorStateException; notify wakes only one thread, and only when the pid
        // matches the recorded waiter.
        if (mRepeatedPid == base) {
            mCurrentPid = -1;
            mRepeatedPid = -1;
            LogUtil.info(mTag, "notifyIfRepeatedPid: notify pid = " + base);
            mLock.notify();
        }
    }

    /**
     * check Plugin Exist
     *
     * @return boolean
     */
    private boolean isUseHwPlugin() {
        // The plugin path is used only when the device supports plugins and the plugin manager
        // reports at least one plugin.
        if (!DeviceInfo.getInstance(mContext).isSupportPlugin()) {
            return false;
        }
        return DiagnosisPluginManager.getInstance(mContext).hasPlugin();
    }

    /**
     * build permission request
     *
     * @param featureName feature name
     * @return grant result
     */
    private synchronized boolean requestPermissions(String featureName) {
        // The method is synchronized on this instance, so tasks running in parallel request
        // permissions one feature at a time; a null or empty denied list means the task may
        // proceed.
        DiagnosisBaseEntity baseEntity = mBaseCommand.getDiagnosisRecord(featureName);
        List<String> deniedPermissions = getDeniedPermissions(featureName, true, baseEntity);
        if (deniedPermissions == null || deniedPermissions.size() == 0) {
            LogUtil.debug(mTag, featureName + ", no need to request permissions");
            return true;
        }

        String[] permissions = new String[deniedPermissions.size()];
        deniedPermissions.toArray(permissions);
        // Below API 31 this permission is not a runtime permission, so the request is skipped and
        // true returned, including for any other denied permissions in the array.
        if (Arrays.asList(permissions).contains("android.permission.BLUETOOTH_ADVERTISE") && Build.VERSION.SDK_INT < 31) {
            return true;
        }

        // The latch blocks this task thread until the permission callback fires; the callback's
        // code is ignored and the grant state is rechecked afterwards.
        CountDownLatch countDown = new CountDownLatch(1);
        PermissionManager.getInstance()
            .requestPermissions(mContext, permissions,
                mBaseCommand.getItemExtraInfo().get("taskId"), code -> {
                    countDown.countDown();
                    LogUtil.debug(mTag, "requestPermissions finished: " + featureName);
                }, mBaseCommand.getScene());
        try {
            LogUtil.debug(mTag, "waiting for grant permissions: " + featureName);
            countDown.await();
        } catch (InterruptedException e) {
            LogUtil.error(mTag, "countDown await has been interrupted");
        }
        boolean grantResult = arePermissionsGranted(featureName, baseEntity);
        LogUtil.debug(mTag, featureName + ", permissions granted: " + grantResult);
        if (grantResult) {
            return true;
        } else {
            // In scene 2 the request repeats with no bound until everything is granted; other
            // scenes report NA with code 7 and return false.
            if (2 == mBaseCommand.getScene()) {
                // in this scene keep requesting until all permissions are granted
                while (!grantResult) {
                    CountDownLatch requestPermissionCountDownLatch = new CountDownLatch(1);
                    PermissionManager.getInstance().requestPermissions(
                        mContext,
                        permissions,
                        mBaseCommand.getItemExtraInfo().get("taskId"),
                        code -> {
                            requestPermissionCountDownLatch.countDown();
                            LogUtil.debug(mTag, "requestPermissions: " + featureName);
                        },
                        mBaseCommand.getScene());
                    try {
                        LogUtil.debug(mTag, "waiting for grantpermissions: " + featureName);
                        requestPermissionCountDownLatch.await();
                    } catch (InterruptedException e) {
                        LogUtil.error(mTag, "countDown await has been interrupted");
                    }
                    grantResult = arePermissionsGranted(featureName, baseEntity);
                }
            } else {
                resultIsNA(mTaskCallback, featureName, 7);
            }
        }
        return grantResult;
    }

    /**
     * Gets the list of denied permissions
     *
     * @param featureName feature name
     * @param isRequest   whether need to request permissions
     * @return the list of denied permissions
     */
    protected List<String> getDeniedPermissions(String featureName, boolean isRequest, DiagnosisBaseEntity baseEntity) {
        // featureName is not used here, but subclasses can override this with a feature-specific
        // rule.
        return PermissionManager.getInstance().getDeniedPermissions(mContext, baseEntity, isRequest);
    }

    /**
     * whether all needed permissions has been granted
     *
     * @param featureName feature name
     * @return true only when needed permissions all granted
     */
    protected boolean arePermissionsGranted(String featureName, DiagnosisBaseEntity baseEntity) {
        List<String> deniedPermissions = getDeniedPermissions(featureName, false, baseEntity);
        // A null list counts as not granted here, while in requestPermissions a null list means
        // nothing to request.
        return deniedPermissions != null && deniedPermissions.size() == 0;
    }

    /**
     * load the tasks of a command
     *
     * @param command        command
     * @param taskCallback   taskCallback
     * @param taskDispatcher taskDispatcher
     * @param taskQueue      taskQueue
     */
    protected void loadTask(BaseCommand command, TaskCallback taskCallback,
                            TaskDispatcher taskDispatcher, List<FutureTask<Integer>> taskQueue) {

        mTaskCallback = taskCallback;
        mTaskDispatcher = taskDispatcher;
        mTasksToDispatch = taskQueue;
        // The queue is registered before any task is added; because the same list is filled later,
        // the map entry sees those tasks.
        synchronized (mLock) {
            mDispatchedTasks.put(command.getPid(), taskQueue);
        }
        mBaseCommand = command;
        if (mContext.checkSelfPermission(PERMISSION_PRIVILEGE) == PackageManager.PERMISSION_GRANTED) {
            Context application = mContext.getApplicationContext();
            PrivilegeApiConnector.getInstance().initPrivilegeApi(application);
        }

        if (isUseHwPlugin()) {
            LogUtil.debug(mTag, "loadTask: plugin entrance");
            mDiagnosisPluginManager = DiagnosisPluginManager.getInstance(mContext);
            List<String> installedPluginNames = mDiagnosisPluginManager.getInstalledPluginNames();
            LogUtil.debug(mTag, "loadTask: installPluginNames : " + installedPluginNames.toString());
            handlePluginResult(installedPluginNames);
        } else {
            LogUtil.debug(mTag, "loadTask: aar entrance");
            LocalBundleTaskLoader loader = new LocalBundleTaskLoader();
            loader.loadLocalBundleTasks();
        }
    }

    /**
     * Loading counts as failed when the record's plugin is not in the installed list, without
     * touching the plugin manager.
     */
    private boolean loadTask(List<String> installPluginNames, DiagnosisBaseEntity baseEntity) {
        boolean isLoadSuccess;
        String featureName = baseEntity.getName();
        String pluginName = baseEntity.getPluginName();
        String taskName = baseEntity.getTaskName();

        if (installPluginNames.contains(pluginName)) {
            isLoadSuccess = loadTaskFromPlugin(featureName,
                pluginName, taskName, baseEntity.getFeatureName());
        } else {
            isLoadSuccess = false;
            LogUtil.error(mTag, "[no plugin error] not found plugin in device nor cloud"
                + ", pluginName:" + pluginName
                + " taskName:" + taskName);
        }
        LogUtil.debug(mTag, "loadTask: isLoadSuccess =" + isLoadSuccess);
        return isLoadSuccess;
    }

    /**
     * Builds the result head for the scene and passes it on; a null callback just skips the
     * notification.
     */
    public void callbackResultHead(int scene, TaskCallback taskCallback) {
        ResultHead resultHead = ResultHeadUtils.buildResultHead(mContext, scene);
        if (taskCallback != null) {
            taskCallback.onHeadReady(resultHead);
        }
    }

    /**
     * Does nothing here; subclasses override it, and this class passes 6 when a task could not be
     * loaded and 7 when permissions were refused.
     */
    protected void resultIsNA(TaskCallback taskCallback, String featureName, int errorCode){

    }

    private void handlePluginResult(List<String> installPluginNames) {
        // The head is reported before any record is loaded, and dispatch happens once after all
        // records are processed.
        callbackResultHead(mBaseCommand.getScene(), mTaskCallback);
        for (DiagnosisBaseEntity entity : mBaseCommand.getDiagnosisRecords().values()) {
            if (!loadTask(installPluginNames, entity)) {
                resultIsNA(mTaskCallback, entity.getName(), 6);
            }
        }
        dispatchTasks(mTasksToDispatch, mBaseCommand, mTaskDispatcher);
    }

    private boolean loadTaskFromPlugin(String featureName, String pluginName, String taskName, String featureName1) {
        // loadPlugin returns an Optional that is turned into null; both the module and its
        // PluginInfo are needed to build a task.
        DetectRepairModule detectionTask = mDiagnosisPluginManager.loadPlugin(
            pluginName).orElse(null);
        PluginInfo pluginInfo = mDiagnosisPluginManager.getPluginInfo(pluginName);
        if (detectionTask != null && pluginInfo != null) {
            BaseTask baseTask = detectionTask.generateTask(
                taskName, new TaskClassParameter(
                    mContext, pluginInfo.getPluginContext(),
                    mTaskCallback,
                    new TaskRunningInfo(featureName, pluginName, mBaseCommand.getScene(),
                        mBaseCommand.getItemExtraInfo().get(featureName), featureName1)));
            if (baseTask == null) {
                LogUtil.error(mTag, "loaded plugin:" + pluginName + " baseTask null error");
                return false;
            } else {
                // The permission checker is attached only when the command does not disable checks
                // through isCheckPermission.
                if (isCheckPermission(mBaseCommand)) {
                    baseTask.setPermissionsChecker(this::requestPermissions);
                }
                // The same EngineTask goes to the dispatcher, keyed by feature name, and to the
                // queue that cancellation and the empty check use.
                EngineTask engineTask = new EngineTask(baseTask, baseTask.getTaskParam());
                mTaskDispatcher.addTask(featureName, engineTask);
                mTasksToDispatch.add(engineTask);
            }
        } else {
            LogUtil.error(mTag, "loaded plugin: detectionTask null error");
            return false;
        }
        return true;
    }

    private boolean isCheckPermission(BaseCommand command) {
        Map<String, String> itemExtraInfo = command.getItemExtraInfo();
        if (!itemExtraInfo.containsKey(IS_CHECK_PERMISSION)) {
            return true;
        }
        // Any value other than "true", ignoring case, disables checks: "TRUE" gives true, "yes" or
        // an empty value gives false.
        return Boolean.parseBoolean(itemExtraInfo.get(IS_CHECK_PERMISSION));
    }

    private void dispatchTasks(List<FutureTask<Integer>> taskQueue, BaseCommand command, TaskDispatcher dispatcher) {
        // An empty queue means nothing loaded, so the pid is cancelled, which removes its
        // registration and wakes a thread waiting on it.
        if (!taskQueue.isEmpty()) {
            mEngineThreadPool.executeDispatchTask(dispatcher);
        } else {
            cancelTask(command.getPid());
            LogUtil.warn(mTag, "there is no task to dispatch");
        }
    }

    /**
     * Called under mLock from removeTaskSet to decide whether a pid's task set may be removed.
     */
    protected abstract boolean isComplete();

    /**
     * Builds tasks from the local bundle rather than installed plugins, then follows the same
     * head, NA and dispatch steps as the plugin path.
     */
    protected class LocalBundleTaskLoader {
        public void loadLocalBundleTasks() {
            // Without a command there are no records to load, so nothing is reported or
            // dispatched.
            if (mBaseCommand == null) {
                LogUtil.error(mTag, "task item list is null");
                return;
            }
            callbackResultHead(mBaseCommand.getScene(), mTaskCallback);
            for (DiagnosisBaseEntity entity : mBaseCommand.getDiagnosisRecords().values()) {
                if (!loadTaskFromPlugin(entity.getName(),
                    entity.getPluginName(), entity.getTaskName(), entity.getFeatureName())) {
                    resultIsNA(mTaskCallback, entity.getName(), 6);
                }
            }
            dispatchTasks(mTasksToDispatch, mBaseCommand, mTaskDispatcher);
        }

        private boolean loadTaskFromPlugin(String featureName, String pluginName, String taskName, String featureName1) {
            // The host context is passed as both contexts, and the permission checker is always
            // attached here, whatever the isCheckPermission setting.
            DetectRepairLocalBundle localBundle = new DetectRepairLocalBundle();
            BaseTask baseTask = localBundle.generateTask(
                pluginName, taskName, new TaskClassParameter(
                    mContext, mContext, mTaskCallback,
                    new TaskRunningInfo(featureName, pluginName, mBaseCommand.getScene(),
                        mBaseCommand.getItemExtraInfo().get(featureName), featureName1)));
            if (baseTask != null) {
                baseTask.setPermissionsChecker(TaskManager.this::requestPermissions);
                EngineTask engineTask = new EngineTask(baseTask, baseTask.getTaskParam());
                mTaskDispatcher.addTask(featureName, engineTask);
                mTasksToDispatch.add(engineTask);
                return true;
            } else {
                return false;
            }
        }
    }
}
