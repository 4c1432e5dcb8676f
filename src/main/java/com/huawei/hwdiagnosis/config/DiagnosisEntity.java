package com.huawei.hwdiagnosis.config;

/**
 * 【说明】诊断数据
 */
public class DiagnosisEntity extends DiagnosisBaseEntity {
    /**
     * 【功能】构造函数，初始化必要的变量
     *
     * @param deviceType 设备类型
     * @param type 诊断类型
     */
    public DiagnosisEntity(String deviceType, String type) {
        // The base class has no setters for these protected fields, so they are written directly.
        this.mDeviceType = deviceType;
        this.mDiagnosisType = type;
    }
}
