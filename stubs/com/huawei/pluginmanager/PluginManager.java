package com.huawei.pluginmanager;

import android.content.Context;
import android.util.Log;

import com.huawei.android.content.pm.ApplicationInfoEx;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's plug-in framework (not available outside the device). The host installs
 * plug-ins as splits of the app and loads their entries in-process; here the plug-ins are this
 * app's own packages com.huawei.plugin.&lt;name&gt;, whose PluginEntry class is on the class path.
 * A plug-in counts as installed from init until it is uninstalled, and its version code is the
 * plug-in SDK version that its entry targets. The installed names are written to the app's
 * ApplicationInfo.splitNames, where the host puts them, and their versions to the split version
 * codes that ApplicationInfoEx reports. The host's cloud offers the plug-ins that the app carries,
 * at their own versions and sizes, and those given by putCloudPlugin; an install puts the cloud's
 * version in place.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private static final String ENTRY_FORMAT = "com.huawei.plugin.%s.PluginEntry";

    /**
     * The plug-ins that the host offers: this app's own ones, found by their entry class.
     */
    private static final String[] CATALOGUE = {"diagnosisui", "foundation", "devicedetection"};

    private static final Map<String, Integer> INSTALLED = new LinkedHashMap<>();

    private static final Map<String, CloudPluginDetailInfo> CLOUD = new LinkedHashMap<>();

    private static Context sContext;

    private PluginManager() {
    }

    /**
     * Initialises the framework for the host app and installs the plug-ins it carries.
     *
     * @param context context of the host app
     * @return true when the framework is ready
     */
    public static synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        if (sContext == null) {
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            for (String name : getCatalogue()) {
                IPluginEntry entry = newEntry(name);
                if (entry != null) {
                    INSTALLED.put(name, entry.getTargetPluginSdkVersion());
                }
            }
            publishSplits();
        }
        return true;
    }

    /**
     * @param context context of the host app
     * @return true when at least one plug-in is installed
     */
    public static synchronized boolean hasPlugin(Context context) {
        init(context);
        return !INSTALLED.isEmpty();
    }

    /**
     * @param context context of the host app
     * @return names of the installed plug-ins
     */
    public static synchronized String[] getPluginNames(Context context) {
        init(context);
        return INSTALLED.keySet().toArray(new String[0]);
    }

    /**
     * @return the highest plug-in SDK version that an installed plug-in targets, or 0
     */
    public static synchronized int getPluginSdkVersionCode() {
        int version = 0;
        for (int code : INSTALLED.values()) {
            version = Math.max(version, code);
        }
        return version;
    }

    /**
     * Offers a plug-in on the host's cloud, or another version of it.
     *
     * @param name plug-in name
     * @param versionCode version code on the cloud
     * @param packageSize size of its package in bytes
     */
    public static synchronized void putCloudPlugin(String name, int versionCode, long packageSize) {
        CLOUD.put(name, new CloudPluginDetailInfo(name, versionCode, packageSize));
    }

    static synchronized List<String> getCatalogue() {
        List<String> names = new ArrayList<>(CLOUD.keySet());
        for (String name : CATALOGUE) {
            if (!names.contains(name) && newEntry(name) != null) {
                names.add(name);
            }
        }
        return names;
    }

    static synchronized boolean isInstalled(String name) {
        return INSTALLED.containsKey(name);
    }

    static synchronized Context getContext() {
        return sContext;
    }

    /**
     * @param name plug-in name
     * @return version and size of the plug-in on the cloud, or null when the cloud does not offer it
     */
    static synchronized CloudPluginDetailInfo getCloudPlugin(String name) {
        IPluginEntry entry = CLOUD.containsKey(name) ? null : newEntry(name);
        return entry == null ? CLOUD.get(name)
            : new CloudPluginDetailInfo(name, entry.getTargetPluginSdkVersion(), getPackageSize(name));
    }

    static synchronized void install(String name) {
        CloudPluginDetailInfo plugin = getCloudPlugin(name);
        if (plugin != null) {
            INSTALLED.put(name, plugin.getVersionCode());
            publishSplits();
        }
    }

    static synchronized boolean uninstall(String name) {
        boolean isRemoved = INSTALLED.remove(name) != null;
        if (isRemoved) {
            publishSplits();
        }
        return isRemoved;
    }

    /**
     * @param name plug-in name
     * @return a new entry of the plug-in, or null when the app carries no such plug-in
     */
    static IPluginEntry newEntry(String name) {
        try {
            Class<?> entryClass = Class.forName(String.format(ENTRY_FORMAT, name));
            Object entry = entryClass.getDeclaredConstructor().newInstance();
            return entry instanceof IPluginEntry ? (IPluginEntry) entry : null;
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "no plugin entry for " + name);
            return null;
        }
    }

    /**
     * @param name plug-in name
     * @return bytes of the class files in the plug-in's package, or 0 when they are not files
     */
    static long getPackageSize(String name) {
        String entryPath = String.format(ENTRY_FORMAT, name).replace('.', '/') + ".class";
        URL url = PluginManager.class.getClassLoader().getResource(entryPath);
        if (url == null || !"file".equals(url.getProtocol())) {
            return 0L;
        }
        try {
            return sizeOf(new File(url.toURI()).getParentFile());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return 0L;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void publishSplits() {
        if (sContext != null) {
            sContext.getApplicationInfo().splitNames = INSTALLED.keySet().toArray(new String[0]);
            INSTALLED.forEach(ApplicationInfoEx::setSplitVersionCode);
        }
    }
}
