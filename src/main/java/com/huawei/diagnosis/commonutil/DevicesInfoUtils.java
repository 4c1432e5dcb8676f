/*
 * Static helpers that collect device facts for diagnostics: RAM and storage sizes, per-package
 * storage, CPU usage, network traffic for one process name, version checks and formatted
 * temperatures and serial numbers. CPU usage is computed by reading /proc/stat twice through
 * getTimeArr, summing each sample with getTotalTime, and comparing the idle column across a short
 * sleep. Human-readable sizes pass through clearEmptyPlaceholder, which strips bidirectional marks
 * on Android Q and later. The traffic value stored with setTrafficStats is shared static state
 * that getTrafficStats returns until it is set again; it starts at 0.
 */
package com.huawei.diagnosis.commonutil;

import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.UserHandle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.huawei.android.net.NetworkStatsEx;
import com.huawei.android.net.NetworkStatsServiceEx;
import com.huawei.android.net.NetworkStatsSessionEx;
import com.huawei.android.net.NetworkTemplateEx;
import com.huawei.android.os.HwDeviceInfoCustEx;
import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.diagnosis.pluginsdk.connector.PrivilegeApiConnector;

import java.io.File;
import java.io.IOException;
import java.util.IllegalFormatConversionException;
import java.util.Locale;
import java.util.Optional;

/**
 * This tool class is used to group device information.
 */
public class DevicesInfoUtils {
    /**
     * TAG
     */
    private static final String TAG = "DevicesInfoUtils";

    /**
     * the index of the sn for battery info
     */
    public static final int BATTERY_INFO_IDX_SN = 0;

    /**
     * empty string
     */
    private static final String EMPTY_STRING = "";

    /**
     * the index of the sn for display info
     */
    public static final int DISPLAY_INFO_IDX_SN = 0;

    /**
     * default battery slot id
     */
    public static final String BATTERY_INFO_SLOT_MAIN = "main";

    /**
     * The saved traffic statistics value.
     */
    private static long sTrafficstats = 0;

    /**
     * invalid value
     */
    private static final int INVALID_VALUE = -1;
    /**
     * THOUSAND is the decimal unit step and HALF_THOUSAND the largest power-of-two multiplier
     * tried within one unit; roundStorageSize combines them so results look like 1, 2, 4 ... 512
     * times a power of 1000.
     */
    private static final int THOUSAND = 1000;
    private static final int HALF_THOUSAND = 512;
    private static final String PACKAGE_STRING = ".hwdetectrepair";
    private static final String CPU = "cpu";
    private static final String CPU_RATEDESC_PATH = "/proc/stat";
    private static final String STR_SPACE = " ";
    private static final String CPU_WITH_SPACE = "cpu  ";
    /**
     * Formats a percentage with no decimals followed by a literal percent sign, for example 37.4
     * becomes "37 %".
     */
    private static final String CPU_RATE_FORMAT = "%.0f %%";
    private static final String DEFAULT_VALUE = "N/A";
    private static final int DEFAULT_NUMBER_TEN = 10;
    private static final int DEFAULT_NUMBER_ONE_HUNDRED = 100;
    /**
     * After the "cpu  " prefix is removed, the fourth field of the /proc/stat cpu line is the idle
     * time counter.
     */
    private static final int DEFAULT_IDLE_INDEX = 3;
    /**
     * Suffix appended by formatTemperature after the one-decimal value.
     */
    private static final String UNIT = " \u2103";
    private static final int INITIAL_UID = -1;
    /**
     * Directional mark characters that clearEmptyPlaceholder removes from formatted sizes.
     */
    private static final String MARK_LTR = "\u200E";
    private static final String MARK_RTL = "\u200F";
    /**
     * formatBatterySn cuts longer serial numbers to this many characters.
     */
    private static final int BATTERY_SN_LENGTH = 16;

    /**
     * huawei device info, board id
     */
    public static final int HW_DEVICE_INFO_CUST_BOARD_ID = 0;

    /**
     * the version that supports getting device information from softversion.
     */
    private static final int[] GET_SN_SUPPORT_VERSION = {10, 0, 0, 160};
    /**
     * Fallback threshold compared against CommonUtils.getEmuiVersion(); the version must be
     * strictly greater to count as supported.
     */
    private static final double GET_SN_SUPPORT_VERSION_D = 10.01;

    /**
     * private constructor
     */
    private DevicesInfoUtils() {
    }

    /**
     * Obtains the ISBN/SN of the device.
     *
     * @param slotId slot id
     * @return BoardId/LCD SN/main SN
     */
    public static String getIsbnOrSn(int slotId) {
        // Starts empty so callers get "" when the vendor class or method is absent at runtime.
        String paraInfo = EMPTY_STRING;
        try {
            paraInfo = HwDeviceInfoCustEx.getISBNOrSN(slotId);
        } catch (NoClassDefFoundError | NoSuchMethodError error) {
            Log.e(TAG, "get sn error");
        }
        return paraInfo;
    }

    /**
     * Obtains TrafficStats.
     *
     * @return sTrafficstats
     */
    public static long getTrafficStats() {
        // Returns 0 until setTrafficStats has been called in this process.
        Log.i(TAG, "start trafficstats:" + sTrafficstats);
        return sTrafficstats;
    }

    /**
     * Saves TrafficStats.
     *
     * @param trafficstats traffic statistics value
     */
    public static void setTrafficStats(long trafficstats) {
        Log.i(TAG, "start save trafficstats:" + trafficstats);
        sTrafficstats = trafficstats;
    }

    /**
     * Obtains available memory SIZE.
     *
     * @param context context
     * @return Available memory size
     */
    public static String getAvailableRam(Context context) {
        // If the service cannot be cast, outInfo keeps its default availMem of 0 and a zero size
        // is formatted.
        ActivityManager activityManager = Utils.safeTypeConvert(
            context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class).orElse(null);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(outInfo);
        }
        return clearEmptyPlaceholder(Formatter.formatFileSize(context, outInfo.availMem));
    }

    /**
     * Obtains available rom SIZE.
     *
     * @param context app context
     * @return Obtains available rom SIZE.
     */
    public static String getAvailableRom(Context context) {
        return clearEmptyPlaceholder(Formatter.formatFileSize(context, getAvailableBytes()));
    }

    /**
     * get available rom
     *
     * @return length of available rom
     */
    public static long getAvailableBytes() {
        // Reports bytes free to this app on the data partition, as given by StatFs.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBytes();
    }

    /**
     * get totalbytes
     *
     * @return totalbytes
     */
    public static long getTotalBytes() {
        // Adds the data and system partition totals and rounds up, so a raw sum of 118,000,000,000
        // bytes is reported as 128,000,000,000.
        long totalSize = Environment.getDataDirectory().getTotalSpace()
                + Environment.getRootDirectory().getTotalSpace();
        return roundStorageSize(totalSize);
    }

    /**
     * Identify the StorageStats object for the specified package.
     *
     * @param context     context
     * @param packageName packageName
     * @return returns StorageStats object
     */
    private static Optional<StorageStats> getStorageStats(Context context, String packageName) {
        if (context == null) {
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }

        // StorageStatsManager exists only from API 26 (O), so older devices get an empty result.
        if (Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
            return Optional.empty();
        }
        Object serviceObj = context.getSystemService(Context.STORAGE_STATS_SERVICE);
        if (serviceObj instanceof StorageStatsManager) {
            StorageStatsManager storageStatsManager = (StorageStatsManager) serviceObj;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_META_DATA);
                // Queries the package's storage on the volume it is installed on, for the user
                // that owns its uid.
                StorageStats storageStats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid,
                        packageName, UserHandle.getUserHandleForUid(applicationInfo.uid));
                return Optional.of(storageStats);
            } catch (PackageManager.NameNotFoundException | IOException error) {
                // Any lookup failure falls through to Optional.empty(), which callers turn into
                // -1.
                Log.e(TAG, "An exception occurred while fetching app size");
            }
        }
        return Optional.empty();
    }

    /**
     * Identify the size of the specified package.
     *
     * @param context     context
     * @param packageName packageName
     * @return returns the size of the application
     */
    public static long getAppSize(Context context, String packageName) {
        StorageStats storageStats = getStorageStats(context, packageName).orElse(null);
        if (storageStats != null) {
            // Total footprint is cache plus data plus app code bytes; -1 means the stats could not
            // be read.
            return storageStats.getCacheBytes() + storageStats.getDataBytes() + storageStats.getAppBytes();
        }
        return -1;
    }

    /**
     * Identify cache size of the specified package.
     *
     * @param context     context
     * @param packageName packageName
     * @return returns the application's cache size
     */
    public static long getAppCacheSize(Context context, String packageName) {
        StorageStats storageStats = getStorageStats(context, packageName).orElse(null);
        if (storageStats != null) {
            return storageStats.getCacheBytes();
        }
        return -1;
    }

    /**
     * Identify the application version number.
     *
     * @param context context
     * @return Application version number
     */
    public static String packageVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        // "N/A" is returned only when the lookup throws; a found package with no versionName
        // yields null.
        String versionName = DEFAULT_VALUE;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            Log.i(TAG, "packageVersionName occur exception.");
        }
        return versionName;
    }

    /**
     * convert temperature
     *
     * @param temperature temperature
     * @return '#.#'
     */
    public static String formatTemperature(int temperature) {
        String batteryTemperature = DEFAULT_VALUE;
        // The input is in tenths of a degree: 253 becomes 25.3 and is formatted as "25.3" plus
        // UNIT.
        float tempV = (float) temperature / DEFAULT_NUMBER_TEN;
        try {
            batteryTemperature = String.format(Locale.ROOT, "%.1f", tempV) + UNIT;
        } catch (IllegalFormatConversionException error) {
            Log.i(TAG, "illegal format conversion error.");
        }
        return batteryTemperature;
    }

    /**
     * getUidByPackageName
     *
     * @param context app context
     * @param appName app name
     * @return uid
     */
    public static int getUidByPackageName(Context context, String appName) {
        // Stays -1 when the package is not installed.
        int uid = INITIAL_UID;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(appName, PackageManager.GET_META_DATA);
            uid = packageInfo.applicationInfo.uid;
        } catch (NameNotFoundException e) {
            Log.e(TAG, "Name not found.");
        }
        return uid;
    }

    /**
     * get Mobile TrafficStats
     *
     * @param context app context
     * @return bytes
     */
    public static long getMobileTrafficStats(Context context) {
        if (context == null) {
            return 0;
        }
        long trafficForPackageWifi = 0;
        long trafficForPackageSim1 = 0;
        long trafficForPackageSim2 = 0;
        // The three queries share one try block, so an error on one stops the later ones while
        // amounts already read are kept in the sum.
        try {
            NetworkTemplateEx templateWifi = NetworkTemplateEx.buildTemplateWifiWildcard();
            if (templateWifi != null) {
                trafficForPackageWifi = getTrafficForPackage(templateWifi);
            }
            TelephonyManager telephonyManager = null;
            Object telephonyManagerObj = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManagerObj instanceof TelephonyManager) {
                telephonyManager = (TelephonyManager) telephonyManagerObj;
            }
            // Builds a mobile template from the subscriber id of SIM slot 0; slot 1 is queried the
            // same way below.
            NetworkTemplateEx templateSim1 = NetworkTemplateEx
                .buildTemplateMobileAll(TelephonyManagerEx.getSubscriberId(telephonyManager, 0));
            if (templateSim1 != null) {
                trafficForPackageSim1 = getTrafficForPackage(templateSim1);
            }
            NetworkTemplateEx templateSim2 = NetworkTemplateEx
                .buildTemplateMobileAll(TelephonyManagerEx.getSubscriberId(telephonyManager, 1));
            if (templateSim2 != null) {
                trafficForPackageSim2 = getTrafficForPackage(templateSim2);
            }
        } catch (NoExtAPIException error) {
            Log.e(TAG, "NoExtAPIException");
        } catch (NoSuchMethodError error) {
            Log.e(TAG, "NoSuchMethodError");
        }
        // Wi-Fi and both SIM totals are added; any that failed or had no template contribute 0.
        return trafficForPackageSim1 + trafficForPackageSim2 + trafficForPackageWifi;
    }

    /**
     * This method is used to format the file size.
     *
     * @param context  context
     * @param fileSize fileSize
     * @return formatted filed size
     */
    public static String formetFileSize(Context context, long fileSize) {
        return clearEmptyPlaceholder(Formatter.formatFileSize(context, fileSize));
    }

    private static String clearEmptyPlaceholder(String fileSize) {
        // Empty input and devices before Android Q get the string unchanged.
        if (TextUtils.isEmpty(fileSize) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return fileSize;
        }
        String newFileSize = fileSize;
        if (newFileSize.contains(MARK_LTR)) {
            Log.i(TAG, "contain ltr mark");
            // The mark characters are not regex metacharacters, so replaceAll removes them
            // literally.
            newFileSize = newFileSize.replaceAll(MARK_LTR, "");
        }
        if (newFileSize.contains(MARK_RTL)) {
            Log.i(TAG, "contain rtl mark");
            newFileSize = newFileSize.replaceAll(MARK_RTL, "");
        }
        return newFileSize;
    }

    /**
     * Obtains the CPU usage.
     *
     * @return CPU usage rate
     */
    public static String getCpuUsageRate() {
        String usage = DEFAULT_VALUE;
        try {
            long idleCpuTime1 = 0;
            long totalCpuTime1 = 0;
            // First sample of the cumulative CPU counters; if it cannot be read, its total and
            // idle stay 0.
            String[] firstArr = getTimeArr();
            if (firstArr != null && firstArr.length > DEFAULT_IDLE_INDEX) {
                totalCpuTime1 = getTotalTime(firstArr);
                idleCpuTime1 = Long.parseLong(firstArr[DEFAULT_IDLE_INDEX]);
            }
            // Waits 100 ms so the second sample differs from the first; an interrupt leaves the
            // result as "N/A".
            Thread.sleep(DEFAULT_NUMBER_ONE_HUNDRED);
            long idleCpuTime2 = 0;
            long totalCpuTime2 = 0;
            String[] nextArr = getTimeArr();
            if (nextArr != null && nextArr.length > DEFAULT_IDLE_INDEX) {
                totalCpuTime2 = getTotalTime(nextArr);
                idleCpuTime2 = Long.parseLong(nextArr[DEFAULT_IDLE_INDEX]);
            }
            // Usage is busy time over elapsed time: totals 1000 then 1100 and idle 600 then 660
            // give (100 - 60) / 100 * 100 = "40 %".
            long cpuTime = totalCpuTime2 - totalCpuTime1;
            // A zero delta would divide by zero, so "N/A" is kept instead.
            if (cpuTime != 0) {
                usage = String.format(Locale.ROOT, CPU_RATE_FORMAT,
                        (double) (cpuTime - (idleCpuTime2 - idleCpuTime1)) / cpuTime * DEFAULT_NUMBER_ONE_HUNDRED);
            }
        } catch (NumberFormatException error) {
            Log.e(TAG, "occur number format error.");
        } catch (IllegalFormatConversionException error) {
            Log.i(TAG, "occur illegal format conversion error.");
        } catch (InterruptedException error) {
            Log.e(TAG, "occur interrupted error.");
        }
        return usage;
    }

    /**
     * Sums the CPU times.
     *
     * @param timeArr CPU times
     * @return the total amount of CPU time
     */
    public static long getTotalTime(String[] timeArr) {
        // A non-numeric token ends the loop early, and the sum of the tokens before it is
        // returned.
        long totalTime = 0;
        try {
            if (timeArr != null) {
                for (String strTime : timeArr) {
                    totalTime += Long.parseLong(strTime);
                }
            }
        } catch (NumberFormatException error) {
            Log.e(TAG, "occur number format error.");
        }
        return totalTime;
    }

    /**
     * get the time array
     *
     * @return time array
     */
    public static String[] getTimeArr() {
        String[] timeArr = null;
        try {
            // The privilege connector is initialised before every read so getApi() has a usable
            // API object.
            PrivilegeApiConnector.getInstance().initPrivilegeApi(ApplicationUtils.getApplication());
            String usage = PrivilegeApiConnector.getInstance().getApi().readFromFile(CPU_RATEDESC_PATH);
            // Only text starting with "cpu" is used; removing "cpu  " (two spaces) leaves the
            // counters separated by single spaces for the split.
            if (usage != null && usage.toLowerCase(Locale.ENGLISH).startsWith(CPU)) {
                usage = usage.replace(CPU_WITH_SPACE, EMPTY_STRING);
                timeArr = usage.split(STR_SPACE);
            }
        } catch (RemoteException error) {
            Log.e(TAG, "read cpu info error");
        }
        return timeArr;
    }

    /**
     * Check whether the version is available to obtain device information.
     * The minimum support version is 10.0.0.160.
     *
     * @return Supported returns true, else returns false
     */
    public static boolean isSoftwareSupportGetDeviceInfo() {
        if (!PlatformUtils.isLowerVersion(DeviceInfo.getSystemVersionToLowerCase(), GET_SN_SUPPORT_VERSION)) {
            return true;
        }
        // Second chance for devices whose display version fails the first check but whose EMUI
        // version is above 10.01.
        if (CommonUtils.getEmuiVersion() > GET_SN_SUPPORT_VERSION_D) {
            return true;
        }
        return false;
    }

    private static long getTrafficForPackage(NetworkTemplateEx template) {
        long trafficForPackage = 0;
        try {
            long end = System.currentTimeMillis();
            // Either service or session being unavailable makes this template contribute 0 bytes.
            NetworkStatsServiceEx networkStatsServiceEx = NetworkStatsServiceEx.getNetworkStatsService();
            if (networkStatsServiceEx == null) {
                return 0;
            }
            NetworkStatsSessionEx networkStatsSession = networkStatsServiceEx.openSession();
            if (networkStatsSession == null) {
                return 0;
            }
            // Asks for the summary from time 0 up to now, which covers the whole recorded history.
            NetworkStatsEx stats = networkStatsSession.getSummaryForAllPid(template, 0, end);
            if ((stats == null) || (stats.size() < 1)) {
                return 0;
            }
            int statsSize = stats.size();
            NetworkStatsEx.Entry entry = null;
            for (int i = 0; i < statsSize; i++) {
                // The previous entry object is passed back in so getValues can reuse it across
                // iterations.
                entry = stats.getValues(i, entry);
                // Only entries whose process name equals ".hwdetectrepair" count; if several
                // match, the last one read is kept, not a sum.
                if (entry != null && PACKAGE_STRING.equals(entry.getProc())) {
                    trafficForPackage = entry.getRxBytes() + entry.getTxBytes();
                }
            }
        } catch (NoExtAPIException error) {
            Log.e(TAG, "NoExtAPIException");
        } catch (RemoteException error) {
            Log.e(TAG, "RemoteException");
        } catch (NoSuchMethodError error) {
            Log.e(TAG, "NoSuchMethodError");
        }
        return trafficForPackage;
    }

    /**
     * format battery sn
     *
     * @param batterySn battery sn
     * @return formated battery sn
     */
    public static String formatBatterySn(String batterySn) {
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(batterySn)) {
            return batterySn;
        }
        if (batterySn.length() > BATTERY_SN_LENGTH) {
            return batterySn.substring(0, BATTERY_SN_LENGTH);
        }
        return batterySn;
    }

    /**
     * Rounds up to 1, 2, 4 ... 512 times a power of 1000: for total 1000, val climbs to 512, then
     * resets to 1 with pow 1000, and 1000 is returned; a total of 0 returns 1.
     */
    private static long roundStorageSize(long total) {
        long val = 1;
        long pow = 1;
        while ((val * pow) < total) {
            val <<= 1;
            if (val > HALF_THOUSAND) {
                val = 1;
                pow *= THOUSAND;
            }
        }
        return val * pow;
    }
}
