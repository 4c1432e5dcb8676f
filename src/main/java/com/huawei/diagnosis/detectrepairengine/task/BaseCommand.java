/*
 * Carries one diagnosis request: a process id, the list of item names, per-item extra strings, a
 * scene number and an optional callback. A map of diagnosis records keyed by alias is attached
 * afterwards through setDiagnosisRecords. No constructor sets that map, so getDiagnosisRecord and
 * getTaskPlugins need setDiagnosisRecords to have been called with a non-null map first, or they
 * throw NullPointerException. getTaskPlugins turns the records into a map from name to plugin
 * name.
 */
package com.huawei.diagnosis.detectrepairengine.task;

import com.huawei.diagnosis.detectrepairengine.callback.TaskInnerCallback;
import com.huawei.hwdiagnosis.config.DiagnosisBaseEntity;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Command
 */
public class BaseCommand implements Serializable {
    /**
     * Scene used by the three-argument constructor when the caller gives none.
     */
    private static final int DEFAULT_SCENE = 0;
    private static final long serialVersionUID = -1004736541699689654L;

    private int mPid;
    private List<String> mItems;
    private Map<String, String> mItemExtraInfo;
    private int mScene;
    private TaskInnerCallback mProcessCallback;

    /**
     * Stays null until setDiagnosisRecords is called, and is read by alias in getDiagnosisRecord.
     */
    private Map<String, DiagnosisBaseEntity> mDiagnosisRecords;

    public BaseCommand(int pid, List<String> items, Map<String, String> itemExtraInfo, int scene,
            TaskInnerCallback processCallback) {
        mPid = pid;
        // The list and maps are stored by reference, so later changes made by the caller show
        // through the getters.
        mItems = items;
        mItemExtraInfo = itemExtraInfo;
        mScene = scene;
        mProcessCallback = processCallback;
    }

    public BaseCommand(int pid, List<String> items, Map<String, String> itemExtraInfo, int scene) {
        this(pid, items, itemExtraInfo, scene, null);
    }

    public BaseCommand(int pid, List<String> items, Map<String, String> itemExtraInfo) {
        this(pid, items, itemExtraInfo, DEFAULT_SCENE, null);
    }

    public Map<String, DiagnosisBaseEntity> getDiagnosisRecords() {
        return mDiagnosisRecords;
    }

    /**
     * 根据alias从records中获取对应的base entity
     *
     * @param alias 问题点别名
     * @return base entity
     */
    public DiagnosisBaseEntity getDiagnosisRecord(String alias) {
        // Returns null for an alias that has no record.
        return mDiagnosisRecords.get(alias);
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public BaseCommand setDiagnosisRecords(Map<String, DiagnosisBaseEntity> diagnosisRecords) {
        this.mDiagnosisRecords = diagnosisRecords;
        return this;
    }

    /**
     * Builds a new map on every call; for example, a record named "wifi" with plugin "p1" yields
     * {"wifi": "p1"}. When two records share a name, the one iterated later overwrites the earlier
     * one.
     */
    public Map<String, String> getTaskPlugins() {
        Map<String, String> taskPlugins = new HashMap<>();
        Collection<DiagnosisBaseEntity> recordValues = mDiagnosisRecords.values();
        for (DiagnosisBaseEntity record : recordValues) {
            taskPlugins.put(record.getName(), record.getPluginName());
        }

        return taskPlugins;
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public List<String> getItems() {
        return mItems;
    }

    public void setItems(List<String> items) {
        this.mItems = items;
    }

    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        this.mScene = scene;
    }

    public TaskInnerCallback getProcessCallback() {
        return mProcessCallback;
    }

    public void setProcessCallback(TaskInnerCallback processCallback) {
        this.mProcessCallback = processCallback;
    }

    public Map<String, String> getItemExtraInfo() {
        return mItemExtraInfo;
    }

    public void setItemExtraInfo(Map<String, String> extraMap) {
        this.mItemExtraInfo = extraMap;
    }
}
