/*
 * Plain mutable holder pairing a task name with a plugin name and a tree tag; all three start null
 * and change only through the setters.
 */
package com.huawei.diagnosis.detectrepairengine.task;

public class DetectionTaskItem {
    private String mTaskName;
    private String mPluginName;
    private String mTreeTag;

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        this.mTaskName = taskName;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public void setPluginName(String pluginName) {
        this.mPluginName = pluginName;
    }

    public String getTreeTag() {
        return mTreeTag;
    }

    public void setTreeTag(String treeTag) {
        this.mTreeTag = treeTag;
    }
}
