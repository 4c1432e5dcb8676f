/*
 * Holds route codes 0 to 6 and, in WifiBand, two band codes as plain ints, so nothing here limits
 * callers to these values.
 */
package com.huawei.hwddmp.servicebus;

public class RouteType {
    public static final int BT_BLE = 4;
    public static final int BT_BR = 3;
    public static final int LOOPBACK = 5;
    public static final int ROUTE_AUTO = 0;
    public static final int WIFI_P2P = 2;
    public static final int WIFI_P2P_REUSE = 6;
    public static final int WIFI_STA = 1;

    public interface WifiBand {
        public static final int WIFI_BAND_2G = 1;
        public static final int WIFI_BAND_5G = 2;
    }
}
