/*
 * Stand-in for the EMUI framework class huawei.android.hardware.fingerprint.FingerprintManagerEx:
 * one fingerprint sensor, not under the screen; hardware detection hands on to the public
 * FingerprintManager.
 */
package huawei.android.hardware.fingerprint;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Fingerprint manager extensions.
 */
public class FingerprintManagerEx {
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context context
     */
    public FingerprintManagerEx(Context context) {
        mContext = context;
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
     * @return true when the public manager finds the hardware
     */
    public boolean isHardwareDetected(int deviceId) {
        Object service = mContext == null ? null : mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        return service instanceof FingerprintManager && ((FingerprintManager) service).isHardwareDetected();
    }
}
