/*
 * Static helpers that read device identity strings: a serial number prepared for upload and the
 * system build version. The build version comes from system properties or from Build display
 * fields read by reflection. getSystemVersionToLowerCase builds on getSystemVersion.
 */
package com.huawei.diagnosis.oal.android;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.BaseApplication;
import com.huawei.diagnosis.oal.comm.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The class DeviceInfo
 *
 */
public class DeviceInfo {
    /**
     * The constant TAG
     */
    private static final String TAG = "Deviceinfo";

    /**
     * The constant UNKNOWN
     */
    private static final String UNKNOWN = "unknown";

    private static final String EMPTY_STRING = "";

    private static final String PROP_RO_BUILD_HUAWEI_DISPLAY_ID = "ro.huawei.build.display.id";

    private static final String PROP_RO_BUILD_DISPLAY_ID = "ro.build.display.id";

    private static final String FIELD_DISPLAY = "DISPLAY";

    private static final String CLASS_SYSTEM_BUILD_EX = "com.huawei.system.BuildEx";

    private static final String CLASS_SYSTEM_BUILD = "android.os.Build";

    /**
     * constructor
     */
    private DeviceInfo() {
    }

    /**
     * Get the device's serial number for upload
     *
     * @param transportType transport type of the upload
     * @return String
     */
    public static String getSerialNumberForUpload(int transportType) {
        // Stays "unknown" in three cases: the plugin check fails, the serial is null-like or
        // "unknown", or the device is global and the transport type is not 2.
        String serialNumber = UNKNOWN;
        if (!com.huawei.diagnosis.oal.comm.DeviceInfo.getInstance(BaseApplication.getAppContext()).isSupportPlugin()) {
            return serialNumber;
        }

        String temp;
        temp = Build.getSerial();

        if (!NullUtil.isNull(temp) && !UNKNOWN.equals(temp)) {
            // Non-global with type 1: the serial is passed through ShaUtils.shaBase64 and
            // returned. Non-global or global with type 2: the raw serial is returned. Global with
            // type 1: neither branch sets the result, so "unknown" comes back.
            if (!CountryUtils.isGlobal() && transportType != 2) {
                temp = ShaUtils.shaBase64(temp);
            }

            if (!CountryUtils.isGlobal() || transportType == 2) {
                serialNumber = temp;
            }
        }

        return serialNumber;
    }

    /**
     * Get information of system version
     *
     * @return Information of system version
     */
    public static String getSystemVersion() {
        // Without SystemPropertiesEx support the Build.DISPLAY string is used directly.
        if (!com.huawei.diagnosis.oal.comm.DeviceInfo.isSupportSystemPropertyEx()) {
            return Build.DISPLAY;
        }

        String systemVersion = SystemPropertiesEx.get(PROP_RO_BUILD_HUAWEI_DISPLAY_ID);

        // An unset vendor display id falls back to ro.build.display.id, which defaults to an empty
        // string.
        return NullUtil.isNull(systemVersion) ? SystemPropertiesEx.get(PROP_RO_BUILD_DISPLAY_ID, EMPTY_STRING)
            : systemVersion;
    }

    /**
     * Get information of BuildEx.DISPLAY
     *
     * @return Information of system version
     */
    public static String getSystemVersionEx() {
        String systemVersion = EMPTY_STRING;
        try {
            Field field = ReflectionUtils.getDeclaredField(ReflectionUtils.getClass(CLASS_SYSTEM_BUILD_EX).orElse(null),
                FIELD_DISPLAY).orElse(null);
            if (field != null) {
                // orElse(null) makes systemVersion null when no String comes back;
                // TextUtils.isEmpty treats null like empty, so the Build fallback still runs.
                systemVersion = FunctionUtils.safeTypeConvert(field.get(null), String.class).orElse(null);
            }
        } catch (IllegalAccessException exp) {
            Log.e(TAG, "occur illegal access error.");
        }

        // When BuildEx gives no value, an empty one or "unknown", android.os.Build.DISPLAY is read
        // instead.
        if (TextUtils.isEmpty(systemVersion) || UNKNOWN.equals(systemVersion)) {
            try {
                Field field = ReflectionUtils
                    .getDeclaredField(ReflectionUtils.getClass(CLASS_SYSTEM_BUILD).orElse(null), FIELD_DISPLAY)
                    .orElse(null);
                if (field != null) {
                    systemVersion = FunctionUtils.safeTypeConvert(field.get(null), String.class).orElse(null);
                }
            } catch (IllegalAccessException exp) {
                Log.e(TAG, "occur illegal access error when get Build display.");
            }
        }


        // May still be empty, null or "unknown" if both reflective reads give nothing usable.
        return systemVersion;
    }

    /**
     * Get information of system version
     *
     * @return Information of system version
     */
    public static String getSystemVersionToLowerCase() {
        String systemVersion = getSystemVersion();
        if (!NullUtil.isNull(systemVersion)) {
            // Locale.ENGLISH keeps the lowercase result independent of the device locale, such as
            // Turkish dotless i rules.
            systemVersion = systemVersion.toLowerCase(Locale.ENGLISH);
        }

        return systemVersion;
    }


}
