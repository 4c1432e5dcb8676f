/*
 * Holds Wi-Fi check constants and a process-wide singleton that records whether detection was
 * started through QR code scanning.
 */
package com.huawei.plugin.diagnosisui.utils;

/**
 * class WifiUtil
 */
public class WifiUtil {
    public static final String KEY_CONNECT_SUCCESS_RATE = "connectSuccRate";
    public static final String KEY_ACCESS_WEB_FAIL_RATE = "accWebFailRate";
    public static final String KEY_ABNORMAL_DISCONNECT_RATE = "abDisconnRate";

    /**
     * 7200 seconds, which is two hours in the units of HOUR_IN_SECOND.
     */
    public static final int MIN_CONNECT_DURATION = 2 * 3600;
    public static final int MIN_CONNECT_TIMES = 10;

    public static final int HOUR_IN_SECOND = 3600;

    private static volatile WifiUtil sWifiUtilInstance;

    //检测入口类型是否是来自扫一扫
    private boolean mIsQrCodeUsing = false;

    private WifiUtil() {
    }

    public static WifiUtil getInstance() {
        if (sWifiUtilInstance == null) {
            synchronized (WifiUtil.class) {
                if (sWifiUtilInstance == null) {
                    sWifiUtilInstance = new WifiUtil();
                }
            }
        }
        return sWifiUtilInstance;
    }

    /**
     * The flag starts false and keeps its last set value for the life of the process, shared by
     * every caller of getInstance.
     */
    public void setUsingWifiFlag(boolean isQrCodeUsing) {
        mIsQrCodeUsing = isQrCodeUsing;
    }

    public boolean isQrCodeUsingWifi() {
        return mIsQrCodeUsing;
    }
}
