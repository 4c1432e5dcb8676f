package obnorex;

/**
 * HomeDeliver常量
 */
public class ObnoRexConstants {
    /**
     * ProfileDataKeys
     */
    public static class ProfileKeys {
        /**
         * 播放来源
         */
        public static final String SOURCE_TYPE = "sourceType";

        /**
         * 状态
         */
        public static final String STATE = "state";

        /**
         * 播放状态
         */
        public static final String PLAY_STATE = "state";

        /**
         * 音量
         */
        public static final String VOLUME = "volume";

        /**
         * 开启关闭使能
         */
        public static final String ENABLE = "enable";

        /**
         * 设置id
         */
        public static final String TASK_ID = "taskId";

        /**
         * 名称
         */
        public static final String NAME = "name";

        /**
         * 标签
         */
        public static final String LABEL = "label";

        /**
         * 当前空间组中的zones
         */
        public static final String ZONE_LIST = "zoneList";

        /**
         * 当前服务组中使用音响 / 源的异常
         */
        public static final String FAULT_CODE = "faultCode";

        /**
         * 音量百分比
         */
        public static final String VOLUME_PERCENTAGE = "volumePercentage";

        /**
         * zoneId
         */
        public static final String ZONE_ID = "zoneId";

        /**
         * zoneId正则表达式
         */
        public static final String ZONE_ID_PATTERN = "zone\\d{1,2}";

        /**
         * playTask
         */
        public static final String PLAY_TASK = "playTask";

        /**
         * playTask正则表达式
         */
        public static final String PLAY_TASK_PATTERN = "playTask\\d{1,2}";
    }

    /**
     * 额外消息键
     */
    public static class ExtraKeys {
        /**
         * 互联互通mode
         */
        public static final String MODE = "mode";

        /**
         * 自定义数据
         */
        public static final String CUSTOM_DATA = "customData";

        /**
         * 互联互通blemac
         */
        public static final String BLE_MAC = "bleMac";
    }

    /**
     * 互联互通mode取值
     */
    public static class ModeValues {
        /**
         * androidSdk走P2P通道, IOT不做主动上报
         */
        public static final int VALUE_ZERO = 0;

        /**
         * androidSdk走P2P通道, IOT做主动上报
         */
        public static final int VALUE_ONE = 1;

        /**
         * androidSdk走蓝牙通道, IOT做主动上报
         */
        public static final int VALUE_TWO = 2;
    }
}
