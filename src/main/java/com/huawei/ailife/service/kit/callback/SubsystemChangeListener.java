package com.huawei.ailife.service.kit.callback;

/**
 * 子系统监听类
 */
public interface SubsystemChangeListener {
    /**
     * 子系统变化
     *
     * @param subsystemId
     */
    void onSubsystemChange(String subsystemId);
}
