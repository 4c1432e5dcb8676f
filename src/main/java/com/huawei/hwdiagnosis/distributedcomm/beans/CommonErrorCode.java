/*
 * Maps numeric result codes of cross-device communication to short English messages and back. A
 * static HashMap, filled once when the class is initialized, is the single lookup table for both
 * directions: getErrorMsgFromCode falls back to the generic message for unknown codes, and
 * convertStringToErrorCode falls back to ERROR_CODE_GENERIC for text that is not a number or not a
 * known code. Codes 0 and 207 both map to "Success", so a message cannot always be turned back
 * into one code.
 */
package com.huawei.hwdiagnosis.distributedcomm.beans;

import com.huawei.diagnosis.oal.comm.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * CommonErrorCode
 *
 */
public final class CommonErrorCode {
    private static final String TAG = "CommonErrorCode";

    /**
     * Filled only by the static block below; the public methods read it but never change it.
     */
    private static Map<Integer, String> sErrorMap = new HashMap<>();

    private CommonErrorCode() {

    }

    /**
     * 成功返回码
     */
    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * 未知错误码
     */
    public static final int ERROR_CODE_GENERIC = 1;

    /**
     * 未绑定码
     */
    public static final int ERROR_CODE_NO_DEVICE = 2;

    /**
     * 参数无效
     */
    public static final int ERROR_CODE_INVALID_ARGUMENT = 3;

    /**
     * 服务远程绑定为空
     */
    public static final int ERROR_CODE_SERVER_REMOTE_BINDER = 4;

    /**
     * 文件无效
     */
    public static final int ERROR_CODE_INVALID_FILE = 10;

    /**
     * 过多的接收人
     */
    public static final int ERROR_CODE_OVERMUCH_RECEIVER = 11;

    /**
     * 内部错误
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 12;

    /**
     * 设备版本不支持
     */
    public static final int ERROR_CODE_DEVICE_VERSION_NOT_SUPPORT = 13;

    /**
     * 设备未连接
     */
    public static final int ERROR_CODE_DEVICE_IS_NOT_CONNECTED = 16;

    /**
     * 设备uuid无效
     */
    public static final int ERROR_CODE_DEVICE_UUID_IS_INVALID = 17;

    /**
     * 接口不支持
     */
    public static final int ERROR_CODE_INTERFACE_IS_NOT_SUPPORTED = 18;

    /**
     * 通信失败
     */
    public static final int ERROR_CODE_COMM_FAIL = 206;

    /**
     * 通信成功
     */
    public static final int ERROR_CODE_COMM_SUCCESS = 207;

    /**
     * 接收超时
     */
    public static final int ERROR_CODE_RECEIVE_TIMEOUT = 208;

    /**
     * 发送信息失败
     */
    public static final int ERROR_CODE_SEND_REMOTE_MESSAGE = 209;

    /**
     * 成功信息
     */
    public static final String ERROR_MSG_SUCCESS = "Success";

    /**
     * 未知
     */
    public static final String ERROR_MSG_GENERIC = "Generic error";

    /**
     * 未绑定设备
     */
    public static final String ERROR_MSG_UNBOUND_DEVICE = "unbound device";

    /**
     * 无效参数
     */
    public static final String ERROR_MSG_INVALID_ARGUMENT = "Invalid argument";

    /**
     * 服务远程绑定为空
     */
    public static final String ERROR_MSG_SERVER_REMOTE_BINDER = "Server remote binder is null";

    /**
     * 无效文件
     */
    public static final String ERROR_MSG_INVALID_FILE = "Invalid file";

    /**
     * 太多接收者
     */
    public static final String ERROR_MSG_OVERMUCH_RECEIVER = "Too much receivers";

    /**
     * 内部错误
     */
    public static final String ERROR_MSG_INTERNAL_ERROR = "Internal error";

    /**
     * 设备版本不支持
     */
    public static final String ERROR_MSG_DEVICE_VERSION_NOT_SUPPORT = "Device version is not supported";

    /**
     * 设备未连接
     */
    public static final String ERROR_MSG_DEVICE_IS_NOT_CONNECTED = "Device is not connected";

    /**
     * 设备uuid无效
     */
    public static final String ERROR_MSG_DEVICE_UUID_IS_INVALID = "Device uuid is invalid";

    /**
     * 接口不支持
     */
    public static final String ERROR_MSG_INTERFACE_IS_NOT_SUPPORTED = "Interface is not supported";

    /**
     * 通信失败
     */
    public static final String ERROR_MSG_COMM_FAIL = "Fail";

    /**
     * 通信成功
     */
    public static final String ERROR_MSG_COMM_SUCCESS = "Success";

    /**
     * 接收超时
     */
    public static final String ERROR_MSG_RECEIVE_TIMEOUT = "receive message time out";

    /**
     * 发送信息失败
     */
    public static final String ERROR_MSG_SEND_REMOTE_MESSAGE = "send message error";

    static {
        // This block runs after the field initializer of sErrorMap because static initializers
        // execute in textual order, so the map already exists here. Each of the 16 codes gets
        // exactly one message.
        sErrorMap.put(ERROR_CODE_SUCCESS, ERROR_MSG_SUCCESS);
        sErrorMap.put(ERROR_CODE_GENERIC, ERROR_MSG_GENERIC);
        sErrorMap.put(ERROR_CODE_NO_DEVICE, ERROR_MSG_UNBOUND_DEVICE);
        sErrorMap.put(ERROR_CODE_INVALID_ARGUMENT, ERROR_MSG_INVALID_ARGUMENT);
        sErrorMap.put(ERROR_CODE_SERVER_REMOTE_BINDER, ERROR_MSG_SERVER_REMOTE_BINDER);
        sErrorMap.put(ERROR_CODE_INVALID_FILE, ERROR_MSG_INVALID_FILE);
        sErrorMap.put(ERROR_CODE_OVERMUCH_RECEIVER, ERROR_MSG_OVERMUCH_RECEIVER);
        sErrorMap.put(ERROR_CODE_INTERNAL_ERROR, ERROR_MSG_INTERNAL_ERROR);
        sErrorMap.put(ERROR_CODE_DEVICE_VERSION_NOT_SUPPORT, ERROR_MSG_DEVICE_VERSION_NOT_SUPPORT);
        sErrorMap.put(ERROR_CODE_DEVICE_IS_NOT_CONNECTED, ERROR_MSG_DEVICE_IS_NOT_CONNECTED);
        sErrorMap.put(ERROR_CODE_DEVICE_UUID_IS_INVALID, ERROR_MSG_DEVICE_UUID_IS_INVALID);
        sErrorMap.put(ERROR_CODE_INTERFACE_IS_NOT_SUPPORTED, ERROR_MSG_INTERFACE_IS_NOT_SUPPORTED);
        sErrorMap.put(ERROR_CODE_COMM_FAIL, ERROR_MSG_COMM_FAIL);
        sErrorMap.put(ERROR_CODE_COMM_SUCCESS, ERROR_MSG_COMM_SUCCESS);
        sErrorMap.put(ERROR_CODE_SEND_REMOTE_MESSAGE, ERROR_MSG_SEND_REMOTE_MESSAGE);
        sErrorMap.put(ERROR_CODE_RECEIVE_TIMEOUT, ERROR_MSG_RECEIVE_TIMEOUT);
    }

    /**
     * 根据错误码获取错误描述
     *
     * @param errorCode 错误码
     */
    public static String getErrorMsgFromCode(int errorCode) {
        // Example: 208 yields "receive message time out"; 99, absent from the map, yields "Generic
        // error".
        return sErrorMap.getOrDefault(errorCode, ERROR_MSG_GENERIC);
    }

    /**
     * 将string转化成错误码
     *
     * @param errorCodeString 错误码
     */
    public static int convertStringToErrorCode(String errorCodeString) {
        int errorCode = 0;
        try {
            // A null or non-numeric string throws NumberFormatException, which is turned into
            // ERROR_CODE_GENERIC below.
            errorCode = Integer.parseInt(errorCodeString);
        } catch (NumberFormatException e) {
            LogUtil.error(TAG, "NumberFormatException");
            errorCode = ERROR_CODE_GENERIC;
        }
        // A parsed number is kept only if it is a known code. Example: "206" returns 206, "5"
        // returns 1, "abc" returns 1.
        return sErrorMap.containsKey(errorCode) ? errorCode : ERROR_CODE_GENERIC;
    }
}
