package com.huawei.hwdiagnosis.config;

/**
 *【说明】通知任务属性数据
 */
public class NotifyEntity {
    /**
     * 诊断配置文件版本
     */
    private String mVersion = "";

    /**
     * 设备类型
     */
    private String mDeviceType = "";

    /**
     * 设备型号
     */
    private String mProductionInfo = "";

    /**
     * 版本号
     */
    private String mEmuiVersion = "";

    /**
     * FaultIds
     */
    private String mFaultIds = "";

    /**
     * 通知名
     */
    private String mName = "";

    /**
     * 触发类型
     */
    private String mType = "";

    /**
     * 触发模块
     */
    private String mModule = "";

    /**
     * 错误类型
     */
    private String mFaultType = "";

    /**
     * 通知类型（系统通知还是建议通知）
     */
    private String mHandleType = "";

    /**
     * 频率
     */
    private int mFrequency = 0;

    /**
     * 最大通知次数
     */
    private String mMaxNotify = "";

    /**
     * 通知开关
     */
    private String mSwitch = "";

    /**
     * 用户聚合数据
     */
    private String mUserDefined = "";

    /**
     *  更新频率
     */
    private int mUpdateCycle;

    /**
     * 事件ID
     */
    private String mEventId;

    /**
     * 故障程度
     */
    private String mFaultLevel;

    /**
     * 【功能】创建通知条目对应的通知信息
     *
     * @param eventId 事件ID
     * @param faultLevel 故障程度
     * @param updateCycle 更新周期
     */
    public NotifyEntity(String eventId, String faultLevel, int updateCycle) {
        // Other fields start as "" or 0 from their declarations. These three are taken from the
        // arguments as given, null included.
        this.mEventId = eventId;
        this.mFaultLevel = faultLevel;
        this.mUpdateCycle = updateCycle;
    }

    /**
     * 【功能】创建通知条目对应的通知信息
     */
    public NotifyEntity() {
        // Makes event id and fault level "" and the update cycle 0, so these getters return
        // non-null values until a setter passes null.
        this("", "", 0);
    }

    /**
     * 【功能】外部调用：获取频率
     *
     * @return 频率
     */
    public int getFrequency() {
        return mFrequency;
    }

    /**
     * 【功能】设置频率
     *
     * @param frequency 频率
     */
    public void setFrequency(int frequency) {
        // Stored without range checks. 0 is the default when this is never called.
        this.mFrequency = frequency;
    }

    /**
     * 【功能】获取开关
     *
     * @return 开关
     */
    public String getSwitch() {
        return mSwitch;
    }

    /**
     * 【功能】设置开关
     *
     * @param swch 开关
     */
    public void setSwitch(String swch) {
        this.mSwitch = swch;
    }

    /**
     * 【功能】获取最大通知次数
     *
     * @return 最大通知次数
     */
    public String getMaxNotify() {
        return mMaxNotify;
    }

    /**
     * 【功能】 设置最大通知次数
     *
     * @param mMaxNotify 最大通知次数
     */
    public void setMaxNotify(String mMaxNotify) {
        // Kept as a string; no numeric parsing is done here, unlike frequency.
        this.mMaxNotify = mMaxNotify;
    }

    /**
     * 【功能】获取通知名
     *
     * @return 通知名
     */
    public String getName() {
        return mName;
    }

    /**
     * 【功能】 设置通知名
     *
     * @param mName 通知名
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * 【功能】 获取触发类型
     *
     * @return 触发类型
     */
    public String getType() {
        return mType;
    }

    /**
     * 【功能】设置触发类型
     *
     * @param mType 触发类型
     */
    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * 【功能】获取模块
     *
     * @return 模块
     */
    public String getModule() {
        return mModule;
    }

    /**
     * 【功能】设置模块
     *
     * @param module 模块
     */
    public void setModule(String module) {
        this.mModule = module;
    }

    /**
     * 【功能】获取通知类型
     *
     * @return 通知类型
     */
    public String getHandleType() {
        return mHandleType;
    }

    /**
     * 【功能】设置通知类型
     *
     * @param mHandleType 通知类型
     */
    public void setHandleType(String mHandleType) {
        this.mHandleType = mHandleType;
    }

    /**
     *【功能】 设置设备信息
     *
     * @param deviceType 设备类型
     * @param emuiVersion Emui版本
     * @param productionInfo Production信息
     */
    public void setNotifyDeviceInfo(String deviceType, String emuiVersion, String productionInfo) {
        // The three device fields are only set together through this method. Each is overwritten
        // even when the argument is null.
        this.mDeviceType = deviceType;
        this.mEmuiVersion = emuiVersion;
        this.mProductionInfo = productionInfo;
    }

    /**
     *【功能】 设置触发通知的信息
     *
     * @param eventId 事件ID
     * @param faultLevel 故障程度
     * @param updateCycle 诊断周期
     */
    public void setNotifyTriggerInfo(String eventId, String faultLevel, int updateCycle) {
        // Overwrites the same three values the full constructor sets, which lets the no-argument
        // form be filled in later.
        this.mEventId = eventId;
        this.mFaultLevel = faultLevel;
        this.mUpdateCycle = updateCycle;
    }

    /**
     * 【功能】获取FaultId
     *
     * @return FaultId
     */
    public String getFaultId() {
        return mFaultIds;
    }

    /**
     * 【功能】设置FaultId
     *
     * @param faultIds FaultId
     */
    public void setFaultId(String faultIds) {
        // Stored as a single string; no splitting into separate ids is done here.
        this.mFaultIds = faultIds;
    }

    /**
     * 【功能】获取错误类型
     *
     * @return 错误类型
     */
    public String getFaultType() {
        return mFaultType;
    }

    /**
     * 【功能】设置错误类型
     *
     * @param mFaultType 错误类型
     */
    public void setFaultType(String mFaultType) {
        this.mFaultType = mFaultType;
    }

    /**
     * 【功能】获取用户聚合数据
     *
     * @return 用户聚合数据
     */
    public String getUserDefined() {
        return mUserDefined;
    }

    /**
     * 【功能】设置用户聚合数据
     * @param mUserDefined 用户聚合数据
     */
    public void setUserDefined(String mUserDefined) {
        this.mUserDefined = mUserDefined;
    }

    /**
     * 【功能】设置版本
     *
     * @param version 版本
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * 【功能】获取版本
     *
     * @return 版本
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 【功能】获取设备类型
     *
     * @return 设备类型
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * 【功能】获取设备型号
     *
     * @return 设备型号
     */
    public String getProduction() {
        // Only setNotifyDeviceInfo sets this value; it has no setter of its own.
        return mProductionInfo;
    }

    /**
     * 【功能】获取版本信息
     *
     * @return 版本信息
     */
    public String getEmuiVersion() {
        return mEmuiVersion;
    }

    /**
     * 【功能】 获取更新周期
     *
     * @return 更新周期
     */
    public int getUpdateCycle() {
        // Changes only through the constructor or setNotifyTriggerInfo.
        return  mUpdateCycle;
    }

    /**
     * 【功能】 获取事件ID
     *
     * @return 事件ID
     */
    public String getEventId() {
        return mEventId;
    }

    /**
     * 【功能】获取故障程度
     *
     * @return 故障程度
     */
    public String getFaultLevel() {
        return mFaultLevel;
    }
}
