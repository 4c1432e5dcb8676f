package com.huawei.pluginmanager;

/**
 * Stand-in for the host's plug-in framework: one entry of the plug-in catalogue.
 */
public class CloudPluginInfo {
    private final String mPluginName;

    CloudPluginInfo(String pluginName) {
        mPluginName = pluginName;
    }

    public String getPluginName() {
        return mPluginName;
    }
}
