package com.huawei.plugin.diagnosisui.wear.util;

/**
 * Common const
 *
 */
public class WearConstants {
    // 心率传感器
    public static final String ITEM_PPG = "ppg";
    // 陀螺仪传感器
    public static final String ITEM_GYROSCOPE = "gyroscope";
    // ecg心电能力
    public static final String ITEM_ECG = "ecg";
    // GPS定位能力
    public static final String ITEM_GPS = "gps";
    // esim能力
    public static final String ITEM_ESIM = "esim";
    // gravity重力能力
    public static final String ITEM_GRAVITY = "gravity";
     // 光感传感器
    public static final String ITEM_LIGHT = "light";
    // NFC能力
    public static final String ITEM_NFC = "nfc_0";
    // 压力传感器
    public static final String ITEM_PRESSURE = "pressure";
    // 指南针传感器
    public static final String ITEM_COMPASS = "compass";
    // 磁力计传感器
    public static final String ITEM_MAGNETOMETER_SENSOR = "compass";
    // 蓝牙能力
    public static final String ITEM_BLUETOOTH = "bluetooth";
    // 电池能力
    public static final String ITEM_BATTERY = "battery";
    // 充电能力
    public static final String ITEM_CHARGING = "charging_0";
    // Root状态
    public static final String ITEM_ROOT = "RootStatus";
    // 扬声器能力
    public static final String ITEM_LOUD_SPEAKER = "loud_speaker";
    // 振动器能力
    public static final String ITEM_VIBRATOR = "vibrator";
    // WiFi功能
    public static final String ITEM_WIFI = "wifi";
    // 钱包（卡空）功能
    public static final String ITEM_WALLET_BLANK = "wallet_blank";
    // esim充抹能力
    public static final String ITEM_ESIM_ERASE = "esim_erase";
    // 表冠转动
    public static final String ITEM_CROWN_ROTATING = "crown_rotating_0";
    // 温度传感器
    public static final String ITEM_TEMP_SENSOR = "temp_sensor_0";
    // 焦盖
    public static final String ITEM_CAP = "cap";
    // 键盘
    public static final String ITEM_KEYBOARD = "keyboard_0";
    // 显示屏
    public static final String ITEM_LCD_DISPLAY = "lcd_display";
    // 触摸屏
    public static final String ITEM_FINGER_TOUCH = "finger_touch_0";
    // 触摸屏（标准版）单点
    public static final String ITEM_FINGER_TP = "finger_tp";
    // 送话器
    public static final String ITEM_MICOR_PHONE = "micro_phone";
}
