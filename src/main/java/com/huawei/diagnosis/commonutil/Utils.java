/*
 * Static helpers for a device diagnosis app. They read small system files and properties to
 * identify the product and board, and read and write SharedPreferences with fixed fallback values.
 * They also query and change system settings such as brightness and airplane mode, and derive
 * screen sizes, network type and detection numbers. The class holds three process-wide flag fields
 * set through static setters, and saveSystemStates snapshots several system states into the
 * "current_preferences" file that isPartialApparatusSate later reads back by key. Many methods
 * return a default (empty string, false, 0 or -1) instead of throwing when the context is null or
 * a lookup fails, so callers must check for those values.
 */
package com.huawei.diagnosis.commonutil;

import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.common.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;

/**
 * Commen Utility Class
 */
public class Utils {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "Utils";

    // 屏幕亮度默认值
    private static final int BRIGHTNESS_DEFAULT_VALUE = -1;

    // 读取缓冲区字符长度
    private static final int CHAR_CAPACITY = 512;

    // 数字-1
    private static final int DEFAULT_VALUE = -1;

    // 数字0
    private static final int INT_VALUE_ZERO = 0;

    // 数字1
    private static final int INT_VALUE_ONE = 1;

    // 数字2
    private static final int INT_VALUE_TWO = 2;

    // 数字4
    private static final int INT_VALUE_FOUR = 4;

    // 数字6
    private static final int INT_VALUE_SIX = 6;

    // 数字10
    private static final int INT_VALUE_TEN = 10;

    // 字符串字符0
    private static final String STRING_ZERO = "0";

    // 系统判断产品是否是平板属性参数名
    private static final String RO_CHARACTERISTICS = "ro.build.characteristics";

    // 产品属性为平板特征
    private static final String TAG_TABLE = "tablet";

    // 反射调用的函数名
    private static final String SUPPORT_SENSOR_FEATURE = "supportSensorFeature";

    // 反射加载的传感器管理类名
    private static final String INVOKE_SYSTEM_SENSOR_MANAGER_EX = "com.huawei.android.hardware.SystemSensorManagerEx";

    // 监听模式变化的广播
    private static final String CHANGE_MODE_ACTION = "huawei.intent.action.POWER_MODE_CHANGED_ACTION";

    // 广播携带状态的关键字
    private static final String CHANGE_MODE_STATE = "state";

    // 默认字符串
    private static final String EMPTY_STRING = "";

    // 默认int值
    private static final int DEFAULT_PREF_VALUE = 0;

    // 默认字符串
    private static final String DEFAULT_PREF_STRING_VALUE = "";

    // 错误信息字符串
    private static final String FAULT_PREF_STRING_VALUE = "fault_string";

    // 错误信息值
    private static final int FAULT_PREF_VALUE = -1;

    /**
     * Returned by getNetType when the context is null, there is no active network, or the network
     * is neither mobile-with-extra-info nor Wi-Fi.
     */
    private static final int ILLEGAL_RETURN_VALUE = -1;

    // 存在感超声灯ObjectModel值
    private static final int OBJECT_MODEL = 0x802;

    // 产品名称属性值
    private static final String PROPERTY_BOARD_NAME = "ro.board.boardname";

    // 中国版本的optb值
    private static final String OPTB_VALUE = "156";

    // 产品optb属性键值
    private static final String OPTB_PROPERTIES_EX = "ro.config.hw_optb";

    // 产品ID
    private static final String PROPERTY_BOARD_ID = "ro.board.boardid";

    // 两位整除数字
    private static final int DIVIDE_NUMBER = 10;

    // WiFi侧边检测类型
    public static final int SIDE_DETECTION_TYPE_WIFI = 5;

    // LAN侧边检测类型
    public static final int SIDE_DETECTION_TYPE_LAN = 6;

    // USB侧边检测类型
    public static final int SIDE_DETECTION_TYPE_USB = 4;

    // 缩放比例
    private static final float SCALE_NUMBER = 0.5f;

    // 去屏幕大小百分比
    private static final double VALUE_EIGHTY_PERCENT = 0.8;

    // 缩放0.5
    private static final double VALUE_HALF = 0.5;

    // context为空时写入SharedPreferences的日志ErrorCode
    private static final String UTILS_SET_PREFS_CONTEXT_NULL = "UTILS_SETPREFS_CONTEXT_NULL";

    // 根据key获得不到SharedPreferences文件的UL日志ErrorCode
    private static final String UTILS_SET_PREFS_PREFS_NULL = "UTILS_SETPREFS_PREFS_NULL";

    // 产品名称参数
    private static final String PROPERTY_PRODUCT_NAME = "ro.product.name";

    /**
     * Same property key as PROPERTY_PRODUCT_NAME; getProductName returns this property's raw value
     * when the board name splits into fewer than two parts.
     */
    private static final String RO_PRODUCT_NAME = "ro.product.name";

    /**
     * Used both to split board names and to join the first two parts back, so "ab_cd_ef" becomes
     * "ab_cd".
     */
    private static final String FILE_SEPARATOR = "_";

    private static final String REPLACEMENT = " ";

    // 默认产品名
    private static final String DEFAULT = "default";

    /**
     * Only an initial StringBuilder capacity; the builders grow past it as needed, so it limits
     * nothing.
     */
    private static final int INIT_LIST_SIZE = 10;

    private static final String VERSION_SPLIT_REGEX = "[_.]";

    // 联通网络类型
    private static final int UN_CM_NET_TYPE = 2;

    // 移动网络类型
    private static final int CM_NET_TYPE = 3;

    // 移动网络字符串
    private static final String CMNET = "cmnet";

    /**
     * Regex matching a single hyphen or underscore, so getProductNameShort splits "ab-cd_ef" into
     * "ab", "cd" and "ef".
     */
    private static final String REGEX_FULL_BOARD_NAME = "-|_";

    /**
     * Minimum number of split parts needed before the first two are joined into a product name;
     * with fewer, the default name or the product name property is used instead.
     */
    private static final int FULL_BOARD_NAME_PART = 2;

    // 工程模式标志位
    private static int sFinalTestFlag = -1;

    // 检测是否检测中标志位
    private static int sDetectionFlag = -1;

    // 侧边检测标志位
    private static int sSideDetectionFlag = -1;

    // 飞行模式的状态：开启
    private static final int AIRPLANE_MODE_STATE_ENABLED = 1;

    /**
     * Property key read by getPhoneType, with an empty-string default.
     */
    private static final String RO_PRODUCT_MODEL = "ro.product.model";

    /**
     * Private constructor blocks instantiation; every member is static.
     */
    private Utils() {
    }

    /**
     * Stores the flag in a static field shared by the whole process; the parameter shadows the
     * field, hence the class-qualified assignment. The field holds -1 until a value is set.
     */
    public static void setSideDetectionFlag(int sSideDetectionFlag) {
        Utils.sSideDetectionFlag = sSideDetectionFlag;
    }

    /**
     * Returns -1 until setSideDetectionFlag has been called.
     */
    public static int getSideDetectionFlag() {
        return sSideDetectionFlag;
    }

    /**
     * 以字符为单位按UTF-8读取文件内容
     *
     * @param fileName 需要读取的文件路径
     * @return 返回读取到的字符串结果
     */
    public static String readFileByChars(String fileName) {
        // A null path yields an empty string rather than an exception, the same result as a
        // missing or unreadable file, so callers cannot tell these cases apart.
        if (fileName == null) {
            Log.w(TAG, "readFileByChars input is null");
            return EMPTY_STRING;
        }
        final File path = new File(fileName);
        // Missing and unreadable files both come back as empty strings without any log entry.
        if (!path.exists() || !path.canRead()) {
            return EMPTY_STRING;
        }

        Reader reader = null;
        // Reads in 512-character chunks; only the first charRead characters of the buffer are
        // appended, because the last chunk usually fills it only partly.
        final char[] tempchars = new char[CHAR_CAPACITY];
        int charRead = 0;
        final StringBuilder strBuilder = new StringBuilder(INIT_LIST_SIZE);
        try {
            // Decodes as UTF-8 regardless of the platform default charset.
            reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8);
            while ((charRead = reader.read(tempchars)) != -1) {
                strBuilder.append(tempchars, 0, charRead);
            }
        } catch (IOException exception) {
            // After a read error the method still returns whatever was appended before the
            // failure, so part of a file can come back as a non-empty result.
            Log.e(TAG, "read file name error, file name is:" + fileName);
        } finally {
            // Closing in finally releases the file handle after both success and failure; an error
            // while closing is only logged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception1) {
                    Log.e(TAG, "IOException reader close exception");
                }
            }
        }
        // Leading and trailing whitespace is stripped, so a file containing "abc" followed by a
        // newline returns "abc".
        return strBuilder.toString().trim();
    }

    /**
     * Java8中没有很好的方法进行静默转化，因此引入此方法进行类型转化，
     * 使用Optional封装类型转化的返回值，
     * 进行自动类型转化，如果转化失败，返回 empty
     *
     * @param value input parameter,为待转化对象
     * @param <T>   需要转化的类型
     * @return 从value转化位对应类型的 Optional
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static <T> Optional<T> safeTypeConvert(Object value, Class<T> cls) {
        // Null input gives an empty Optional without calling cast.
        if (value == null) {
            return Optional.empty();
        }
        T tValue = null;
        try {
            // Class.cast throws ClassCastException when value is not an instance of cls, and that
            // case becomes Optional.empty. For example, converting "x" to Integer gives empty,
            // while converting 5 to Number holds 5 because subclasses pass the check.
            tValue = cls.cast(value);
        } catch (ClassCastException exception) {
            Log.e(TAG, "safeTypeConvert error: " + cls.getSimpleName());
        }
        return Optional.ofNullable(tValue);
    }

    /**
     * 生成一个范围内的随机数
     *
     * @param min 范围起始位
     * @param max 范围结束位
     * @return 整型随机数
     */
    public static int getRandInt(int min, int max) {
        // A new SecureRandom is made per call. The bound is the count of values in the closed
        // range, so getRandInt(3, 7) calls nextInt(5) for 0..4 and adds 3 to get 3..7, both ends
        // included. This requires max >= min; otherwise the bound is zero or negative and nextInt
        // throws IllegalArgumentException.
        final Random rand = new SecureRandom();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * 对数字进行四舍五入保留一位小数,默认保留一位小数
     *
     * @param res 四舍五入前的数据,
     * @return 返回四舍五入后的数据
     */
    public static float roundNumber(double res) {
        // Delegates with one decimal place and narrows to float, so 2.25 becomes 2.3 and 2.24
        // becomes 2.2.
        return (float) roundNumber(res, 1);
    }

    /**
     * 对数字进行四舍五入，自定义保留多位小数
     *
     * @param val             四舍五入前的数据
     * @param decimalDigitNum 小数点后需要保留的位数
     * @return 输出特定精度的数字
     */
    public static double roundNumber(double val, int decimalDigitNum) {
        double res = val;
        try {
            // new BigDecimal(double) holds the exact binary value, so rounding acts on that: 0.15
            // is stored just below 0.15 and rounds to 0.1 at one decimal, while 0.25 is exact and
            // rounds half up to 0.3. NaN and infinities make the constructor throw
            // NumberFormatException, and the input is then returned unchanged.
            final BigDecimal bd = new BigDecimal(val);
            // A negative decimalDigitNum rounds to the left of the point: roundNumber(1234.0, -2)
            // gives 1200.0.
            res = bd.setScale(decimalDigitNum, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (NumberFormatException exception) {
            return res;
        }
        return res;
    }

    /**
     * 获取cpu的核数
     *
     * @return 返回CPU的核数值
     */
    public static int getCpuCores() {
        // Counts the processors available to the JVM at the moment of the call, so the value can
        // differ between calls.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 获取当前网络是否在线
     *
     * @param context 上下文
     * @return 网络是否在线
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing ConnectivityManager and no active network all give false.
        if (null != context) {
            final Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (object instanceof ConnectivityManager) {
                final NetworkInfo mNetworkInfo = ((ConnectivityManager) object).getActiveNetworkInfo();
                if (null != mNetworkInfo) {
                    // Reports isAvailable of the active network, not whether it is connected.
                    return mNetworkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * 根据XML文件名跟键值，获取值
     * <p>
     * 读取SharedPreferences中的值根据key.
     *
     * @param context  上下文
     * @param filename 文件名
     * @param key      键值
     * @return 读取到的int值
     */
    public static int getPreferenceValue(Context context, final String filename, final String key) {
        // A null context gives 0, the same value as a missing key, while a null SharedPreferences
        // gives -1; a result of 0 therefore cannot tell a null context from an absent key.
        if (context == null) {
            Log.e(TAG, "ERROR CODE : DDTErrorCode.UTILS_GETPREFS_CONTEXT_NULL");
            return DEFAULT_PREF_VALUE;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : DDTErrorCode.UTILS_GETPREFS_PREFS_NULL");
            return FAULT_PREF_VALUE;
        }
        // A missing key returns 0, and a key stored with a non-int type makes getInt throw
        // ClassCastException.
        return sharePref.getInt(key, DEFAULT_PREF_VALUE);
    }

    /**
     * 根据XML文件名跟键值，获取值
     *
     * @param context  上下文
     * @param filename 文件名
     * @param key      键值
     */
    public static long getPreferenceLongValue(Context context, final String filename, final String key) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GETPREFS_CONTEXT_NULL");
            // The int defaults widen to long here: a null context gives 0L, a null preferences
            // object -1L, and a missing key 0L.
            return DEFAULT_PREF_VALUE;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GETPREFS_PREFS_NULL");
            return FAULT_PREF_VALUE;
        }
        return sharePref.getLong(key, DEFAULT_PREF_VALUE);
    }

    /**
     * 根据文件名跟键值，获取String类型的值
     *
     * @param context  上下文
     * @param filename 文件名
     * @param key      键值
     * @return 读取到的字符串
     */
    public static String getPreferenceStringValue(Context context, final String filename, final String key) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GETPREFS_CONTEXT_NULL");
            // A null context and a missing key both give an empty string; only a null
            // SharedPreferences yields "fault_string", which callers can compare against.
            return DEFAULT_PREF_STRING_VALUE;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GETPREFS_PREFS_NULL");
            return FAULT_PREF_STRING_VALUE;
        }
        return sharePref.getString(key, DEFAULT_PREF_STRING_VALUE);
    }

    /**
     * Writes one string through commit, which saves to disk synchronously on the calling thread. A
     * null context or preferences object is only logged and nothing is written. Passing a null
     * value to putString removes the key.
     */
    public static void setPreferenceStringValue(Context context, final String filename, final String key, String value) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_CONTEXT_NULL + " set String value");
            return;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_PREFS_NULL + " set String value");
            return;
        }
        final SharedPreferences.Editor editor = sharePref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 根据文件名清空所有字段
     *
     * @param context  上下文
     * @param filename 文件名
     */
    public static void clearPreference(Context context, final String filename) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : UTILS_SETPREFS_CONTEXT_NULL");
            return;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : UTILS_SETPREFS_PREFS_NULL");
            return;
        }
        final SharedPreferences.Editor editor = sharePref.edit();
        // clear removes every key in the named file, and commit applies that synchronously before
        // returning.
        editor.clear();
        editor.commit();
    }

    /**
     * 跟文件名保存某个Int值
     *
     * @param context  上下文
     * @param filename 文件名
     */
    public static void setPreferenceValue(Context context, final String filename, final String key, int value) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_CONTEXT_NULL + " set int value");
            return;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_PREFS_NULL + " set int value");
            return;
        }
        final SharedPreferences.Editor editor = sharePref.edit();
        // Same pattern as the string setter, storing an int that getPreferenceValue reads back.
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 跟文件名保存某个Long值
     *
     * @param context  上下文
     * @param filename 文件名
     */
    public static void setPreferenceLongValue(Context context, final String filename, final String key, long value) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_CONTEXT_NULL + " set long value");
            return;
        }
        final SharedPreferences sharePref = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        if (sharePref == null) {
            Log.e(TAG, "ERROR CODE : " + UTILS_SET_PREFS_PREFS_NULL + " set long value");
            return;
        }
        final SharedPreferences.Editor editor = sharePref.edit();
        // Stored as a long, so it must be read with getPreferenceLongValue; reading this key
        // through getPreferenceValue makes getInt throw ClassCastException.
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 删除制定文件夹下所有文件
     *
     * @param path 文件夹路径
     */
    public static void deleteXmlFile(String path) {
        // A null path is ignored; any other path goes to deleteFiles, which removes files only and
        // leaves the folders in place.
        if (path == null) {
            return;
        }
        final File dir = new File(path);
        deleteFiles(dir);
    }

    /**
     * 判断文件是否存在
     *
     * @return 是否存在
     */
    public static boolean isFileExists(String path) {
        // A null or empty path gives false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        final File canonicalFile;
        try {
            // Resolving the canonical path follows symbolic links and "..", so the checks apply to
            // the real target; an IOException while resolving gives false.
            canonicalFile = new File(file.getCanonicalPath());
        } catch (IOException exception) {
            Log.e(TAG, "getCanonicalPath error");
            return false;
        }
        // True only for an existing, readable entry, and a readable directory also counts.
        return canonicalFile.exists() && canonicalFile.canRead();
    }

    /**
     * 删除某一个目录下的所有文件，目录本身保留
     *
     * @param dir 文件或目录
     */
    public static void deleteFiles(File dir) {
        if (dir == null) {
            Log.e(TAG, "ERROR CODE : UTILS_FILE_NONEXISTENCE");
            return;
        }

        // A path that does not exist is skipped without logging.
        if (dir.exists()) {
            if (dir.isFile()) {
                // Only plain files are deleted. The directory branch recurses but never deletes
                // the directory itself, so for dir/a.xml and dir/sub/b.xml both files are removed
                // while dir and dir/sub remain.
                dir.delete();
            } else if (dir.isDirectory()) {
                final File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be listed, and the walk stops
                // at that level.
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFiles(files[i]);
                }
            } else {
                // Reached for entries that exist but are neither file nor directory; these are
                // left in place.
                Log.e(TAG, "other situation");
            }
        }
    }

    /**
     * 判断当前语言是不是RTL语言
     *
     * @param context 上下文
     * @return true:从右向左排版
     */
    public static boolean isRightToLeft(Context context) {
        // Android版本小于Android4.2的不支持
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || context == null) {
            // Platforms before 4.2 and a null context are treated as left-to-right.
            return false;
        }

        // Requires both the manifest's supportsRtl flag and a right-to-left default locale, so an
        // app without the flag stays left-to-right even under an Arabic locale.
        final boolean flag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL)
                == ApplicationInfo.FLAG_SUPPORTS_RTL;
        final boolean layout = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_RTL;
        return flag && layout;
    }

    /**
     * 获得当前网络类型
     *
     * @param context 上下文
     * @return 1 - wifi, 2 - 中国联通， 3- 中国移动，-1 - 错误值
     */
    public static int getNetType(final Context context) {
        if (NullUtil.isNull(context)) {
            return ILLEGAL_RETURN_VALUE;
        }
        final Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityManager connectivityManager = object instanceof ConnectivityManager
                ? (ConnectivityManager) object
                : null;
        // A missing manager and no active network both give -1.
        final NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return ILLEGAL_RETURN_VALUE;
        }
        final int netType = networkInfo.getType();
        final String extraInfo = networkInfo.getExtraInfo();
        int rsp;
        // Mobile networks are split by their extra info, the APN name: "cmnet" in any letter case
        // gives 3, and any other non-null value gives 2. A mobile network with null extra info
        // skips this branch and ends as -1 below, because it is not Wi-Fi either.
        if (netType == ConnectivityManager.TYPE_MOBILE && extraInfo != null) {
            if (CMNET.equals(extraInfo.toLowerCase(Locale.ENGLISH))) {
                rsp = CM_NET_TYPE;
            } else {
                rsp = UN_CM_NET_TYPE;
            }
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            // ConnectivityManager.TYPE_WIFI is 1, matching the documented return value for Wi-Fi.
            rsp = ConnectivityManager.TYPE_WIFI;
        } else {
            rsp = ILLEGAL_RETURN_VALUE;
            Log.e(TAG, "networkInfo value equals other value");
        }
        return rsp;
    }

    /**
     * 判断是否是Oreo中国内销版本
     *
     * @return true:符合 false:不符合
     */
    public static boolean isOreoVersionChina() {
        // True only when CommonUtils.isSupportNewVersion returns false and the optb property
        // equals "156".
        return !CommonUtils.isSupportNewVersion() && isChinaVersion();
    }

    /**
     * 判断当前手机是否是中国版本
     *
     * @return true 中国版本、false 非中国版本
     */
    public static boolean isChinaVersion() {
        // A missing property reads as an empty string, which never equals "156", so such devices
        // count as non-China.
        final String optb = SystemPropertiesEx.get(OPTB_PROPERTIES_EX, "");
        return OPTB_VALUE.equals(optb);
    }

    /**
     * 判断是否是EMUI版本
     *
     * @return true: 是EMUI版本
     */
    public static boolean isEmuiVersion() {
        // Any non-zero value from CommonUtils.getEmuiPropertyVersion counts, compared exactly
        // against 0.0.
        return CommonUtils.getEmuiPropertyVersion() != 0.0;
    }

    /**
     * 判断emui版本是否大等于某一个值
     *
     * @return true:大等于对应值
     */
    public static boolean isOverEmuiVersion(final int value) {
        // Inclusive comparison: if getEmuiVersion returns 10, isOverEmuiVersion(10) is true and
        // isBelowEmuiVersion(10) is false, so for the same version value the two methods are
        // complements.
        return CommonUtils.getEmuiVersion() >= value;
    }

    /**
     * 判断emui版本是否小于某一个值
     *
     * @return true:小于对应值
     */
    public static boolean isBelowEmuiVersion(final int value) {
        return CommonUtils.getEmuiVersion() < value;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素).dp转pix.
     */
    public static int dip2px(final Context context, float dpValue) {
        // A null context gives -1, which is not a valid pixel size.
        if (context == null) {
            Log.e(TAG, "context is null");
            return DEFAULT_VALUE;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28. For negative values the cast truncates
        // toward zero after the shift, so -10 dp gives -27.
        return (int) (dpValue * scale + SCALE_NUMBER);
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context 上下文
     * @return 手机屏幕宽度
     */
    public static int getScreenWidth(final Context context) {
        if (context == null) {
            Log.e(TAG, "getScreenWidth context is null");
            return DEFAULT_VALUE;
        }

        final Object object = context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager windowManager = object instanceof WindowManager ? (WindowManager) object : null;
        final DisplayMetrics outMetrics = new DisplayMetrics();
        if (windowManager != null) {
            // getRealMetrics reports the full display including system bars. If no WindowManager
            // is available, the untouched DisplayMetrics yields 0, unlike getScreenHeight, which
            // returns -1 in that case.
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context 上下文
     * @return 获取屏幕的高度
     */
    public static int getScreenHeight(final Context context) {
        if (context == null) {
            Log.e(TAG, "getScreenHeight context is null");
            return DEFAULT_VALUE;
        }
        final Object object = context.getSystemService(Context.WINDOW_SERVICE);

        // Unlike getScreenWidth, a missing WindowManager gives -1 here.
        if (object instanceof WindowManager) {
            final WindowManager windowManager = (WindowManager) object;
            final DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
            return outMetrics.heightPixels;
        }

        return DEFAULT_VALUE;
    }

    /**
     * 得到屏幕亮度
     *
     * @param contentResolver 内容解析器
     * @return 为屏幕亮度
     */
    public static int getScreenBrightness(final ContentResolver contentResolver) {
        int brightness = BRIGHTNESS_DEFAULT_VALUE;
        try {
            // Reads the raw system brightness value, 0 to 255 on standard Android; -1 when the
            // setting is absent.
            brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException exception) {
            Log.e(TAG, "SettingNotFoundException in get brightness.");
        }
        return brightness;
    }

    /**
     * 判断是否开启了自动亮度调节
     *
     * @param contentResolver contentresolver
     * @return true:开启了自动调节
     */
    public static boolean isAutoBrightness(final ContentResolver contentResolver) {
        boolean result = false;
        try {
            final int mode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            // Only the automatic mode counts, and an absent setting reads as false.
            result = mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException exception) {
            Log.e(TAG, "SettingNotFoundException");
        }

        return result;
    }

    /**
     * 停止自动亮度调节
     *
     * @param contentResolver contentresolver
     */
    public static void stopAutoBrightness(final ContentResolver contentResolver) {
        Log.i(TAG, "stopAutoBrightness");
        // Writing system settings needs the WRITE_SETTINGS permission; without it
        // Settings.System.putInt throws SecurityException.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置App亮度
     *
     * @param contentResolver 内容解析器
     * @param brightness      亮度级别
     */
    public static void setAppBrightness(final ContentResolver contentResolver, final int brightness) {
        // Negative levels are rejected; values above the platform maximum are passed through
        // unchanged.
        if (NullUtil.isNull(contentResolver) || brightness < 0) {
            Log.e(TAG, "setAppBrightness contentResolver is null or bright less than zero.");
            return;
        }
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * 判断当前机器是否为平板设备
     *
     * @return true: 平板，false: 手机
     */
    public static boolean isPad() {
        // An absent property reads as empty and the device is treated as a phone.
        final String characteristics = SystemPropertiesEx.get(RO_CHARACTERISTICS, "");
        return TAG_TABLE.equals(characteristics);
    }

    /**
     * 获取已保存的部件状态
     *
     * @param context  上下文
     * @param itemName 部件状态键值
     * @return 保存的状态，未保存时为false
     */
    public static boolean isPartialApparatusSate(final Context context, final String itemName) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GET_STATE_CONTEXT_NULL");
            return false;
        }
        // Mode 0 is MODE_PRIVATE. The file and keys are those written by saveSystemStates, so a
        // name such as "wifi_original_status" returns the saved state. Missing keys give false,
        // and keys saved with putInt, such as "hall_value", make getBoolean throw
        // ClassCastException.
        final SharedPreferences speState = context.getSharedPreferences("current_preferences", 0);
        if (speState == null) {
            Log.e(TAG, "ERROR CODE : UTILS_GET_STATE_PREFS_NULL");
            return false;
        }
        return speState.getBoolean(itemName, false);
    }

    /**
     * 获取EMUI的Sdk版本号
     *
     * @return int 二级SDK版本号
     */
    public static int getEmuiSdkInt() {
        try {
            // On a build without this framework class or field, reading it throws a linkage error,
            // which is caught here and turned into 0.
            return BuildEx.VERSION.EMUI_SDK_INT;
        } catch (NoSuchFieldError | NoClassDefFoundError error) {
            Log.e(TAG, "BuildEx or sdk int not found");
            return 0;
        }
    }

    public static void setAirPlaneMode(final Context context, int state) {
        if (context == null) {
            Log.e(TAG, "setAirPlaneMode context is null");
            return;
        }
        // Writes the global airplane flag, then broadcasts the change. The "state" extra is true
        // only when state is 1, so any other value, including 2, is reported as off.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, state);
        final Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra(CHANGE_MODE_STATE, state == AIRPLANE_MODE_STATE_ENABLED);
        context.sendBroadcast(intent);
    }

    public static int getAirPlaneMode(final Context context) {
        final int iRet;
        if (context == null) {
            Log.e(TAG, "context is null");
            return 0;
        }
        try {
            // A null context or an absent setting gives 0, the same value as airplane mode off.
            iRet = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.Global.AIRPLANE_MODE_ON);
        } catch (android.provider.Settings.SettingNotFoundException exception) {
            Log.e(TAG, "SettingNotFoundException in getAirPlaneMode");
            return 0;
        }
        return iRet;
    }

    /**
     * 获取产品名称
     *
     * @return 返回产品名称
     */
    public static String getRoProductName() {
        // If NullUtil.isNull reports the value, an empty string is returned; otherwise the name is
        // lower-cased in the default locale.
        final String roProductName = SystemPropertiesEx.get(PROPERTY_PRODUCT_NAME);
        if (!NullUtil.isNull(roProductName)) {
            return roProductName.toLowerCase(Locale.getDefault());
        }
        return EMPTY_STRING;
    }

    /**
     * 获取小写的产品名称
     *
     * @return 返回小写的产品名称
     */
    public static String getProductNameToLower() {
        String[] parts;

        final String defaultProduct = DEFAULT;
        // The source is chosen by platform checks in a fixed order: the first matching CommonUtils
        // check wins, and the board name property is the fallback.
        if (CommonUtils.isK3V3()) {
            // Reads the device-tree board name, splits it on "_" and keeps the first two parts, so
            // "ab_cd_ef" gives "ab_cd". A single part gives "default", and so does an empty file,
            // which splits into one empty part.
            parts = readFileByChars("/proc/device-tree/hisi,boardname").trim().split(FILE_SEPARATOR);
            final String k3SplitProduct = !NullUtil.isNull(parts) && parts.length >= FULL_BOARD_NAME_PART
                    ? parts[0] + FILE_SEPARATOR + parts[1]
                    : defaultProduct;
            return k3SplitProduct.toLowerCase(Locale.getDefault());
        }

        if (CommonUtils.isV8R2()) {
            final String productName = readFileByChars("/proc/device-tree/hisi,product_name");
            if (NullUtil.isNull(productName)) {
                return DEFAULT;
            }
            // Strips every character outside letters, digits, "_" and "-", so "ab,cd-1" becomes
            // "abcd-1".
            return productName.replaceAll("[^0-9a-zA-Z_-]+", EMPTY_STRING).toLowerCase(Locale.getDefault());
        }
        if (CommonUtils.isK3V3P() || CommonUtils.isK3V5()) {
            parts = readFileByChars("/proc/device-tree/hisi,boardname").trim().split(FILE_SEPARATOR);
            final String k3SplitProduct = !NullUtil.isNull(parts) && parts.length >= FULL_BOARD_NAME_PART
                    ? parts[0] + FILE_SEPARATOR + parts[1]
                    : defaultProduct;
            return k3SplitProduct.toLowerCase(Locale.getDefault());
        }
        // Lower-cased in the default locale, unlike getProductName, which uses Locale.ROOT;
        // results can therefore differ under locales with special casing rules such as Turkish.
        parts = SystemPropertiesEx.get(PROPERTY_BOARD_NAME).split(FILE_SEPARATOR);
        final String k3SplitProduct = parts.length >= FULL_BOARD_NAME_PART
                ? parts[0] + FILE_SEPARATOR + parts[1]
                : defaultProduct;
        return k3SplitProduct.toLowerCase(Locale.getDefault());
    }

    /**
     * 设置工程模式标志位
     *
     * @param flag 工程模式标志
     */
    public static void setFinalTestFlag(int flag) {
        sFinalTestFlag = flag;
    }

    /**
     * Snapshots the current system states into "current_preferences", where isPartialApparatusSate
     * can read them back by key.
     */
    public static void saveSystemStates(final Context context) {
        if (context == null) {
            Log.e(TAG, "ERROR CODE : UTILS_SAVE_STATE_CONTEXT_NULL");
            return;
        }
        final SharedPreferences speState = context.getSharedPreferences("current_preferences", 0);
        if (speState == null) {
            Log.e(TAG, "ERROR CODE : UTILS_SAVE_STATE_PREFS_NULL");
            return;
        }
        final SharedPreferences.Editor editor = speState.edit();

        // 是否开启自动亮度
        final ContentResolver resolver = context.getContentResolver();
        // Auto brightness comes from isAutoBrightness, which reads false when the setting is
        // missing; the other states come from SystemOriginalState.
        editor.putBoolean("autobrightness_original_status", isAutoBrightness(resolver));

        // 飞行模式
        editor.putBoolean("airplane_original_status",
                SystemOriginalState.getAirplaneState(context));

        // 蓝牙状态
        editor.putBoolean("bt_original_status", SystemOriginalState.getBluetoothState(context));

        // Wifi状态
        editor.putBoolean("wifi_original_status", SystemOriginalState.getWifiState(context));

        // GPS状态
        editor.putBoolean("gps_original_status", SystemOriginalState.getGpsState(context));

        // logcat状态
        editor.putBoolean("logcat_original_status", SystemOriginalState.getLogcatState());

        // 获取NFC状态
        editor.putBoolean("nfc_original_status", SystemOriginalState.getNfcState(context));

        // 亮度值
        editor.putInt("brightness_original_value",
                SystemOriginalState.getOriginalBrightness(context));

        // hall传感器状态
        editor.putInt("hall_value", SystemOriginalState.getHallState(context));

        // Every value is staged on one editor and written by this single commit, so an exception
        // from any getter above means none of them is saved.
        editor.commit();
    }

    public static String getProductNameShort() {
        // Works on getProductName's result: "ab-cd" gives "ab", while a name without "-" or "_"
        // gives an empty string rather than the whole name.
        final String productName = getProductName();
        if (TextUtils.isEmpty(productName)) {
            return EMPTY_STRING;
        }
        final String[] productNamePattens = productName.split(REGEX_FULL_BOARD_NAME);
        if (productNamePattens.length < INT_VALUE_TWO) {
            return EMPTY_STRING;
        }
        return productNamePattens[INT_VALUE_ZERO];
    }

    /**
     * 获取产品名称
     *
     * @return 返回产品名称
     */
    public static String getProductName() {
        String[] parts;

        final String defaultProduct = DEFAULT;
        if (CommonUtils.isK3V3()) {
            // Same branches as getProductNameToLower, but lower-cased with Locale.ROOT, so the
            // result does not depend on the device locale.
            parts = readFileByChars("/proc/device-tree/hisi,boardname").trim().split(FILE_SEPARATOR);
            final String k3SplitProduct = parts != null && parts.length >= FULL_BOARD_NAME_PART
                    ? parts[0] + FILE_SEPARATOR + parts[1]
                    : defaultProduct;
            return k3SplitProduct.toLowerCase(Locale.ROOT);
        }

        if (CommonUtils.isV8R2()) {
            final String productName = readFileByChars("/proc/device-tree/hisi,product_name");
            if (productName == null) {
                return DEFAULT;
            }
            return productName.replaceAll("[^0-9a-zA-Z_-]+", EMPTY_STRING).toLowerCase(Locale.ROOT);
        }
        if (CommonUtils.isK3V3P() || CommonUtils.isK3V5()) {
            parts = readFileByChars("/proc/device-tree/hisi,boardname").trim().split(FILE_SEPARATOR);
            final String k3SplitProduct = parts != null && parts.length >= FULL_BOARD_NAME_PART
                    ? parts[0] + FILE_SEPARATOR + parts[1]
                    : defaultProduct;
            return k3SplitProduct.toLowerCase(Locale.ROOT);
        }
        parts = SystemPropertiesEx.get(PROPERTY_BOARD_NAME).split(FILE_SEPARATOR);
        // This fallback is not lower-cased. With fewer than two board name parts it returns
        // ro.product.name as stored; otherwise it joins the first two parts with "_" in their
        // original case.
        return parts.length < FULL_BOARD_NAME_PART
                ? SystemPropertiesEx.get(RO_PRODUCT_NAME)
                : parts[0] + FILE_SEPARATOR + parts[1];
    }

    /**
     * 设置检测中标志位
     *
     * @param flag 检测中标志
     */
    public static void setDetectionFlag(int flag) {
        // Stored in a process-wide static field that starts at -1.
        sDetectionFlag = flag;
    }

    /**
     * 超声灯支持情况，外部调用
     *
     * @return 超声灯是否可用
     */
    public static boolean isUltrasoundLightSupport(Context context) {
        boolean ultrasoundLightSupport = false;
        final Object serviceObj;
        try {
            // Reflection chain: find the class, then its (Context, Looper) constructor, then build
            // an instance on the main looper. A missing result at each stage is passed on as null,
            // and a null instance ends with false.
            final Optional<Class<?>> optionalClass = CompatUtils.getDeclaredClass(INVOKE_SYSTEM_SENSOR_MANAGER_EX);
            final Optional<Constructor<?>> optionalConstructor = CompatUtils.getClassConstructor(optionalClass.orElse(
                    null), Context.class, Looper.class);
            final Optional<Object> objectOptional = CompatUtils.newClassInstance(
                    optionalConstructor.orElse(null), context, Looper.getMainLooper());
            final Object object = objectOptional.orElse(null);
            if (NullUtil.isNull(object)) {
                Log.d(TAG, "UltrasoundLight ultrasoundLightManager is null");
                return ultrasoundLightSupport;
            }

            // Asks the instance about OBJECT_MODEL, passed as a boxed Integer. A null or
            // non-Boolean answer leaves the result false, and only a Boolean true reports support.
            serviceObj = CompatUtils.invokeMethod(SUPPORT_SENSOR_FEATURE, object, new Object[] {OBJECT_MODEL});
            if (NullUtil.isNull(serviceObj)) {
                Log.d(TAG, "UltrasoundLight serviceObj is null");
                return ultrasoundLightSupport;
            }

            if (serviceObj instanceof Boolean) {
                ultrasoundLightSupport = (boolean) serviceObj;
            }
        } catch (UnsupportedOperationException | ClassCastException exception) {
            // These two exception types from the reflective helpers are treated as unsupported;
            // any other runtime exception propagates to the caller.
            Log.d(TAG, "Ultrasound Light Not Support");
        }

        return ultrasoundLightSupport;
    }

    /**
     * 获取产品型号
     *
     * @return 返回产品型号
     */
    public static String getPhoneType() {
        // A missing property gives an empty string.
        return SystemPropertiesEx.get(RO_PRODUCT_MODEL, EMPTY_STRING);
    }

    /**
     * 获取产品ID
     *
     * @return 返回产品ID
     */
    public static String getBoardId() {
        final String boardId = SystemPropertiesEx.get(PROPERTY_BOARD_ID);
        if (NullUtil.isNull(boardId)) {
            return EMPTY_STRING;
        }
        // Surrounding whitespace from the property value is trimmed.
        return boardId.trim();
    }

    /**
     * Produces "0" followed by the last decimal digit of type: 5 gives "05", and so does 15. A
     * negative type keeps its sign, so -3 gives "0-3", which is three characters long and is
     * rejected by getDetectNumber.
     */
    private static String getDetectTypeCode(int type) {
        return STRING_ZERO + String.valueOf(type % DIVIDE_NUMBER);
    }

    /**
     * 获取检测编号
     *
     * @param type 类型
     * @return 返回Optional实例
     */
    public static Optional<String> getDetectNumber(int type) {
        final String detectTypeCode = getDetectTypeCode(type);
        Log.d(TAG, detectTypeCode);
        // Only a two-character code continues, which excludes negative types.
        if (detectTypeCode.length() != INT_VALUE_TWO) {
            Log.e(TAG, "get detect type number error");
            return Optional.empty();
        }
        // The format yields 14 digits; substring(2, 12) drops the first two year digits and the
        // seconds, leaving a 10-digit yyMMddHHmm block.
        String strTime = DateUtil.getCurrentDateString("yyyyMMddHHmmss");
        if (strTime != null && strTime.length() > INT_VALUE_FOUR) {
            strTime = strTime.substring(INT_VALUE_TWO, strTime.length() - INT_VALUE_TWO);
        } else {
            strTime = null;
        }
        if (strTime != null && strTime.length() == INT_VALUE_TEN) {
            String strUuid = IdGenerator.getSecureRandomUUID();
            // Keeps the first six characters of the random id, upper-cased; an id of six
            // characters or fewer is rejected, because the check requires more than six.
            if (strUuid != null && strUuid.length() > INT_VALUE_SIX) {
                strUuid = strUuid.substring(INT_VALUE_ZERO, INT_VALUE_SIX).toUpperCase(Locale.ROOT);
            } else {
                strUuid = null;
            }
            if (strUuid == null || strUuid.length() != INT_VALUE_SIX) {
                Log.e(TAG, "get uuid sub number error");
                return Optional.empty();
            }
            final StringBuilder stringBuilder = new StringBuilder(INIT_LIST_SIZE);
            // The number is code + time + id, 2 + 10 + 6 = 18 characters: "05", then the 10-digit
            // time, then six id characters.
            stringBuilder.append(detectTypeCode).append(strTime).append(strUuid);
            Log.d(TAG, stringBuilder.toString());
            // The built string is never null, so the Optional is always present on this path.
            return Optional.ofNullable(stringBuilder.toString());
        }
        Log.e(TAG, "get time sub number error");
        return Optional.empty();
    }

    /**
     * 判断手机当前是否处于夜间模式
     * @param context 上下文
     * @return true:是夜间模式
     */
    public static boolean isCurrentNightMode(Context context) {
        if (context == null) {
            return false;
        }

        final Object uiManagerService = context.getSystemService(Context.UI_MODE_SERVICE);

        // Only MODE_NIGHT_YES counts; automatic or custom night mode returns false even when the
        // screen is currently dark.
        return !NullUtil.isNull(uiManagerService) && uiManagerService instanceof UiModeManager
                && ((UiModeManager)uiManagerService).getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * 设置屏幕自适应
     * @param view 自适应的View
     */
    public static void setFrameWidthAndHeight(View view) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The side length is 80% of the smaller of half the screen height and the full width: a
        // 1080 x 2400 screen gives min(1200, 1080) = 1080, times 0.8 = 864 pixels. Both casts
        // truncate.
        final int setWH = (int) (Math.min(
            (int)(getScreenHeight(context) * VALUE_HALF), getScreenWidth(context)) * VALUE_EIGHTY_PERCENT);
        // Width and height get the same value, making the view square, and setLayoutParams applies
        // the change so the view is laid out again.
        layoutParams.height = layoutParams.width = setWH;
        view.setLayoutParams(layoutParams);
    }
}
