package com.huawei.diagnosis.pluginsdk;

/**
 * task running information
 *
 */
public class TaskRunningInfo {
    /**
     * task id
     * string required
     */
    private String mTaskId;

    /**
     * Plug-in name
     * string required
     */
    private String mPluginName;

    /**
     * Detection scenario
     * integer required
     * Default: 0
     */
    private int mTaskScene;

    /**
     * Extended fields, which are specified by the plug-in layer
     */
    private String mExtraInfo;

    /**
     * Only the five-argument constructor sets this from a caller; the four-argument one stores an
     * empty string here.
     */
    private String mFeatureName;

    /**
     * construct TaskRunningInfo with param
     *
     * @param taskId task ID
     * @param pluginName plugin name
     * @param taskScene running mode
     * @param taskExt extra string
     */
    public TaskRunningInfo(String taskId, String pluginName, int taskScene, String taskExt) {
        // Delegates with an empty feature name, so getFeatureName() returns "" rather than null
        // for instances built this way.
        this(taskId, pluginName, taskScene, taskExt, "");
    }

    /**
     * construct TaskRunningInfo with param
     *
     * @param taskId task ID
     * @param pluginName plugin name
     * @param taskScene running mode
     * @param taskExt extra string
     * @param feature feature name
     */
    public TaskRunningInfo(String taskId, String pluginName, int taskScene, String taskExt, String feature) {
        // Values are stored as given, with no null or range checks, and every field can be
        // replaced later through its setter.
        mTaskId = taskId;
        mPluginName = pluginName;
        mTaskScene = taskScene;
        mExtraInfo = taskExt;
        mFeatureName = feature;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    public int getTaskScene() {
        return mTaskScene;
    }

    public void setTaskScene(int taskScene) {
        this.mTaskScene = taskScene;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public void setPluginName(String pluginName) {
        this.mPluginName = pluginName;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public void setFeatureName(String featureName) {
        this.mFeatureName = featureName;
    }
}
