/*
 * Holds an operation type, a task type and a per-device task record map keyed by integer and then
 * by string, with getters only. The map reference is stored as given, without copying.
 */
package com.huawei.diagnosis.bean;

import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import java.util.Map;

public class PriorityTaskEntity {
    private int mOperationType;
    private int mTaskType;
    private Map<Integer, Map<String, DiagnosisBaseEntity>> mDeviceTaskRecord;

    public PriorityTaskEntity(int operationType, int taskType, Map<Integer, Map<String,
            DiagnosisBaseEntity>> deviceTaskRecord) {
        mOperationType = operationType;
        mTaskType = taskType;
        mDeviceTaskRecord = deviceTaskRecord;
    }

    public PriorityTaskEntity(int operationType, Map<Integer, Map<String,
            DiagnosisBaseEntity>> deviceTaskRecord) {
        // The two-argument form uses task type 1.
        this(operationType, 1, deviceTaskRecord);
    }

    public int getOperationType() {
        return mOperationType;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public Map<Integer, Map<String, DiagnosisBaseEntity>> getDeviceTaskRecord() {
        return mDeviceTaskRecord;
    }
}
