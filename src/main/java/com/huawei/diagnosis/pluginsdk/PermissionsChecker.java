/*
 * Checks whether the permissions needed for a given task id are granted.
 */
package com.huawei.diagnosis.pluginsdk;

public interface PermissionsChecker {
    boolean arePermissionsGranted(String taskId);
}
