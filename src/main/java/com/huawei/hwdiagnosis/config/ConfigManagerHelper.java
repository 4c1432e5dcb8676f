/*
 * Builds and caches the diagnosis or associate tasks available for one device description, and
 * reloads only when a request differs from the cached one. Every public query first calls
 * updateTaskCapability. On a change it clears all state, loads entries through ConfigManager,
 * applies plugin redirection, and indexes the entries by name into one of two maps. getTaskPlugins
 * then serves the associate map for ASSOCIATE_TYPE and the diagnosis map otherwise, so the cached
 * operation type decides what each query sees.
 */
package com.huawei.hwdiagnosis.config;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * config manager helper
 */
public class ConfigManagerHelper {
    private static final String TAG = ConfigManagerHelper.class.getSimpleName();
    private static final int DEFAULT_TASK_SIZE = 50;
    /**
     * Read once at class load from the system property; it is empty when the property is unset, so
     * neither model check below matches.
     */
    private static final String PRODUCT_MODE = SystemPropertiesEx.get("ro.product.model", "");
    private static final String DEVICE_MODEL_LXB = "LXB";
    private static final String DEVICE_MODEL_LXB_L42 = "LXB-L42";
    private Context mContext;
    /**
     * Name-to-entry indexes built from the capability lists; each load fills only the one chosen
     * by the cached operation type.
     */
    private Map<String, DiagnosisBaseEntity> mDiagnosisTaskPlugins;
    private Map<String, DiagnosisBaseEntity> mAssociateTaskPlugins;
    private ConfigDeviceInfo mConfigDeviceInfo;
    private List<DiagnosisBaseEntity> mDiagnosisTaskCapabilities;
    private List<DiagnosisBaseEntity> mAssociateTaskCapabilities;

    /**
     * ConfigManagerHelper constructors
     *
     * @param context context
     */
    public ConfigManagerHelper(Context context) {
        mDiagnosisTaskCapabilities = new CopyOnWriteArrayList<>(new ArrayList<>(
            ConfigParams.INI_LIST_SIZE));
        mAssociateTaskCapabilities = new CopyOnWriteArrayList<>(new ArrayList<>(
            ConfigParams.INI_LIST_SIZE));
        this.mContext = context;
        mDiagnosisTaskPlugins = new ConcurrentHashMap<>(DEFAULT_TASK_SIZE);
        mAssociateTaskPlugins = new ConcurrentHashMap<>(DEFAULT_TASK_SIZE);
    }

    /**
     * Keeps the cache when a description is already cached and the new one is null or counts as
     * equal under compareRemoteDeviceInfo; otherwise everything is rebuilt for the new
     * description.
     */
    private void updateTaskCapability(ConfigDeviceInfo configDeviceInfo) {
        if (mConfigDeviceInfo != null) {
            if (configDeviceInfo == null ||
                compareRemoteDeviceInfo(configDeviceInfo, mConfigDeviceInfo)){
                LogUtil.error(TAG,"updateTaskCapability: break from here ");
                return;
            }
        }

        LogUtil.info(TAG, "new deviceType is : " + configDeviceInfo.getDeviceType());
        initCapability(configDeviceInfo);
    }

    private void initCapability(ConfigDeviceInfo configDeviceInfo) {
        // Clearing must come first, because initTaskCapability only loads into empty lists;
        // without it a new device would keep the old tasks.
        reset();
        initTaskCapability(configDeviceInfo);
        initTaskPluginsAndClasses();
    }

    /**
     * initTaskCapability
     *
     * @param configDeviceInfo config device info
     *
     */
    private void initTaskCapability(ConfigDeviceInfo configDeviceInfo) {
        ConfigManager configManager = new ConfigManager(mContext);
        mConfigDeviceInfo = configDeviceInfo;
        switch (configDeviceInfo.getOperationType()) {
            case ConfigParams.LOCAL_TYPE:
            case ConfigParams.REMOTE_TYPE:
                if (mDiagnosisTaskCapabilities.isEmpty()) {
                    // Loads only into an empty list; after reset it is empty, so each rebuild
                    // re-reads the list for the requested device and diagnosis type.
                    mDiagnosisTaskCapabilities = redirectionTaskIfNeeded(
                        configManager.getDiagnosisList(configDeviceInfo.getDeviceType(),
                            configDeviceInfo.getDiagnosisType()));
                    LogUtil.debug(TAG, "initTaskCapability: size = " +
                        mDiagnosisTaskCapabilities.size());
                }
                break;
            case ConfigParams.ASSOCIATE_TYPE:
                if (mAssociateTaskCapabilities.isEmpty()) {
                    mAssociateTaskCapabilities = configManager.getAssociateList();
                }
                break;
            default:
        }
    }

    /**
     * On devices without plugin support, each entry that has a redirection name is removed, and
     * the first remaining entry whose name matches that redirection name, ignoring case, takes the
     * removed entry's name. For example, A (redirecting to "b") and B become a single entry named
     * A. Null or empty input gives an empty list.
     */
    private List<DiagnosisBaseEntity> redirectionTaskIfNeeded(List<DiagnosisBaseEntity> taskList) {
        if (taskList == null || taskList.isEmpty()) {
            return Collections.emptyList();
        }
        if (!DeviceInfo.getInstance(mContext).isSupportPlugin()) {
            List<DiagnosisBaseEntity> redirectionTasks = taskList.stream().filter(
                diagnosisBaseEntity  -> !NullUtil.isNull(diagnosisBaseEntity.getRedirectionName())
            ).collect(Collectors.toList());
            for(DiagnosisBaseEntity origin: redirectionTasks) {
                taskList.remove(origin);
                String oldName = origin.getRedirectionName();
                taskList.stream().filter(
                    diagnosisBaseEntity -> diagnosisBaseEntity.getName().equalsIgnoreCase(oldName)
                ).findFirst()
                    .ifPresent(diagnosisBaseEntity -> diagnosisBaseEntity.setName(origin.getName()));
            }
        }
        return taskList;
    }

    /**
     * With nothing cached, or both lists empty, the maps stay empty. Entries are keyed by name, so
     * a later entry with a repeated name replaces an earlier one.
     */
    private void initTaskPluginsAndClasses() {
        if (mConfigDeviceInfo == null ||
            (mAssociateTaskCapabilities.isEmpty() && mDiagnosisTaskCapabilities.isEmpty())) {
            LogUtil.error(TAG, "invalid arguments");
            return;
        }
        if (mConfigDeviceInfo.getOperationType() == ConfigParams.ASSOCIATE_TYPE) {
            for (DiagnosisBaseEntity associateInfo: mAssociateTaskCapabilities) {
                mAssociateTaskPlugins.put(associateInfo.getName(), associateInfo);
            }
        }

        if (mConfigDeviceInfo.getOperationType() != ConfigParams.ASSOCIATE_TYPE) {
            for (DiagnosisBaseEntity diagnosisEntity : mDiagnosisTaskCapabilities) {
                // An entry is skipped if needFilter reports true for the requested device model.
                // It is also skipped if needFilter reports true for "LXB" or "LXB-L42" when the
                // product model contains that string; a model containing "LXB-L42" also contains
                // "LXB", so both checks apply.
                boolean isFiltered = diagnosisEntity.needFilter(
                    mConfigDeviceInfo.getDeviceModel()) || isLXBPanelUnSupportCapability(diagnosisEntity) ||
                    isLXBL42PanelUnSupportCapability(diagnosisEntity);
                if (isFiltered) {
                    continue;
                }
                mDiagnosisTaskPlugins.put(diagnosisEntity.getName(), diagnosisEntity);
            }
        }
    }

    private boolean isLXBPanelUnSupportCapability(DiagnosisBaseEntity diagnosisEntity) {
        return isLXBPanel() && diagnosisEntity.needFilter(DEVICE_MODEL_LXB);
    }

    private boolean isLXBL42PanelUnSupportCapability(DiagnosisBaseEntity diagnosisEntity) {
        return isLXBL42Panel() && diagnosisEntity.needFilter(DEVICE_MODEL_LXB_L42);
    }

    private boolean isLXBPanel() {
        return PRODUCT_MODE.contains(DEVICE_MODEL_LXB);
    }

    private boolean isLXBL42Panel() {
        return PRODUCT_MODE.contains(DEVICE_MODEL_LXB_L42);
    }


    /**
     * Clears the maps in place, and getTaskPlugins hands these same map objects to callers, so
     * maps returned earlier are emptied too.
     */
    private void reset() {
        LogUtil.debug(TAG, "reset: ");
        mDiagnosisTaskCapabilities.clear();
        mAssociateTaskCapabilities.clear();
        mAssociateTaskPlugins.clear();
        mDiagnosisTaskPlugins.clear();
    }

    /**
     * Returns true when the cache can be reused. Both requests must share a non-associate
     * operation type, and then either the new device type is empty or the diagnosis type, device
     * type and model (compared null-safely) all match. Associate requests always give false, so
     * they reload on every call. For example, a cached REMOTE_TYPE for "x" is reused by a
     * REMOTE_TYPE request with an empty device type.
     */
    private boolean compareRemoteDeviceInfo(
            ConfigDeviceInfo configDeviceInfo, ConfigDeviceInfo curConfigDeviceInfo) {
        if (configDeviceInfo.getOperationType() != ConfigParams.ASSOCIATE_TYPE &&
            configDeviceInfo.getOperationType() == curConfigDeviceInfo.getOperationType()) {
            if (TextUtils.isEmpty(configDeviceInfo.getDeviceType())) {
                return true;
            }
            return curConfigDeviceInfo.getDiagnosisType().equals(configDeviceInfo.getDiagnosisType())
                && configDeviceInfo.getDeviceType().equals(curConfigDeviceInfo.getDeviceType())
                && TextUtils.equals(configDeviceInfo.getDeviceModel(), curConfigDeviceInfo.getDeviceModel());
        }
        return false;
    }

    /**
     * Returns the live map, not a copy; with nothing cached or both maps empty it returns an
     * immutable empty map.
     */
    private Map<String, DiagnosisBaseEntity> getTaskPlugins() {
        if (mConfigDeviceInfo == null ||
            (mDiagnosisTaskPlugins.isEmpty() && mAssociateTaskPlugins.isEmpty())) {
            return Collections.emptyMap();
        }
        if (mConfigDeviceInfo.getOperationType() == ConfigParams.ASSOCIATE_TYPE) {
            return mAssociateTaskPlugins;
        } else {
            return mDiagnosisTaskPlugins;
        }
    }

    /**
     * get taskCapabilities.
     *
     * @param configDeviceInfo config device info
     * @return task name List.
     */
    public List<String> getTaskCapability(ConfigDeviceInfo configDeviceInfo) {
        updateTaskCapability(configDeviceInfo);
        // The key set is copied, so the returned list is independent of later reloads; its order
        // follows the ConcurrentHashMap, not the configuration.
        return new ArrayList<>(getTaskPlugins().keySet());
    }

    /**
     * get mCapability.
     *
     * @param configDeviceInfo config device info
     * @param taskList plugin info
     * @return Map<String, DiagnosisBaseEntity>
     */
    public Map<String, DiagnosisBaseEntity> getCapability(ConfigDeviceInfo configDeviceInfo, List<String> taskList) {
        if (taskList.isEmpty()) {
            updateTaskCapability(configDeviceInfo);
            return getTaskPlugins();
        }
        return getTargetDiagnosisEntity(configDeviceInfo, taskList);
    }

    /**
     * getTargetDiagnosisEntity
     *
     * @param configDeviceInfo config device info
     * @param taskList plugin info
     * @return Map<String, DiagnosisBaseEntity>
     */
    public Map<String, DiagnosisBaseEntity> getTargetDiagnosisEntity(ConfigDeviceInfo configDeviceInfo, List<String> taskList) {
        // An empty list returns an empty map without touching the cache. Otherwise the result
        // keeps the order of taskList, and repeated names collapse to one key. Unknown names get a
        // new DiagnosisEntity that carries only the name and the request's types, so known "a" and
        // unknown "b" give {a: configured entry, b: new entry}.
        if (taskList.isEmpty()) {
            return Collections.emptyMap();
        }
        updateTaskCapability(configDeviceInfo);
        Map<String, DiagnosisBaseEntity> pluginList = new LinkedHashMap<>(DEFAULT_TASK_SIZE);
        final Map<String, DiagnosisBaseEntity> taskPlugins = getTaskPlugins();
        for (String task : taskList) {
            if (taskPlugins.containsKey(task)) {
                pluginList.put(task, taskPlugins.get(task));
            } else {
                DiagnosisEntity taskRecord = new DiagnosisEntity(
                    configDeviceInfo.getDeviceType(), configDeviceInfo.getDiagnosisType());
                taskRecord.setName(task);
                pluginList.put(task, taskRecord);
            }
        }
        return pluginList;
    }
}
