package com.huawei.hwddmp.discover;

/**
 * 设备能力。Sent by ordinal (PublishInfo, SubscribeInfo, DeviceInfo), so the order of the
 * constants matters.
 */
public enum Capability
{
    // 分布式会话
    SESSION,

    // 分布式文件
    DFILE,

    // 投屏
    CAST
}
