/*
 * A process-wide single instance that sits in front of DiagnosisPluginManager to query, update,
 * uninstall and cancel plugin installs. getPluginsInfo builds two lists from the config
 * capabilities: one from the tasks and diagnosis type in the caller's JSON extra info, and one for
 * the whole device type. It also reads two flags from that JSON, then asks the plugin manager to
 * query both lists. Each operation wraps the caller's IPluginUpdateCallback in PluginInitCallback,
 * which passes results and progress through unchanged. The instance keeps the application context,
 * so it can outlive any activity that first requested it.
 */
package com.huawei.hwdiagnosis.pluginupdatemanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.pluginmanager.DiagnosisPluginManager;
import com.huawei.diagnosis.pluginmanager.IPluginInitCallback;
import com.huawei.hwdiagnosis.config.ConfigDeviceInfo;
import com.huawei.hwdiagnosis.config.ConfigManagerHelper;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;
import com.huawei.hwdiagnosis.pluginupdatemanager.callback.IPluginUpdateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新各类插件包管理类
 *
 */
public class PluginUpdateManager {
    private static final String TAG = "PluginUpdateManager";

    // 插件更新类型key, 通过extra info传递
    private static final String KEY_UPDATE_ALL_PLUGIN = "update_all_plugin";

    // 是否删除已安装插件, 默认true, 通过extra info传递
    private static final String KEY_IS_DELETE_LOADED_PLUGIN = "isDeleteLoadedPlugin";

    // 是否是强制更新插件标识, 通过extra info传递
    private static final String KEY_FORCE_UPDATE = "force_update";

    // 诊断类型key, 通过extra info传递
    private static final String DIAGNOSIS_TYPE = "diagnosis_type";

    // 初始化集合大小
    private static final int INIT_LIST_SIZE = 10;

    // 默认返回taskId
    private static final int DEFAULT_ERROR_TASKID = -1;

    // 以单例模式创建一个PluginUpdateManager类的全局唯一对象
    private static volatile PluginUpdateManager sUpdateManagerInstance;

    private volatile Context mContext;

    /**
     * Obtained once in the constructor from the application context, and each public operation
     * delegates to it.
     */
    private DiagnosisPluginManager mPluginManager;

    private PluginUpdateManager(Context context) {
        mContext = context;
        mPluginManager = DiagnosisPluginManager.getInstance(mContext);
    }

    /**
     * 获取单实例访问方法
     *
     * @param context
     *            上下文，勿传递Activity
     * @return 单实例对象
     */
    public static PluginUpdateManager getInstance(Context context) {
        // 双重检查单例模式获取sUpdateManagerInstance单实例
        if (sUpdateManagerInstance == null) {
            // The lock and second null check make two threads that arrive together build one
            // instance, and the volatile field lets other threads see it only after it is fully
            // built. Later calls ignore their context argument and return the first instance.
            synchronized (PluginUpdateManager.class) {
                if (sUpdateManagerInstance == null) {
                    sUpdateManagerInstance = new PluginUpdateManager(context.getApplicationContext());
                }
            }
        }
        return sUpdateManagerInstance;
    }

    /**
     * 查询插件信息
     *
     * @param taskNames
     *            任务名称列表
     * @param deviceType
     *            设备类型
     * @param cbFunc
     *            任务查询回调函数
     * @param extraInfo
     *            扩展信息字段
     */
    public void getPluginsInfo(List<String> taskNames, String deviceType, IPluginUpdateCallback cbFunc, String extraInfo) {
        // Empty when extraInfo is empty, is not valid JSON, or lacks the key. An empty type then
        // goes into the first config query.
        String diagnosisType = getValue(extraInfo, DIAGNOSIS_TYPE);
        Log.i(TAG, "getPluginsInfo taskNames:" + taskNames + " deviceType:" + deviceType + " diagnosisType:"
            + diagnosisType);

        // 生成能力信息列表
        List<String> plugins = getPluginNameFromConfigFile(new ConfigDeviceInfo(deviceType, 1, diagnosisType), taskNames);

        // 获取插件名称列表
        List<String> downLoadPlugins = plugins.isEmpty() ? mPluginManager.getInstalledPluginNames() : plugins;

        // 获取设备类型对应的全部插件
        List<String> loadedPlugin =
            getPluginNameFromConfigFile(new ConfigDeviceInfo(deviceType, 1, ""), new ArrayList<>());

        // Deletion is off whenever config produced no plugins or the task list is empty. For
        // example, one task with plugins and extraInfo {"force_update":false} parses, the delete
        // key defaults to true, and the result is true.
        boolean isDeleteLoadedPlugin = isDeleteLoadedPlugin(plugins.isEmpty() || taskNames.isEmpty(), extraInfo);
        // 获取是否全部升级标识
        boolean isUpdateAllPlugin = isUpdateAllPlugin(extraInfo);

        // When config gives no plugins, the download list falls back to the installed plugin
        // names. The second list always comes from a query with an empty diagnosis type and no
        // task names.
        mPluginManager.queryPluginInfo(downLoadPlugins, loadedPlugin, isUpdateAllPlugin, isDeleteLoadedPlugin,
            new PluginInitCallback(cbFunc));
    }

    //获取是否删除已下载插件
    private boolean isDeleteLoadedPlugin(boolean isEmpty, String extraInfo) {
        if (isEmpty) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            boolean isForceUpdate = jsonObject.optBoolean(KEY_FORCE_UPDATE, false);
            boolean isDeleteLoadedPlugin = jsonObject.optBoolean(KEY_IS_DELETE_LOADED_PLUGIN, true);
            Log.i(TAG, "isForceUpdate:" + isForceUpdate + " isDeleteLoadedPlugin:" + isDeleteLoadedPlugin);
            // force_update true overrides the delete flag and forces false, and a missing delete
            // key counts as true.
            return isForceUpdate ? false : isDeleteLoadedPlugin;
        } catch (JSONException e) {
            Log.e(TAG, "handleExtraInfo data error");
            // Unparsable extraInfo turns deletion on, the opposite of isUpdateAllPlugin's
            // fallback.
            return true;
        }
    }

    // 获取是否全部升级标志
    private boolean isUpdateAllPlugin(String extraInfo) {
        try {
            // A missing key counts as true, but text that is not JSON, such as "", throws
            // JSONException and yields false.
            return new JSONObject(extraInfo).optBoolean(KEY_UPDATE_ALL_PLUGIN, true);
        } catch (JSONException e) {
            Log.e(TAG, "handleExtraInfo data error");
            return false;
        }
    }

    // 生成能力信息列表
    private List<String> getPluginNameFromConfigFile(ConfigDeviceInfo device, List<String> taskNames) {
        // 10 is only the starting capacity, and the list grows beyond it as needed.
        List<String> pluginNames = new ArrayList<String>(INIT_LIST_SIZE);
        // 获取能力信息
        Map<String, DiagnosisBaseEntity> diagnosisEntityList =
            new ConfigManagerHelper(mContext).getCapability(device, taskNames);
        // A null map yields an empty list, which getPluginsInfo treats as no plugins from config.
        if (NullUtil.isNull(diagnosisEntityList)) {
            Log.e(TAG, "diagnosisEntityList is null");
            return pluginNames;
        }

        // 获取插件名
        for (DiagnosisBaseEntity capability : diagnosisEntityList.values()) {
            // Each capability adds its own plugin before its dependencies, keeping first-seen
            // order with no duplicates.
            addPluginName(pluginNames, capability.getPluginName(), capability.getDependentPluginNames());
        }
        Log.i(TAG, "getPluginNameFromConfigFile task: " + taskNames + " plugin:" + pluginNames);
        return pluginNames;
    }

    // 添加插件及其依赖插件名称, 去重
    private void addPluginName(List<String> pluginNames, String pluginName, List<String> dependentPluginNames) {
        // contains scans the list from the start, so duplicates are skipped at the cost of a
        // linear check per name. For example, [A] plus plugin A with dependencies [B, A] gives [A,
        // B].
        if (!pluginNames.contains(pluginName)) {
            pluginNames.add(pluginName);
        }
        if (NullUtil.isNull(dependentPluginNames)) {
            return;
        }
        for (String name : dependentPluginNames) {
            if (!pluginNames.contains(name)) {
                pluginNames.add(name);
            }
        }
    }

    /**
     * 更新插件包
     *
     * @param plugins
     *            待更新插件包列表
     * @param cbFunc
     *            第三方回调方法
     * @param extraInfo
     *            扩展信息字段
     */
    public void updatePlugins(List<String> plugins, IPluginUpdateCallback cbFunc, String extraInfo) {
        // When NullUtil reports the list as null, the callback gets "-1" with empty info and no
        // update is started.
        if (NullUtil.isNull(plugins)) {
            Log.e(TAG, "pluginNames is null");
            cbFunc.onComplete("-1", "");
            return;
        }

        mPluginManager.updatePlugins(plugins, new PluginInitCallback(cbFunc), extraInfo);
    }

    /**
     * 卸载插件包
     *
     * @param plugins
     *            待删除插件包列表
     * @param taskId
     *            用于取消uninstall任务
     * @param cbFunc
     *            第三方回调方法
     * @param extraInfo
     *            扩展信息字段
     * @return int
     */
    public int uninstallPlugins(List<String> plugins, int taskId, IPluginUpdateCallback cbFunc, String extraInfo) {
        // Returns -1 without calling the plugin manager, and invokes the callback only when one
        // was given.
        if (NullUtil.isNull(plugins)) {
            Log.e(TAG, "pluginNames is null");
            if (cbFunc != null) {
                cbFunc.onComplete("-1", "");
            }
            return DEFAULT_ERROR_TASKID;
        }
        Log.d(TAG, "uninstallPlugins");
        // Returns the task id that the plugin manager's uninstall gives back.
        return mPluginManager.uninstall(plugins, taskId, new PluginInitCallback(cbFunc));
    }

    /**
     * 取消插件包安装
     *
     * @param taskId
     *            任务ID
     * @param extraInfo
     *            扩展信息字段
     * @return boolean
     */
    public boolean cancelUpdatePlugins(int taskId, String extraInfo) {
        // extraInfo is not read, so cancelling depends only on taskId.
        return mPluginManager.cancelInstall(taskId);
    }

    private String getValue(String extraInfo, String field) {
        String value = "";
        if (TextUtils.isEmpty(extraInfo) || TextUtils.isEmpty(field)) {
            return value;
        }

        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            // optString returns "" for an absent key, so a present key gives its text, for example
            // {"diagnosis_type":"quick"} gives "quick", and all failures give "".
            value = jsonObject.optString(field);
        } catch (JSONException exception) {
            Log.e(TAG, "parse extra info error, JSONObject");
        }

        return value;
    }

    /**
     * Being static, the adapter holds no reference to the manager, only to the caller's callback.
     */
    private static class PluginInitCallback implements IPluginInitCallback {
        private IPluginUpdateCallback mInitCbFunc;

        PluginInitCallback(IPluginUpdateCallback cbFunc) {
            mInitCbFunc = cbFunc;
        }

        @Override
        public void onResult(String errorCode, String errorInfo) {
            mInitCbFunc.onComplete(errorCode, errorInfo);
        }

        @Override
        public void onProcess(int progress, int maxTimeout) {
            mInitCbFunc.onProcess(progress, maxTimeout);
        }
    }
}
