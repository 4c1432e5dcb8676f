/*
 * Entry point that the plugin manager calls through IPluginEntry. It reports EMUI and plugin SDK
 * version limits and creates the DiagnosisUiPlugin instance.
 */
package com.huawei.plugin.diagnosisui;

import android.content.Context;
import android.util.Log;

import com.huawei.pluginmanager.IPlugin;
import com.huawei.pluginmanager.IPluginEntry;

/**
 * 拉起插件入口，完成插件注册
 *
 */
public class PluginEntry implements IPluginEntry {
    private static final String TAG = "DetectionDemoPluginEntry";

    /**
     * Returned as both the minimum and the target EMUI SDK level.
     */
    private static final int VERSION_CODE_10_1 = 23;

    // 插件SDK版本 11.0.1.0
    private static final int PLUGIN_SDK = 11010;

    public int getTargetEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    public int getMinEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    public IPlugin loadPlugin(Context context) {
        Log.i(TAG, "PluginEntry : loadPlugin");
        // Each call makes a new plugin object; this class keeps no reference to it.
        DiagnosisUiPlugin detectionDemoPlugin = new DiagnosisUiPlugin();
        return detectionDemoPlugin;
    }

    public int releasePlugin() {
        // There is no cleanup to do; the method always returns 0.
        return 0;
    }

    public int getMinPluginSdkVersion() {
        return PLUGIN_SDK;
    }

    public int getTargetPluginSdkVersion() {
        return PLUGIN_SDK;
    }
}
