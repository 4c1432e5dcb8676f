package com.huawei.diagnosis.commonutil;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.oal.android.ShaUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Public API class for obtaining device information.
 */
public class DeviceInfo {
    /**
     * TAG
     */
    private static final String TAG = "Deviceinfo";

    /**
     * "android.os.Build"
     */
    private static final String CLASS_SYSTEM_BUILD = "android.os.Build";

    /**
     * "DISPLAY"
     */
    private static final String FIELD_DISPLAY = "DISPLAY";

    /**
     * "unknown"
     */
    private static final String UNKNOWN = "unknown";

    /**
     * COMMON STRING
     */
    private static final String BLANK_STRING = " ";

    /**
     * Huawei build class name.
     */
    private static final String CLASS_SYSTEM_BUILD_EX = "com.huawei.system.BuildEx";

    /**
     * patch version
     */
    private static final String PROP_RO_BUILD_HUAWEI_PATCH_VERSION = "hwouc.hwpatch.version";

    /**
     * Common empty string.
     */
    private static final String EMPTY_STRING = "";

    /**
     * EMUI String
     */
    private static final String EMUI = "EMUI";

    /**
     * HarmonyOS String
     */
    private static final String HARMONY_OS = "HarmonyOS";

    /**
     * Magic UI String
     */
    private static final String MAGIC_UI = "Magic UI";

    /**
     * Default magic flag.
     */
    private static final String PROP_RO_BUILD_VERSION_MAGIC = "ro.build.version.magic";

    /**
     * System version (Emotion forcedly).
     */
    private static final String PROP_RO_BUILD_HUAWEI_DISPLAY_ID = "ro.huawei.build.display.id";

    /**
     * System version (Android native).
     */
    private static final String PROP_RO_BUILD_DISPLAY_ID = "ro.build.display.id";

    /**
     * Default time formatting mode.
     */
    private static final String DATE_FORMAT_DEFAULT = "yyyyMMddHHmmssSSS";

    /**
     * default NULL version
     */
    private static final String DEFAULT_NULL_VERSION = "NULL";

    /**
     * Private construction method.
     */
    private DeviceInfo() {
    }

    /**
     * Obtains the PRODUCT of the current device.
     *
     * @return PRODUCT of device
     */
    public static String getProductId() {
        return Build.PRODUCT;
    }

    /**
     * Obtains the device time.
     *
     * @return Device time
     */
    public static String getCurrentTime() {
        // Locale.US keeps the output in ASCII digits whatever the device language is. The result
        // is 17 characters running from year to milliseconds, with no separators. A new formatter
        // is built on every call because SimpleDateFormat must not be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_DEFAULT, Locale.US);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Obtains the Hash value of the device SN.
     *
     * @return Hash value of the device SN
     */
    public static String getShaSerialNumber() {
        String serialNum = Build.getSerial();
        // The raw serial is never returned. A missing serial, the literal "unknown", or a global
        // build all yield "unknown", and so does a hashing failure.
        if (NullUtil.isNull(serialNum) || UNKNOWN.equals(serialNum) || CountryUtils.isGlobal()) {
            return UNKNOWN;
        }
        return ShaUtils.shaBase64(serialNum);
    }

    /**
     * Obtains the system version.
     *
     * @return System version
     */
    public static String getSystemVersion() {
        String systemVersion = SystemPropertiesEx.get(DeviceInfo.PROP_RO_BUILD_HUAWEI_DISPLAY_ID);
        // The Huawei display id wins when it is set. Otherwise the Android display id is used,
        // defaulting to an empty string.
        return NullUtil.isNull(systemVersion)
            ? SystemPropertiesEx.get(DeviceInfo.PROP_RO_BUILD_DISPLAY_ID, "") : systemVersion;
    }

    /**
     * Obtains the system UI name.
     *
     * @return System UI name
     */
    public static String getSystemUiVersion() {
        // Order matters here. HarmonyOS is reported even when the magic flag is also set, and any
        // non-empty magic flag outranks the EMUI default.
        if (CommonUtils.isHarmonyOs()) {
            return HARMONY_OS;
        }
        String magicFlag = SystemPropertiesEx.get(PROP_RO_BUILD_VERSION_MAGIC);
        if (!NullUtil.isNull(magicFlag)) {
            return MAGIC_UI;
        }
        return EMUI;
    }

    /**
     * Obtains the system version.
     *
     * @return System version
     */
    public static String getSystemVersionEx() {
        String systemVersion = EMPTY_STRING;

        // Get system version from buildex class.
        try {
            // BuildEx.DISPLAY is read by reflection, so this class still loads where that class is
            // absent. A missing class or field leaves the version empty.
            Class<?> classObject = ReflectionUtils.getClass(CLASS_SYSTEM_BUILD_EX).orElse(null);
            Field field = ReflectionUtils.getDeclaredField(classObject, FIELD_DISPLAY).orElse(null);
            if (field != null) {
                systemVersion = Utils.safeTypeConvert(field.get(null), String.class).orElse(null);
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "occur illegal access error.");
        }

        // Get system version from build class.
        if (TextUtils.isEmpty(systemVersion) || UNKNOWN.equals(systemVersion)) {
            try {
                Class<?> classObject = ReflectionUtils.getClass(CLASS_SYSTEM_BUILD).orElse(null);
                Field field = ReflectionUtils.getDeclaredField(classObject, FIELD_DISPLAY).orElse(null);
                if (field != null) {
                    systemVersion = Utils.safeTypeConvert(field.get(null), String.class).orElse(null);
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "occur illegal access error when get Build display.");
            }
        }

        String patchVersion = SystemPropertiesEx.get(PROP_RO_BUILD_HUAWEI_PATCH_VERSION, EMPTY_STRING);
        if (!NullUtil.isNull(systemVersion) && !NullUtil.isNull(patchVersion)) {
            // Only the first space-separated token is kept, and the patch version is appended to
            // it. For example, "V1 extra" with patch "P2" gives "V1 P2". Without a patch version
            // the full string is returned.
            return systemVersion.split(BLANK_STRING)[0] + BLANK_STRING + patchVersion;
        }
        return systemVersion;
    }

    /**
     * Obtains the android version.
     *
     * @return Version in low case
     */
    public static String getSystemVersionToLowerCase() {
        String systemVersion = getSystemVersion();
        if (!NullUtil.isNull(systemVersion)) {
            // Locale.ROOT makes the lowering independent of the device language, so version
            // comparisons see the same text on every device.
            return systemVersion.toLowerCase(Locale.ROOT);
        }
        return systemVersion;
    }

    /**
     * Obtains the system version.
     *
     * @return "NULL" is returned when there is no version.
     */
    public static String getSystemVersionDefaultNull() {
        String systemVersion = getSystemVersion();
        if (NullUtil.isNull(systemVersion)) {
            // Callers get the literal "NULL" instead of an empty value.
            return DEFAULT_NULL_VERSION;
        }
        return systemVersion;
    }
}
