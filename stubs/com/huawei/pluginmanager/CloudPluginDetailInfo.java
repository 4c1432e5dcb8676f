package com.huawei.pluginmanager;

/**
 * Stand-in for the host's plug-in framework: version and size of a catalogue plug-in.
 */
public class CloudPluginDetailInfo {
    private final String mPluginName;

    private final int mVersionCode;

    private final long mPackageSize;

    CloudPluginDetailInfo(String pluginName, int versionCode, long packageSize) {
        mPluginName = pluginName;
        mVersionCode = versionCode;
        mPackageSize = packageSize;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public long getPackageSize() {
        return mPackageSize;
    }
}
