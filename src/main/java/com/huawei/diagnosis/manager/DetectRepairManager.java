/*
 * Offers detect, repair, log-collection, capability and generic task entry points as a
 * process-wide singleton whose requests mostly run asynchronously on one HandlerThread. Each
 * asynchronous method checks the device info and registers the caller's callback with
 * SessionManager under the hash code of a local callback. Where needed, it fills the command with
 * diagnosis records from ConfigManagerHelper, then wraps everything in a BaseOperation and posts
 * it. DetectRepairManagerHandler runs perform() on the worker thread, one message at a time in
 * posting order. Detection and generic tasks are split by PriorityTaskManager into several
 * operations whose results a shared DeviceTaskCallback merges before they reach the caller;
 * capability lists and the SDK version are answered synchronously.
 */
package com.huawei.diagnosis.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.api.IDetectRepairCallback;
import com.huawei.diagnosis.api.ILogCollectionCallback;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.bean.OperateDeviceInfo;
import com.huawei.diagnosis.bean.PriorityTaskEntity;
import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.diagnosis.detectrepairengine.core.DetectRepairEngine;
import com.huawei.diagnosis.detectrepairengine.core.DiagnosisTaskManager;
import com.huawei.diagnosis.detectrepairengine.core.LogCollectTaskManager;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.logcollection.LogCollectionCallBack;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.operation.BaseOperation;
import com.huawei.diagnosis.operation.CancelDetectOperation;
import com.huawei.diagnosis.operation.CancelRepairOperation;
import com.huawei.diagnosis.operation.CollectLogOperation;
import com.huawei.diagnosis.operation.GetCapabilityOperation;
import com.huawei.diagnosis.operation.GetRepairInfoOperation;
import com.huawei.diagnosis.operation.LocalTaskCallback;
import com.huawei.diagnosis.operation.StartDetectOperation;
import com.huawei.diagnosis.operation.StartRepairOperation;
import com.huawei.diagnosis.operation.StartTaskOperation;
import com.huawei.diagnosis.utils.PlatformUtils;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.distributedcomm.devicemanager.CommonDeviceManager;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * 本类提供对外检测/修复接口
 *
 */
public class DetectRepairManager {
    private static final String TAG = "DetectRepairManager";

    private static final String BASE_COMMAND_IS_NULL = "base command is null";

    /**
     * Assigned once under the class lock in getInstance; volatile so that other threads see the
     * fully built instance.
     */
    private static volatile DetectRepairManager sDetectRepairManager;

    /**
     * Holds the context from the first getInstance call; initLoader reads it, so it must be
     * assigned before the constructor runs.
     */
    private static volatile Context sContext;

    private SessionManager mSessionManager = null;

    /**
     * Stays null if initThread cannot obtain the worker looper.
     */
    private Handler mHandler = null;

    private HandlerThread mHandlerThread = null;

    /**
     * These helpers are all built from sContext in initLoader and handed to the operations that
     * need them; they live as long as the singleton.
     */
    private DiagnosisTaskManager mDiagnosisTaskManager;

    private DetectRepairEngine mDetectRepairEngine = null;

    private ConfigManagerHelper mConfigManagerHelper;

    private CommonDeviceManager mCommonDeviceManager;

    private LogCollectTaskManager mLogCollectTaskManager;

    /**
     * 构造函数
     */
    private DetectRepairManager() {
        // initThread runs first so that mHandler exists before any public method posts, and
        // initLoader then builds the helpers from sContext.
        initThread();
        initLoader();
        this.mSessionManager = SessionManager.getInstance();
    }

    private void initLoader() {
        this.mDetectRepairEngine = new DetectRepairEngine(sContext);
        this.mLogCollectTaskManager = new LogCollectTaskManager(sContext);
        this.mDiagnosisTaskManager = new DiagnosisTaskManager(sContext);
        this.mConfigManagerHelper = new ConfigManagerHelper(sContext);
        this.mCommonDeviceManager = new CommonDeviceManager(sContext);
    }

    /**
     * 获取单例
     *
     * @param context context
     * @return DetectRepairManager
     */
    public static DetectRepairManager getInstance(Context context) {
        // Double-checked locking: only the first caller's context is stored and used, and contexts
        // passed on later calls are ignored.
        if (sDetectRepairManager == null) {
            synchronized (DetectRepairManager.class) {
                if (sDetectRepairManager == null) {
                    // sContext is set before construction because initLoader, called from the
                    // constructor, reads it.
                    sContext = context;
                    sDetectRepairManager = new DetectRepairManager();
                }
            }
        }

        return sDetectRepairManager;
    }

    private void initThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(getClass().getSimpleName());
            mHandlerThread.start();

            Looper looper = mHandlerThread.getLooper();

            // Without a looper, mHandler is left null.
            if (looper == null) {
                return;
            }
            this.mHandler = new DetectRepairManagerHandler(looper);
        }
    }

    /**
     * get sdk version
     *
     * @param context context
     * @return version code
     */
    public String getSdkVersion(Context context) {
        // Converts the int from PlatformUtils.getAppVersionCode to text; for example, 1203 becomes
        // "1203".
        return String.valueOf(PlatformUtils.getAppVersionCode(context));
    }

    /**
     * getDetectCapability
     *
     * @param deviceInfo deviceInfo
     * @return List<String>
     */
    public List<String> getDetectCapability(OperateDeviceInfo deviceInfo) {
        // Answered synchronously from configuration; a null device yields an immutable empty list
        // rather than null.
        if (deviceInfo == null) {
            LogUtil.error(TAG,BASE_COMMAND_IS_NULL);
            return Collections.emptyList();
        }
        // The device type, the operation type and the fixed task type "detect" select the
        // configured capability list.
        return mConfigManagerHelper.getTaskCapability(
                new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getOperationType(),
                        "detect"));
    }

    /**
     * getRepairCapability
     *
     * @param deviceInfo deviceInfo
     * @return List<String>
     */
    public List<String> getRepairCapability(OperateDeviceInfo deviceInfo) {
        // Same lookup as getDetectCapability, but with the task type "repair".
        if (deviceInfo == null) {
            LogUtil.error(TAG,BASE_COMMAND_IS_NULL);
            return Collections.emptyList();
        }
        return mConfigManagerHelper.getTaskCapability(
                new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getOperationType(),
                        "repair"));
    }

    /**
     * getCapability to get capability
     *
     * @param taskType         taskType
     * @param baseCommand      baseCommand
     * @param deviceInfo       operation device
     * @param iDetectRepairCallback callback
     * @return int
     */
    public int getCapability(String taskType, BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                             IDetectRepairCallback iDetectRepairCallback) {
        if (deviceInfo == null) {
            LogUtil.error(TAG, "operation device is null");
            return -1;
        }

        // Registration is keyed by this object's hash code; if it fails, nothing is posted and -1
        // is returned.
        LocalTaskCallback localCallback = new LocalTaskCallback();
        if (!this.mSessionManager.registerCallback(localCallback.hashCode(), iDetectRepairCallback)) {
            LogUtil.error(TAG, "getCapability register callback error");
            return -1;
        }
        // The operation reports progress to localCallback, which is the object whose hash code
        // holds the caller's registration.
        baseCommand.setProcessCallback(localCallback);
        GetCapabilityOperation tempOp =
                new GetCapabilityOperation(taskType, deviceInfo, baseCommand, this.mConfigManagerHelper,
                        this.mCommonDeviceManager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);

        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        // The value 0 only means the request was queued; the operation runs later on the worker
        // thread.
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * getRepairInfo
     *
     * @param baseCommand      baseCommand
     * @param deviceInfo       deviceInfo
     * @param iDetectRepairCallback callback
     * @return int
     */
    public int getRepairInfo(BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                             IDetectRepairCallback iDetectRepairCallback) {
        // Unlike getCapability, this method also requires the device info to pass isInfoValid.
        if (deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        LocalTaskCallback localCallback = new LocalTaskCallback();
        if (!this.mSessionManager.registerCallback(localCallback.hashCode(), iDetectRepairCallback)) {
            LogUtil.error(TAG, "getRepairInfo register callback error");
            return -1;
        }
        baseCommand.setProcessCallback(localCallback);
        // Records are chosen from the repair configuration for this device and the command's items
        // at call time, before the operation is queued.
        baseCommand.setDiagnosisRecords(
                this.mConfigManagerHelper.getTargetDiagnosisEntity(
                        new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getOperationType(),
                                "repair"), baseCommand.getItems()));
        GetRepairInfoOperation tempOp =
                new GetRepairInfoOperation(baseCommand, deviceInfo, this.mDetectRepairEngine);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);

        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * collect log
     *
     * @param logCommand         logCommand
     * @param iLogCollectionCallback iLogCollectionCallback
     * @return int
     */
    public int collectLog(BaseCommand logCommand,
                          ILogCollectionCallback iLogCollectionCallback) {
        // LogCollectionCallbackClass forwards progress using its own hashCode(), which is why
        // registration uses the same key.
        LogCollectionCallbackClass tempCallback = new LogCollectionCallbackClass();
        if (!this.mSessionManager.registerCallback(tempCallback.hashCode(), iLogCollectionCallback)) {
            LogUtil.error(TAG, "register ILogCollectionCallback error");
            return -1;
        }

        Message msg = this.mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        // 按日志收集配置设置收集项记录
        logCommand.setDiagnosisRecords(
                this.mConfigManagerHelper.getTargetDiagnosisEntity(
                new ConfigDeviceInfo(1,
                        "logcollect"),
                    logCommand.getItems()));
        // The operation receives the internal callback, not the caller's; the caller is reached
        // only through SessionManager.
        bundle.putSerializable("op_class",
                new CollectLogOperation(logCommand, tempCallback, this.mLogCollectTaskManager));
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * startDetection
     *
     * @param baseCommand      baseCommand
     * @param deviceInfo       deviceInfo
     * @param iDetectRepairCallback callback
     * @return int
     */
    public int startDetection(BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                              IDetectRepairCallback iDetectRepairCallback) {
        // Requires both the command and a valid device; the caller's callback is registered once
        // before the priority split, so every sub-task reports into it through the shared
        // DeviceTaskCallback.
        if (baseCommand == null || deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }

        LocalTaskCallback localCallback = new LocalTaskCallback();
        if (!this.mSessionManager.registerCallback(localCallback.hashCode(), iDetectRepairCallback)) {
            LogUtil.error(TAG, "startDetection register callback error");
            return -1;
        }
        return startPriorityDetection(baseCommand, deviceInfo, localCallback);
    }

    /**
     * startDetection
     *
     * @param baseCommand baseCommand
     * @param deviceInfo  deviceInfo
     * @return int
     */
    public int startDetection(BaseCommand baseCommand, OperateDeviceInfo deviceInfo) {
        // This variant reuses the process callback already set on the command as the final
        // receiver; if that callback is null, startPriorityDetection returns -1, and the device
        // info is only null-checked there, not passed through isInfoValid.
        if (baseCommand == null) {
            LogUtil.error(TAG, BASE_COMMAND_IS_NULL);
            return -1;
        }
        return startPriorityDetection(baseCommand, deviceInfo, baseCommand.getProcessCallback());
    }

    private int startPriorityDetection(BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                                       TaskInnerCallback localCallback) {
        if (baseCommand == null || deviceInfo == null || localCallback == null) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        // The device model is part of this lookup, unlike the capability lookups.
        ConfigDeviceInfo configDeviceInfo =
                new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getDeviceModel(),
                        deviceInfo.getOperationType(), "detect");
        PriorityTaskManager taskManager = new PriorityTaskManager();
        // Each entity in the returned deque becomes one queued operation.
        ConcurrentLinkedDeque<PriorityTaskEntity> taskList =
                taskManager.generatePriorityTask(this.mConfigManagerHelper, configDeviceInfo,
                        baseCommand.getItems());
        // One DeviceTaskCallback is shared by every entity, so completions are counted across all
        // of them; with a task size of 3 and a non-empty feature map, the caller sees onComplete
        // only on the third completion.
        DeviceTaskCallback taskCallback =
                new DeviceTaskCallback(taskManager.getTaskFeatureMap(), taskManager.getPriorityTaskSize(),
                        localCallback);
        // All entities share the same baseCommand object here, so each pass installs the same
        // wrapper; the operations run in deque order on the worker thread.
        for (PriorityTaskEntity priorityTaskEntity : taskList) {
            baseCommand.setProcessCallback(taskCallback);
            StartDetectOperation tempOp =
                    new StartDetectOperation(baseCommand, deviceInfo, this.mDetectRepairEngine,
                            this.mCommonDeviceManager, priorityTaskEntity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("op_class", tempOp);

            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
        }
        return 0;
    }

    /**
     *  startTask
     *
     * @param taskType         taskType
     * @param baseCommand      base command
     * @param deviceInfo       device operation info
     * @param iTaskCallback        callback
     * @return int
     */
    public int startTask(String taskType, BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                         TaskCallback iTaskCallback) {
        if (deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }

        LocalTaskCallback localTaskCallback = new LocalTaskCallback();
        if (!this.mSessionManager.registerCallback(localTaskCallback.hashCode(), iTaskCallback)) {
            LogUtil.error(TAG, "startTask register callback error");
            return -1;
        }
        // The caller-supplied taskType takes the place of the fixed "detect" used by
        // startPriorityDetection.
        ConfigDeviceInfo configDeviceInfo =
                new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getDeviceModel(),
                        deviceInfo.getOperationType(), taskType);
        PriorityTaskManager taskManager = new PriorityTaskManager();
        ConcurrentLinkedDeque<PriorityTaskEntity> taskList =
                taskManager.generatePriorityTask(this.mConfigManagerHelper, configDeviceInfo,
                        baseCommand.getItems());
        // 构造装饰器模式
        DeviceTaskCallback taskCallback =
                new DeviceTaskCallback(taskManager.getTaskFeatureMap(), taskManager.getPriorityTaskSize(),
                        localTaskCallback);
        for (PriorityTaskEntity priorityTaskEntity : taskList) {
            // Each operation runs later on the handler, so it gets its own command and device info.
            BaseCommand entryCommand = new BaseCommand(baseCommand.getPid(), baseCommand.getItems(),
                    baseCommand.getItemExtraInfo(), baseCommand.getScene());
            OperateDeviceInfo entryDeviceInfo = new OperateDeviceInfo(deviceInfo.getDeviceType(),
                    deviceInfo.getOperationType(), deviceInfo.getDeviceInfo(), deviceInfo.getIdentityInfo());
            entryCommand.setProcessCallback(taskCallback);
            // Records come from the entity's own map for its operation type rather than from a
            // fresh configuration lookup.
            entryCommand.setDiagnosisRecords((Map) priorityTaskEntity.getDeviceTaskRecord()
                    .get(priorityTaskEntity.getOperationType()));
            // The copied device info takes the entity's operation type, so queued operations can
            // target operation types other than the one in the caller's deviceInfo.
            entryDeviceInfo.setOperationType(priorityTaskEntity.getOperationType());
            StartTaskOperation tempOp =
                    new StartTaskOperation(entryCommand, entryDeviceInfo, this.mDiagnosisTaskManager, taskType,
                            this.mCommonDeviceManager);
            Bundle bundle = new Bundle();
            bundle.putSerializable("op_class", tempOp);

            Message msg = mHandler.obtainMessage();
            msg.setData(bundle);
            this.mHandler.sendMessage(msg);
        }

        // Returns 0 even when taskList is empty; in that case nothing is queued and the callback
        // stays registered.
        return 0;
    }

    /**
     * cancelDetection
     *
     * @param taskId     taskId
     * @param deviceInfo deviceInfo
     * @return int
     */
    public int cancelDetection(int taskId, OperateDeviceInfo deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        // No callback is registered; the cancel is queued behind any operations already posted, so
        // it runs after them on the worker thread.
        CancelDetectOperation tempOp =
                new CancelDetectOperation(taskId, deviceInfo, this.mDetectRepairEngine,
                        this.mCommonDeviceManager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * startRepair
     *
     * @param baseCommand      baseCommand
     * @param deviceInfo       deviceInfo
     * @param iDetectRepairCallback callback
     * @return int
     */
    public int startRepair(BaseCommand baseCommand, OperateDeviceInfo deviceInfo,
                           IDetectRepairCallback iDetectRepairCallback) {
        if (deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        // Unlike detection, repair is not split by priority: one operation carries all the
        // records.
        LocalTaskCallback localCallback = new LocalTaskCallback();
        if (!this.mSessionManager.registerCallback(localCallback.hashCode(), iDetectRepairCallback)) {
            LogUtil.error(TAG, "startRepair register callback error");
            return -1;
        }
        baseCommand.setProcessCallback(localCallback);
        baseCommand.setDiagnosisRecords(
                this.mConfigManagerHelper.getTargetDiagnosisEntity(
                        new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getDeviceModel(),
                                deviceInfo.getOperationType(), "repair"),
                        baseCommand.getItems()));
        StartRepairOperation tempOp =
                new StartRepairOperation(baseCommand, deviceInfo, this.mDetectRepairEngine,
                        this.mCommonDeviceManager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);

        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * startRepair
     *
     * @param baseCommand baseCommand
     * @param deviceInfo  deviceInfo
     * @return int
     */
    public int startRepair(BaseCommand baseCommand, OperateDeviceInfo deviceInfo) {
        // Callers must pass a non-null deviceInfo and a command whose process callback is already
        // set; nothing is registered with SessionManager here.
        if (baseCommand == null) {
            LogUtil.error(TAG, BASE_COMMAND_IS_NULL);
            return -1;
        }
        baseCommand.setDiagnosisRecords(
                this.mConfigManagerHelper.getTargetDiagnosisEntity(
                        new ConfigDeviceInfo(deviceInfo.getDeviceType(), deviceInfo.getDeviceModel(),
                                deviceInfo.getOperationType(), "repair"),
                        baseCommand.getItems()));
        StartRepairOperation tempOp =
                new StartRepairOperation(baseCommand, deviceInfo, this.mDetectRepairEngine,
                        this.mCommonDeviceManager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);

        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * cancelRepair
     *
     * @param taskId     taskId
     * @param deviceInfo deviceInfo
     * @return int
     */
    public int cancelRepair(int taskId, OperateDeviceInfo deviceInfo) {
        if (deviceInfo == null || !deviceInfo.isInfoValid()) {
            LogUtil.error(TAG, "remote device info null error");
            return -1;
        }
        CancelRepairOperation tempOp =
                new CancelRepairOperation(taskId, deviceInfo, this.mDetectRepairEngine,
                        this.mCommonDeviceManager);
        Bundle bundle = new Bundle();
        bundle.putSerializable("op_class", tempOp);
        Message msg = mHandler.obtainMessage();
        msg.setData(bundle);
        this.mHandler.sendMessage(msg);
        return 0;
    }

    /**
     * 在工作线程中执行消息携带的操作
     */
    private static class DetectRepairManagerHandler extends Handler {
        DetectRepairManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reads the operation back under the "op_class" key used by every posting method;
            // anything that is not a BaseOperation is dropped without a log entry.
            super.handleMessage(msg);
            LogUtil.info(TAG, "dispatch message in main service");
            Bundle bundle = msg.getData();

            if (bundle == null) {
                LogUtil.error(TAG, "bundle data null error");
                return;
            } else {
                Serializable tempOp = bundle.getSerializable("op_class");
                if (tempOp == null) {
                    LogUtil.error(TAG, "tempOp null error");
                    return;
                } else {
                    if (tempOp instanceof BaseOperation) {
                        ((BaseOperation) tempOp).perform();
                    }
                }
            }
        }
    }

    /**
     * Bridges log-collection events to the caller's ILogCollectionCallback through SessionManager,
     * keyed by this instance's hash code as registered in collectLog; it is an inner class so that
     * it can reach mSessionManager.
     */
    private class LogCollectionCallbackClass implements LogCollectionCallBack {
        @Override
        public void onCaptureProgress(int progress) {
            if (mSessionManager != null) {
                // Progress is passed on as an "onCollectProcess" call with a single int argument.
                mSessionManager.callbackRemote(hashCode(), "onCollectProcess", new Class[]{int.class},
                        progress);
            } else {
                LogUtil.error(TAG, "error occur: SessionManager is null");
            }
        }

        /**
         * Capture completion and upload events are not forwarded; only capture progress reaches
         * the caller.
         */
        @Override
        public void onCaptureComplete(String uri, String requestId, int result) {
        }

        @Override
        public void onUploadProgress(int progress) {
        }

        @Override
        public void onUploadComplete(boolean isSuccess) {
        }
    }
}
