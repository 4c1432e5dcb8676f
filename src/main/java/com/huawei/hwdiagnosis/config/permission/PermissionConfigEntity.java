/*
 * Holds one task's permission configuration: the task name, device type and diagnosis type it
 * applies to. It also holds two live lists that the parser handler fills in place, one with the
 * dangerous permissions and one with every permission.
 */
package com.huawei.hwdiagnosis.config.permission;

import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 权限配置的实体。
 */
public class PermissionConfigEntity {
    private static final int LIST_SIZE = 8;

    /**
     * 任务名称
     */
    private String mName;

    /**
     * 任务所属的设备类型
     */
    private String mDeviceType;

    private String mDiagnosisType;

    /**
     * 每个任务要获取的权限
     */
    private List<String> mDangerousPermissions = new CopyOnWriteArrayList<>(new ArrayList<>(LIST_SIZE));

    private List<String> mAllPermissions = new CopyOnWriteArrayList<>(new ArrayList<>(LIST_SIZE));

    /**
     * 设置设备类型。
     */
    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    /**
     * 设置诊断类型。
     */
    public void setDiagnosisType(String diagnosisType) {
        this.mDiagnosisType = diagnosisType;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public List<String> getDangerousPermissions() {
        return mDangerousPermissions;
    }

    public List<String> getAllPermissions() {
        return mAllPermissions;
    }

    /**
     * 判断是否与当前的任务匹配。
     *
     * @param task 当前的任务。
     * @return true 是匹配的，false 是不匹配。
     */
    public boolean isMatched(DiagnosisBaseEntity task) {
        // The task and all three fields must be non-null, otherwise false is returned. Device type
        // is a substring test, so a stored "phone|pad" matches a task of type "pad" as well as
        // "phone". Diagnosis type and name must be equal.
        if (task != null && mDeviceType != null && mDiagnosisType != null && mName != null) {
            return mDeviceType.contains(task.getDeviceType()) && mDiagnosisType.equals(task.getDiagnosisType())
                    && mName.equals(task.getName());
        }

        return false;
    }
}
