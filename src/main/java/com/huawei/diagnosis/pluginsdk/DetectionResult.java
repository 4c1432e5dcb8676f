package com.huawei.diagnosis.pluginsdk;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.faulttreeengine.FaultTreeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * detection result object
 * 
 */
public class DetectionResult {
    // invalid plugin version
    private static final int INVALID_PLUGIN_VERSION = -1;

    // task name
    private String mTaskName = "";

    // result status
    private String mStatus = "";

    // detection times
    private int mTestTimes = 0;

    // detection fail times
    private int mFailTimes = 0;

    // extra infos
    private String mExtraString = "";

    // cost time
    private String mCostTime = "";

    // plugin version
    private int mPluginVersion = INVALID_PLUGIN_VERSION;

    // plugin name
    private String mPluginName;

    // detection list
    private List<ResultItem> mResultItems = new ArrayList<>(0);

    // fault tree results
    private List<FaultTreeResult> mFaultTreeResults = new ArrayList<>(0);

    // fault tree version
    private String mFaultTreeFileVersion = "-1";

    // detection charts
    private List<XmlNode> mDetectionCharts = new ArrayList<>(0);

    // extra charts
    private List<XmlNode> mExtraCharts = new ArrayList<>(0);

    /**
     * Keyed extras; a later put with the same key replaces the earlier value.
     */
    private HashMap<String, Object> mExtras = new HashMap<>();

    /**
     * get task name
     *
     * @return task name
     */
    public String getTaskName() {
        return mTaskName;
    }

    /**
     * set task name
     *
     * @param taskName task name
     */
    public void setTaskName(String taskName) {
        mTaskName = taskName;
    }

    /**
     * get result status
     *
     * @return result status
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * set result status
     *
     * @param status new status
     */
    public void setStatus(String status) {
        mStatus = status;
    }

    /**
     * get detection times
     *
     * @return detection times
     */
    public int getTestTimes() {
        return mTestTimes;
    }

    /**
     * set detection times
     *
     * @param times new detection times
     */
    public void setTestTimes(int times) {
        mTestTimes = times;
    }

    /**
     * get fail times
     *
     * @return fail time
     */
    public int getFailTimes() {
        return mFailTimes;
    }

    /**
     * set fail times
     *
     * @param times new fail times
     */
    public void setFailTimes(int times) {
        mFailTimes = times;
    }

    /**
     * get extra string
     *
     * @return extra string
     */
    public String getExtraString() {
        return mExtraString;
    }

    /**
     * set extra string
     *
     * @param extraString extra string
     */
    public void setExtraString(String extraString) {
        mExtraString = extraString;
    }

    /**
     * get result item list
     *
     * @return result item List
     */
    public List<ResultItem> getResultItems() {
        // Returns the held list itself, so caller changes show in this result.
        return mResultItems;
    }

    /**
     * set result item list
     *
     * @param resultItems result item list
     */
    public void setResultItems(List<ResultItem> resultItems) {
        // Stored as given; no copy is made and null is not rejected.
        mResultItems = resultItems;
    }

    /**
     * get fault tree result
     *
     * @return fault tree result list
     */
    public List<FaultTreeResult> getFaultTreeResults() {
        return mFaultTreeResults;
    }

    /**
     * set fault tree result
     *
     * @param faultTreeResults fault tree result list
     */
    public void setFaultTreeResults(List<FaultTreeResult> faultTreeResults) {
        // The list is stored first and the version is then read from its first element. When
        // NullUtil.isNull holds, the previous version, "-1" by default, is kept.
        mFaultTreeResults = faultTreeResults;
        if (!NullUtil.isNull(faultTreeResults)) {
            mFaultTreeFileVersion = mFaultTreeResults.get(0).getTreeFileVersion();
        }
    }

    /**
     * get detection chart
     *
     * @return detection chart
     */
    public List<XmlNode> getDetectionCharts() {
        return mDetectionCharts;
    }

    /**
     * set detection chart
     *
     * @param detectionCharts detection chart
     */
    public void setDetectionCharts(List<XmlNode> detectionCharts) {
        mDetectionCharts = detectionCharts;
    }

    /**
     * get plugin version
     *
     * @return -1 if not valid
     */
    public int getPluginVersion() {
        // -1 until a version is set.
        return mPluginVersion;
    }

    /**
     * set plugin version
     *
     * @param pluginVersion plugin version
     */
    public void setPluginVersion(int pluginVersion) {
        mPluginVersion = pluginVersion;
    }

    /**
     * get plugin name
     *
     * @return plugin name
     */
    public String getPluginName() {
        // Null until set, unlike the other string fields, which start as "".
        return mPluginName;
    }

    /**
     * set plugin name
     *
     * @param pluginName plugin name
     */
    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    /**
     * get fault tree file version
     *
     * @return fault tree file version
     */
    public String getFaultTreeFileVersion() {
        // There is no setter; the value changes only through setFaultTreeResults.
        return mFaultTreeFileVersion;
    }

    /**
     * get extra charts
     *
     * @return extra charts
     */
    public List<XmlNode> getExtraCharts() {
        // There is no setter; callers fill this list through the returned reference.
        return mExtraCharts;
    }

    /**
     * get extra info
     *
     * @return extra info
     */
    public HashMap<String, Object> getExtras() {
        return mExtras;
    }

    /**
     * set extra info
     *
     * @param extras extra info
     */
    public void setExtras(HashMap<String, Object> extras) {
        // Replaces the whole map, so addExtra then writes into the new one; a null map makes
        // addExtra throw a NullPointerException.
        mExtras = extras;
    }

    /**
     * add extra info
     *
     * @param <T> extratype class
     * @param key get extra info key
     * @param value extra info
     */
    public <T> void addExtra(String key, T value) {
        // The value type is not kept; getExtras hands back plain Objects.
        mExtras.put(key, value);
    }

    /**
     * get cost time
     *
     * @return cost time
     */
    public String getCostTime() {
        return mCostTime;
    }

    /**
     * set cost time
     *
     * @param costTime cost time
     */
    public void setCostTime(String costTime) {
        // Kept as a string; no format is enforced.
        mCostTime = costTime;
    }
}
