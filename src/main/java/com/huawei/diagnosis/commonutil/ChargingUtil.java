package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.os.BatteryManager;

import java.io.File;

/**
 * <li> Util relates with charging</li>
 *
 */
public class ChargingUtil {
    private static final String TAG = "ChargingUtil";

    /**
     * Max temperature of detection described by celsius scale
     */
    public static final int TEMP_DETECT_MAX = 45;

    /**
     * Min temperature of detection described by celsius scale
     */
    public static final int TEMP_DETECT_MIN = 10;

    /**
     * Max capacity of detection
     */
    public static final int CAPACITY_DETECT_MAX = 95;

    /**
     * Min capacity of detection
     */
    public static final int CAPACITY_DETECT_MIN = 3;

    private static final int INT_ERROR = -1;

    private static final int UNIT_TEN = 10;

    private ChargingUtil() {

    }

    /**
     * Get current temperature of battery
     *
     * @return temperature of battery
     */
    public static int getBatteryTemp() {
        // The node reports tenths of a degree: 253 becomes 25, truncated. The error value -1 is
        // passed through undivided.
        int temp = getNodeVauleToInt("/sys/class/power_supply/Battery/temp");
        return temp != INT_ERROR ? temp / UNIT_TEN : temp;
    }

    /**
     * Check temperature of battery is whether fill required
     *
     * @return true if fill required, otherwise return false
     */
    public static boolean isTempFill() {
        int temp = getBatteryTemp();
        // Inclusive range 10 to 45; a read error of -1 falls outside, so it returns false.
        return (temp <= ChargingUtil.TEMP_DETECT_MAX) && (temp >= ChargingUtil.TEMP_DETECT_MIN);
    }

    /**
     * Check capacity of battery is whether fill capacity required
     *
     * @param context current context of caller
     * @return true if fill required, otherwise return false
     */
    public static boolean isCapacityFill(Context context) {
        Object objService = context.getSystemService(Context.BATTERY_SERVICE);
        // The instanceof test also turns a null service into the null branch.
        BatteryManager batteryManager = objService instanceof BatteryManager ? (BatteryManager) objService : null;
        if (batteryManager == null) {
            Log.e(TAG, "BatteryManager is null");
            return false;
        }
        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Inclusive range 3 to 95 percent; any other value, including an unsupported-property
        // result, returns false.
        return (capacity <= ChargingUtil.CAPACITY_DETECT_MAX) && (capacity >= ChargingUtil.CAPACITY_DETECT_MIN);
    }

    /**
     * Check if device is supports direct charging
     *
     * @return true if supported, otherwise return false
     */
    public static boolean isDeviceDirectCharger() {
        // Any one of the three nodes is enough to count as direct charging.
        if (isFileExists("/sys/class/power_supply/Battery/fcp_status") || isFileExists(
            "/sys/class/hw_power/charger/direct_charger_sc") || isFileExists(
            "/sys/class/hw_power/charger/direct_charger")) {
            return true;
        }
        return false;
    }

    /**
     * Check if device is supports wireless charging
     *
     * @return true if supported, otherwise return false
     */
    public static boolean isDeviceWirelessCharger() {
        return isFileExists("/sys/class/hw_power/charger/wireless_charger");
    }

    /**
     * Get current charger voltage
     *
     * @return current charger voltage
     */
    public static int getChargerVoltage() {
        // Returns -1 when the node is missing, empty or not an integer.
        return getNodeVauleToInt("/sys/class/hw_power/charger/charge_data/Vbus");
    }

    /**
     * Get current charger's current
     *
     * @return current charger's current
     */
    public static int getChargerCurrent() {
        return getNodeVauleToInt("/sys/class/hw_power/charger/charge_data/Ibus");
    }

    /**
     * Get current charger adapter type
     *
     * @return current charger adapter type
     */
    public static String getChargerAdapterType() {
        return Utils.readFileByChars("sys/class/hw_power/adapter/adapter_type");
    }

    /**
     * Check current charger is to support quick charging optimization
     *
     * @return true if support, otherwise return false.
     */
    public static boolean isQuickChargeOptimized() {
        return isFileExists("/sys/class/hw_power/power_ui/icon_type");
    }

    private static boolean isFileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Returns -1 for a null path, an empty read or a non-integer value, so a node that really
     * holds -1 cannot be told apart from an error.
     */
    private static int getNodeVauleToInt(String nodePath) {
        if (NullUtil.isNull(nodePath)) {
            Log.d(TAG, "getNodeVauleToInt:" + nodePath + " not exist");
            return INT_ERROR;
        }
        String vale = Utils.readFileByChars(nodePath);
        if (NullUtil.isNull(vale)) {
            Log.d(TAG, "getNodeVauleToInt:" + nodePath + " read null");
            return INT_ERROR;
        }
        try {
            // Trims the trailing newline sysfs nodes usually carry, which would otherwise fail
            // parsing.
            return Integer.parseInt(vale.trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "get node value exception: " + vale);
            return INT_ERROR;
        }
    }

    /**
     * check whether device support charging mmi detect
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportChargingMmiDetect(Context context) {
        // Besides answering, this also starts a background update of the supported-product config.
        return ChargingSupportType.getInstance().isSupportChargingMmiDetect(context);
    }
}
