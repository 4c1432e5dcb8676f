package com.huawei.pluginmanager;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's plug-in framework: loads an installed plug-in in-process through its
 * entry class com.huawei.plugin.&lt;name&gt;.PluginEntry, and releases it again.
 */
public class PluginLoader {
    private static final String TAG = "PluginLoader";

    private static final Map<String, IPluginEntry> LOADED = new HashMap<>();

    private PluginLoader() {
    }

    /**
     * @param context context of the host app
     * @param pluginName plug-in name
     * @return the plug-in object from its entry, or null when it is not installed
     */
    public static synchronized IPlugin loadPlugin(Context context, String pluginName) {
        PluginManager.init(context);
        if (!PluginManager.isInstalled(pluginName)) {
            Log.w(TAG, "plugin not installed: " + pluginName);
            return null;
        }
        IPluginEntry entry = LOADED.get(pluginName);
        if (entry == null) {
            entry = PluginManager.newEntry(pluginName);
            if (entry == null) {
                return null;
            }
            LOADED.put(pluginName, entry);
        }
        return entry.loadPlugin(PluginManager.getContext());
    }

    /**
     * @param pluginName plug-in name
     * @return the entry's release code, or -1 when the plug-in is not loaded
     */
    public static synchronized int releasePlugin(String pluginName) {
        IPluginEntry entry = LOADED.remove(pluginName);
        return entry == null ? -1 : entry.releasePlugin();
    }

    /**
     * @param pluginName plug-in name
     * @return info of a loaded plug-in, or null
     */
    public static synchronized PluginInfo getPluginInfo(String pluginName) {
        if (!LOADED.containsKey(pluginName)) {
            return null;
        }
        return new PluginInfo(PluginManager.getContext());
    }
}
