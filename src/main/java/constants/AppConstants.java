/*
 * Shared constant values for the program: JSON and request key names, numeric flags and state
 * codes, locale tags, callback event names and a compact date-time pattern. They are grouped into
 * nested static classes by area: request parameters, home parameters, BLE parameters, BLE config,
 * plugin parameters, online status and status codes. Every field except LINE_SEPARATOR is a
 * compile-time constant, so callers get the value inlined when they compile; LINE_SEPARATOR is
 * read from the running system when the class initializes. Many names share one value, for example
 * "type", "deviceId" and "data" appear under several names. A received value therefore cannot show
 * which constant it came from.
 */
package constants;

/**
 * 常量类
 */
public class AppConstants {


    /**
     * 字符串表示：“OK”
     */
    public static final String OK_STRING = "OK";

    /**
     * 错误字符串
     */
    public static final String ERROR_STRING = "Error";

    /**
     * 默认的最大连续查询次数
     */
    public static final int RETRY_LIMIT = 8;

    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * 默认的查询一次返回的最大item数量
     */
    public static final int PAGE_SIZE_DEFAULT = 10;

    /**
     * 使能标志位，表示使能。
     */
    public static final int ENABLED_FLAG = 1;

    /**
     * 未取到值时用-1表示。
     */
    public static final int NO_VALUE = -1;

    /**
     * 简单字符串加号形式
     */
    public static final String PLUS_SIGN = "+";

    /**
     * 默认的查询一次返回的最大的item数量
     */
    public static final int MAX_PAGE_SIZE = 10;


    /**
     * 整型表示16
     */
    public static final int SIXTEEN = 16;

    /**
     * 无效ID。
     */
    public static final int INVALID_ID = -1;


    /**
     * 整型表示0
     */
    public static final int ZERO_VALUE = 0;

    /**
     * 整型表示1
     */
    public static final int ONE_VALUE = 1;

    /**
     * 整型表示状态0
     */
    public static final int STATE_ZERO = 0;

    /**
     * 整型表示状态1
     */
    public static final int STATE_ONE = 1;

    /**
     * 整型表示状态2
     */
    public static final int STATE_TWO = 2;

    /**
     * 整型表示状态3
     */
    public static final int STATE_THREE = 3;

    /**
     * 整型表示状态4
     */
    public static final int STATE_FOUR = 4;

    /**
     * 整型表示状态5
     */
    public static final int STATE_FIVE = 5;

    /**
     * 整型表示状态6
     */
    public static final int STATE_SIX = 6;

    /**
     * 整型表示状态7
     */
    public static final int STATE_SEVEN = 7;

    /**
     * code = 200 请求成功
     */
    public static final int HTTP_OK_CODE = 200;


    /**
     * 换行符
     */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * UTF-8编码
     */
    public static final String ENCODING_UTF8 = "UTF-8";

    /**
     * 一个月最多有31天。
     */
    public static final int DAYS_IN_MONTH_MAX = 31;

    /**
     * flag为1
     */
    public static final int FLAG_ONE = 1;

    /**
     * 默认长整形值。
     */
    public static final long ZERO_LONG = 0L;

    /**
     * flag为2
     */
    public static final int FLAG_TWO = 2;

    /**
     * 默认整型值。
     */
    public static final int ZERO_INT = 0;

    /**
     * 事件错误字符窜
     */
    public static final String ON_FAILURE_EVENT = "onFailure";

    /**
     * 字符串表示：“true”
     */
    public static final String TRUE_STRING = "true";

    /**
     * 字符串表示：“false”
     */
    public static final String FALSE_STRING = "false";

    /**
     * 字符串表示数字0
     */
    public static final String ZERO_STRING = "0";

    /**
     * 字符串表示数字1
     */
    public static final String ONE_STRING = "1";

    /**
     * flag为0
     */
    public static final int FLAG_ZERO = 0;

    /**
     * 字符串表示：“家庭用户类型”
     */
    public static final String FAMILY_TYPE = "family";

    /**
     * 字符串表示：“拥有者用户类型”
     */
    public static final String OWNER_TYPE = "owner";

    /**
     * 日期时间正则表达式
     */
    public static final String DATE_TIME_REGEX = "^\\d{4}([0][1-9]|(1[0-2]))([1-9]|([012]\\d)|(3[01]))[T](([0-1]{1}[0-9]{1})|([2]{1}[0-3]{1}))([0-5]{1}[0-9]{1})(([0-5]{1}[0-9]{1}))[Z]$";

    /**
     * 藏语-中国地区代号。
     */
    public static final String LOCALE_BO = "bo";

    /**
     * 中文-中国地区代号。
     */
    public static final String LOCALE_ZH = "zh";

    /**
     * 维吾尔语-中国地区代号。
     */
    public static final String LOCALE_UG_CN = "ug-CN";

    /**
     * 英语-英国地区代号。
     */
    public static final String LOCALE_EN_UK = "en-UK";

    /**
     * 完整的中文-中国地区代号。
     */
    public static final String LOCALE_ZH_CN = "zh-CN";

    /**
     * 默认字符串"0"
     */
    public static final String ZERO_CODE = "0";

    /**
     * 配置名称key
     */
    public static final String CONFIG_NAME_KEY = "configName";

    /**
     * 配置类型key
     */
    public static final String TYPE_KEY = "type";

    /**
     * hilink包名
     */
    public static final String HILINK_PACKAGE = "com.huawei.hilink.framework";

    /**
     * HiLinkOpenActivity的类名
     */
    public static final String HILINK_OPEN_ACTIVITY = "com.huawei.hilink.framework.app.activity.HiLinkOpenActivity";

    /**
     * deviceId
     */
    public static final String DEVICE_ID_KEY = "deviceId";

    /**
     * data
     */
    public static final String DATA_KEY = "data";

    /**
     * default
     */
    public static final String DEFAULT_KEY = "default";

    /**
     * RequestParams
     */
    public static class RequestParams {
        /**
         * 0
         */
        public static final int ZERO_PARAM = 0;
        /**
         * 1
         */
        public static final int ONE_PARAM = 1;
        /**
         * 0
         */
        public static final int ZERO_CODE_PARAM = 0;
        /**
         * 1
         */
        public static final int ONE_CODE_PARAM = 1;
        /**
         * homeSkillId
         */
        public static final String HOME_SKILL_ID_PARAM = "homeSkillId";
        /**
         * skillType
         */
        public static final String SKILL_TYPE_PARAM = "skillType";
        /**
         * device
         */
        public static final String DEVICE_PARAM = "device";
        /**
         * customData
         */
        public static final String CUSTOM_DATA_KEY = "customData";
        /**
         * cursor
         */
        public static final String CURSOR_KEY = "cursor";
        /**
         * deviceId
         */
        public static final String DEVICE_ID_PARAM = "deviceId";
        /**
         * pageSize
         */
        public static final String PAGE_SIZE_PARAM = "pageSize";
        /**
         * deviceList
         */
        public static final String DEVICE_LIST_KEY = "deviceList";
        /**
         * pageSize
         */
        public static final String PAGE_SIZE_KEY = "pageSize";
        /**
         * pageNo
         */
        public static final String PAGE_NO_KEY = "pageNo";
        /**
         * skillType
         */
        public static final String SKILL_TYPE_KEY = "skillType";
        /**
         * all
         */
        public static final String ALL_KEY = "all";
        /**
         * msgIds
         */
        public static final String MSG_IDS_KEY = "msgIds";
        /**
         * isRead
         */
        public static final String IS_READ_KEY = "isRead";
        /**
         * source
         */
        public static final String SOURCE_KEY = "source";
        /**
         * type
         */
        public static final String TYPE_PARAM = "type";
        /**
         * type
         */
        public static final String TYPE_FIELD_KEY = "type";
        /**
         * serviceTypeList
         */
        public static final String SERVICE_TYPE_LIST_KEY = "serviceTypeList";
        /**
         * homeSkillId
         */
        public static final String HOME_SKILL_ID_KEY = "homeSkillId";
        /**
         * top
         */
        public static final String TOP_KEY = "top";
        /**
         * dataName
         */
        public static final String DATA_NAME_KEY = "dataName";
        /**
         * device
         */
        public static final String DEVICE_KEY = "device";
        /**
         * messageType
         */
        public static final String MESSAGE_TYPE_KEY = "messageType";
        /**
         * intentType
         */
        public static final String INTENT_TYPE_KEY = "intentType";
        /**
         * startTime
         */
        public static final String START_TIME_KEY = "startTime";
        /**
         * endTime
         */
        public static final String END_TIME_KEY = "endTime";
        /**
         * delete
         */
        public static final String DELETE_KEY = "delete";
        /**
         * devices
         */
        public static final String DEVICES_KEY = "devices";
        /**
         * roomInfo
         */
        public static final String ROOM_INFO_KEY = "roomInfo";
        /**
         * roomId
         */
        public static final String ROOM_ID_KEY = "roomId";
    }

    /**
     * HomeParams
     */
    public static class HomeParams {
        /**
         * home_id
         */
        public static final String HOME_ID_KEY = "home_id";
        /**
         * home_name
         */
        public static final String HOME_NAME_KEY = "home_name";
        /**
         * third_id
         */
        public static final String THIRD_ID_KEY = "third_id";
        /**
         * thirdIds
         */
        public static final String THIRD_IDS_KEY = "thirdIds";
        /**
         * scene_id
         */
        public static final String SCENE_ID_KEY = "scene_id";
    }

    /**
     * Ble 相关参数
     */
    public static class BleParams {
        /**
         * Same text, "type", as the outer AppConstants.TYPE_KEY. Inside BleParams an unqualified
         * TYPE_KEY resolves to this field, but both spellings yield the same string.
         */
        public static final String TYPE_KEY = "type";

        /**
         * Event name kept as plain text in the same lower-camel form as the names in
         * CallbackNames. Note the past-tense "Changed" here against "Change" in
         * ON_CONNECTION_STATE_CHANGE.
         */
        public static final String ON_CHARACTERISTIC_CHANGED = "onCharacteristicChanged";

        /**
         * Key "tag". Unlike the other BleParams entries, no other constants class here repeats
         * this value.
         */
        public static final String TAG_KEY = "tag";

        /**
         * Key "bleMac". It has the same value as BleConfigParams.BLE_CONFIG_MAC_KEY, and it is a
         * different key from MAC_KEY ("mac").
         */
        public static final String BLE_MAC_KEY = "bleMac";

        /**
         * Key "newStatus". It is a different key from STATUS_KEY ("status"), so the two cannot
         * stand in for each other.
         */
        public static final String NEW_STATUS_KEY = "newStatus";

        /**
         * Key "mac". It is a plain MAC key, kept apart from BLE_MAC_KEY ("bleMac").
         */
        public static final String MAC_KEY = "mac";

        /**
         * Third name for "deviceId", alongside AppConstants.DEVICE_ID_KEY and
         * RequestParams.DEVICE_ID_PARAM. Changing one does not change the others.
         */
        public static final String DEVICE_ID_KEY = "deviceId";

        /**
         * Integer 1, the same value as StatusCodes.CODE_ONE, FLAG_ONE, ENABLED_FLAG and
         * RequestParams.ONE_CODE_PARAM.
         */
        public static final int ONE_CODE = 1;

        /**
         * Key "status". It is a different key from NEW_STATUS_KEY.
         */
        public static final String STATUS_KEY = "status";

        /**
         * Event name whose last word is "Change", not "Changed" as in ON_CHARACTERISTIC_CHANGED.
         * Any text compared against it must use this exact spelling and case.
         */
        public static final String ON_CONNECTION_STATE_CHANGE = "onConnectionStateChange";
    }


    /**
     *设备参数
     */
    public static class BleConfigParams {
        /**
         *自定义数据
         */
        public static final String BLE_CUSTOM_DATA_KEY = "customData";

        /**
         *蓝牙mac
         */
        public static final String BLE_CONFIG_MAC_KEY = "bleMac";

        /**
         *模式
         */
        public static final String MODE_KEY = "mode";
    }

    /**
     *插件参数
     */
    public static class PluginParams {
        /**
         * Key "data", the same text as the outer AppConstants.DATA_KEY.
         */
        public static final String PLUGIN_DATA_KEY = "data";

        /**
         * Key "scan_times" in snake case. Most keys in this file use lower camel case, while
         * HomeParams and this class use underscores.
         */
        public static final String SCAN_TIMES_KEY = "scan_times";

        /**
         * Key "scan_interval" in snake case. No unit or range for the value it names is fixed
         * here.
         */
        public static final String SCAN_INTERVAL_KEY = "scan_interval";

        /**
         * Key "type", again equal to TYPE_KEY in AppConstants and BleParams and to
         * RequestParams.TYPE_PARAM and TYPE_FIELD_KEY.
         */
        public static final String PLUGIN_TYPE_KEY = "type";

        /**
         * Key "plugin". It is a single word, so it reads the same in the camel-case and snake-case
         * styles used elsewhere.
         */
        public static final String PLUGIN_KEY = "plugin";
    }

    /**
     * 设备状态
     */
    public static class OnlineStatus {
        /**
         * Status text "online", all lower case. String.equals is case-sensitive, so "Online" would
         * not match.
         */
        public static final String ONLINE_STATUS = "online";

        /**
         * Status text "offline", the lower-case counterpart of ONLINE_STATUS.
         */
        public static final String OFFLINE_STATUS = "offline";
    }

    /**
     * 状态码
     */
    public static class StatusCodes {
        /**
         *1
         */
        public static final int CODE_ONE = 1;

        /**
         *2
         */
        public static final int CODE_TWO = 2;

        /**
         *3
         */
        public static final int CODE_THREE = 3;

        /**
         *4
         */
        public static final int CODE_FOUR = 4;

        /**
         *5
         */
        public static final int CODE_FIVE = 5;

    }
}
