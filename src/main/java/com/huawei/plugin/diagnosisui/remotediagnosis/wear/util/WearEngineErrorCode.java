package com.huawei.plugin.diagnosisui.remotediagnosis.wear.util;

/**
 * mapping error code from interface of wearEngine
 *
 */
public class WearEngineErrorCode {
    /**
     * onSendMsg receives these codes, plus -4 for a disconnect reported by
     * WearDeviceConnectManager.
     */
    public static final int ERROR_CODE_APK_NOT_INSTALL = 200;
    /**
     * Connection failed
     */
    public static final int ERROR_CODE_CONNECT_FAIL = 4;
    /**
     * Device has been removed
     */
    public static final int ERROR_CODE_DEVICE_REMOVED = 5;
    /**
     * The device version does not support this API
     */
    public static final int ERROR_CODE_DEVICE_VERSION_NOT_SUPPORT = 13;
    /**
     * The device is disconnected, sendMessage or receiveData fail cause by this
     */
    public static final int ERROR_CODE_DISCONNECTED = 3;
    /**
     * Default error code when exception,  unspecific error
     */
    public static final int ERROR_CODE_GENERIC = 1;
    public static final int ERROR_CODE_PING_FAIL = -3;
    /**
     * Only this value, not ERROR_CODE_SEND_SUCCESS, makes WearDeviceConnectManager register for a
     * reply.
     */
    public static final int ERROR_CODE_PING_SUCCESS = 202;
    public static final int ERROR_CODE_SEND_SUCCESS = 207;
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_UNINSTALL_HEALTH = 2;
}
