package com.huawei.hwdiagnosis.config;

import com.huawei.diagnosis.oal.comm.PlatformInfo;

/**
 * config device info
 */
public class ConfigDeviceInfo {
    /**
     * The diagnosis type has no setter, so it stays as given at construction. ConfigManagerHelper
     * compares it with the device type to decide whether to reload capabilities.
     */
    private String mDiagnosisType;
    private String mDeviceType;
    private String mDeviceModel;
    private int mOperationType;

    /**
     * device type
     *
     * @param deviceType remote device type
     * @param deviceModel device model
     * @param operationType operation type
     * @param diagnosisType diagnosis type
     */
    public ConfigDeviceInfo(String deviceType, String deviceModel, int operationType, String diagnosisType) {
        mDeviceType = deviceType;
        mDeviceModel = deviceModel;
        mOperationType = operationType;
        mDiagnosisType = diagnosisType;
    }

    /**
     * remote device type
     *
     * @param deviceType remote device type
     * @param operationType operation type
     * @param diagnosisType diagnosis type
     */
    public ConfigDeviceInfo(String deviceType, int operationType, String diagnosisType) {
        // The device model defaults to empty. ConfigManagerHelper passes it to needFilter when
        // choosing plugins.
        this(deviceType, "", operationType, diagnosisType);
    }

    /**
     * local device type
     *
     * @param operationType operation type
     * @param diagnosisType diagnosis type
     */
    public ConfigDeviceInfo(int operationType, String diagnosisType) {
        // Uses the local platform's device type, read once at construction.
        this(PlatformInfo.getDeviceType(), "" , operationType, diagnosisType);
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public ConfigDeviceInfo setDeviceType(String deviceType) {
        mDeviceType = deviceType;
        return this;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * Unlike the other setters, this one returns nothing, so it cannot be chained.
     */
    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public int getOperationType() {
        return mOperationType;
    }

    public ConfigDeviceInfo setOperationType(int operationType) {
        mOperationType = operationType;
        return this;
    }

    public String getDiagnosisType() {
        return mDiagnosisType;
    }
}
