package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/**
 * Remote DDT tool class
 */

public class DtUtils {
    /**
     * TAG
     */
    private static final String TAG = "DDTUtils";

    /**
     * Private constructor.
     */
    private DtUtils() {
    }

    /**
     * Constructs an object that jumps to more services.
     *
     * @return Intent object, more service jump object
     */
    public static Intent formMoreServiceIntent() {
        Intent intent = new Intent();
        // setPackage restricts resolution to that one package. The intent therefore resolves only
        // when that package is installed and handles this action.
        intent.setAction("com.huawei.phoneservice.MORE_SERVICE");
        intent.setPackage("com.huawei.phoneservice");
        return intent;
    }

    /**
     * Checks whether the device supports vibration.
     *
     * @param context context
     * @return Vibration supported returns true, else returns false
     */
    public static boolean isDeviceSupportVibrator(Context context) {
        // A null context, or a service that is not a Vibrator, both report no vibrator.
        if (context == null) {
            return false;
        }
        Object vibratorObj = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibratorObj instanceof Vibrator) {
            return ((Vibrator) vibratorObj).hasVibrator();
        }
        return false;
    }
}
