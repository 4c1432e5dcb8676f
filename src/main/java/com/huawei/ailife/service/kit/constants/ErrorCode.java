/*
 * Collects result codes: common results from 0 down to -11, local scan results from 9100 to 9104,
 * and BLE discovery states with matching event-name strings.
 */
package com.huawei.ailife.service.kit.constants;

public class ErrorCode {
    /**
     * Success is 0 and each common failure is a distinct negative number, so any common code below
     * 0 is a failure.
     */
    public static final int COMMON_SUCCESS = 0;
    public static final int COMMON_FAILED = -1;
    public static final int COMMON_TIMEOUT = -2;
    public static final int COMMON_NO_NETWORK = -3;
    public static final int COMMON_PARAMETER_INVALID = -4;
    public static final int COMMON_SERVICE_NOT_SUPPORT = -5;
    public static final int COMMON_AREA_NOT_SUPPORT = -6;
    public static final int COMMON_SERVICE_NOT_READY = -7;
    public static final int COMMON_SERVICE_EXCEPTION = -8;
    public static final int COMMON_NO_SCOPE = -9;
    public static final int COMMON_DEVICE_NOT_SUPPORT = -10;
    public static final int COMMON_AI_LIFE_UNINSTALL = -11;

    public static class LocalScan {
        /**
         * Local scan codes are all positive, and NEW_DEVICE and SCAN_ID sit among them, so a
         * positive value here does not by itself mean an error.
         */
        public static final int PARA_ERROR = 9100;
        public static final int NEW_DEVICE = 9101;
        public static final int TIMEOUT = 9102;
        public static final int FAILED = 9103;
        public static final int SCAN_ID = 9104;
    }

    public static class DiscoverBleDeviceStateConstants {
        /**
         * DISCOVER_FINISHED is 0, the same as COMMON_SUCCESS, while the other two states are 6201
         * and 6202; each int state has an EVENT_ string for the same state.
         */
        public static final int DISCOVER_FINISHED = 0; //扫描结束
        public static final int DISCOVER_NEW_DEVICE = 6201; //发现新设备
        public static final int DISCOVER_CONNECTED_DEVICE = 6202; //发现已连接的蓝牙设备

        public static final String EVENT_DISCOVER_NEW_DEVICE = "discoverNewDevice";
        public static final String EVENT_DISCOVER_FINISHED = "discoverFinished";
        public static final String EVENT_DISCOVER_CONNECTED_DEVICE = "discoverConnectedDevice";
    }

    private ErrorCode() {

    }
}
