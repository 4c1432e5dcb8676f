/*
 * Defines SubsystemControlChannel, which maps cloud, hub and automatic channel choices to the ints
 * 0, 1 and 2 that getChannel returns.
 */
package com.huawei.ailife.service.kit.constants;

/**
 * 能力和交互常量类
 */

public class ApiConstants {

    /**
     * 用于区分订阅型分组专用通道
     */
    public enum SubsystemControlChannel {
        CLOUD(0),// 专属云端
        HUB(1),// 专属中心设备端
        AUTO(2);// 自动选择

        private int mChannel;

        SubsystemControlChannel(int channel) {
            mChannel = channel;
        }

        public int getChannel() {
            return mChannel;
        }
    }
}
