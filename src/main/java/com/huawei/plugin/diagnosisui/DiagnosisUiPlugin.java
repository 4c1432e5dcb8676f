/*
 * Plugin root class whose only job is to point the inherited task package prefix at this plugin's
 * own package.
 */
package com.huawei.plugin.diagnosisui;

import com.huawei.diagnosis.pluginsdk.DetectRepairPlugin;

public class DiagnosisUiPlugin extends DetectRepairPlugin {
    private static final String TASK_PACKAGE_PREFIX = "com.huawei.plugin.diagnosisui";

    @Override
    protected void setModulePath() {
        // This is the package of the home page task classes such as IntelligentDetectionTask.
        this.mTaskPackagePrefix = TASK_PACKAGE_PREFIX;
    }
}
