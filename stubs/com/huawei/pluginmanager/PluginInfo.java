package com.huawei.pluginmanager;

import android.content.Context;

/**
 * Stand-in for the host's plug-in framework: what the framework knows of a loaded plug-in.
 */
public class PluginInfo {
    private final Context mPluginContext;

    PluginInfo(Context pluginContext) {
        mPluginContext = pluginContext;
    }

    /**
     * The plug-in runs in-process, so its context is the host's application context.
     *
     * @return plug-in context
     */
    public Context getPluginContext() {
        return mPluginContext;
    }
}
