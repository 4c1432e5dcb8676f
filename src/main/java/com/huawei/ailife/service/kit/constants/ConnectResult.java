/*
 * Lists the results of connecting to the service. 0 means the service is usable. Positive values
 * report upgrade needs or a repeated connect. Negative values are failures, from unavailable at -1
 * down to invalid parameter at -7. The private constructor blocks instantiation.
 */
package com.huawei.ailife.service.kit.constants;

public class ConnectResult {
    // 服务可用
    public static final int SERVICE_OK = 0;

    // 服务不可用
    public static final int SERVICE_UNAVAILABLE = -1;

    // 客户端版本过低
    public static final int CLIENT_NEED_UPGRADE = 1;

    // 服务端需要升级
    public static final int SERVICE_NEED_UPGRADE = 2;

    // 服务已经连接上，重复调用connect
    public static final int SERVICE_ALREADY_CONNECT = 3;

    // 调用者没有权限使用API接口
    public static final int NO_PERMISSION = -2;

    // 当前地区API服务不支持
    public static final int REGION_NOT_SUPPORT = -3;

    // 应用缺少签名信息
    public static final int NO_SIGN_INFO = -4;

    // 隐私协议更新
    public static final int PRIVACY_UPDATED = -5;

    // 服务解绑
    public static final int SERVICE_HAS_UNBIND = -6;

    // 参数错误
    public static final int INVALID_PARAMETER = -7;

    private ConnectResult() {}
}
