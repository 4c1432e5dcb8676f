/*
 * Builds pipeline tasks by name and chains them into an ordered flow. Callers first register task
 * names with appendPipeLineTask, appendPipeLineWithErrorTask or addPipeLineTaskList. These fill an
 * insertion-ordered map from name to diagnosis type, plus optional error-route maps. getOrderTask
 * then creates one task per registered name from a shared parent parameter set and links each to
 * the next with an error target, ending at a supplied tail. Nothing here clears the registration
 * maps, so registrations carry over to later getOrderTask calls.
 */
package com.huawei.diagnosis.manager;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.diagnosis.bean.PipeLineParams;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.detectrepairengine.task.BaseCommand;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.pipeline.BuildHeadPipeLineTask;
import com.huawei.diagnosis.pipeline.ConfigUpdatePipeLineTask;
import com.huawei.diagnosis.pipeline.CountDownPipeLineTask;
import com.huawei.diagnosis.pipeline.DefaultErrorPipeLineTask;
import com.huawei.diagnosis.pipeline.DetectRepairPipeLineTask;
import com.huawei.diagnosis.pipeline.EmptyPipeLineTask;
import com.huawei.diagnosis.pipeline.EntryCheckPipeLineTask;
import com.huawei.diagnosis.pipeline.ErrorPipeLineTask;
import com.huawei.diagnosis.pipeline.IPipeLineTask;
import com.huawei.diagnosis.pipeline.LoadDetectionPipeLineTask;
import com.huawei.diagnosis.pipeline.OrderTaskPipeLineTask;
import com.huawei.diagnosis.pipeline.PrivacyPipeLineTask;
import com.huawei.diagnosis.pipeline.ProgressPipeLineTask;
import com.huawei.diagnosis.pipeline.StartTaskPipeLineTask;
import com.huawei.diagnosis.pipeline.UpdatePluginPipeLineTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务流管线工厂生成类
 */
public class PipeLineFactory {
    /**
     * 空字符串
     */
    private static final String EMPTY_STRING = "";
    private static final String TAG = "PipeLineFactory";
    private static final String TASK_ORDER = "task_order";
    private final Context mContext;
    private final DetectRepairManager mDetectRepairManager;
    /**
     * Insertion order is the chain order. Re-appending a name keeps its first position but
     * replaces its diagnosis type.
     */
    private LinkedHashMap<String, String> mOrderTaskMap = new LinkedHashMap<>();
    /**
     * Error-target instances keyed by task name; these are consulted before the name-based routes.
     */
    private Map<String, IPipeLineTask> mOrderErrorTaskMap = new HashMap<>();
    /**
     * Error targets given by task name; they are resolved only among tasks of the same chain.
     */
    private Map<String, String> mOrderErrorTaskNameMap = new HashMap<>();

    /**
     * 任务流管线工厂生成类
     * @param context context
     * @param detectRepairManager detectRepairManager
     */
    public PipeLineFactory(Context context, DetectRepairManager detectRepairManager) {
        mContext = context;
        mDetectRepairManager = detectRepairManager;
    }

    /**
     * 创建具体的任务流
     *
     * @param taskType 任务流类型
     * @param params   各任务流任务参数集合
     * @return bean
     */
    public IPipeLineTask getPipeLineTask(String taskType, PipeLineParams params) {
        // An empty diagnosis type leaves the parent's diagnosis type in the cloned parameters.
        return getPipeLineTask(taskType, EMPTY_STRING, params);
    }

    /**
     * Clones the parameters under taskType and tries the first switch table in
     * getInitPipeLineTask. Only when that returns null does it use the table below, and unmatched
     * names fall through to getDefaultPipeLineTask. The extra-info map is read from the parent
     * parameters, not the clone.
     */
    private IPipeLineTask getPipeLineTask(String taskType, String diagnosisType, PipeLineParams pipeLineParam) {
        PipeLineParams params = getCloneParams(taskType, diagnosisType, pipeLineParam);
        IPipeLineTask initTask = getInitPipeLineTask(params, pipeLineParam);
        if (initTask != null) {
            return initTask;
        }
        IPipeLineTask task;
        Map<String, String> extraInfoMap = pipeLineParam.getExtraInfoMap();
        String accountId = params.getOperateDeviceInfo();
        // If taskType was empty or matched the parent's name, this is still the parent's task
        // name.
        switch (params.getTaskName()) {
            case "entryCheck":
                // 入口设备准入检查
                task = new EntryCheckPipeLineTask(mDetectRepairManager, extraInfoMap, accountId);
                break;
            case "countdown":
                // 流转n个任务后 继续向下执行
                task = new CountDownPipeLineTask(mDetectRepairManager, params.getCountDownLatch());
                break;
            case "detectrepair":
                // 完整检测或修复流程，根据传入不同type执行
                task = new DetectRepairPipeLineTask(mDetectRepairManager, params.getTaskType(),
                        params.getBaseCommand(), accountId, params.getDetectRepairCallback());
                break;
            case "defaultErrorTask":
                // 通用异常任务处理
                task = new DefaultErrorPipeLineTask(mDetectRepairManager, params.getCallback(), accountId);
                break;
            case "errorTask":
                // 异常任务处理
                task = new ErrorPipeLineTask(mDetectRepairManager, extraInfoMap, accountId);
                break;
            case "emptyTask":
                // 空任务
                task = new EmptyPipeLineTask(mDetectRepairManager);
                break;
            case "startNormalTask":
                // 创建normal课程任务并开始执行
                task = new StartTaskPipeLineTask(mDetectRepairManager, pipeLineParam.getDiagnosisType(),
                        pipeLineParam.getBaseCommand(), accountId, pipeLineParam.getTaskCallback());
                break;
            default:
                // getDefaultPipeLineTask receives the parent's task name in its taskType parameter
                // and this method's taskType in its taskName parameter.
                task = getDefaultPipeLineTask(params, pipeLineParam.getTaskName(), taskType);
                break;
        }
        return task;
    }

    /**
     * Returns null for any name outside this table, which tells the caller to try its own table.
     * Extra info comes from the clone, while the parent name and, for plugin query and config
     * update, the parent's map and flag come from fatherParams.
     */
    private IPipeLineTask getInitPipeLineTask(PipeLineParams params,
                                              PipeLineParams fatherParams) {
        IPipeLineTask task;
        String extraInfo = params.getExtraInfo();
        String parentTaskName = fatherParams.getTaskName();
        String accountId = params.getOperateDeviceInfo();
        switch (params.getTaskName()) {
            case "buildhead":
                // 构建头节点课程任务
                task = new BuildHeadPipeLineTask(mDetectRepairManager, accountId, params.getDetectScene());
                break;
            case "detectionLoaderTask":
                task = new LoadDetectionPipeLineTask(mDetectRepairManager, parentTaskName, accountId, extraInfo);
                break;
            case "pluginquery":
                // 插件升级
                task = new UpdatePluginPipeLineTask(mDetectRepairManager, fatherParams.getExtraInfoMap(), accountId,
                        getUpdateList(params, parentTaskName), mContext);
                break;
            case "configupdate":
                // 配置文件升级
                task = new ConfigUpdatePipeLineTask(mDetectRepairManager, params.getConfigUpdateScene(),
                        params.getDetectScene(), accountId, fatherParams.isUpdateConfigWithoutPrivacy());
                break;
            case "privacyTask":
                // 用于隐私声明本地数据处理
                task = new PrivacyPipeLineTask(mDetectRepairManager, parentTaskName, accountId, extraInfo);
                break;
            case "SHOW_PROGRESS_TASK":
                // 用于单个检测项流程进度添加
                task = new ProgressPipeLineTask(mDetectRepairManager, accountId, true, extraInfo);
                break;
            case "NOT_SHOW_PROGRESS_TASK":
                // 用于单个检测项流程进度添加，并且UI不可见
                task = new ProgressPipeLineTask(mDetectRepairManager, accountId, false, extraInfo);
                break;
            default:
                task = null;
                break;
        }
        return task;
    }

    /**
     * Wraps one named item in an OrderTaskPipeLineTask. It builds a BaseCommand with the clone's
     * pid and scene, the single item taskName, and extra info mapping taskName to the clone's
     * entry under taskType. For example, taskType "p" and taskName "b" give the items [b] and the
     * extra info {b: extraInfoMap.get("p")}. The clone's BaseCommand must be non-null.
     */
    private IPipeLineTask getDefaultPipeLineTask(PipeLineParams pipeLineParam, String taskType, String taskName) {
        Map<String, String> extraInfoMap = new HashMap<>();
        extraInfoMap.put(taskName, pipeLineParam.getExtraInfoMap().get(taskType));
        BaseCommand command = new BaseCommand(pipeLineParam.getBaseCommand().getPid(),
                Collections.singletonList(taskName),
                extraInfoMap,
                pipeLineParam.getBaseCommand().getScene());
        return new OrderTaskPipeLineTask(mDetectRepairManager, pipeLineParam.getDiagnosisType(), command,
                pipeLineParam.getOperateDeviceInfo(), pipeLineParam.getTaskCallback());
    }

    /**
     * 任务流生成
     *
     * @param orderFirstTask orderFirstTask
     * @param orderTail      任务流尾部节点，流向next
     * @param orderErrorTask 任务流尾部节点，流向error
     * @return 头部节点bean
     */
    public Optional<IPipeLineTask> getOrderTask(PipeLineParams orderFirstTask,
                                                IPipeLineTask orderTail,
                                                IPipeLineTask orderErrorTask) {
        // Every task is built from the same orderFirstTask parameters, each cloned under its own
        // registered name.
        List<IPipeLineTask> taskList = new ArrayList<>();
        for (String taskType : mOrderTaskMap.keySet()) {
            String diagnosisType = mOrderTaskMap.get(taskType);
            taskList.add(getPipeLineTask(taskType, diagnosisType, orderFirstTask));
        }
        return getOrderTask(taskList, orderTail, orderErrorTask);
    }

    /**
     * When NullUtil.isNull holds for the list, the tail itself is the head.
     */
    private Optional<IPipeLineTask> getOrderTask(List<IPipeLineTask> tasks,
                                                 IPipeLineTask orderTail,
                                                 IPipeLineTask orderErrorTask) {
        if (NullUtil.isNull(tasks)) {
            return Optional.of(orderTail);
        }
        IPipeLineTask task = tasks.get(0);
        IPipeLineTask nextTask = task;
        for (int i = 1; i < tasks.size(); i++) {
            // The value setTask returns becomes the node the next link attaches to. Each error
            // target is looked up by the current node's name. For the list [A, B, C], A links to B
            // with A's error target, then B to C, and then C to the tail below.
            nextTask = nextTask.setTask(tasks.get(i), getErrorTask(nextTask.getTaskName(), tasks, orderErrorTask));
        }
        // The last node passes to the caller's tail on success.
        nextTask.setTask(orderTail, getErrorTask(nextTask.getTaskName(), tasks, orderErrorTask));
        return Optional.of(task);
    }

    /**
     * Resolves in order: a registered error instance, then the first task in this chain whose name
     * equals the registered error name, then the chain-wide default.
     */
    private IPipeLineTask getErrorTask(String currentTaskName,
                                       List<IPipeLineTask> localTasks,
                                       IPipeLineTask orderErrorTask) {
        // 任务流指定的异常任务的bean
        IPipeLineTask errorTaskBean = mOrderErrorTaskMap.getOrDefault(currentTaskName, null);
        if (errorTaskBean != null) {
            return errorTaskBean;
        }
        // 任务流指定的异常任务名
        String errorTaskName = mOrderErrorTaskNameMap.getOrDefault(currentTaskName, null);
        if (errorTaskName != null) {
            List<IPipeLineTask> targetTasks = localTasks.stream()
                    .filter(task -> errorTaskName.equals(task.getTaskName()))
                    .collect(Collectors.toList());
            if (!targetTasks.isEmpty()) {
                return targetTasks.get(0);
            }
        }
        return orderErrorTask;
    }

    /**
     * 添加任务流
     *
     * @param taskType 任务类型
     */
    public void appendPipeLineTask(String taskType) {
        appendPipeLineTask(taskType, EMPTY_STRING);
    }

    /**
     * Empty names are ignored. The second argument is stored as the name's diagnosis type.
     */
    private void appendPipeLineTask(String taskType, String taskName) {
        if (!TextUtils.isEmpty(taskType)) {
            mOrderTaskMap.put(taskType, taskName);
        }
    }

    /**
     * 创建含异常指向的任务流
     *
     * @param taskType  taskType
     * @param errorTask errorTask
     */
    public void appendPipeLineWithErrorTask(String taskType, IPipeLineTask errorTask) {
        // The error instance is recorded even when an empty taskType means nothing was appended.
        appendPipeLineTask(taskType, EMPTY_STRING);
        mOrderErrorTaskMap.put(taskType, errorTask);
    }

    /**
     * 创建含异常指向的任务流
     *
     * @param taskType  taskType
     * @param errorTask errorTask
     */
    public void appendPipeLineWithErrorTask(String taskType, String errorTask) {
        appendPipeLineTask(taskType, EMPTY_STRING);
        mOrderErrorTaskNameMap.put(taskType, errorTask);
    }

    /**
     * 添加任务列表
     *
     * @param params 参数
     */
    public void addPipeLineTaskList(PipeLineParams params) {
        // Expects a JSON object mapping each task name to its diagnosis type, such as
        // {"a":"t1","b":""}. Each key is appended with its value.
        String taskOrder = params.getExtraInfoMap().get(TASK_ORDER);
        if (TextUtils.isEmpty(taskOrder)) {
            LogUtil.error(TAG, "taskOrder is null");
            return;
        }
        JSONObject listObject;
        try {
            listObject = new JSONObject(taskOrder);
        } catch (JSONException e) {
            LogUtil.error(TAG, "analysis taskOrder error");
            return;
        }
        Iterator<String> listIterator = listObject.keys();
        while (listIterator.hasNext()) {
            String taskType = listIterator.next();
            // optString turns non-string values into strings, and an empty value keeps the
            // parent's diagnosis type later.
            String simpleTaskType = listObject.optString(taskType);
            appendPipeLineTask(taskType, simpleTaskType);
        }
    }

    /**
     * 参数克隆数据处理
     *
     * @param taskType      taskType
     * @param diagnosisType diagnosisType
     * @param params        params
     * @return PipeLineParams
     */
    private PipeLineParams getCloneParams(String taskType, String diagnosisType, PipeLineParams params) {
        // Each task gets its own copy, so renaming below leaves the parent parameters untouched.
        PipeLineParams pipeLineParam = params.clone();
        // An empty taskType, or one equal to the parent's name, returns the clone without
        // renaming.
        if (TextUtils.isEmpty(taskType)) {
            return pipeLineParam;
        }
        if (taskType.equals(params.getTaskName())) {
            return pipeLineParam;
        }
        pipeLineParam.setTaskName(taskType);
        if (!TextUtils.isEmpty(diagnosisType)) {
            pipeLineParam.setDiagnosisType(diagnosisType);
        }
        pipeLineParam.setExtraInfoMap(taskType);
        return pipeLineParam;
    }

    /**
     * For example, the items [x, null] and the parent "p" give [x, p]; a null parent name is
     * dropped too.
     */
    private List<String> getUpdateList(PipeLineParams currentParams, String parentTaskName) {
        List<String> items = currentParams.getTaskItems();
        List<String> targetItems = new ArrayList<>();
        if (!NullUtil.isNull(items)) {
            targetItems.addAll(items);
        }
        targetItems.add(parentTaskName);
        targetItems.removeIf(Objects::isNull);
        return targetItems;
    }
}
