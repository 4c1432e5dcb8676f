/*
 * Immutable value holding a plugin's name, version code and size, as PluginQueryInfoSp stores them
 * in and parses them from the detail JSON.
 */
package com.huawei.diagnosis.pluginmanager;

public class ServerPluginInfo {
    private final String mPluginName;

    private final int mPluginVersionCode;

    private final long mPluginSize;

    public ServerPluginInfo(String pluginName, int pluginVersionCode, long pluginSize) {
        mPluginName = pluginName;
        mPluginVersionCode = pluginVersionCode;
        mPluginSize = pluginSize;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public int getPluginVersionCode() {
        return mPluginVersionCode;
    }

    public long getPluginSize() {
        return mPluginSize;
    }
}
