/*
 * Plugin entry point that builds a new CommunicationPlugin on each loadPlugin call and declares
 * compatibility. EMUI SDK level 23 is both the minimum and the target, and plugin SDK 11010 is
 * both the minimum and the target.
 */
package com.huawei.plugin.foundation;

import android.content.Context;

import com.huawei.pluginmanager.IPlugin;
import com.huawei.pluginmanager.IPluginEntry;

/**
 * 插件入口类
 *
 */
public class PluginEntry implements IPluginEntry {
    private static final String TAG = "Deviceconnector_PluginEntry";

    /**
     * Minimum and target getters return the same constant, so each SDK range is a single version.
     */
    private static final int VERSION_CODE_10_1 = 23;
    private static final int PLUGIN_SDK = 11010;
    private static final int RELEASE_PLUGIN = 0;

    @Override
    public IPlugin loadPlugin(Context context) {
        IPlugin plugin = new CommunicationPlugin();
        return plugin;
    }

    @Override
    public int getMinEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    @Override
    public int getTargetEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    @Override
    public int getMinPluginSdkVersion() {

        return PLUGIN_SDK;
    }

    @Override
    public int getTargetPluginSdkVersion() {
        return PLUGIN_SDK;
    }

    @Override
    public int releasePlugin() {
        // releasePlugin performs no cleanup here and always returns 0.
        return RELEASE_PLUGIN;
    }
}
