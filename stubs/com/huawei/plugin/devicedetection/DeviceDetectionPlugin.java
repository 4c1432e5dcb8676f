package com.huawei.plugin.devicedetection;

import com.huawei.diagnosis.pluginsdk.DetectRepairPlugin;

/**
 * Stand-in for the device's detection plug-in: its tasks live in this package.
 */
public class DeviceDetectionPlugin extends DetectRepairPlugin {
    private static final String TASK_PACKAGE_PREFIX = "com.huawei.plugin.devicedetection";

    @Override
    protected void setModulePath() {
        mTaskPackagePrefix = TASK_PACKAGE_PREFIX;
    }
}
