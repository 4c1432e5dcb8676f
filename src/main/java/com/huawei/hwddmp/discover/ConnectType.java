/*
 * Five link types, with ordinals running from WIFI at 0 to ERROR at 4.
 */
package com.huawei.hwddmp.discover;

/**
 * 建链方式。Sent by ordinal (ConnectAddr, ConnectInfo), so the order of the constants matters.
 * ERROR stands for an unknown or missing type.
 */
public enum ConnectType
{
    // WLAN
    WIFI,

    // 经典蓝牙
    BR,

    // 低功耗蓝牙
    BLE,

    // WLAN P2P
    P2P,

    ERROR
}
