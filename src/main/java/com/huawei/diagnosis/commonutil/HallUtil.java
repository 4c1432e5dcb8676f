package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.List;

/**
 * Hall sensor check class
 *
 */
public class HallUtil {
    private static final String TAG = "HallUtil";

    /**
     * HUAWEI_SMALLWINDOW
     */
    private static final String SMALLWINDOW = "ro.config.huawei_smallwindow";

    /**
     * SEPARATOR_COMMA
     */
    public static final String SEPARATOR_COMMA = ",";

    /**
     * SENSOR_TYPE_HALL
     */
    private static final int SENSOR_TYPE_HALL = 65538;

    /**
     * Cover window length
     */
    private static final int COVER_WINDOW_LENGTH = 4;

    private static SensorManager sSensorManager;

    private HallUtil() {
    }

    /**
     * Get sensor manager static instance
     *
     * @param context The context used to return the sensor support info
     * @return Sensor manager static instance
     */
    public static SensorManager getHallSensorManager(Context context) {
        // Cached for all callers; the first context that yields a SensorManager fixes it, and a
        // null result is retried on the next call.
        if (sSensorManager == null) {
            sSensorManager = Utils.safeTypeConvert(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class)
                    .orElse(null);
        }
        return sSensorManager;
    }

    /**
     * Judge of support hall
     *
     * @param context The context used to return the sensor support info
     * @return true if support hall
     */
    public static boolean isSupportHall(Context context) {
        // Support needs all three: a sensor manager, a hall sensor list, and the small window
        // property. Any failed check returns false.
        SensorManager sensorManager = getHallSensorManager(context);
        if (sensorManager == null) {
            Log.e(TAG, "Can not get SENSOR_SERVICE");
            return false;
        }
        List<Sensor> sensorList = sensorManager.getSensorList(SENSOR_TYPE_HALL);
        if (NullUtil.isNull(sensorList)) {
            Log.i(TAG, "Hall components are not supported");
            return false;
        }
        String smallWindowInfo = SystemPropertiesEx.get(SMALLWINDOW, "");
        // The property must split into exactly COVER_WINDOW_LENGTH fields. "a,b,c,d" gives 4 and
        // passes, while "a,b,c," gives 3 because String.split drops trailing empty fields.
        if (TextUtils.isEmpty(smallWindowInfo)
                || smallWindowInfo.split(SEPARATOR_COMMA).length != COVER_WINDOW_LENGTH) {
            Log.i(TAG, "smart cover window length is error");
            return false;
        }
        return true;
    }

    /**
     * Placeholder for saving the detection result; does nothing
     *
     * @param isDisplay The display flag
     */
    public static void saveResultNa(int isDisplay) {
    }
}
