/*
 * Groups diagnosis items resolved from config into a deque of PriorityTaskEntity batches, each
 * keyed by operation type. generatePriorityTask resets state and resolves the items through
 * ConfigManagerHelper. It then either splits them into operation-type-1, other, and associate
 * (plugin type 2) groups, or, for an operation-type-3 request, expands the associate entries
 * directly. Each batch is pushed onto the front of the deque. getTaskFeatureMap and
 * getPriorityTaskSize read the deque left by the last generation.
 */
package com.huawei.diagnosis.manager;

import com.huawei.diagnosis.bean.PriorityTaskEntity;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.hwdiagnosis.config.AssociateEntity;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.config.DiagnosisEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * PriorityTaskManager
 *
 */
public class PriorityTaskManager {
    private static final String TAG = "PriorityTaskManager";
    private static final int DEFAULT_SIZE = 1;
    private final Map<String, String> mTaskMap = new ConcurrentHashMap<>(DEFAULT_SIZE);
    /**
     * The same deque instance is returned to callers and cleared on every generation, so a held
     * reference changes with later calls.
     */
    private final ConcurrentLinkedDeque<PriorityTaskEntity> mPrioryTaskList = new ConcurrentLinkedDeque<>();

    /**
     * generatePriorityTask
     *
     * @param managerHelper managerHelper
     * @param deviceInfo    deviceInfo
     * @param taskItems     taskItems
     * @return ConcurrentLinkedDeque<PriorityTaskEntity>
     */
    ConcurrentLinkedDeque<PriorityTaskEntity> generatePriorityTask(ConfigManagerHelper managerHelper,
                                                                   ConfigDeviceInfo deviceInfo,
                                                                   List<String> taskItems) {
        // Clearing happens before validation, so invalid input returns an empty deque.
        reset();
        if (managerHelper == null || deviceInfo == null || taskItems == null || taskItems.isEmpty()) {
            LogUtil.error(TAG, "invalid input");
            return mPrioryTaskList;
        }
        Map<String, DiagnosisBaseEntity> resultList = managerHelper.getTargetDiagnosisEntity(deviceInfo, taskItems);
        // 3: associate detect operation
        if (deviceInfo.getOperationType() != 3) {
            List<String> associateRecords = new ArrayList<>(DEFAULT_SIZE);
            Map<String, DiagnosisBaseEntity> singleList =
                    Collections.synchronizedMap(new LinkedHashMap<>(DEFAULT_SIZE));
            Map<String, DiagnosisBaseEntity> otherList =
                    Collections.synchronizedMap(new LinkedHashMap<>(DEFAULT_SIZE));
            for (Map.Entry<String, DiagnosisBaseEntity> entry : resultList.entrySet()) {
                DiagnosisBaseEntity diagnosisBaseEntity = entry.getValue();
                if (diagnosisBaseEntity == null) {
                    LogUtil.info(TAG, "diagnosisBaseEntity item is null");
                    continue;
                }
                // Plugin-type-2 items are held back by name and resolved again below as associate
                // entries.
                if (diagnosisBaseEntity.getPluginType() == 2) {
                    LogUtil.info(TAG, "associateTask item = " + diagnosisBaseEntity.getName());
                    associateRecords.add(diagnosisBaseEntity.getName());
                    continue;
                }
                // Operation type 1 gets its own batch, and all other types share one batch keyed
                // as 2.
                if (diagnosisBaseEntity.getOperationType() == 1) {
                    singleList.put(diagnosisBaseEntity.getName(), diagnosisBaseEntity);
                } else {
                    otherList.put(diagnosisBaseEntity.getName(), diagnosisBaseEntity);
                }
            }
            // Each addFirst puts the newest batch at the front, so the deque ends up ordered as
            // associate batches, then the type-2 batch, then the type-1 batch.
            if (!singleList.isEmpty()) {
                generateSingleDeviceTask(singleList, 1);
            }
            if (!otherList.isEmpty()) {
                generateSingleDeviceTask(otherList, 2);
            }
            if (!associateRecords.isEmpty()) {
                // Re-queries only the held-back names, using a device info with operation type 3
                // and "detect".
                generateAssociatePriorityTask(managerHelper.getTargetDiagnosisEntity(new ConfigDeviceInfo(
                        deviceInfo.getDeviceType(),
                        3,
                        "detect"), associateRecords));
            }
        } else {
            // Entries that are not AssociateEntity instances are skipped inside the called method.
            generateAssociatePriorityTask(resultList);
        }
        LogUtil.info(TAG, "generatePriorityTask: size = " + mPrioryTaskList.size());
        return mPrioryTaskList;
    }

    /**
     * Wraps the whole group in one entity whose record map holds the single entry {operationType:
     * taskList}; taskList is stored by reference.
     */
    private void generateSingleDeviceTask(Map<String, DiagnosisBaseEntity> taskList, int operationType) {
        LogUtil.info(TAG, "generateSingleDeviceTask: operationType = " + operationType);
        Map<Integer, Map<String, DiagnosisBaseEntity>> singleTaskRecords = new ConcurrentHashMap<>(DEFAULT_SIZE);
        singleTaskRecords.put(operationType, taskList);
        PriorityTaskEntity singlePriorityTask = new PriorityTaskEntity(operationType, singleTaskRecords);
        mPrioryTaskList.addFirst(singlePriorityTask);
    }

    /**
     * Each AssociateEntity becomes its own priority-3 batch. Because of addFirst, these batches
     * end up in reverse of the map's iteration order.
     */
    private void generateAssociatePriorityTask(Map<String, DiagnosisBaseEntity> records) {
        LogUtil.info(TAG, "generateAssociatePriorityTask associateRecords size:" + records.size());
        for (Map.Entry<String, DiagnosisBaseEntity> entry : records.entrySet()) {
            if (entry.getValue() instanceof AssociateEntity) {
                AssociateEntity associateEntity = (AssociateEntity) entry.getValue();
                Map<Integer, Map<String, DiagnosisBaseEntity>> associateTask =
                        generateAssociateTask(entry.getKey(), associateEntity);
                PriorityTaskEntity singlePriorityTask
                        = new PriorityTaskEntity(3, associateTask);
                mPrioryTaskList.addFirst(singlePriorityTask);
            }
        }
    }

    /**
     * Groups the entity's sub-records by their own operation type. For example, a(op1), b(op2),
     * c(op1) gives {1: {a, c}, 2: {b}}, and a duplicate name overwrites the earlier one. Names
     * must be non-null, since ConcurrentHashMap rejects null keys.
     */
    private Map<Integer, Map<String, DiagnosisBaseEntity>> generateAssociateTask(String featureName,
                                                                                 AssociateEntity associateEntity) {
        Map<Integer, Map<String, DiagnosisBaseEntity>> task = new ConcurrentHashMap<>(DEFAULT_SIZE);
        if (associateEntity == null) {
            LogUtil.error(TAG, "invalid input");
            return task;
        }
        for (DiagnosisEntity item : associateEntity.getAssociateTaskRecordList()) {
            // Tags the config record objects themselves with the feature name.
            item.setFeatureName(featureName);
            if (task.containsKey(item.getOperationType())) {
                Map<String, DiagnosisBaseEntity> taskItem = task.get(item.getOperationType());
                if (taskItem != null) {
                    taskItem.put(item.getName(), item);
                }
            } else {
                Map<String, DiagnosisBaseEntity> taskItem = new ConcurrentHashMap<>(DEFAULT_SIZE);
                taskItem.put(item.getName(), item);
                task.put(item.getOperationType(), taskItem);
            }
        }
        return task;
    }

    /**
     * 　获取task和其对应的feature名称
     *
     * @return task和其对应的feature名称
     */
    Map<String, String> getTaskFeatureMap() {
        // Adds to mTaskMap without clearing it, since only reset clears it, and a later batch
        // overwrites an earlier one for the same item name. Feature names must be non-null, since
        // ConcurrentHashMap rejects null values.
        for (PriorityTaskEntity item : mPrioryTaskList) {
            for (Map<String, DiagnosisBaseEntity> items : item.getDeviceTaskRecord().values()) {
                items.forEach((key, value) -> mTaskMap.put(key, value.getFeatureName()));
            }
        }
        return mTaskMap;
    }

    /**
     * 获取任务项数目
     *
     * @return 任务项数目
     */
    int getPriorityTaskSize() {
        // Counts operation-type groups per batch, not items. A type-1 batch of five items adds 1,
        // and an associate batch with ops 1 and 2 adds 2.
        int size = 0;
        for (PriorityTaskEntity entity : mPrioryTaskList) {
            size += entity.getDeviceTaskRecord().size();
        }
        return size;
    }

    private void reset() {
        mTaskMap.clear();
        mPrioryTaskList.clear();
    }
}
