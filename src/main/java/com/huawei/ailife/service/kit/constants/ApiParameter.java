/*
 * Groups string and int constants by topic in static nested classes: permission scope names,
 * device change types, broadcast actions, data sources, command types and modes, privacy states,
 * history query keys with paging defaults, local scan and control keys, and BLE availability
 * types. Several groups reuse the same numbers with different meanings. For example, 0 is
 * FROM_LOCAL in Source, MAIN_HELP in MetaType and SERVICE_ID in CommandType. A value therefore
 * only has meaning together with the field it came from. Some strings also repeat across groups
 * and match event types in EventType.
 */
package com.huawei.ailife.service.kit.constants;

public class ApiParameter {
    /** 特征值相关参数 **/
    public static class Scope {
        /**
         * 云端控制设备
         */
        public static final String FEATURE_CLOUD_CONTROL = "com.huawei.ailife.CloudControl";

        /**
         * 联网设备添加
         */
        public static final String FEATURE_ADD_DEVICE = "com.huawei.ailife.DeviceAdd";

        /**
         * 扫描周边蓝牙设备
         */
        public static final String FEATURE_DISCOVER_BLE_DEVICE = "com.huawei.ailife.accessBleDevice";

        /**
         * 本地控制设备
         */
        public static final String FEATURE_LOCAL_CONTROL = "com.huawei.ailife.LocalControl";

        /**
         * 端到端安全
         */
        public static final String FEATURE_E2E_SECURITY = "com.huawei.ailife.E2eSecurity";

        /**
         * 请求云端服务
         */
        public static final String FEATURE_REQUEST_CLOUD = "com.huawei.ailife.RequestCloud";
    }

    /** 设备变化类型 **/
    public static class DeviceChangeType {
        /**
         * These values equal EventType strings (deviceStatus, deviceNameUpdated, roomNameUpdated,
         * quickMenuDataChange), so a change type can be compared directly with an event type.
         */
        public static final String DEVICE_STATUS = "deviceStatus";
        public static final String DEVICE_NAME = "deviceNameUpdated";
        public static final String DEVICE_ROOM = "roomNameUpdated";
        public static final String DEVICE_QUICK_MENU = "quickMenuDataChange";
    }

    /** 广播action **/
    public static class BroadcastAction {
        /**
         * 账号权限不足广播
         */
        public static final String INSUFFICIENT_ACCOUNT_PERMISSION = "com.huawei.ailife.broadcast.insufficientAccountPermission";
        /**
         * 区域无效广播  国家地区不支持
         */
        public static final String REGION_NOT_SUPPORT = "com.huawei.ailife.broadcast.regionNotSupport";
        /**
         * 隐私政策更新广播
         */
        public static final String PRIVACY_UPDATE_ACTION = "com.huawei.ailife.broadcast.privacyUpdate";
        /**
         * 用户拒绝隐私政策广播
         */
        public static final String PRIVACY_REJECT_ACTION = "com.huawei.ailife.broadcast.privacyReject";
        /**
         * 账号刷新广播
         */
        public static final String ACCOUNT_REFRESH = "com.huawei.ailife.broadcast.accountRefresh";

        /**
         * 远程服务调用异常时发出的广播
         */
        public static final String REMOTE_SERVICE_EXCEPTION = "com.huawei.ailife.broadcast.remoteServiceException";
    }

    /**  数据来源  **/
    public static class Source {
        private Source() {}

        /**
         * FROM_CLOUD is 1 here, whereas ApiConstants.SubsystemControlChannel.CLOUD is 0, so values
         * from the two cannot stand in for each other.
         */
        public static final int FROM_LOCAL = 0;
        public static final int FROM_CLOUD = 1;
        public static final int FROM_AUTO = 2;
    }

    /**  数据的属性  **/
    public static class MetaType {
        private MetaType() {}

        public static final int MAIN_HELP = 0;
        public static final int PROFILE = 1;
        public static final int CHAT_MENU = 2;
    }

    /**  attach状态  **/
    public static class AttachState {
        public static final int DEFAULT = 0;
        public static final int ATTACH = 1;
        public static final int DETACH = 2;
    }

    /**  CommandType  **/
    public static class CommandType {
        public static final int SERVICE_ID = 0;
        public static final int SERVICE_GROUP = 1;
    }

    /**  CommandMode  **/
    public static class CommandMode {
        /**
         * MODE_AUTO is 0, so an int field left at its Java default selects automatic mode.
         */
        public static final int MODE_AUTO = 0;
        public static final int MODE_ONLY_LOCAL = 1;
        public static final int MODE_BLE = 2;
    }

    /**  隐私协议状态  **/
    public static class Privacy {
        /**
         * Refusal is negative and agreement positive, so 0 means cancelled, not refused.
         */
        public static final int PRIVACY_DISAGREE = -1;
        public static final int PRIVACY_CANCEL = 0;
        public static final int PRIVACY_AGREE = 1;
    }

    /**  Profile 数据来源 **/
    public static class ProfileDataSource {
        private ProfileDataSource() {}

        /**
         * FROM_DEVICE takes 2, the value that Source uses for FROM_AUTO.
         */
        public static final int FROM_LOCAL = 0;
        public static final int FROM_CLOUD = 1;
        public static final int FROM_DEVICE = 2;
    }

    /**  历史记录查询参数  **/
    public static class DeviceHistory {
        public static final String HISTORY_DEVICE_ID = "deviceId";
        public static final String HISTORY_START_TIME = "startTime";
        public static final String HISTORY_END_TIME = "endTime";
        public static final String HISTORY_SERVICE_ID = "serviceId";
        public static final String HISTORY_CHARACTER = "character";
        public static final String HISTORY_PAGE_NO = "pageNo";
        public static final String HISTORY_PAGE_SIZE = "pageSize";

        /**
         * The paging defaults are long values: page 0 with 10 items per page. With pages counted
         * from 0, page 2 would hold items 20 to 29.
         */
        public static final long DEFAULT_PAGE_NO = 0;
        public static final long DEFAULT_PAGE_SIZE = 10;
    }

    /**  LocalScan  **/
    public static class LocalScan {
        public static final String TYPE_HILINK = "type_HiLink";
        public static final String TYPE_MSDP = "type_msdp";

        /**
         * With the defaults a scan runs 3 rounds spaced 1000 apart, 3000 in all in the same unit.
         */
        public static final int DEFAULT_SCAN_INTERVAL = 1000; // 默认扫描间隔
        public static final int DEFAULT_SCAN_TIMES = 3; // 默认扫描次数
    }

    public static class LocalControl {
        public static final String TYPE_FIELD_NAME = "type";
        /**
         * HILINK and MSDP repeat the TYPE_HILINK and TYPE_MSDP strings of LocalScan, so a scan
         * type can be stored under TYPE_FIELD_NAME unchanged.
         */
        public static final String HILINK = "type_HiLink";
        public static final String MSDP = "type_msdp";
        public static final String KEY_DATA = "data";
        public static final String KEY_UUID = "uuid";
        public static final String KEY_PLUGIN = "plugin";
        public static final String COMMAND_TYPE = "commandType";

    }

    /**  家庭技能来源  **/
    public static class HomeSkillSource {
        /**
         * Uses the same 0 and 1 as Source for local and cloud.
         */
        public static final int FROM_LOCAL = 0;
        public static final int FROM_CLOUD = 1;
    }

    /** 可用BLE设备的获取类型：扫描到的BLE设备 VS 已连接的BLE设备 **/
    public static class AvailableBleType {
        /**
         * Numbering starts at 1, so an int left at 0 matches neither type.
         */
        public static final int SCAN_DEVICE = 1;
        public static final int CONNECTED_DEVICE = 2;
    }
}
