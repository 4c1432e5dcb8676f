/*
 * Four rates, with ordinals from 0 for LOW up to 3 for SUPER_HIGH.
 */
package com.huawei.hwddmp.discover;

/**
 * 发布和发现的频率。Sent by ordinal (PublishInfo, SubscribeInfo), so the order of the constants
 * matters.
 */
public enum ExchangeFreq
{
    LOW,

    MID,

    HIGH,

    SUPER_HIGH
}
