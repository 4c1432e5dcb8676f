/*
 * Stand-in for the EMUI framework class huawei.android.hardware.fingerprint.FingerprintManagerEx:
 * one fingerprint sensor, not under the screen. The code asks the public FingerprintManager whether
 * that sensor is present; the extension's per-sensor detection serves only phones with two sensors.
 */
package huawei.android.hardware.fingerprint;

import android.graphics.Rect;

/**
 * Fingerprint manager extensions.
 */
public class FingerprintManagerEx {
    private FingerprintManagerEx() {
    }

    /**
     * Whether the phone has two fingerprint sensors
     *
     * @return false
     */
    public static boolean isSupportDualFingerprint() {
        return false;
    }

    /**
     * Whether the sensor is under the screen
     *
     * @return false
     */
    public static boolean hasFingerprintInScreen() {
        return false;
    }

    /**
     * Gets the area of the sensor under the screen
     *
     * @return empty area
     */
    public static Rect getFingerprintRect() {
        return new Rect();
    }

    /**
     * Whether a sensor is present
     *
     * @param deviceId sensor index
     * @return false: a phone with one sensor has none that the extension addresses by index
     */
    public boolean isHardwareDetected(int deviceId) {
        return false;
    }
}
