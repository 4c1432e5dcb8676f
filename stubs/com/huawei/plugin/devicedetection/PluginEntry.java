package com.huawei.plugin.devicedetection;

import android.content.Context;
import android.util.Log;

import com.huawei.pluginmanager.IPlugin;
import com.huawei.pluginmanager.IPluginEntry;

/**
 * Stand-in for the device's detection plug-in, another plug-in of the host that can't be had:
 * the entry that the host's plug-in framework loads. Its tasks read this machine's state through
 * Android's API.
 */
public class PluginEntry implements IPluginEntry {
    private static final String TAG = "DeviceDetectionEntry";

    private static final int VERSION_CODE_10_1 = 23;

    private static final int PLUGIN_SDK = 11010;

    @Override
    public int getTargetEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    @Override
    public int getMinEmuiSdkVersion() {
        return VERSION_CODE_10_1;
    }

    @Override
    public IPlugin loadPlugin(Context context) {
        Log.i(TAG, "loadPlugin");
        return new DeviceDetectionPlugin();
    }

    @Override
    public int releasePlugin() {
        return 0;
    }

    @Override
    public int getMinPluginSdkVersion() {
        return PLUGIN_SDK;
    }

    @Override
    public int getTargetPluginSdkVersion() {
        return PLUGIN_SDK;
    }
}
