package com.huawei.pluginmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the host's plug-in framework: the catalogue query, install and uninstall service.
 * The catalogue is the host's cloud (see PluginManager); an install puts a plug-in among the
 * installed ones at the cloud's version and an uninstall takes it out. Answers come on a worker
 * thread, as the host's binder callbacks would.
 */
public class PluginUpdateManager {
    private static final String TAG = "PluginUpdateManager";

    private static final int PERCENT_DONE = 100;

    private static volatile PluginUpdateManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private final AtomicInteger mTaskId = new AtomicInteger();

    private final Map<Integer, Future<?>> mInstallTasks = new HashMap<>();

    private PluginUpdateManager(Context context) {
        PluginManager.init(context);
    }

    /**
     * @param context context of the host app
     * @return the single instance
     */
    public static PluginUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginUpdateManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reports the catalogue plug-ins whose names start with one of the categories (all of them for
     * an empty list).
     *
     * @param categories name prefixes
     * @param callback receives the plug-ins
     * @return task id
     */
    public int queryPluginBasicInfoByCategory(List<String> categories, IPluginQueryCallback callback) {
        int taskId = mTaskId.incrementAndGet();
        mExecutor.execute(() -> {
            List<CloudPluginInfo> plugins = new ArrayList<>();
            for (String name : PluginManager.getCatalogue()) {
                if (categories == null || categories.isEmpty() || matches(categories, name)) {
                    plugins.add(new CloudPluginInfo(name));
                }
            }
            try {
                callback.onResult(taskId, plugins);
            } catch (RemoteException e) {
                Log.e(TAG, "query basic info callback failed");
            }
        });
        return taskId;
    }

    /**
     * Reports version and size of the named catalogue plug-ins; unknown names are left out.
     *
     * @param pluginNames plug-in names
     * @param callback receives the details
     * @return task id
     */
    public int queryPluginDetailInfo(List<String> pluginNames, IPluginQueryDetailCallback callback) {
        int taskId = mTaskId.incrementAndGet();
        mExecutor.execute(() -> {
            List<CloudPluginDetailInfo> details = new ArrayList<>();
            List<String> catalogue = PluginManager.getCatalogue();
            for (String name : pluginNames) {
                CloudPluginDetailInfo detail = catalogue.contains(name) ? PluginManager.getCloudPlugin(name) : null;
                if (detail != null) {
                    details.add(detail);
                }
            }
            try {
                callback.onResult(taskId, details);
            } catch (RemoteException e) {
                Log.e(TAG, "query detail info callback failed");
            }
        });
        return taskId;
    }

    /**
     * Installs the named catalogue plug-ins; status 0 when all are installed, -1 when a name is
     * not in the catalogue.
     *
     * @param pluginNames plug-in names
     * @param flags install flags of the caller
     * @param listener receives progress and status
     * @return task id
     */
    public int startInstall(List<String> pluginNames, int flags, IPluginUpdateStateListener listener) {
        int taskId = mTaskId.incrementAndGet();
        Log.i(TAG, "startInstall " + pluginNames + ", flags: " + flags);
        synchronized (mInstallTasks) {
            mInstallTasks.put(taskId, mExecutor.submit(() -> {
                List<String> catalogue = PluginManager.getCatalogue();
                int done = 0;
                int status = 0;
                for (String name : pluginNames) {
                    if (catalogue.contains(name)) {
                        PluginManager.install(name);
                    } else {
                        status = -1;
                    }
                    done++;
                    notifyProgress(listener, taskId, done * PERCENT_DONE / pluginNames.size());
                }
                synchronized (mInstallTasks) {
                    mInstallTasks.remove(taskId);
                }
                notifyStatus(listener, taskId, status, status == 0 ? "success" : "plugin not found");
            }));
        }
        return taskId;
    }

    /**
     * @param taskId install task id
     * @return true when the install had not finished and is cancelled
     */
    public boolean cancelInstall(int taskId) {
        synchronized (mInstallTasks) {
            Future<?> task = mInstallTasks.remove(taskId);
            return task != null && task.cancel(false);
        }
    }

    /**
     * Uninstalls the named plug-ins; status 0 when all were installed, -1 otherwise.
     *
     * @param pluginNames plug-in names
     * @param flags uninstall flags of the caller
     * @param listener receives progress and status
     * @return task id
     */
    public int uninstall(List<String> pluginNames, int flags, IPluginUpdateStateListener listener) {
        int taskId = mTaskId.incrementAndGet();
        Log.i(TAG, "uninstall " + pluginNames + ", flags: " + flags);
        mExecutor.execute(() -> {
            int status = 0;
            for (String name : pluginNames) {
                if (!PluginManager.uninstall(name)) {
                    status = -1;
                }
            }
            notifyProgress(listener, taskId, PERCENT_DONE);
            notifyStatus(listener, taskId, status, status == 0 ? "success" : "plugin not installed");
        });
        return taskId;
    }

    private static boolean matches(List<String> categories, String name) {
        for (String category : categories) {
            if (name.startsWith(category)) {
                return true;
            }
        }
        return false;
    }

    private static void notifyProgress(IPluginUpdateStateListener listener, int taskId, int percent) {
        try {
            listener.onProgress(taskId, percent);
        } catch (RemoteException e) {
            Log.e(TAG, "progress callback failed");
        }
    }

    private static void notifyStatus(IPluginUpdateStateListener listener, int taskId, int status, String message) {
        try {
            listener.onStatus(taskId, status, message);
        } catch (RemoteException e) {
            Log.e(TAG, "status callback failed");
        }
    }
}
