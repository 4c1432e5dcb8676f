package com.huawei.pluginmanager;

import android.content.Context;

/**
 * Stand-in for the host's plug-in framework: the entry class that each plug-in names
 * (com.huawei.plugin.&lt;name&gt;.PluginEntry) and that PluginLoader instantiates.
 */
public interface IPluginEntry {
    int getTargetEmuiSdkVersion();

    int getMinEmuiSdkVersion();

    IPlugin loadPlugin(Context context);

    int releasePlugin();

    int getMinPluginSdkVersion();

    int getTargetPluginSdkVersion();
}
