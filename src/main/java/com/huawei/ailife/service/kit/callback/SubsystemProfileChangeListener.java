package com.huawei.ailife.service.kit.callback;

/**
 * 订阅型分组属性数据变化回调监听器
 */

public interface SubsystemProfileChangeListener {
    /**
     * 分组属性变化
     *
     * @param subsystemProfile 分组属性消息
     */
    void onSubsystemProfileChange(String subsystemProfile);
}
