/*
 * Shared constants for cross-device code: connected-state codes, ping result strings, integer and
 * string connection-type identifiers, and the -1 failure code returned by CrossDeviceEngine
 * methods. DEVICE_CONNECTED_UNSET is 0, the same as the default int, so a DeviceInfo whose state
 * was never set reads as unset.
 */
package com.huawei.diagnosis.pluginsdk.crossdevice;

/**
 * 跨设备诊断相关常量
 */
public class CrossDeviceConstant {
    /**
     * Private constructor because the class is only a holder for static constants and is never
     * instantiated.
     */
    private CrossDeviceConstant() {
    }

    /**
     * 获取的已连接设备状态默认值
     */
    public static final int DEVICE_CONNECTED_UNSET = 0;

    /**
     * 已连接
     */
    public static final int DEVICE_CONNECTED = 1;

    /**
     * 未连接
     */
    public static final int DEVICE_DISCONNECTED = 2;

    /**
     * 关机
     */
    public static final int DEVICE_OFF = 3;

    /**
     * Ping通设备
     */
    public static final String PING_STATUS_SUCCESS = "success";

    /**
     * Ping不通设备
     */
    public static final String PING_STATUS_FAIL = "fail";

    /**
     * 一跳协议类型
     */
    public static final int CONN_ONE_HOP = 0;

    /**
     * 软总线协议类型
     */
    public static final int CONN_SOFT_BUS = 1;

    /**
     * Wear协议类型
     */
    public static final int CONN_WEAR_ENGINE = 2;

    /**
     * HiLink协议类型
     */
    public static final int CONN_HI_LINK = 3;

    /**
     * 本地HiLink协议类型
     */
    public static final int CONN_LOCAL_HI_LINK = 4;

    /**
     * 操作失败错误码
     */
    public static final int RT_OPERATION_FAIL = -1;

    /**
     * 软总线协议类型
     */
    public static final String CONN_TYPE_SOFT_BUS = "softbus";

    /**
     * 可穿戴设备连接
     */
    public static final String CONN_TYPE_WEAR_ENGINE = "wearable";

    /**
     * 生态内网设备连接
     */
    public static final String CONN_TYPE_HI_LINK = "HiLink";

    /**
     * 本地生态连接
     */
    public static final String CONN_TYPE_LOCAL_HI_LINK = "localHiLink";
}
