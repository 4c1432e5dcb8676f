/*
 * Collects the constants used by event reporting and the diagnosis flow around it. EVENT_ID is the
 * id that HiEventReportUtils.report creates each HiEvent with. The upper-case key strings from
 * TYPE to EXTRA_INFO are the names report writes the bean's eight fields under.
 * DEFAULT_INVALID_VALUE "0" and EMPTY_STRING are the fallbacks that HiEventBean getters return for
 * empty fields. DEFAULT_PLUGIN_VERSION 0 is what getInstalledPluginVersion returns when no
 * installed split matches. Several short string codes share a value, such as "2" for both
 * QUERY_PLUGIN_FAIL_CODE and CANCEL_EVENT_ID, so a received value alone cannot show which constant
 * produced it.
 */
package com.huawei.hwdiagnosis.hieventreport.utils;

/**
 * 常量工具类
 *
 */
public class ConstantUtils {
    /**
     * 事件唯一id
     */
    public static final int EVENT_ID = 908005001;

    /**
     * 内部事件id
     */
    public static final String INNER_EVENT_ID = "inner_event_id";

    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * 主动结束码
     */
    public static final String PROACTIVE_END_CODE = "0";

    /**
     * 开关打开状态
     */
    public static final String SWITCH_STATE_OPEN = "1";

    /**
     * 任务结束码
     */
    public static final String JOB_END_CODE = "job_end_code";

    /**
     * 查询插件失败码
     */
    public static final String QUERY_PLUGIN_FAIL_CODE = "2";

    /**
     * 取消诊断时返回的事件id
     */
    public static final String CANCEL_EVENT_ID = "2";

    /**
     * 诊断执行时返回的事件id
     */
    public static final String EXCUTE_EVENT_ID = "1";

    /**
     * 更新插件失败时返回的事件id
     */
    public static final String UPDATE_PLUGIN_FAIL_CODE = "1";

    /**
     * 更新事件id
     */
    public static final String UPDATE_EVENT_ID = "3";

    /**
     * 电量不满足
     */
    public static final String BATTERY_NOT_OK = "6";

    /**
     * 插件已是最新
     */
    public static final String PLUGIN_NEW = "5";

    /**
     * 应用前台运行时返回事件id
     */
    public static final String APP_FOREGROUND = "4";

    /**
     * 插件更新次数超过上限
     */
    public static final String UPDATE_PLUGIN_LIMIT = "3";

    /**
     * 插件更新成功
     */
    public static final String UPDATE_PLUGIN_SUCC = "9";

    /**
     * 开关关闭状态
     */
    public static final String SWITCH_STATE_CLOSE = "0";

    /**
     * WiFi不满足
     */
    public static final String WIFI_NOT_OK = "7";

    /**
     * WiFi和电量均不满足
     */
    public static final String WIFI_BATTERY_NOT_OK = "8";

    /**
     * 默认无效值
     */
    public static final String DEFAULT_INVALID_VALUE = "0";

    /**
     * WLAN开关状态
     */
    public static final String WLAN_SWITCH_STATUS = "switch_status";

    /**
     * 事务ID
     */
    public static final String TRANSACTION_ID = "TRANSACTIONID";

    /**
     * 关联ID
     */
    public static final String ASSOCIATE_ID = "ASSOCIATEID";

    /**
     * 事件类型
     */
    public static final String TYPE = "TYPE";

    /**
     * 基础服务版本
     */
    public static final String BASE_VER = "BASEVER";

    /**
     * 插件版本
     */
    public static final String PLUGIN_VER = "PLUGINVER";

    /**
     * 插件名称
     */
    public static final String PLUGIN_NAME = "PLUGINNAME";

    /**
     * ACTION
     */
    public static final String ACTION = "ACTION";

    /**
     * 扩展字段
     */
    public static final String EXTRA_INFO = "EXTRAINFO";

    /**
     * 插件PhoneEntry
     */
    public static final String PLUGIN_PHONE_ENTRY = "phone.entry";

    /**
     * 隐私是否同意
     */
    public static final String IS_PRIVACY_AGREE = "is_privacy_agree";

    /**
     * activity是否正在结束
     */
    public static final String ACTIVITY_IS_FINISHING = "activity_is_finishing";

    /**
     * 超级隐私模式的状态
     */
    public static final String IS_SUPER_PRIVACY_MODE = "is_super_privacy_mode";

    /**
     * 所有任务是否完成
     */
    public static final String IS_ALL_TASK_FINISHED = "is_all_task_finished";

    /**
     * 所有插件是否已安装
     */
    public static final String ALL_PLUGIN_INSTALLED = "all_plugin_installed";

    /**
     * 失败信息
     */
    public static final String FAIL_INFO = "fail_info";

    /**
     * 错误信息
     */
    public static final String ERROR_INFO = "error_info";

    /**
     * 插件升级ui
     */
    public static final String PLUGIN_UPDATE_UI = "pluginupdateui";

    /**
     * 短信是否超出限制状态
     */
    public static final String IS_SMS_EXCEED_LIMITED = "is_sms_exceed_limited";

    /**
     * 任务注册事件id
     */
    public static final String TASK_REGISTER_EVENT_ID = "599588548";

    /**
     * 智能通知任务注册事件id
     */
    public static final String SMART_NOTIFY_TASK_REGISTER_EVENT_ID = "599588547";


    /**
     * 超级隐私模式
     */
    public static final String ERROR_SUPER_PRIVACY_MODE = "super_privacy_mode";

    /**
     * 隐私没有同意
     */
    public static final String ERROR_PRIVACY_DISAGREE = "privacy_disagree";

    /**
     * 隐私框没有弹出
     */
    public static final String ERROR_PRIVACY_DIALOG_NOT_SHOW = "privacy_dialog_not_show";

    /**
     * 短信超出限制
     */
    public static final String ERROR_SMS_EXCEED_LIMITED = "sms_exceed_limited";

    /**
     * 获取任务失败
     */
    public static final String ERROR_GET_TASK = "get_task_fail";

    /**
     * 启动主页面失败
     */
    public static final String ERROR_START_MAIN_PAGE_FAIL = "start_mainpage_fail";

    /**
     * 插件升级失败
     */
    public static final String ERROR_PLUGIN_QUERY_FAIL = "plugin_update_fail";

    /**
     * 插件安装失败原因
     */
    public static final String PLUGIN_INSTALL_FAIL_REASON = "plugin_install_fail_reason";

    /**
     * 插件查询失败原因
     */
    public static final String PLUGIN_QUERY_FAIL_REASON = "plugin_query_fail_reason";

    /**
     * 服务端问题
     */
    public static final String ID_SERVER_ERROR = "10";

    /**
     * 启动反馈任务失败
     */
    public static final String ERROR_START_FEEDBACK_TASK_FAIL = "start_feedback_task_fail";

    /**
     * 插件更新结果
     */
    public static final String PLUGIN_UPDATE_RESULT = "plugin_update_result";

    /**
     * 反馈任务启动结果
     */
    public static final String START_FEEDBACK_TASK_RESULT = "start_feedback_task_result";

    // 默认事件类型
    public static final int DEFAULT_TYPE = 0;

    // 默认插件版本为0
    public static final int DEFAULT_PLUGIN_VERSION = 0;

    /**
     * The ACTION_ ints run one after another from 3 to 9. Each is an int action for HiEventBean,
     * which report writes under the ACTION key. They are separate from the string codes above,
     * none of which report writes.
     */
    public static final int ACTION_TASK_NOT_FINISH = 3;

    public static final int ACTION_SMS_EXCEED_LIMIT = 4;

    public static final int ACTION_PRIVACY_DIALOG_NOT_SHOW = 5;

    public static final int ACTION_DISAGREE_PRIVACY = 6;

    public static final int ACTION_GET_TASK_FAIL = 7;

    /**
     * Int action code, unrelated to the string UPDATE_PLUGIN_FAIL_CODE "1" even though both
     * describe plugin update failure.
     */
    public static final int ACTION_PLUGIN_UPDATE_FAIL = 8;

    public static final int ACTION_START_FEEDBACK_FAIL = 9;

    /**
     * The private constructor means the class holds only static constants and is never
     * instantiated.
     */
    private ConstantUtils() {
    }
}
