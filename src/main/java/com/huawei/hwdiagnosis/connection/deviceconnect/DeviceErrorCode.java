package com.huawei.hwdiagnosis.connection.deviceconnect;

/**
 * Error code for device connector
 *
 */
public class DeviceErrorCode {

    /**
     * Native onehop error
     */
    public static final int ERROR_HICOM_INTERNAL = -1;

    /**
     * Not register onehop
     */
    public static final int ERROR_NOT_REGISTER = -2;

    /**
     * Onehop permission rejected
     */
    public static final int ERROR_PERMISSION_REJECTED = -3;

    /**
     * Invalid parameter
     */
    public static final int ERROR_INVALID_PARAMETER = -4;

    /**
     * Codes are negative and distinct, with SUCCESS_STATE as 0. DeviceConnectEntity state uses the
     * same values, so a new code must not reuse an existing one.
     */
    public static final int ERROR_OVERLENGTH_DATA = -5;

    public static final int ERROR_NOT_CONNECTEVICE = -6;

    public static final int ERROR_CONNECT_NOT_EXIST = -7;

    public static final int ERROR_JSON_EXCEPTION = -100;

    /**
     * Device list empty
     */
    public static final int ERROR_DEVICE_LIST_NULL = -200;

    /**
     * Device offline
     */
    public static final int ERROR_DEVICE_OFFLINE = -600;

    /**
     * Callback null
     */
    public static final int ERROR_CALLBACK_NULL = -300;

    public static final int ERROR_ONEHOP_NULL = -400;

    public static final int ERROR_RETRY_TIMEOUT = -500;

    /**
     * Normal
     */
    public static final int SUCCESS_STATE = 0;

    private DeviceErrorCode() {
    }
}
