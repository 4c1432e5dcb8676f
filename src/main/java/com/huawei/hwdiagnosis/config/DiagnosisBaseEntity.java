/*
 * Holds the attributes of one diagnosis task entry read from an XML configuration and exposes them
 * to callers. A SAX handler passes an element's attribute set to createOperationEntity, which
 * sends each recognised attribute name to a private setter. Those setters parse integers, split
 * comma lists and derive the local/remote operation type, while unrecognised names are skipped.
 * Fields that no attribute covers keep their defaults until a public setter changes them, and
 * subclasses fill the protected device and diagnosis type fields. needFilter then checks a device
 * type against the parsed unsupported list.
 */
package com.huawei.hwdiagnosis.config;

import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 【说明】任务基本属性数据
 */
public abstract class DiagnosisBaseEntity {
    /**
     * Log tag for the integer parse failures reported by setPluginType and setTaskType.
     */
    private static final String TAG = "DiagnosisBaseEntity";

    /**
     * 本地任务
     */
    private static final int LOCAL_TYPE = 1;

    /**
     * 远程任务
     */
    private static final int REMOTE_TYPE = 2;

    /**
     * 设备类型
     */
    protected String mDeviceType = "";

    /**
     * 诊断类型
     */
    protected String mDiagnosisType = "";

    /**
     * 名称
     */
    private String mName = "";

    /**
     * 插件名
     */
    private String mPluginName = "";

    /**
     * 特征名（树名）
     */
    private String mTreeName = "";

    /**
     * 任务名
     */
    private String mTaskName = "";

    /**
     * 安装型号
     */
    private String mInstallDevice = "";

    /**
     * 版本
     */
    private String mVersion = "";

    /**
     * 更新周期
     */
    private int mUpdateCycle = 0;

    /**
     * 不支持的型号（去除型号）
     */
    private List<String> mUnsupportedDevice = new ArrayList<String>();

    /**
     * 本地任务：1，远程任务：2
     */
    private int mOperationType = LOCAL_TYPE;

    /**
     * 依赖的下载插件名
     */
    private List<String> mDependentPluginNames;

    /**
     * 区分内置插件与下载插件
     * 内置：1 下载：2
     */
    private int mPluginType = 1;

    /**
     * 任务类型
     */
    private int mTaskType = 1;

    /**
     * Featurename
     */
    private String mFeatureName = "";

    /**
     * 任务重定向名
     */
    private String mRedirectionName = "";

    /**
     * 【功能】创建诊断条目对应的诊断信息
     *
     * @param attributes 诊断条目XML文件属性集合
     */
    public void createOperationEntity(Attributes attributes) {
        // 属性集合为空，直接返回
        if (NullUtil.isNull(attributes)) {
            // With no attributes every field keeps its default: empty names, plugin and task type
            // 1, and local operation.
            return;
        }
        String attributeName;
        String value;
        // Each attribute is visited by index, and its qualified name picks the setter; the value
        // is then looked up by that same name. Names not listed below fall to default and are
        // ignored.
        for (int i = 0; i < attributes.getLength(); i++) {
            attributeName = attributes.getQName(i);
            switch (attributeName) {
                // 特征名（树名）
                case "treename":
                    setTreeName(attributes.getValue("treename"));
                    break;
                case "aarredirection":
                    // A value that NullUtil.isNull flags leaves the previous redirection name in
                    // place instead of overwriting it.
                    value = attributes.getValue("aarredirection");
                    if (!NullUtil.isNull(value)) {
                        // 任务重定向名
                        setRedirectionName(value);
                    }
                    break;
                case "taskname":
                    // 任务名
                    setTaskName(attributes.getValue("taskname"));
                    break;
                case "tasktype":
                    // 任务类型
                    setTaskType(attributes.getValue("tasktype"));
                    break;
                case "name":
                    // 名称
                    setName(attributes.getValue("name"));
                    break;
                case "pluginname":
                    // 插件名
                    setPluginName(attributes.getValue("pluginname"));
                    break;
                case "plugintype":
                    // 插件类型
                    setPluginType(attributes.getValue("plugintype"));
                    break;
                case "dependencypluginname":
                    String dependencyName =
                            attributes.getValue("dependencypluginname");
                    // 任务依赖的下载插件名称
                    if (!NullUtil.isNull(dependencyName)) {
                        // The value is split on commas with no trimming, so "a,b" gives [a, b]
                        // while "a, b" gives [a, " b"]; Arrays.asList returns a fixed-size list
                        // backed by the split array. A flagged value leaves the field null.
                        setDependentPluginNames(Arrays.asList(dependencyName.split(",")));
                    }
                    break;
                case "installdevice":
                    setInstallDevice(attributes.getValue("installdevice"));
                    break;
                case "unsupportdevice":
                    setUnsupportedDevice(attributes.getValue("unsupportdevice"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 【功能】提供外部调用：设置名称
     *
     * @param name 名称
     */
    public void setName(String name) {
        // Also reached from createOperationEntity for the name attribute, so the last call, parse
        // or external, wins.
        this.mName = name;
    }

    /**
     * 【功能】设置插件名
     *
     * @param pluginName 插件名
     */
    private void setPluginName(String pluginName) {
        this.mPluginName = pluginName;
    }

    /**
     * 【功能】获取依赖插件名列表
     *
     * @return 依赖插件名列表
     */
    public List<String> getDependentPluginNames() {
        // Returns null until a dependencypluginname attribute has been parsed, so callers must
        // handle that case.
        return mDependentPluginNames;
    }

    /**
     * 【功能】设置任务依赖的下载插件名列表
     *
     * @param dependentPluginNames 任务依赖的下载插件名列表
     */
    private void setDependentPluginNames(List<String> dependentPluginNames) {
        this.mDependentPluginNames = dependentPluginNames;
    }

    /**
     * 【功能】设置特征名（树名）
     *
     * @param treeName 特征名（树名）
     */
    private void setTreeName(String treeName) {
        this.mTreeName = treeName;
    }

    /**
     * 【功能】设置任务名
     *
     * @param taskName 任务名
     */
    private void setTaskName(String taskName) {
        this.mTaskName = taskName;
    }

    /**
     * 【功能】设置安装型号
     *
     * @param installDevice 安装型号
     */
    private void setInstallDevice(String installDevice) {
        // A flagged value returns before any change, keeping the empty install device and the
        // default local type.
        if (NullUtil.isNull(installDevice)) {
            return;
        }
        this.mInstallDevice = installDevice;
        // Substring match against the value from PlatformInfo.getDeviceType(): for installdevice
        // "x,y" a platform type "x" gives LOCAL_TYPE (1), and a type found nowhere in the string
        // gives REMOTE_TYPE (2). Because contains is used, a type that appears inside a longer
        // listed name also counts as local.
        mOperationType = installDevice.contains(PlatformInfo.getDeviceType()) ? LOCAL_TYPE : REMOTE_TYPE;
    }

    /**
     * 【功能】设置插件类型
     *
     * @param pluginType 插件类型：1）内置插件 2）下载插件
     */
    private void setPluginType(String pluginType) {
        try {
            // A null or non-decimal value throws NumberFormatException; the catch logs it and
            // mPluginType keeps its earlier value, 1 by default.
            mPluginType = Integer.parseInt(pluginType);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "NumberFormatException");
        }
    }

    /**
     * 【功能】设置任务类型
     *
     * @param taskType 任务类型
     */
    private void setTaskType(String taskType) {
        try {
            // Same rule as for plugin type: unparseable input leaves mTaskType unchanged, 1 by
            // default.
            mTaskType = Integer.parseInt(taskType);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "NumberFormatException");
        }
    }

    /**
     * 【功能】设置不支持的设备型号
     *
     * @param unsupportedDevice 不支持的设备型号，以逗号分隔
     */
    private void setUnsupportedDevice(String unsupportedDevice) {
        // Replaces the whole list with the comma-split value; no entry is trimmed, so needFilter
        // matches only exact spellings.
        this.mUnsupportedDevice = Arrays.asList(unsupportedDevice.split(","));
    }

    /**
     * 【功能】是否需要过滤
     *
     * @param selfDeviceType 对应机型类型
     * @return 是否需要过滤
     */
    boolean needFilter(String selfDeviceType) {
        // Exact, case-sensitive element match: with unsupportdevice "a,b", needFilter("b") is true
        // but needFilter("B") and needFilter(" b") are false. With no unsupportdevice attribute
        // the list stays empty and nothing is filtered.
        return mUnsupportedDevice.contains(selfDeviceType);
    }

    /**
     * 【功能】获取插件类型
     *
     * @return 插件类型
     */
    public int getPluginType() {
        return mPluginType;
    }

    /**
     * 【功能】获取任务类型
     *
     * @return 任务类型
     */
    public int getTaskType() {
        return mTaskType;
    }

    /**
     * 【功能】提供外部调用：获取名称
     *
     * @return 名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 【功能】获取特征名
     *
     * @return 特征名
     */
    public String getTreeName() {
        return mTreeName;
    }

    /**
     * 【功能】获取任务名
     *
     * @return 任务名
     */
    public String getTaskName() {
        return mTaskName;
    }

    /**
     * 【功能】获取插件名
     *
     * @return 插件名
     */
    public String getPluginName() {
        return mPluginName;
    }

    /**
     * 【功能】获取安装型号
     *
     * @return 安装型号
     */
    public String getInstallDevice() {
        return mInstallDevice;
    }

    /**
     * 【功能】设置更新周期
     *
     * @param updateCycle 更新周期
     */
    public void setUpdateCycle(int updateCycle) {
        this.mUpdateCycle = updateCycle;
    }

    /**
     * 【功能】提供外部调用：获取更新周期
     *
     * @return 更新周期
     */
    public int getUpdateCycle() {
        return mUpdateCycle;
    }

    /**
     * 【功能】提供外部调用：设置版本
     *
     * @param version 版本
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * 【功能】提供外部调用：获取版本
     *
     * @return 版本
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 【功能】提供外部调用：获取不支持的设备型号列表
     *
     * @return 不支持的设备型号列表
     */
    public List<String> getUnsupportedDevice() {
        // Returns the field's own list object rather than a copy.
        return mUnsupportedDevice;
    }

    /**
     * 【功能】提供外部调用：获取特征名
     *
     * @return 特征名
     */
    public String getFeatureName() {
        return mFeatureName;
    }

    /**
     * 【功能】提供外部调用：获取本地/远程类型
     *
     * @return 本地/远程类型
     */
    public int getOperationType() {
        // 1 for local, 2 for remote; only setInstallDevice changes it, so it reflects the last
        // non-flagged installdevice attribute parsed.
        return mOperationType;
    }

    /**
     * 【功能】提供外部调用：获取设备类型
     *
     * @return 设备类型
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * 【功能】提供外部调用，获取诊断类型
     *
     * @return 诊断类型
     */
    public String getDiagnosisType() {
        return mDiagnosisType;
    }

    /**
     * 【功能】提供外部调用：设置特征名
     *
     * @param featureName 特征名
     */
    public void setFeatureName(String featureName) {
        this.mFeatureName = featureName;
    }

    /**
     * 【功能】提供外部调用：获取任务重定向名
     *
     * @return 任务重定向名
     */
    public String getRedirectionName() {
        return mRedirectionName;
    }

    /**
     * 【功能】提供外部调用：设置任务重定向名
     *
     * @param redirectionName 任务重定向名
     */
    public void setRedirectionName(String redirectionName) {
        this.mRedirectionName = redirectionName;
    }
}
