/*
 * Reads the on or off state of the radios, location, log daemon, NFC, brightness and hall sensor
 * so that a test can put them back later, and can switch Wi-Fi back. Each getter asks the platform
 * service or setting afresh and keeps no state, so callers read before the test and restore after
 * it.
 */
package com.huawei.diagnosis.commonutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Reads the state of the device before a test changes it
 */
public class SystemOriginalState {
    private static final String TAG = "SystemOriginalState";

    private static final String PROP_LOGD_STATE = "init.svc.logd";

    private static final String RUNNING = "running";

    private static final int DEFAULT_BRIGHTNESS = 0;

    private SystemOriginalState() {
    }

    /**
     * Whether airplane mode is on
     *
     * @param context context
     * @return true when on
     */
    public static boolean getAirplaneState(Context context) {
        // An absent setting reads as 0, so the result is then false.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Whether Bluetooth is on
     *
     * @param context context
     * @return true when on
     */
    public static boolean getBluetoothState(Context context) {
        Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The instanceof check also covers a null service, as on devices without Bluetooth.
        if (!(service instanceof BluetoothManager)) {
            return false;
        }
        BluetoothAdapter adapter = ((BluetoothManager) service).getAdapter();
        try {
            // isEnabled can throw SecurityException when the Bluetooth permission is missing; that
            // case and a missing adapter both report off.
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to read bluetooth state");
            return false;
        }
    }

    /**
     * Whether Wi-Fi is on
     *
     * @param context context
     * @return true when on
     */
    public static boolean getWifiState(Context context) {
        // The Wi-Fi manager is taken from the application context so the service is not tied to an
        // activity's lifetime.
        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return service instanceof WifiManager && ((WifiManager) service).isWifiEnabled();
    }

    /**
     * Whether GPS location is on
     *
     * @param context context
     * @return true when on
     */
    public static boolean getGpsState(Context context) {
        Object service = context.getSystemService(Context.LOCATION_SERVICE);
        return service instanceof LocationManager
            && ((LocationManager) service).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether the log daemon runs
     *
     * @return true when it runs
     */
    public static boolean getLogcatState() {
        // The property default is the empty string, which never equals running, so a missing
        // property reads as not running.
        return RUNNING.equals(SystemPropertiesEx.get(PROP_LOGD_STATE, ""));
    }

    /**
     * Whether NFC is on
     *
     * @param context context
     * @return true when on
     */
    public static boolean getNfcState(Context context) {
        // getDefaultAdapter returns null on devices without NFC, which reads as off.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Gets the screen brightness
     *
     * @param context context
     * @return brightness
     */
    public static int getOriginalBrightness(Context context) {
        // When the setting is absent the result is DEFAULT_BRIGHTNESS, 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
            DEFAULT_BRIGHTNESS);
    }

    /**
     * Gets the state of the hall sensor
     *
     * @param context context
     * @return 1 when the device has a usable hall sensor, else 0
     */
    public static int getHallState(Context context) {
        return HallUtil.isSupportHall(context) ? 1 : 0;
    }

    /**
     * Turns Wi-Fi on or off, as it was before a test
     *
     * @param context context
     * @param isEnabled true to turn it on
     */
    public static void setWifiState(Context context, boolean isEnabled) {
        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a Wi-Fi manager the call does nothing.
        if (service instanceof WifiManager) {
            ((WifiManager) service).setWifiEnabled(isEnabled);
        }
    }
}
