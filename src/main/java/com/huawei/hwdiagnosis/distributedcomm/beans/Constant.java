/*
 * Shared keys and codes for the cross-device messaging layer: JSON field names such as
 * message_data and transactionId that MessageEntity and CommonUtils read and write, message
 * direction and type codes, device connection states, connection methods, a broadcast action and
 * log-message types. MESSAGE_TYPE_DATA and MESSAGE_TYPE_FILE select the branch in MessageEntity's
 * constructor, and MESSAGE_SEND is compared there to decide whether data is stored raw or parsed.
 * LOG_FILE_NAME comes from Arrays.asList, so it is fixed-size: add or remove throws
 * UnsupportedOperationException.
 */
package com.huawei.hwdiagnosis.distributedcomm.beans;

import java.util.Arrays;
import java.util.List;

/**
 * 常量类
 *
 */
public class Constant {
    /**
     * 发送日志广播的action
     */
    public static final String SEND_LOG_BROADCAST_ACTION = "com.huawei.hwdiagnosis.RECEIVE_WEAR_LOG";

    /**
     * 关联列表分行显示的左中括号
     */
    public static final String SQUARE_BRACKETS = "[";

    /**
     * OSAL:跨设备Session名称键值
     */
    public static final String CROSS_DEVICE_SESSION_NAME = "session_name";

    /**
     * OSAL:跨设备onBind/onSessionOpened消息类型键值
     */
    public static final String MESSAGE_TYPE = "message_type";

    /**
     * OSAL:跨设备对端设备标识键值
     */
    public static final String MESSAGE_SCENE = "scene";

    /**
     * OSAL:跨设备流数据键值
     */
    public static final String MESSAGE_DATA = "message_data";

    /**
     * 接收消息
     */
    public static final int MESSAGE_RECEIVE = 0;

    /**
     * 发送消息
     */
    public static final int MESSAGE_SEND = 1;

    /**
     * 消息类型-数据
     */
    public static final int MESSAGE_TYPE_DATA = 1;

    /**
     * 消息类型—文件
     */
    public static final int MESSAGE_TYPE_FILE = 2;

    /**
     * 消息描述
     */
    public static final String MESSAGE_DESCRIPTION = "description";

    /**
     * 消息事务标识
     */
    public static final String MESSAGE_TRANSACT_ID = "transactionId";

    /**
     * 错误信息
     */
    public static final String LOG_MESSAGE_ERR_MSG = "err_msg";

    /**
     * 日志文件名称
     */
    public static final String LOG_MESSAGE_LOG_NAME = "log_name";

    /**
     * 日志hash
     */
    public static final String LOG_MESSAGE_LOG_HASH = "hash";

    /**
     * 日志关联信息
     */
    public static final String MESSAGE_EXTRA_INFO = "item_extra_info";

    /**
     * 日志关联列表
     */
    public static final String MESSAGE_ITEM_LIST = "item_list";

    /**
     * 表示传送日志成功的字符串
     */
    public static final String SUCCESS = "success";

    /**
     * 表示传送日志失败的字符串
     */
    public static final String FAIL = "fail";

    /**
     * 设备未连接过的连接状态
     */
    public static final int DEVICE_CONNECTED_UNSET = 0;

    /**
     * 设备已连接状态
     */
    public static final int DEVICE_CONNECTED = 1;

    /**
     * 设备断开连接状态
     */
    public static final int DEVICE_DISCONNECTED = 2;

    /**
     * 设备处于关机状态
     */
    public static final int DEVICE_OFF = 3;

    /**
     * 直连方式
     */
    public static final int CONN_ONE_HOP = 0;

    /**
     * 软总线方式
     */
    public static final int CONN_SOFT_BUS = 1;

    /**
     * WearEngine方式
     */
    public static final int CONN_WEAR_ENGINE = 2;

    /**
     * 接收手表日志信息的类型
     */
    public static final String TYPE_RECEIVE_LOG_MESSAGE = "15";

    /**
     * 表示发送手表日志信息的类型
     */
    public static final String TYPE_SEND_LOG_MESSAGE = "16";

    /**
     * 支持的日志文件名称
     */
    public static final List<String> LOG_FILE_NAME = Arrays.asList("gpu_error.log",
            "mcu_error.log", "gpu_power.log", "gpu_battery.log");

    /**
     * Private constructor stops instantiation, so the constants are reached only through the class
     * name.
     */
    private Constant() {
    }
}
