package com.huawei.diagnosis.operation;

/**
 * To obtain the local hichain information.
 */
public class DistributeParam {
    /**
     * Plain mutable holder: neither the constructor nor the setters check their input, so the
     * device id may be null and the operation type may be any int.
     */
    private String mDeviceId;

    /**
     * operation type
     */
    private int mOperationType;

    /**
     * DistributeParam
     *
     * @param deviceId Local device id
     * @param operationType caller operation type
     */
    public DistributeParam(String deviceId, int operationType) {
        mDeviceId = deviceId;
        mOperationType = operationType;
    }

    /**
     * getDeviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * setDeviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * getOperationType
     *
     * @return operationType
     */
    public int getOperationType() {
        return mOperationType;
    }

    /**
     * setOperationType
     *
     * @param operationType operationType
     */
    public void setOperationType(int operationType) {
        this.mOperationType = operationType;
    }
}
