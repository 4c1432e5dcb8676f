package com.huawei.hwddmp.discover;

/**
 * 发布和发现使用的介质。Sent by ordinal (PublishInfo, SubscribeInfo), so the order of the
 * constants matters.
 */
public enum ExchangeMedium
{
    // 自动选择
    AUTO,

    // 蓝牙
    BLE,

    // WLAN
    COAP
}
