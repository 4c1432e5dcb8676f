/*
 * Carries the outcome of a repair task: the task name, a status string, the list of RepairItem
 * entries, repair and failure counts, and the plugin's version and name. The constructor gives
 * usable defaults, and the setters replace fields without checking them.
 */
package com.huawei.diagnosis.pluginsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * common repair result structure.
 *
 */
public class RepairResult {
    /**
     * Marks a plugin version that no one has set yet. It stays in place until setPluginVersion is
     * called.
     */
    private static final int INVALID_PLUGIN_VERSION = -1;

    private String mTaskName;
    private String mStatus;
    private List<RepairItem> mRepairItems;
    private int mRepairTimes;
    private int mFailTimes;
    private int mPluginVersion;
    /**
     * Not set in the constructor, so unlike the other strings it stays null until setPluginName
     * runs.
     */
    private String mPluginName;

    /**
     * Default constructor
     */
    public RepairResult() {
        mTaskName = "";
        mStatus = "";
        // Starts as an empty list, so getRepairItems is non-null until setRepairItems is given
        // null.
        mRepairItems = new ArrayList<>(0);
        mRepairTimes = 0;
        mFailTimes = 0;
        mPluginVersion = INVALID_PLUGIN_VERSION;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        this.mTaskName = taskName;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public List<RepairItem> getRepairItems() {
        return mRepairItems;
    }

    public void setRepairItems(List<RepairItem> repairItems) {
        // Keeps the caller's list by reference, and getRepairItems hands back that same list, so
        // changes on either side are shared.
        this.mRepairItems = repairItems;
    }

    public int getRepairTimes() {
        return mRepairTimes;
    }

    public void setRepairTimes(int repairTimes) {
        this.mRepairTimes = repairTimes;
    }

    public int getFailTimes() {
        return mFailTimes;
    }

    public void setFailTimes(int failTimes) {
        this.mFailTimes = failTimes;
    }

    public int getPluginVersion() {
        return mPluginVersion;
    }

    public void setPluginVersion(int pluginVersion) {
        this.mPluginVersion = pluginVersion;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public void setPluginName(String pluginName) {
        this.mPluginName = pluginName;
    }
}
