package com.huawei.diagnosis.oal.comm;

import android.os.RemoteException;
import android.util.Log;

/**
 * Providing native API for diagnosis.
 *
 */
public class NativeApi {
    private static final String TAG = "NativeApi";

    // filled in by the native side
    private static String sTpCapacitanceFailInfo;


    private NativeApi() {
    }

    /**
     * set lcd brightness
     *
     * @param id light id
     * @param brightness brightness of lcd
     * @return 0 for success
     */
    public static int setLightBrightness(int id, int brightness) {
        // -1 is returned when the native library is not linked.
        int ret = -1;
        try {
            ret = nativeSetLightBrightness(id, brightness);
        } catch (UnsatisfiedLinkError error) {
            Log.d(TAG, "brightness error");
        }
        return ret;
    }

    private static native int nativeSetLightBrightness(int id, int bright);

    /**
     * get capacitance test result
     *
     * @return capacitance fail info
     */
    public static String getTpCapacitanceFailInfo() {
        try {
            // The native return value is ignored, and the result arrives through the static field.
            // If the call fails, the last stored value is returned, which is null before any
            // success.
            nativeGetCapacitanceTestResult();
        } catch (UnsatisfiedLinkError error) {
            Log.d(TAG, "get capacitance error");
        }
        return sTpCapacitanceFailInfo;
    }

    private static native int nativeGetCapacitanceTestResult();

    /**
     * get display info
     *
     * @param capacitant info id
     * @return display info, empty on failure
     */
    public static String displayGetInfo(int capacitant) {
        try {
            // Both a missing native library and a RemoteException produce an empty string, so
            // callers cannot tell which failure happened.
            return nativeDisplayGetInfo(capacitant);
        } catch (UnsatisfiedLinkError | RemoteException error) {
            Log.e(TAG, "get display info failed");
            return "";
        }
    }

    private static native String nativeDisplayGetInfo(int capacitant) throws RemoteException;

    /**
     * get battery info
     *
     * @param msgId message id
     * @param param request parameter
     * @return battery info, empty on failure
     */
    public static String batteryGetInfo(int msgId, String param) {
        try {
            // An empty string means failure, either no native link or a RemoteException.
            return nativeGetBatteryInfo(msgId, param);
        } catch (UnsatisfiedLinkError | RemoteException error) {
            Log.e(TAG, "get battery info failed");
            return "";
        }
    }

    private static native String nativeGetBatteryInfo(int msgId,
            String param) throws RemoteException;
}
