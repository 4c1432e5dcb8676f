/*
 * Plugin subclass that, when the SDK calls setModulePath, sets the inherited task package prefix
 * to this plugin's own package.
 */
package com.huawei.plugin.foundation;

import com.huawei.diagnosis.pluginsdk.DetectRepairPlugin;

/**
 * 插件
 *
 */
public class CommunicationPlugin extends DetectRepairPlugin {
    private static final String TASK_PACKAGE_PREFIX = "com.huawei.plugin.foundation";

    @Override
    protected void setModulePath() {
        mTaskPackagePrefix = TASK_PACKAGE_PREFIX;
    }
}
