/*
 * Decides which diagnosis plugins must be installed or updated, then installs, loads, releases and
 * uninstalls them through the plugin framework as a process-wide singleton. queryPluginInfo splits
 * the caller's plugin lists into those on the device and those missing, then fetches the cloud
 * catalogue in two steps: basic names, then details with versions and sizes. Each step reads
 * cached preferences when isQueryFromServer allows it and otherwise queries the server through
 * asynchronous callbacks. onDetailPluginInfoQueryBack turns the detail list into a JSON result for
 * the caller's IPluginInitCallback. A private handler thread delivers a 20-second query timeout
 * and a delayed install-finished message, and static loaded and need-reload sets tie finished
 * installs to later loadPlugin calls.
 */
package com.huawei.diagnosis.pluginmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.common.DateUtil;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.android.PluginUtils;
import com.huawei.diagnosis.pluginsdk.DetectRepairModule;
import com.huawei.pluginmanager.CloudPluginDetailInfo;
import com.huawei.pluginmanager.CloudPluginInfo;
import com.huawei.pluginmanager.IPlugin;
import com.huawei.pluginmanager.IPluginQueryCallback;
import com.huawei.pluginmanager.IPluginQueryDetailCallback;
import com.huawei.pluginmanager.IPluginUpdateStateListener;
import com.huawei.pluginmanager.PluginInfo;
import com.huawei.pluginmanager.PluginLoader;
import com.huawei.pluginmanager.PluginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisPluginManager {
    private static final String TAG = "DiagnosisPluginManager";

    /**
     * Handler message codes: 1 fires the query timeout and 2 reports a finished install; both
     * carry the caller's callback inside a Bundle.
     */
    private static final int MESSAGE_QUERY_TIME_OUT = 1;

    private static final int MESSAGE_INSTALL_FINISH = 2;

    /**
     * Progress value the framework reports on completion; UpdateCallBack rewrites it to
     * MESSAGE_INSTALL (99) before it reaches the caller.
     */
    private static final int MESSAGE_SUCCESS = 100;

    private static final int MESSAGE_INSTALL = 99;

    /**
     * Pause in milliseconds after each failed load attempt in loadPlugin; three failures cost
     * about 1500 ms in total.
     */
    private static final long UPDATE_LOAD_SLEEP_TIME = 500;

    /**
     * Upper bound on the size of either list passed to queryPluginInfo; 128 entries pass, 129 fail
     * the query at once.
     */
    private static final int MAX_REQUEST_SIZE = 128;

    private static final String COMMA = ",";

    /**
     * Milliseconds before an unanswered server query is reported to the caller as failed.
     */
    private static final long QUERY_TIME_OUT = 20000;

    /**
     * Passed to isQueryFromServer multiplied by 1000 as the cache validity window for cached query
     * results.
     */
    private static final long QUERY_FREQUENCY = 300;

    private static final long DEFAULT_COUNT_SIZE = 0L;

    private static final String RESULT_PLUGIN_INFO = "plugin_info";

    private static final String CALL_BACK_PARAM = "callback";

    private static final String KEY_COUNT_SIZE = "count_size";

    private static final String KEY_USED_PLUGIN_ALL_INSTALLED = "used_plugin_all_installed";

    private static final String IS_UPDATE_KILL_PROCESS = "is_update_kill_process";

    private static final long INSTALL_FINISH_DELAY = 500;

    private static final int DEFAULT_SIZE = 10;

    private static final int INVALID_INT = -1;

    /**
     * Preference store that keeps cached basic names, cached detail info, the last query time and
     * the update status.
     */
    private final PluginQueryInfoSp mSp;

    /**
     * 已加载的Plugin包名列表
     */
    private static Set<String> mLoadedPlugins = new CopyOnWriteArraySet<>();

    /**
     * 需要更新或重新加载的包名列表
     */
    private static Set<String> mNeedReloadPlugins = new CopyOnWriteArraySet<>();

    /**
     * 传入的可用Plugin列表
     */
    private List<String> mUsedInstallPlugins = new CopyOnWriteArrayList<>(new ArrayList<>(DEFAULT_SIZE));

    /**
     * Used plugins not present on the device; getInitResult reports whether this list is empty.
     */
    private List<String> mUsedUnInstallPlugins = new CopyOnWriteArrayList<>(new ArrayList<>(DEFAULT_SIZE));

    /**
     * 传入的全量Plugin列表
     */
    private List<String> mAllInstallPlugins = new CopyOnWriteArrayList<>(new ArrayList<>(DEFAULT_SIZE));

    /**
     * Plugins from the full list that are missing from the device; getPluginType gives these type
     * 2.
     */
    private List<String> mAllUnInstallPlugins = new CopyOnWriteArrayList<>(new ArrayList<>(DEFAULT_SIZE));

    /**
     * Set by the timeout handler; query callbacks drop late results while it is true, and
     * startTimeOutHandler resets it for each new server query.
     */
    private boolean mIsTimeout = false;

    /**
     * When true, an update widens from the used lists to the full lists; set on each
     * queryPluginInfo call.
     */
    private boolean mIsUpdateAllPlugin = false;

    /**
     * When true, plugins already loaded or awaiting reload are dropped from the update list and a
     * fully loaded used list skips the query.
     */
    private boolean mIsDeleteLoadedPlugins = false;

    private final Context mContext;

    /**
     * Gateway to the framework's query, install, uninstall and network-state calls.
     */
    private final DiagnosisPluginManagerHelper mPluginUpdate;

    /**
     * Only the callback stored here is honoured; creating a new query replaces it, so answers to
     * an older query fail isInValidCallback.
     */
    private QueryBasicInfoCallback mQueryBasicCallback;

    private QueryDetailInfoCallback mQueryDetailCallback;

    private HandlerThread mHandlerThread = null;

    /**
     * Handler on mHandlerThread's looper; timeout and install-finish messages are processed there,
     * not on the caller's thread.
     */
    private Handler mHandler = null;

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance.
     */
    private volatile static DiagnosisPluginManager sInstance = null;

    /**
     * The framework is initialised before the handler thread starts; the helper and preference
     * store share the application context passed by getInstance.
     */
    private DiagnosisPluginManager(Context context) {
        mContext = context;
        mSp = new PluginQueryInfoSp(context);
        mPluginUpdate = new DiagnosisPluginManagerHelper(mContext);

        initPluginManager(context);
        initThread();
    }

    /**
     * The null check keeps a single handler thread per instance.
     */
    private void initThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(this.getClass().getSimpleName());
            mHandlerThread.start();
            mHandler = new QueryHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * A missing framework class is caught and only logged, so construction still completes; later
     * calls catch the same error one by one.
     */
    private void initPluginManager(Context context) {
        boolean result = true;
        try {
            result = PluginManager.init(context);
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "initPluginManager failed");
            result = false;
        }
        Log.i(TAG, "initPluginManager: " + result);
    }

    /**
     * Always wraps the application context, so an activity passed in is not held by the singleton.
     */
    public static DiagnosisPluginManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DiagnosisPluginManager.class) {
                if (sInstance == null) {
                    sInstance = new DiagnosisPluginManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Splits sourceList by whether the device reports the name installed; both targets are cleared
     * first, empty names are dropped and duplicates are kept. Example: source [a, b, ""] with only
     * a on the device gives install [a] and uninstall [b].
     */
    private void initPluginList(List<String> sourceList, List<String> installList, List<String> unInstallList) {
        installList.clear();
        unInstallList.clear();
        List<String> localList = getInstalledPluginNames();
        for (String plugin : sourceList) {
            if (TextUtils.isEmpty(plugin)) {
                continue;
            }
            if (localList.contains(plugin)) {
                installList.add(plugin);
            } else {
                unInstallList.add(plugin);
            }
        }
    }

    /**
     * Entry point for the caller: validates the lists, classifies them against the device, then
     * either answers at once or starts the basic-then-detail query chain, which always ends in
     * exactly one onResult call on cbFunc unless it is null.
     */
    public void queryPluginInfo(List<String> usedPluginList, List<String> allPluginList,
        boolean isUpdateAllPlugin, boolean isDeleteLoadedPlugins, IPluginInitCallback cbFunc) {
        Log.i(TAG, "initPlugin = " + usedPluginList.size() +
            " isUpdateAllPlugin:" + isUpdateAllPlugin + " isDeleteLoadedPlugins:" + isDeleteLoadedPlugins);
        // Saved before any validation, so even a rejected call records the used list.
        mSp.saveUsedPluginForSDK31Check(usedPluginList);
        if (cbFunc == null) {
            Log.e(TAG, "queryPluginInfo callback is null");
            return;
        }
        if (!isPluginListValid(usedPluginList) || !isPluginListValid(allPluginList)) {
            Log.e(TAG, "plugin list invalid");
            // Fails with code -11 and reports the used-installed list left over from the previous
            // call, because the lists are not yet rebuilt.
            cbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, -11));
            return;
        }
        mIsDeleteLoadedPlugins = isDeleteLoadedPlugins;
        mIsUpdateAllPlugin = isUpdateAllPlugin;

        initPluginList(usedPluginList, mUsedInstallPlugins, mUsedUnInstallPlugins);
        initPluginList(allPluginList, mAllInstallPlugins, mAllUnInstallPlugins);
        Log.i(TAG, "mUsedInstallPlugins:" + mUsedInstallPlugins + "mUsedUnInstallPlugins:" + mUsedUnInstallPlugins);
        Log.i(TAG, "mAllInstallPlugins:" + mAllInstallPlugins + "mAllUnInstallPlugins:" + mAllUnInstallPlugins);

        // With an empty server list nothing counts as needing update, so the result lists only the
        // used plugins as type 1 or 2, plus phone.entry when generatePluginInfo adds it.
        if (mIsDeleteLoadedPlugins && mLoadedPlugins.containsAll(usedPluginList)) {
            Log.i(TAG, "all used plugin is loaded, don't query from server");
            onDetailPluginInfoQueryBack(new ArrayList<ServerPluginInfo>(), cbFunc);
            return;
        }
        queryBasicInfo(cbFunc);
    }

    public boolean hasPlugin() {
        return PluginManager.hasPlugin(mContext);
    }

    /**
     * Null or more than 128 entries is invalid; an empty list passes.
     */
    private boolean isPluginListValid(List<String> list) {
        return !(NullUtil.isNull(list) || list.size() > MAX_REQUEST_SIZE);
    }

    /**
     * Resets the timeout flag before scheduling, so a previous timeout does not block answers to
     * this query.
     */
    private void startTimeOutHandler(IPluginInitCallback callback) {
        mIsTimeout = false;
        if (mHandler != null) {
            Message msg = obtainMessage(mHandler, MESSAGE_QUERY_TIME_OUT, callback);
            mHandler.sendMessageDelayed(msg, QUERY_TIME_OUT);
        }
    }

    /**
     * Removes every pending message on the handler, including a scheduled install-finish message,
     * not only the timeout.
     */
    private void cancelTimeOutHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * isNeedUpdate checks only the used lists; when a used plugin needs work and
     * mIsUpdateAllPlugin is set, the scope widens to the full lists. Missing plugins are appended
     * as they are, and calcFinalUpdatePlugins keeps only names the server listed. Example: used
     * installed [a] with a newer server version, full-list missing [c], server lists a and c,
     * update-all on: the result is [a, c].
     */
    private void onDetailPluginInfoQueryBack(List<ServerPluginInfo> list, IPluginInitCallback cbFunc) {
        List<String> updatePlugins = null;
        if (isNeedUpdate(list)) {
            if (mIsUpdateAllPlugin) {
                updatePlugins = getUpdatePlugins(list, mAllInstallPlugins);
                updatePlugins.addAll(mAllUnInstallPlugins);
            } else {
                updatePlugins = getUpdatePlugins(list, mUsedInstallPlugins);
                updatePlugins.addAll(mUsedUnInstallPlugins);
            }
        } else {
            updatePlugins = new ArrayList<>();
        }
        Log.i(TAG, "updatePlugins:" + updatePlugins);
        List<String> finalUpdatePlugins = calcFinalUpdatePlugins(list, updatePlugins);
        Log.i(TAG, "finalUpdatePlugins:" + finalUpdatePlugins);
        // Maps each server plugin name to its package size for the JSON entries and the size
        // total.
        HashMap<String, Long> sizeMap = calSizeMap(list);

        // generatePluginInfo runs first and may append phone.entry to finalUpdatePlugins, so
        // getPluginsSize then counts its size too.
        cbFunc.onResult("0", getInitResult(generatePluginInfo(mUsedInstallPlugins,
            finalUpdatePlugins, sizeMap), getPluginsSize(finalUpdatePlugins, sizeMap)).toString());
    }

    /**
     * If the server lists a name twice, the later entry's size wins.
     */
    private HashMap<String, Long> calSizeMap(List<ServerPluginInfo> list) {
        HashMap<String, Long> sizeMap = new HashMap<>(list.size());
        for (ServerPluginInfo serverPluginInfo : list) {
            sizeMap.put(serverPluginInfo.getPluginName(), serverPluginInfo.getPluginSize());
        }
        return sizeMap;
    }

    /**
     * Keeps updatePlugins order and only names the server returned; a name listed twice by the
     * server appears twice here. Missing plugins unknown to the server drop out at this step.
     */
    private List<String> calcFinalUpdatePlugins(List<ServerPluginInfo> list, List<String> updatePlugins) {
        List<String> finalUpdatePlugins = new ArrayList<>(list.size());
        for (String delayedUpdatePlugin : updatePlugins) {
            for (ServerPluginInfo serverPluginInfo : list) {
                if (serverPluginInfo != null && delayedUpdatePlugin.equals(serverPluginInfo.getPluginName())) {
                    finalUpdatePlugins.add(serverPluginInfo.getPluginName());
                }
            }
        }
        if (!mIsDeleteLoadedPlugins) {
            Log.i(TAG, "mIsDeleteLoadedPlugins:" + mIsDeleteLoadedPlugins);
            return finalUpdatePlugins;
        } else {
            return getUnloadPlugins(finalUpdatePlugins);
        }
    }

    /**
     * Each name's size defaults to 0 when absent; since putPluginInfoToJson skips existing keys,
     * the first list written decides a plugin's entry.
     */
    private void putPluginInfoListToJson(List<String> finalUpdatePlugins, List<String> infos,
        HashMap<String, Long> sizeMap, JSONObject jsonObject) {
        for (String pluginName: infos) {
            Long size = sizeMap.getOrDefault(pluginName, DEFAULT_COUNT_SIZE);
            int type = getPluginType(pluginName, finalUpdatePlugins);
            putPluginInfoToJson(jsonObject, pluginName, type, size == null ? 0 : size);
        }
    }

    /**
     * Update plugins are written before used plugins, so a used plugin that is also being updated
     * keeps its update type. The JSON maps each name to "type,size".
     */
    private String generatePluginInfo(List<String> usedPlugins, List<String> updatePlugins, HashMap<String, Long> sizeMap) {
        JSONObject jsonObject = new JSONObject();
        // phone.entry is forced into the update list only when its version check fails, it is not
        // already listed, the stored update status check fails and the device qualifies in
        // SdkUpdateUtils.isPhoneOrTablet.
        if (!SdkUpdateUtils.checkVersionForSDK31(mContext, new String[]{"phone.entry"})
            && !updatePlugins.contains("phone.entry") && !mSp.checkUpdateStatus()
            && SdkUpdateUtils.isPhoneOrTablet()) {
            updatePlugins.add("phone.entry");
        }
        putPluginInfoListToJson(updatePlugins, updatePlugins, sizeMap, jsonObject);
        putPluginInfoListToJson(updatePlugins, usedPlugins, sizeMap, jsonObject);
        return jsonObject.toString();
    }

    /**
     * Returns 2 for a plugin missing from the device in the full list, 3 for an installed
     * full-list plugin that is being updated, and 1 otherwise. Example: installed a in the update
     * list gives 3; installed b not in it gives 1.
     */
    private int getPluginType(String pluginName, List<String> updatePlugins) {
        if (mAllUnInstallPlugins.contains(pluginName)) {
            return 2;
        }
        if (mAllInstallPlugins.contains(pluginName) && updatePlugins.contains(pluginName)) {
            return 3;
        }
        return 1;
    }

    /**
     * Decides from the used lists alone, applying the same server filter and loaded-plugin filter
     * as the final list.
     */
    private boolean isNeedUpdate(List<ServerPluginInfo> list) {
        boolean isNeedUpdate = false;
        List<String> updatePlugins = getUpdatePlugins(list, mUsedInstallPlugins);
        updatePlugins.addAll(mUsedUnInstallPlugins);
        List<String> finalUpdatePlugin = calcFinalUpdatePlugins(list, updatePlugins);
        if (!finalUpdatePlugin.isEmpty()) {
            isNeedUpdate = true;
        }
        return isNeedUpdate;
    }

    /**
     * 更新的时候选取还没有加载的部分
     *
     * @param list 要加载的list
     * @return 没加载的部分
     */
    private List<String> getUnloadPlugins(List<String> list) {
        List<String> unloadList = new ArrayList<>(DEFAULT_SIZE);
        for (String plugin : list) {
            // A plugin counts as loaded whether it is currently loaded or only waiting for reload
            // after an install.
            if (!mNeedReloadPlugins.contains(plugin) && !mLoadedPlugins.contains(plugin)) {
                unloadList.add(plugin);
            }
        }
        return unloadList;
    }

    /**
     * Returns names from installedPlugins whose server entry carries a strictly higher version
     * code than the device copy; null server entries are skipped.
     */
    private List<String> getUpdatePlugins(List<ServerPluginInfo> list, List<String> installedPlugins) {
        List<String> updatePlugins = new ArrayList<>(DEFAULT_SIZE);
        for (String plugin : installedPlugins) {
            for (ServerPluginInfo info : list) {
                if (info == null) {
                    continue;
                }
                if (plugin.equals(info.getPluginName()) && hasNewerVersion(info)) {
                    updatePlugins.add(info.getPluginName());
                }
            }
        }
        return updatePlugins;
    }

    /**
     * Copies name, version code and package size from each cloud detail entry in the same order.
     */
    private List<ServerPluginInfo> getServerPluginInfoByDetail(List<CloudPluginDetailInfo> outDatedDetailInfo) {
        List<ServerPluginInfo> list = new ArrayList<>(outDatedDetailInfo.size());
        for (CloudPluginDetailInfo cloudPluginDetailInfo : outDatedDetailInfo) {
            list.add(new ServerPluginInfo(
                cloudPluginDetailInfo.getPluginName(), cloudPluginDetailInfo.getVersionCode(),
                cloudPluginDetailInfo.getPackageSize()));
        }
        return list;
    }

    /**
     * Uses cached detail info when any exists; an empty cache falls through to a server query.
     */
    private void queryDetailInfoFromLocal(List<String> list, IPluginInitCallback cbFunc) {
        final List<ServerPluginInfo> detailInfo = mSp.getDetailInfo(list);
        if (detailInfo.isEmpty()) {
            Log.w(TAG, "queryDetailInfoFromLocal: local is empty");
            queryDetailInfoFromServer(list, cbFunc);
        } else {
            onDetailPluginInfoQueryBack(detailInfo, cbFunc);
        }
    }

    /**
     * Without network the caller gets code -2 at once; otherwise the timeout is armed before the
     * request so a silent server still ends the query.
     */
    private void queryDetailInfoFromServer(List<String> pluginNameList, IPluginInitCallback cbFunc) {
        Log.i(TAG, "queryDetailInfoFromServer");
        if (!mPluginUpdate.isNetworkConnected(mContext)) {
            Log.e(TAG, "query without network");
            cbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, -2));
            return;
        }
        startTimeOutHandler(cbFunc);
        mQueryDetailCallback = new QueryDetailInfoCallback(cbFunc);
        Log.i(TAG, "queryDetailInfoFromServer: mQueryDetailCallback = " + mQueryDetailCallback);
        mPluginUpdate.queryPluginDetailInfo(pluginNameList, mQueryDetailCallback);
    }

    /**
     * The cache is used only when it holds names and the helper reports its initial query as
     * completed.
     */
    private void queryBasicInfoFromLocal(IPluginInitCallback cbFunc) {
        Log.i(TAG, "queryBasicInfoFromLocal");
        final List<String> baseInfo = mSp.getBaseInfo();
        if (baseInfo.isEmpty() || !mPluginUpdate.isInitQueryCompleted()) {
            Log.i(TAG, "queryBasicInfoFromLocal: local is empty or init query has not completed");
            queryBasicInfoFromServer(cbFunc);
        } else {
            queryPluginDetail(baseInfo, cbFunc);
        }
    }

    private void queryBasicInfoFromServer(IPluginInitCallback cbFunc) {
        Log.i(TAG, "queryBasicInfoFromServer");
        if (!mPluginUpdate.isNetworkConnected(mContext)) {
            Log.e(TAG, "query without network");
            cbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, -2));
            return;
        }
        startTimeOutHandler(cbFunc);
        mQueryBasicCallback = new QueryBasicInfoCallback(cbFunc);
        Log.i(TAG, "queryBasicInfoFromServer: mQueryBasicCallback = " + mQueryBasicCallback);
        // An empty category list is passed to the basic-info query.
        mPluginUpdate.queryPluginBasicInfoByCategory(new ArrayList<>(), mQueryBasicCallback);
    }

    /**
     * The same age check as queryBasicInfo picks server or cache for the detail step.
     */
    private void queryPluginDetail(List<String> unInstalledPlugins, IPluginInitCallback cbFunc) {
        if (isQueryFromServer()) {
            queryDetailInfoFromServer(unInstalledPlugins, cbFunc);
        } else {
            queryDetailInfoFromLocal(unInstalledPlugins, cbFunc);
        }
    }

    private void queryBasicInfo(IPluginInitCallback cbFunc) {
        if (isQueryFromServer()) {
            queryBasicInfoFromServer(cbFunc);
        } else {
            queryBasicInfoFromLocal(cbFunc);
        }
    }

    /**
     * An empty stored or current time forces a server query; otherwise the current time is
     * compared through DateUtil with the last query time shifted by QUERY_FREQUENCY * 1000.
     */
    private boolean isQueryFromServer() {
        String lastQueryTime = mSp.getLastQueryTime();
        String currentTime = DateUtil.getCurrentDateString();
        Log.i(TAG, "last query time: " + lastQueryTime + " current time: " + currentTime);
        if (TextUtils.isEmpty(lastQueryTime) || TextUtils.isEmpty(currentTime)) {
            return true;
        }
        return DateUtil.isAfter(currentTime, DateUtil.getDateStringAfterCertainSecond(lastQueryTime, QUERY_FREQUENCY * 1000));
    }

    /**
     * The callback travels in the message Bundle as a Serializable and is read back by
     * QueryHandler.getCallBack under the same key.
     */
    private static Message obtainMessage(Handler handler, int what, IPluginInitCallback cbFunc) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CALL_BACK_PARAM, cbFunc);
        msg.setData(bundle);
        return msg;
    }

    /**
     * 加载plugin
     *
     * @param pluginName 插件包名
     * @return {@link Optional} DetectRepairModule
     */
    public Optional<DetectRepairModule> loadPlugin(final String pluginName) {
        if (NullUtil.isNull(pluginName)) {
            return Optional.empty();
        }
        // After an install the old instance is released before loading, so the new code replaces
        // it.
        if (mNeedReloadPlugins.contains(pluginName)) {
            releasePlugin(pluginName);
            mNeedReloadPlugins.remove(pluginName);
        }
        Log.i(TAG, "[hw plugin] loadPlugin pluginName: " + pluginName);
        // Up to three attempts; the first module returned is recorded as loaded, and an empty
        // Optional means every attempt failed.
        int loadTimes = 3;
        DetectRepairModule module = null;
        for (int i = 0; i < loadTimes; i++) {
            module = startLoadPlugin(pluginName);
            if (module != null) {
                mLoadedPlugins.add(pluginName);
                break;
            }
            Log.i(TAG, "load plugin delay, times: " + i);
            try {
                // The pause also follows the last failed attempt.
                Thread.sleep(UPDATE_LOAD_SLEEP_TIME);
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException");
            }
        }
        return Optional.<DetectRepairModule>ofNullable(module);
    }

    /**
     * A plugin that is not a DetectRepairModule, or a missing framework class, returns null and
     * counts as a failed attempt.
     */
    private DetectRepairModule startLoadPlugin(String pluginName) {
        DetectRepairModule module = null;
        try {
            IPlugin plugin = PluginLoader.loadPlugin(mContext, pluginName);
            if (plugin instanceof DetectRepairModule) {
                module = (DetectRepairModule) plugin;
            }
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "loadPlugin failed");
        }
        return module;
    }

    private void releasePlugin(String pluginName) {
        if (NullUtil.isNull(pluginName)) {
            return;
        }
        Log.i(TAG, "releasePlugin pluginName: " + pluginName);
        try {
            PluginLoader.releasePlugin(pluginName);
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "releasePlugin failed");
        }
    }

    /**
     * Returns null when the framework class is missing.
     */
    public PluginInfo getPluginInfo(String pluginName) {
        PluginInfo pluginInfo = null;
        try {
            pluginInfo = PluginLoader.getPluginInfo(pluginName);
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "getPluginInfo failed");
        }
        return pluginInfo;
    }

    /**
     * Marks every listed plugin as "1,0"; a null list yields an empty string.
     */
    private String getInstallPluginInfo(List<String> list) {
        if (NullUtil.isNull(list)) {
            return "";
        }
        final String installed = "1";
        JSONObject jsonObject = new JSONObject();
        for (String pluginName : list) {
            putPluginInfoToJson(jsonObject, pluginName, Integer.parseInt(installed), 0L);
        }
        return jsonObject.toString();
    }

    /**
     * Builds the failure JSON: the listed plugins as installed with size 0, the used-all-installed
     * flag and failReason. Example: list [a], code -2 gives plugin_info {"a":"1,0"} and failReason
     * "-2", with no count_size key since the size passed is 0.
     */
    private String getFailedResult(List<String> list, int code) {
        String pluginInfo = getInstallPluginInfo(list);
        String countSize = String.valueOf(code);
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pluginInfo)) {
                jsonObject = new JSONObject(pluginInfo);
            }
            jsonObject = getInitResult(pluginInfo, 0);
            jsonObject.put("failReason", countSize);
        } catch (JSONException e) {
            Log.e(TAG, "status occur");
        }
        return jsonObject.toString();
    }

    /**
     * 获取当前已安装的Plugin包名列表
     *
     * @return 返回已安装的Package name list
     */
    public List<String> getInstalledPluginNames() {
        // Returns a fixed-size view of the framework's array; callers in this class only read it.
        List<String> list = new ArrayList<>();
        try {
            String[] packageNames = PluginManager.getPluginNames(mContext);
            if (packageNames != null && packageNames.length > 0) {
                list = Arrays.asList(packageNames);
            }
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "getPluginNames failed");
        }
        return list;
    }

    /**
     * A local version of -1 means the plugin is not installed and never counts as newer; equal
     * versions are not newer.
     */
    private boolean hasNewerVersion(ServerPluginInfo serverInfo) {
        boolean ret = false;
        if (serverInfo == null) {
            return ret;
        }
        String pluginName = serverInfo.getPluginName();
        int versionLocal = PluginUtils.getInstalledPluginVersion(pluginName);
        if (versionLocal == -1) {
            return ret;
        }
        Log.i(TAG, pluginName + " version local: " + versionLocal + ",remote:" + serverInfo.getPluginVersionCode());
        if (versionLocal < serverInfo.getPluginVersionCode()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false when the framework install API is missing.
     */
    public boolean cancelInstall(int taskId) {
        boolean isCancel = true;
        try {
            isCancel = mPluginUpdate.cancelInstall(taskId);
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "cancelInstall failed,no api");
            isCancel = false;
        }
        return isCancel;
    }

    /**
     * Returns -1 when the uninstall API is missing; progress and status go to callback through
     * PluginUninstallListener.
     */
    public int uninstall(List<String> pluginNames, int flags, IPluginInitCallback callback) {
        try {
            Log.d(TAG, "uninstallPlugins");
            IPluginUpdateStateListener listener = new PluginUninstallListener(callback);
            return mPluginUpdate.uninstall(pluginNames, flags, listener);
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "uninstall plugin failed,no api");
        }
        return INVALID_INT;
    }

    /**
     * Each value is "status,size", for example "3,2048"; an existing key is left as it is.
     */
    private void putPluginInfoToJson(JSONObject jsonObject, String pluginName, int installStatus, long packageSize) {
        if (jsonObject.has(pluginName)) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(installStatus).append(COMMA).append(packageSize);
            jsonObject.put(pluginName, sb.toString());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException occur");
        }
    }

    /**
     * Sums the server sizes of the given names; names without a size add 0.
     */
    private long getPluginsSize(List<String> updatePlugins, HashMap<String, Long> sizeMap) {
        long sum = 0;
        for (String updatePlugin : updatePlugins) {
            Long size = sizeMap.getOrDefault(updatePlugin, DEFAULT_COUNT_SIZE);
            if (!NullUtil.isNull(size)) {
                sum += size;
            }
        }
        return sum;
    }

    /**
     * count_size is written only for a positive total; the flag is true only when every used
     * plugin is already on the device.
     */
    private JSONObject getInitResult(String pluginInfo, long countSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(pluginInfo)) {
                jsonObject.put(RESULT_PLUGIN_INFO, pluginInfo);
            }
            if (countSize > 0) {
                jsonObject.put(KEY_COUNT_SIZE, String.valueOf(countSize));
            }
            jsonObject.put(KEY_USED_PLUGIN_ALL_INSTALLED, mUsedUnInstallPlugins.isEmpty());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException occur");
        }
        return jsonObject;
    }

    /**
     * Chooses install flags from the helper's manual-mobile check, then adds bit 1, which the log
     * names FLAG_DONT_KILL_PROCESS, only when no requested plugin is loaded or awaiting reload and
     * the caller did not ask for a kill.
     */
    public void updatePlugins(List<String> plugins, IPluginInitCallback callback, String param) {
        int flags;
        if (mPluginUpdate.isTriggerModeManualMobile(mContext)) {
            flags = 10;
        } else {
            flags = 8;
        }
        boolean isUpdateKillProcess = isUpdateKillProcess(param);
        Log.i(TAG, "isUpdateKillProcess = " + isUpdateKillProcess);
        // Example: plugins [a, b] with a loaded leaves [b] unloaded, sizes 1 and 2 differ, so the
        // process may be killed.
        boolean isKillNecessary = getUnloadPlugins(plugins).size() != plugins.size();
        if (!isKillNecessary && !isUpdateKillProcess) {
            Log.i(TAG, "FLAG_DONT_KILL_PROCESS");
            flags |= 1;
        }

        try {
            if (mPluginUpdate.startInstall(plugins, flags, new UpdateCallBack(callback, mHandler)) == INVALID_INT) {
                return;
            }
            // The update status and time are stored only after startInstall returns. If the
            // install API is missing, neither is saved.
            mSp.saveUpdateStatus("1");
            mSp.setUpdateTime();
        } catch (NoClassDefFoundError e) {
            Log.w(TAG, "startInstall failed,no api");
        }
    }

    /**
     * Reads the is_update_kill_process boolean from the JSON param; empty or malformed input
     * counts as false.
     */
    private boolean isUpdateKillProcess(String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            return jsonObject.optBoolean(IS_UPDATE_KILL_PROCESS, false);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException occur");
        }
        return false;
    }

    /**
     * Static because it touches only the static plugin sets and the handler passed in.
     */
    private static class UpdateCallBack extends IPluginUpdateStateListener.Stub {
        private IPluginInitCallback mInitCbFunc;

        private Handler mHandler;

        UpdateCallBack(IPluginInitCallback cbFunc, Handler handler) {
            mInitCbFunc = cbFunc;
            mHandler = handler;
        }

        @Override
        public void onProgress(int taskId, int progress) {
            Log.w(TAG, "startInstall-onProgress taskId:" + taskId + ", percent: " + progress);
            if (mInitCbFunc != null) {
                if (progress == MESSAGE_SUCCESS) {
                    Log.w(TAG, "percent: " + progress);
                    // 100% is reported as 99%; completion is signalled once onStatus reports success.
                    mInitCbFunc.onProcess(taskId, MESSAGE_INSTALL);
                } else {
                    mInitCbFunc.onProcess(taskId, progress);
                }
            }
        }

        @Override
        public void onStatus(int taskId, int code, String reason) {
            Log.w(TAG, "Install onStatus taskId:" + taskId + ",status:" + code + ",message:" + reason);
            // Positive status codes are ignored; 0 means success and a negative code is passed to
            // the caller as the failure text.
            if (code > 0) {
                return;
            }
            if (mInitCbFunc == null) {
                Log.w(TAG, "install time out, quit callback");
                return;
            }
            if (code == 0) {
                // Every loaded plugin moves to the reload set, so the next loadPlugin for it
                // releases and reloads the updated code.
                mNeedReloadPlugins.addAll(mLoadedPlugins);
                mLoadedPlugins.clear();
                if (mHandler != null) {
                    Message msg = obtainMessage(mHandler, MESSAGE_INSTALL_FINISH, mInitCbFunc);
                    // The caller hears success only through this delayed message; a server query
                    // started within the delay clears it through cancelTimeOutHandler.
                    mHandler.sendMessageDelayed(msg, INSTALL_FINISH_DELAY);
                }
            } else {
                mInitCbFunc.onResult("-1", String.valueOf(code));
            }
        }
    }

    /**
     * Non-static so it can reach the manager's timeout flag, cached lists and current-callback
     * field.
     */
    private class QueryBasicInfoCallback extends IPluginQueryCallback.Stub {
        private IPluginInitCallback mInitCbFunc;

        QueryBasicInfoCallback(IPluginInitCallback cbFunc) {
            mInitCbFunc = cbFunc;
        }

        @Override
        public void onResult(int taskId, List<CloudPluginInfo> cloudPlugins) {
            Log.i(TAG, "QueryBasicInfoCallback onResult callback");
            // Order matters: stale callbacks and late answers are dropped before the timer is
            // cancelled, so they cannot cancel a newer query's timer.
            if (isInValidCallback(this)) {
                Log.i(TAG, "QueryBasicInfoCallback onResult: invalid callback!");
                return;
            }
            if (mIsTimeout) {
                Log.w(TAG, "time out and onResult");
                return;
            }
            cancelTimeOutHandler();
            if (cloudPlugins.isEmpty()) {
                Log.e(TAG, "there has no plugin in cloud");
                mInitCbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, -11));
                return;
            }
            final List<String> list = new ArrayList<>(DEFAULT_SIZE);
            for (CloudPluginInfo cloudPluginInfo : cloudPlugins) {
                list.add(cloudPluginInfo.getPluginName());
            }
            // update cached base info data
            mSp.saveBaseInfo(list);
            // The cloud's names feed the detail query, which again picks cache or server.
            queryPluginDetail(list, mInitCbFunc);
        }

        @Override
        public void onStatus(int taskId, int status, String message) {
            Log.i(TAG, "QueryBasicInfoCallback status: " + status + ", message: " + message + " taskId: " + taskId);
            if (isInValidCallback(this)) {
                Log.i(TAG, "QueryBasicInfoCallback onStatus: invalid callback!");
                return;
            }
            if (mIsTimeout) {
                return;
            }
            // Only a negative status ends the query; other statuses leave it waiting for onResult.
            if (status < 0) {
                cancelTimeOutHandler();
                mInitCbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, status));
            }
        }

        private boolean isInValidCallback(QueryBasicInfoCallback callback) {
            return mQueryBasicCallback == null || mQueryBasicCallback != callback;
        }
    }

    /**
     * Runs on the manager's handler thread and handles only the timeout and install-finish message
     * codes.
     */
    private class QueryHandler extends Handler {
        QueryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_QUERY_TIME_OUT) {
                queryTimeout(msg);
            } else if (msg.what == MESSAGE_INSTALL_FINISH) {
                installFinish(msg);
            }
        }

        private void installFinish(Message msg) {
            Log.i(TAG, "installFinish");
            IPluginInitCallback callback = getCallBack(msg);
            if (callback != null) {
                // Success is reported as code "0" with text "0".
                callback.onResult("0", String.valueOf(0));
            } else {
                Log.e(TAG, "installFinish callback null");
            }
        }

        private void queryTimeout(Message msg) {
            Log.e(TAG, "query timeout");
            // Set before the caller is told, so server answers arriving afterwards are ignored.
            mIsTimeout = true;
            IPluginInitCallback callback = getCallBack(msg);
            if (callback != null) {
                callback.onResult("-1", getFailedResult(mUsedInstallPlugins, -3));
            } else {
                Log.e(TAG, "queryTimeout callback null");
            }
        }

        /**
         * Returns null when the Bundle is missing or holds no IPluginInitCallback.
         */
        private IPluginInitCallback getCallBack(Message msg) {
            IPluginInitCallback initCbFunc = null;
            Bundle bundle = msg.getData();
            if (bundle == null) {
                Log.e(TAG, "bundle is null");
                return null;
            }
            Serializable serializable = bundle.getSerializable(CALL_BACK_PARAM);
            if (serializable instanceof IPluginInitCallback) {
                initCbFunc = (IPluginInitCallback) serializable;
            }
            return initCbFunc;
        }
    }

    /**
     * Handles the second query step; it follows the same stale, timeout and cancel order as the
     * basic-info callback.
     */
    private class QueryDetailInfoCallback extends IPluginQueryDetailCallback.Stub {
        private IPluginInitCallback mInitCbFunc;

        QueryDetailInfoCallback(IPluginInitCallback cbFunc) {
            mInitCbFunc = cbFunc;
        }

        @Override
        public void onResult(int taskId, List<CloudPluginDetailInfo> outDatedDetailInfo) {
            Log.i(TAG, "QueryDetailInfoCallback onResult callback");
            if (isInValidCallback(this)) {
                Log.i(TAG, "QueryDetailInfoCallback onResult: invalid callback!");
                return;
            }
            if (mIsTimeout) {
                return;
            }
            cancelTimeOutHandler();
            // An empty detail list fails the query with code -11.
            if (outDatedDetailInfo.isEmpty()) {
                Log.w(TAG, "query detail fail");
                mInitCbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, -11));
                return;
            }
            List<ServerPluginInfo> serverInfo = getServerPluginInfoByDetail(outDatedDetailInfo);
            // Details are cached before the result is built, so a later query within the window
            // can answer from preferences.
            mSp.saveDetailInfo(serverInfo);
            onDetailPluginInfoQueryBack(serverInfo, mInitCbFunc);
        }

        @Override
        public void onStatus(int taskId, int status, String message) {
            Log.i(TAG, "QueryDetailInfoCallback status: " + status + ", message: " + message + " taskId: " + taskId);
            if (isInValidCallback(this)) {
                Log.i(TAG, "QueryDetailInfoCallback onStatus: invalid callback!");
                return;
            }
            if (mIsTimeout) {
                return;
            }
            if (status < 0) {
                cancelTimeOutHandler();
                mInitCbFunc.onResult("-1", getFailedResult(mUsedInstallPlugins, status));
            }
        }

        /**
         * A detail callback is valid only while it is the one stored in mQueryDetailCallback.
         */
        private boolean isInValidCallback(QueryDetailInfoCallback callback) {
            return mQueryDetailCallback == null || mQueryDetailCallback != callback;
        }
    }

    /**
     * Forwards every progress value and status to the caller unchanged, with the status as the
     * result code.
     */
    private static class PluginUninstallListener extends IPluginUpdateStateListener.Stub {
        private final IPluginInitCallback mCallback;

        public PluginUninstallListener(IPluginInitCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onProgress(int taskId, int percent) {
            Log.i(TAG, "uninstall taskId:" + taskId + ", percent: " + percent);
            if (mCallback != null) {
                mCallback.onProcess(taskId, percent);
            }
        }

        @Override
        public void onStatus(int taskId, int status, String message) {
            // Non-positive statuses are logged as warnings; every status is still forwarded.
            if (status <= 0) {
                Log.w(TAG, "uninstall taskId:" + taskId + ", status: " + status + "msg:" + message);
            }
            if (mCallback != null) {
                mCallback.onResult(String.valueOf(status), message);
            }
        }
    }
}
