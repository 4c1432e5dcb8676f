/*
 * Collects device facts for diagnosis from system properties, android.os.Build fields, system
 * services and sysfs battery nodes, and turns them into coarse labels such as chip vendor, CPU
 * name, RAM bucket and resolution bucket. getChipType is the hub: getCpuName, getBatteryCapacity
 * and getPlatform all branch on the vendor string it returns. In many methods, whether
 * SystemPropertiesEx can be loaded decides between reading properties and falling back to Build
 * fields or fixed defaults. getInstance stores the first Context in static state; isTabletDevice
 * and the plugin permission check read it, and isTabletDevice reports false until getInstance has
 * run. Product name and plugin support are cached in static fields after their first successful
 * lookup.
 */
package com.huawei.diagnosis.oal.comm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.diagnosis.common.FileUtils;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.common.Utils;
import com.huawei.diagnosis.oal.android.Constants;
import com.huawei.diagnosis.oal.android.PlatformUtils;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Optional;

/**
 * get device info
 *
 */
public class DeviceInfo {
    /**
     * Bucket labels in gigabytes returned by getRamSize; there is no 5, so every total above 4 GiB
     * is reported as 6.
     */
    private static final int RAM_SIZE_1 = 1;

    private static final int RAM_SIZE_2 = 2;

    private static final int RAM_SIZE_3 = 3;

    private static final int RAM_SIZE_4 = 4;

    private static final int RAM_SIZE_6 = 6;

    private static final String BUILD_PROP_BSN = "ro.boardserialno";

    private static final String BUILD_PROP_DISPLAY_ID = "ro.build.display.id";

    private static final String TAG = "DeviceInfo";

    private static final String CLASS_SYSTEM_BUILD = "android.os.Build";

    private static final String CLASS_SYSTEM_BUILD_EX = "com.huawei.system.BuildEx";

    private static final String FIELD_DISPLAY = "DISPLAY";

    /**
     * 1G
     */
    private static final long MEM_SIZE_1G = 1024 * 1024 * 1024;

    /**
     * 2G
     */
    private static final long MEM_SIZE_2G = 2L * MEM_SIZE_1G;

    /**
     * 3G
     */
    private static final long MEM_SIZE_3G = 3L * MEM_SIZE_1G;

    /**
     * 4G
     */
    private static final long MEM_SIZE_4G = 4L * MEM_SIZE_1G;

    /**
     * Resolution labels returned by getDeviceResolution, chosen by comparing the longer screen
     * side against the two limits below.
     */
    private static final String RESOLUTION_1280_STRING = "1280";

    private static final String RESOLUTION_1920_STRING = "1920";

    private static final String RESOLUTION_2560_STRING = "2560";

    /**
     * A longer side under 1600 px is labelled 1280, one under 2240 px is labelled 1920, and
     * anything larger is labelled 2560.
     */
    private static final int RESOLUTION_LIMIT_1280 = 1600;

    private static final int RESOLUTION_LIMIT_1920 = 2240;

    private static final int DEFAULT_SIZE = 10;

    private static final String STRING_ZERO = "0";

    private static final String EMPTY_STRING = "";

    private static final int ERROR_CODE = -1;

    private static final String ERROR_CODE_STRING = "-1";

    private static final int INT_HEX = 0xff;

    private static final String SYSTEM_PROPERTIES_EX_PACKAGE_NAME =
            "com.huawei.android.os.SystemPropertiesEx";

    private static final String PROPERTY_HARDWARE = "ro.hardware";

    private static final String PROPERTY_HARDWARE_ALTER = "ro.hardware.alter";

    private static final String PROPERTY_PLATFORM = "ro.board.platform";

    private static final String KIRIN_CPU_KEYWORD = "kirin";

    private static final String PLATFORM_UNKNOWN = "UNKNOWN";

    private static final String PLATFORM_QUALCOMM = "QUALCOMM";

    private static final String PLATFORM_HISI = "HISI";

    private static final String PLATFORM_MTK = "MTK";

    private static final String HISI_BATTERY_NODE =
            "/sys/class/power_supply/Battery/charge_full_design";

    private static final String QCOM_BATTERY_NODE =
            "/sys/class/power_supply/bms/charge_full_design";

    private static final int BATTERY_DEFAULT_VALUE = -1;

    /**
     * The Qualcomm design-capacity node is divided by this before reporting, so 3000000 becomes
     * 3000; the HiSilicon node is reported as read.
     */
    private static final int QUALCOMM_BATTERY_SCALE = 1000;

    /**
     * Cache for getProduct; an empty value means not yet computed, so an empty result is looked up
     * again on every call.
     */
    private static String sPlatform = "";

    private static final String PLUGIN_SERVICE_PERMISSION =
            "com.huawei.systemserver.permission.PLUGIN_SERVICE";

    private static final String MT6750 = "mt6750";

    private static final int LENGTH_TWO = 2;

    private static final int RANDOM_LENGTH = 16;

    private static final String DEFAULT = "default";

    private static final String TABLET = "tablet";

    private static final String CAR = "car";

    private static final String PHONE = "phone";

    /**
     * Context from the first getInstance call; later calls with another context do not replace it.
     */
    private static Context sContext;

    private static DeviceInfo sDeviceInfo;

    /**
     * Maps lowercase ro.board.platform values to Kirin CPU names; getCpuName uses it on HiSilicon
     * devices when ro.hardware.alter is empty.
     */
    private static HashMap<String, String> sPlatformInfo = new HashMap<>(DEFAULT_SIZE);

    private static boolean sIsSupportPlugin = false;

    /**
     * Set only after a permission check has run, so a device without SystemPropertiesEx is
     * rechecked on each isSupportPlugin call.
     */
    private static boolean sIsSupportPluginInit = false;

    private DeviceInfo() {
    }

    /**
     * get single instance
     *
     * @param context  of the device
     * @return device single instance
     */
    public static DeviceInfo getInstance(Context context) {
        // The lock makes concurrent first calls create one instance; the context passed by
        // whichever thread gets in first is the one kept.
        synchronized (DeviceInfo.class) {
            if (sDeviceInfo == null) {
                sContext = context;
                sDeviceInfo = new DeviceInfo();
            }
        }
        return sDeviceInfo;
    }

    static {
        sPlatformInfo.put("hi6220", "kirin620");
        sPlatformInfo.put("hi6250", "kirin650");
        sPlatformInfo.put("hi3610", "kirin910");
        sPlatformInfo.put("hi3620", "kirin920");
        sPlatformInfo.put("hi3630", "kirin930");
        sPlatformInfo.put("hi3650", "kirin950");
        sPlatformInfo.put("hi3660", "kirin960");
        sPlatformInfo.put("hi3670", "kirin970");
    }

    /**
     * get the bsn number
     *
     * @return boardsn number
     */
    public static String getBsn() {
        return SystemProperty.getString(BUILD_PROP_BSN, EMPTY_STRING);
    }

    /**
     * get display id.
     *
     * @return the display id
     */
    public static String getDisplayIdBySystemProperty() {
        return SystemProperty.getString(BUILD_PROP_DISPLAY_ID, EMPTY_STRING);
    }

    /**
     * get display id from BuildEx first, falling back to Build.
     *
     * @return the display id
     */
    public static String getDisplayIdByBuildEx() {
        String result = EMPTY_STRING;
        try {
            // Reads the DISPLAY field of the vendor BuildEx class through reflection; get(null) is
            // used because the field is read as a static field.
            Optional<Field> buildEx = ReflectionUtils
                    .getDeclaredField(
                            ReflectionUtils.getClass(CLASS_SYSTEM_BUILD_EX).orElse(null),
                            FIELD_DISPLAY);
            if (buildEx.orElse(null) != null) {
                result = Utils.safeTypeConvert(buildEx.get().get(null), String.class);
            }
        } catch (IllegalAccessException illegalAccessError) {
            LogUtil.error(TAG, "occur illegal access error.");
        }
        // Falls back to android.os.Build.DISPLAY when BuildEx gave nothing or the literal
        // "unknown".
        if (NullUtil.isNull(result) || "unknown".equals(result)) {
            try {
                Optional<Field> build = ReflectionUtils
                        .getDeclaredField(
                                ReflectionUtils.getClass(CLASS_SYSTEM_BUILD).orElse(null),
                                FIELD_DISPLAY);
                if (build.orElse(null) != null) {
                    result = Utils.safeTypeConvert(build.get().get(null), String.class);
                }
            } catch (IllegalAccessException illegalAccessError) {
                LogUtil.error(TAG, "occur illegal access error when get Build display.");
            }
        }
        return result;
    }

    /**
     * get secure random uuid.
     *
     * @return the uuid
     */
    public static String getSecureRandomUuid() {
        // 16 random bytes become 32 uppercase hex characters; masking with 0xff turns a negative
        // byte such as -1 into 255 ("ff"), and single-digit values are padded, so 0x0a gives "0a"
        // rather than "a".
        byte[] randomBuffer = new byte[RANDOM_LENGTH];
        SecureRandom random = new SecureRandom();
        random.nextBytes(randomBuffer);
        StringBuilder buffer = new StringBuilder(RANDOM_LENGTH * LENGTH_TWO);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            String stringCode = Integer.toHexString(randomBuffer[i] & INT_HEX);
            if (stringCode.length() < LENGTH_TWO) {
                stringCode = STRING_ZERO + stringCode;
            }
            buffer.append(stringCode);
        }
        return buffer.toString().toUpperCase(Locale.getDefault());
    }

    /**
     * get cpu name
     *
     * @return cpu name
     */
    public static String getCpuName() {
        // The vendor from getChipType selects the source: Qualcomm uses ro.board.platform or
        // Build.HARDWARE, MTK returns the fixed "mt6750", HiSilicon derives a Kirin name, and an
        // unknown vendor yields an empty string.
        String platformAtc = getChipType();
        String cpuName = EMPTY_STRING;
        switch (platformAtc) {
            case PLATFORM_QUALCOMM: {
                if (!isSupportSystemPropertyEx()) {
                    cpuName = Build.HARDWARE.toLowerCase(Locale.getDefault());
                } else {
                    // An empty property leaves cpuName empty rather than falling back to
                    // Build.HARDWARE.
                    String temCpuName = SystemProperty.getString(PROPERTY_PLATFORM, EMPTY_STRING);
                    if (!NullUtil.isNull(temCpuName)) {
                        cpuName = temCpuName.toLowerCase(Locale.getDefault());
                    }
                }
                break;
            }
            case PLATFORM_MTK: {
                return MT6750;
            }
            case PLATFORM_HISI: {
                String temCpuName = SystemProperty.getString(PROPERTY_HARDWARE_ALTER, EMPTY_STRING);
                // Without ro.hardware.alter, the board platform is mapped through sPlatformInfo,
                // so "hi3660" gives "kirin960"; an unmapped platform falls back to the raw
                // ro.hardware value.
                if (NullUtil.isNull(temCpuName)) {
                    String soc = SystemProperty.getString(PROPERTY_PLATFORM, EMPTY_STRING)
                            .toLowerCase(Locale.getDefault());
                    String mBoardPlatform = (sPlatformInfo.containsKey(soc)) ? sPlatformInfo.get(soc)
                            : EMPTY_STRING;
                    String fallbackHard = SystemProperty.getString(PROPERTY_HARDWARE, EMPTY_STRING);
                    cpuName = (EMPTY_STRING.equals(mBoardPlatform)) ? fallbackHard : mBoardPlatform;
                } else {
                    temCpuName = temCpuName.toLowerCase(Locale.getDefault());
                    // Drops everything up to and including the five-letter keyword and re-prefixes
                    // it, so "Kirin 970" becomes "kirin970"; a value without the keyword leaves
                    // cpuName empty.
                    int pos = temCpuName.indexOf(KIRIN_CPU_KEYWORD);
                    if (pos >= 0) {
                        pos += 5;
                        cpuName = KIRIN_CPU_KEYWORD + temCpuName.substring(pos).trim();
                    }
                }
                break;
            }
            default:
                break;
        }
        return cpuName;
    }

    /**
     * get chip type
     *
     * @return chip type
     */
    public static String getChipType() {
        // Without SystemPropertiesEx only Build.HARDWARE is classified; otherwise ro.hardware is
        // tried first and ro.board.platform only if that gives UNKNOWN.
        if (!isSupportSystemPropertyEx()) {
            return parseChipTypeStr(Build.HARDWARE);
        } else {
            String chipType = parseChipTypeStr(SystemProperty.getString(PROPERTY_HARDWARE,
                    EMPTY_STRING));
            if (chipType.equals(PLATFORM_UNKNOWN)) {
                chipType = parseChipTypeStr(
                        SystemProperty.getString(PROPERTY_PLATFORM, EMPTY_STRING));
            }
            return chipType;
        }
    }

    /**
     * Classifies by lowercase prefix in a fixed order, so Qualcomm prefixes are tested before "mt"
     * and "hi"; "qcom" gives QUALCOMM, "hi3670" gives HISI, and an empty string matches no prefix
     * and gives UNKNOWN.
     */
    private static String parseChipTypeStr(String chipTypeStr) {
        String currentHardVal = chipTypeStr.toLowerCase(Locale.ENGLISH);
        if (NullUtil.isNull(currentHardVal)) {
            return PLATFORM_UNKNOWN;
        }
        if (currentHardVal.startsWith("msm") || currentHardVal.startsWith("qsc")
                || currentHardVal.startsWith("qcom")) {
            return PLATFORM_QUALCOMM;
        } else if (currentHardVal.startsWith("mt") || currentHardVal.startsWith("mtk")) {
            return PLATFORM_MTK;
        } else if (currentHardVal.startsWith("hi") || currentHardVal.startsWith("kirin")) {
            return PLATFORM_HISI;
        } else {
            return PLATFORM_UNKNOWN;
        }
    }

    /**
     * get ram size
     *
     * @param context  context
     * @return total_mem
     */
    public static String getRamSize(Context context) {
        // Returns "-1" when there is no context or no ActivityManager.
        if (context == null) {
            return ERROR_CODE_STRING;
        }
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (systemService instanceof ActivityManager) {
            am = (ActivityManager) systemService;
        }
        if (am == null) {
            return ERROR_CODE_STRING;
        }
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        int ramSize = 0;
        // Buckets total memory with strict comparisons against binary gigabytes: 3.5 GiB exceeds
        // 3G and gives 4, exactly 2 GiB does not exceed 2G and gives 2, and a zero total gives 0.
        if (mi.totalMem > MEM_SIZE_4G) {
            ramSize = RAM_SIZE_6;
        } else if (mi.totalMem > MEM_SIZE_3G) {
            ramSize = RAM_SIZE_4;
        } else if (mi.totalMem > MEM_SIZE_2G) {
            ramSize = RAM_SIZE_3;
        } else if (mi.totalMem > MEM_SIZE_1G) {
            ramSize = RAM_SIZE_2;
        } else if (mi.totalMem > 0) {
            ramSize = RAM_SIZE_1;
        } else {
            ramSize = 0;
        }
        return String.valueOf(ramSize);
    }

    /**
     * get get Device Resolution
     *
     * @param context  context
     * @return deviceResolution
     */
    public static String getDeviceResolution(Context context) {
        if (context == null) {
            Log.e(TAG, "getDeviceResolution : context is null !");
            return ERROR_CODE_STRING;
        }
        int windowWidth = 0;
        int windowHeight = 0;
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowService;
            DisplayMetrics outMetrics = new DisplayMetrics();
            // getRealMetrics does not subtract system decoration areas, so the size is the full
            // panel rather than the app window.
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            windowWidth = outMetrics.widthPixels;
            windowHeight = outMetrics.heightPixels;
        }
        // A missing window service or zero metrics give "-1" instead of a bucket.
        if (windowWidth <= 0 || windowHeight <= 0) {
            return ERROR_CODE_STRING;
        }
        // The longer side decides the bucket regardless of orientation: 1080 x 2340 gives 2340,
        // which is not under 2240, so "2560"; 720 x 1280 gives 1280, so "1280".
        int device = Math.max(windowWidth, windowHeight);
        if (device < RESOLUTION_LIMIT_1280) {
            return RESOLUTION_1280_STRING;
        }
        if (device < RESOLUTION_LIMIT_1920) {
            return RESOLUTION_1920_STRING;
        } else {
            return RESOLUTION_2560_STRING;
        }
    }

    /**
     * get battery capacity
     *
     * @return battery capacity
     */
    public static String getBatteryCapacity() {
        // A failed node read keeps the default -1; on Qualcomm that is divided as well, so integer
        // division reports "0" there, while HiSilicon reports "-1".
        if (PLATFORM_QUALCOMM.equals(getChipType())) {
            return String
                    .valueOf(readNodeValue(QCOM_BATTERY_NODE, BATTERY_DEFAULT_VALUE)
                            / QUALCOMM_BATTERY_SCALE);
        } else if (PLATFORM_HISI.equals(getChipType())) {
            return String
                    .valueOf(readNodeValue(HISI_BATTERY_NODE, BATTERY_DEFAULT_VALUE));
        } else {
            LogUtil.error(TAG, "battery capacity design error");
            return String.valueOf(BATTERY_DEFAULT_VALUE);
        }
    }

    /**
     * get device type
     *
     * @return device type
     */
    public static String getDeviceType() {
        return EMPTY_STRING;
    }

    /**
     * get platform
     *
     * @return Device platform.
     */
    public static String getPlatform() {
        // Lowercased vendor label: "qualcomm", "hisi", "mtk" or "unknown".
        return getChipType().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Reads a sysfs node as an int; a null path, empty content or non-numeric text yields the
     * supplied default. The first platform line separator is removed before parsing, since
     * parseInt rejects it.
     */
    private static int readNodeValue(String curQcomNode, int curDefaultVal) {
        if (curQcomNode == null) {
            return curDefaultVal;
        }
        String nodeValue = FileUtils.readFileWithoutNewLine(curQcomNode);
        if (!NullUtil.isNull(nodeValue)) {
            try {
                nodeValue = nodeValue.replaceFirst(System.lineSeparator(), EMPTY_STRING);
                return Integer.parseInt(nodeValue);
            } catch (NumberFormatException e) {
                LogUtil.error(TAG, "buffReader IOException: ");
            }
        }
        return curDefaultVal;
    }

    /**
     * get product
     *
     * @return Device Product.
     */
    public static String getProduct() {
        // Returns the cached product once a non-empty value has been found.
        if (!sPlatform.isEmpty()) {
            return sPlatform;
        }
        String device = EMPTY_STRING;

        // Sources are tried in order, the first non-empty one winning: Constants.PRODUCT_INFO,
        // then the simple product info (both only when SystemPropertiesEx exists), then
        // Build.BOARD.
        if (isSupportSystemPropertyEx()) {
            device = Constants.PRODUCT_INFO;
            Log.i(TAG, "getProduct: from product = " + device);
            if (TextUtils.isEmpty(device)) {
                device = PlatformUtils.getSimpleProductInfo();
                Log.i(TAG, "getProduct: from model = " + device);
            }
        }
        if (TextUtils.isEmpty(device)) {
            device = Build.BOARD;
            Log.i(TAG, "getProduct: from board = " + device);
        }
        sPlatform = device;
        return device;
    }

    /**
     * whether support plugin or not
     *
     * @return  if yes, return true, else, return false
     */
    public boolean isSupportPlugin() {
        // The cached answer is reused only after a check made with SystemPropertiesEx present;
        // without it the method returns false uncached.
        if (sIsSupportPluginInit) {
            return sIsSupportPlugin;
        }
        if (!isSupportSystemPropertyEx()) {
            return false;
        }
        // Plugin support needs both the plugin-service permission and a matching package name; the
        // result is checked once and then cached.
        sIsSupportPlugin = isGrantedPermission();
        sIsSupportPluginInit = true;
        Log.i(TAG, "isSupportPlugin: " + sIsSupportPlugin);
        return sIsSupportPlugin;
    }

    /**
     * check whether the SystemPropertiesEx class is available
     *
     * @return if yes, return true, else, false
     */
    public static boolean isSupportSystemPropertyEx() {
        try {
            // Loading the class by name is the probe; both ClassNotFoundException and
            // NoClassDefFoundError mean it is absent, and each failed probe logs an error.
            Class.forName(SYSTEM_PROPERTIES_EX_PACKAGE_NAME);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            Log.e(TAG, "not support SystemPropertyEx");
        }
        return false;
    }

    /**
     * check PLUGIN_SERVICE_PERMISSION is granted and the package name matches
     *
     * @return if yes, return true, esle return false
     */
    private boolean isGrantedPermission() {
        int permissionNum = PackageManager.PERMISSION_DENIED;
        // A null context leaves the result at PERMISSION_DENIED, so the package-name lookup below
        // is only reached with a context.
        if (sContext != null) {
            permissionNum = sContext.checkSelfPermission(PLUGIN_SERVICE_PERMISSION);
            Log.d(TAG, "isGrantedPermission: permissionNum =" + permissionNum);
        }
        if (permissionNum == PackageManager.PERMISSION_GRANTED) {
            if (sContext.getPackageName().equalsIgnoreCase(
                    "com.huawei.hwdiagnosis")) {
                Log.i(TAG, "permissionNum == PackageManager.PERMISSION_GRANTED");
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * is tablet device
     *
     * @return  true for tablet, false for not tablet.
     */
    public static boolean isTabletDevice() {
        int screenSize;
        if (sContext == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        Configuration configuration = sContext.getResources().getConfiguration();
        // Masks out the size bits of screenLayout; both large and xlarge layouts count as tablet.
        screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean result = false;
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            result = true;
        }
        return result;
    }

    /**
     * Check whether the device type is car.
     *
     * @return true for car, false for not car.
     */
    public static boolean isCar() {
        String deviceType = getDeviceTypeOrDefault();
        return !TextUtils.isEmpty(deviceType) && CAR
                .equals(deviceType.toLowerCase(Locale.ENGLISH));
    }

    private static String getDeviceTypeOrDefault() {
        String deviceType;
        // Without SystemPropertiesEx the type is "default", which isPhone counts as a phone and
        // isCar and isTablet do not.
        if (isSupportSystemPropertyEx()) {
            deviceType = PlatformUtils.getDeviceType();
        } else {
            deviceType = DEFAULT;
        }
        Log.d(TAG, "deviceType: " + deviceType);
        return deviceType;
    }

    /**
     * Check whether the device type is phone or default.
     *
     * @return true for phone, false for not phone.
     */
    public static boolean isPhone() {
        String deviceType = getDeviceTypeOrDefault();
        // Matches case-insensitively through ENGLISH lowercasing, so "PHONE" and "Default" are
        // both accepted.
        return !TextUtils.isEmpty(deviceType) && (PHONE
                .equals(deviceType.toLowerCase(Locale.ENGLISH)) || DEFAULT.equals(deviceType
                .toLowerCase(Locale.ENGLISH)));
    }

    /**
     * Check whether the device type is tablet.
     *
     * @return true for tablet, false for not tablet.
     */
    public static boolean isTablet() {
        String deviceType = getDeviceTypeOrDefault();
        return !TextUtils.isEmpty(deviceType) && TABLET
                .equals(deviceType.toLowerCase(Locale.ENGLISH));
    }
}
