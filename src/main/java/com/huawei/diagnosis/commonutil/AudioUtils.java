/*
 * Works out how many microphones the device has and offers other audio helpers. getMicNumber
 * returns one mic for a null Context or a product on the single-mic list; otherwise it dispatches
 * on the chip type. Each platform reader first asks AudioManager.getParameters for a hexadecimal
 * mic count. If that query yields nothing, the reader falls back to its own source or default:
 * system properties, a sysfs audio property file plus the public getMicrophones API, or a fixed
 * value of 2. The remaining helpers cover earpiece support, headset detection, the ringer mode
 * read through reflection, a fold-screen tip setting and a fixed 350 ms sleep.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MicrophoneInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.OptionalInt;

/**
 * 提供Audio的通用方法
 *
 */
public class AudioUtils {
    /**
     * LogTag - 日志标签
     */
    private static final String TAG = "AudioUtils";
    
    /**
     * HISI_AUDIO_PARAMETERS_MIC_NUM - 查询麦克风数量的参数Key
     */
    private static final String HISI_AUDIO_PARAMETERS_MIC_NUM = "hardware_info=mic_num";

    /**
     * HISI_AUDIO_PARAMETERS_MIC_NUM_O - 查询麦克风数量的参数Key(O及以上版本)
     */
    private static final String HISI_AUDIO_PARAMETERS_MIC_NUM_O = "hardware_info#mic_num";

    /**
     * FLAG_SINGLE_MIC - 高通单麦克标识
     */
    private static final char FLAG_SINGLE_MIC = '1';

    /**
     * FLAG_DUAL_MIC - 高通双麦克标识
     */
    private static final char FLAG_DUAL_MIC = '3';

    /**
     * FLAG_TRI_MIC - 高通三麦克标识
     */
    private static final char FLAG_TRI_MIC = '7';

    /**
     * FLAG_QUAD_MIC - 高通四麦克标识
     */
    private static final char FLAG_QUAD_MIC = 'f';

    /**
     * QUALCOMM_MIC_INFO_EXTRA_LENGTH - 高通麦克风信息长度
     */
    private static final int QUALCOMM_MIC_INFO_EXTRA_LENGTH = 8;

    /**
     * QUALCOMM_MIC_INFO_EXTRA_INDEX_SUB - 高通麦克风信息下界
     */
    private static final int QUALCOMM_MIC_INFO_EXTRA_INDEX_SUB = 2;

    /**
     * MIC_NUMBER_SINGLE_MIC - 单麦克
     */
    private static final int MIC_NUMBER_SINGLE_MIC = 1;

    /**
     * MIC_NUMBER_DUAL_MIC - 双麦克
     */
    private static final int MIC_NUMBER_DUAL_MIC = 2;

    /**
     * MIC_NUMBER_TRI_MIC - 三麦克
     */
    private static final int MIC_NUMBER_TRI_MIC = 3;

    /**
     * MIC_NUMBER_QUAD_MIC - 四麦克
     */
    private static final int MIC_NUMBER_QUAD_MIC = 4;

    /**
     * MIC_NUMBER_HISI_DEFAULT_VALUE - 返回的默认麦克风
     */
    private static final int MIC_NUMBER_HISI_DEFAULT_VALUE = MIC_NUMBER_DUAL_MIC;

    /**
     * MIC_NUMBER_EXTRA_DUAL_MIC - 双麦克的麦克风数量
     */
    private static final String MIC_NUMBER_EXTRA_DUAL_MIC = "1";

    /**
     * MIC_NUMBER_EXTRA_ERR_VALUE - 返回麦克风数量异常的值
     */
    private static final String MIC_NUMBER_EXTRA_ERR_VALUE = "NA";

    /**
     * MIC_NUMBER_RADIX - 进制
     */
    private static final int MIC_NUMBER_RADIX = 16;

    /**
     * SINGLE_MIC_PRODUCTS - 单麦的机型配置信息
     */
    private static final String[] SINGLE_MIC_PRODUCTS = {"BTV", "Beethoven", "HDN", "Haydn", "CMR", "Cameron", "SHT",
        "Schubert", "CPN", "Chopin"};
    
    /**
     * NO_NEED_TIP_COUNT - 不需要弹出折叠屏提示的次数
     */
    private static final int NO_NEED_TIP_COUNT = 3;

    /**
     * DELAY_TIME_FOUR_HUNDRED_MILLISECOND - 延迟350ms时长
     */
    public static final long DELAY_TIME_FOUR_HUNDRED_MILLISECOND = 350L;
    
    /**
     * VALUE_INT_ZERO - 整型常量0
     */
    public static final int VALUE_INT_ZERO = 0;
    
    /**
     * GET_RINGER_MODE_INTERNAL - 通过反射获取内部声音模式的方法名称
     */
    private static final String GET_RINGER_MODE_INTERNAL = "getRingerModeInternal";
    
    private AudioUtils() {
    }

    /**
     * 获取麦克风个数 此方法在主线程中不可直接调用，请在工作线程中调用此方法. Suggest:
     * 请在使用到支持多麦场景中调用该方法而不是在Activity/Service初始化中调用
     * 
     * @param context 应用或者服务上下文
     * @return 麦克风数量
     */
    public static int getMicNumber(Context context) {
        // A null Context, or a product on the single-mic list, skips all platform probing and
        // reports 1.
        if (context == null || isSingleMic()) {
            return MIC_NUMBER_SINGLE_MIC;
        }
        // Each known chip type string selects one reader. An unrecognised type runs all three and
        // keeps the largest count. Every reader starts with the same getParameters query, so when
        // that query succeeds all three agree. When it yields nothing, getMicNumberHisiPlatform
        // alone contributes 2, so the result is at least 2.
        switch (PlatformUtils.getChipType()) {
            case "HISI":
                return getMicNumberHisiPlatform(context);
            case "QUALCOMM":
                return getMicNumberQualcomm(context);
            case "MTK":
                return getMicNumberMtkPlatform(context);
            default:
                // 如果没有相应平台判断走一遍取可能最大的麦克风个数
                int micNumQualcomm = getMicNumberQualcomm(context);
                int micNumMtk = getMicNumberMtkPlatform(context);
                int micNumDefault = Math.max(micNumMtk, micNumQualcomm);
                return Math.max(micNumDefault, getMicNumberHisiPlatform(context));
        }
    }

    /**
     * 获取联发科平台麦克风个数. Suggest: 请在使用到支持多麦场景中调用该方法而不是在Activity/Service初始化中调用.
     * 
     * @param context 应用或者服务上下文
     * @return 麦克风数量
     */
    public static int getMicNumberMtkPlatform(Context context) {
        if (NullUtil.isNull(context)) {
            return MIC_NUMBER_SINGLE_MIC;
        }
        // A count from getParameters wins; the properties below are read only when that query
        // returns an empty or unparsable string.
        OptionalInt numOpt = getMicNumFromCommFunction(context);
        if (numOpt.isPresent()) {
            return numOpt.getAsInt();
        }
        // The vendor-prefixed property is read first; the older name is tried only when the first
        // is missing and comes back as the "NA" default.
        String micNumInfo = CommonUtils.getSystemPropertyString("ro.vendor.mtk_dual_mic_support", "NA");
        if (micNumInfo.contentEquals("NA")) {
            micNumInfo = CommonUtils.getSystemPropertyString("ro.mtk_dual_mic_support", "NA");
        }
        // Only the value "1" means dual mic; any other value, including "NA", ends in a result of
        // 1.
        if (micNumInfo.equals("1")) { // only dual mic support
            return MIC_NUMBER_DUAL_MIC;
        } else { // single mic
            AudioManager audioManager
                    = Utils.safeTypeConvert(context.getSystemService(Context.AUDIO_SERVICE),
                            AudioManager.class).orElse(null);
            if (!NullUtil.isNull(audioManager)) {
                return MIC_NUMBER_SINGLE_MIC;
            }
        }

        return MIC_NUMBER_SINGLE_MIC;
    }

    /**
     * 获取高通麦克风个数. Suggest: 请在使用到支持多麦场景中调用该方法而不是在Activity/Service初始化中调用.
     * 
     * @param context activity context
     * @return 麦克风数量
     */
    public static int getMicNumberQualcomm(Context context) {
        if (context == null) {
            return MIC_NUMBER_SINGLE_MIC;
        }

        OptionalInt numOpt = getMicNumFromCommFunction(context);
        if (numOpt.isPresent()) {
            return numOpt.getAsInt();
        }

        String micNumInfo = Utils.readFileByChars("/sys/bus/platform/drivers/hw_audio_info/hw_audio_info/audio_property");
        Log.d(TAG, "micNumInfo=" + micNumInfo);
        if (micNumInfo.length() == QUALCOMM_MIC_INFO_EXTRA_LENGTH) { // 标准长度为8
            // Takes the second-to-last character: for an 8-char string such as "00000030", index 6
            // is '3', which gives 2 mics.
            char flagChar = micNumInfo.charAt(micNumInfo.length() - QUALCOMM_MIC_INFO_EXTRA_INDEX_SUB); 
            switch (flagChar) {
                case FLAG_SINGLE_MIC:
                    return MIC_NUMBER_SINGLE_MIC;
                case FLAG_DUAL_MIC:
                    return MIC_NUMBER_DUAL_MIC;
                case FLAG_TRI_MIC:
                    return MIC_NUMBER_TRI_MIC;
                case FLAG_QUAD_MIC:
                    return MIC_NUMBER_QUAD_MIC;
                // An unrecognised flag character returns 1 without trying the public API below.
                default:
                    return MIC_NUMBER_SINGLE_MIC;
            }
        }
        // 如获取失败，使用android公用API接口
        int micInfoNum = getAudioMicrophones(context);
        Log.d(TAG, "micInfoNum=" + micInfoNum);
        // getAudioMicrophones returns -1 on failure and 0 when no built-in mic is listed; both of
        // these end in a result of 1.
        if (micInfoNum > 0) {
            return micInfoNum;
        }
        return MIC_NUMBER_SINGLE_MIC; // 无可用接口时默认单麦
    }

    /**
     * 获取海思平台麦克风个数 此方法在主线程中不可直接调用，请在工作线程中调用此方法. Suggest:
     * 请在使用到支持多麦场景中调用该方法而不是在Activity/Service初始化中调用
     * 
     * @param context activity context
     * @return 麦克风数量
     */
    public static int getMicNumberHisiPlatform(Context context) {
        // A null Context yields 2 here, while the other readers return 1 in that case.
        if (context == null) {
            return MIC_NUMBER_HISI_DEFAULT_VALUE;
        }
        OptionalInt numOpt = getMicNumFromCommFunction(context);
        if (numOpt.isPresent()) {
            return numOpt.getAsInt();
        }
        // An empty or unparsable query also falls back to 2 rather than 1.
        return MIC_NUMBER_HISI_DEFAULT_VALUE;
    }

    /**
     * The Context is dereferenced without a check; every caller in this class tests it for null
     * first. A missing AudioManager gives a present value of 2, not an empty result. An empty
     * reply or one that is not valid hexadecimal gives an empty result.
     */
    private static OptionalInt getMicNumFromCommFunction(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return OptionalInt.of(MIC_NUMBER_HISI_DEFAULT_VALUE);
        }

        // getParameters方法的执行依赖于工作线程，必须在工作线程中调用
        String numStr;
        // From API O onward the query key uses '#' instead of '=' between its two parts.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            numStr = audioManager.getParameters(HISI_AUDIO_PARAMETERS_MIC_NUM_O);
        } else {
            numStr = audioManager.getParameters(HISI_AUDIO_PARAMETERS_MIC_NUM);
        }
        Log.i(TAG, "getMicNumFromCommFunction Mic num:" + numStr);

        if (numStr.isEmpty()) {
            return OptionalInt.empty();
        }

        try {
            // Radix 16, so a reply of "4" gives 4, "a" gives 10 and "10" gives 16.
            int micNum = Integer.valueOf(numStr, MIC_NUMBER_RADIX);
            return OptionalInt.of(micNum);
        } catch (NumberFormatException exception) {
            Log.e(TAG, "parse mic number error.");
        }
        return OptionalInt.empty();
    }

    /**
     * 使用Android API获取内置麦克风数量
     * 
     * @param context activity context
     * @return 麦克风数量，异常返回为-1
     */
    public static int getAudioMicrophones(Context context) {
        // API introduced from P
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            return -1;
        }
        if (context == null) {
            return -1;
        }
        // The instanceof test rejects a null or unexpected service before the cast, and that case
        // returns -1.
        AudioManager audioManager = (context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager)
                ? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE) : null;
        if (audioManager == null) {
            return -1;
        }

        List<MicrophoneInfo> microphoneInfoList = null;
        try {
            // getMicrophones declares IOException; on failure the list stays null and the method
            // returns -1.
            microphoneInfoList = audioManager.getMicrophones();
        } catch (IOException e) {
            Log.e(TAG, "getMicrophones IOException");
        }
        if (microphoneInfoList == null) {
            Log.d(TAG, "microphoneInfoList is null");
            return -1;
        }
        // Removes every entry whose type is not TYPE_BUILTIN_MIC, so the size counts built-in
        // microphones only; for example, two built-in mics plus one of another type give 2.
        Iterator<MicrophoneInfo> iterator = microphoneInfoList.iterator();
        while (iterator.hasNext()) {
            MicrophoneInfo info = iterator.next();
            if (info.getType() != AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                iterator.remove();
            }
        }
        return microphoneInfoList.size();
    }

    /**
     * 检查给出的产品信息是否为单麦机型
     *
     * @return 若为单麦列表配置的机型给出的产品信息，返回true；其他机型返回false
     */
    private static boolean isSingleMic() {
        String currentProductName = Utils.getProductNameShort().toUpperCase(Locale.ENGLISH);
        for (String product : SINGLE_MIC_PRODUCTS) {
            if (TextUtils.equals(currentProductName, product.toUpperCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 默认支持听筒功能
     * 
     * @return boolean
     */
    public static boolean isReceiverExists() {
        // The system property defaults to true, so a device without it is treated as having an
        // earpiece; the two negations return the property value unchanged.
        return !(!CommonUtils.getSystemPropertyBoolean("ro.huawei.earpiece_available", true));
    }

    /**
     * 是否支持自动检测麦克风
     * 
     * @return true为支持自动检测麦克风，false为不支持
     */
    public static boolean isDeviceSupportAutoMicDetect() {
        // Tablets and foldables both report no support; every other device reports true.
        if (PlatformUtils.isTablet()) {
            return false;
        }
        return !FoldScreenUtils.isFoldable();
    }
    
    /**
     * 判断当前是否插入耳机
     *
     * @param context activity context
     * @return true 已插入耳机
     */
    public static boolean getWiredHeadSet(Context context) {
        // The Context must be non-null; a missing or non-AudioManager service reports that no
        // headset is plugged in.
        Object obj = context.getSystemService(Context.AUDIO_SERVICE);
        if (obj instanceof AudioManager) {
            AudioManager audioManager = (AudioManager) obj;
            return audioManager.isWiredHeadsetOn();
        }
        return false;
    }

    /**
     * 在折叠屏场景下，设置使用听筒时的提示记录值
     *
     * @param context  activity context
     * @param isNeedSet  设置模式，true为还原已记录的提示值，false为记录当前值并设置为无需提示
     */
    public static void setUseReceiverInFoldScreen(Context context, boolean isNeedSet) {
        // The global setting holds the current tip value, or -1 when it is absent. The private
        // preference holds the original value, saved before the global setting is overwritten with
        // NO_NEED_TIP_COUNT (3).
        int timeTag = CommonUtils.getGlobalIntSetting(context, "FoldScreen_Tip_Record_X", -1);
        SharedPreferences sharedPre = context.getSharedPreferences("current_preferences", 0);

        // Nothing is written when the global setting is absent (negative) or no preferences object
        // is available.
        if (!(timeTag < 0 || NullUtil.isNull(sharedPre))) {
            int timeIc = sharedPre.getInt("FoldScreen_Tip_Record_X", -1);
            // Example: a call with isNeedSet=false while the global value is 0 saves 0 in
            // preferences and writes 3; a later call with isNeedSet=true finds 0 saved and writes
            // 0 back. If nothing has been saved yet, even isNeedSet=true saves the current value
            // and writes 3.
            if (!isNeedSet || timeIc < 0) { // 设置为无需提示的次数
                if (timeIc < 0) { // 首次存储原始提示值
                    SharedPreferences.Editor editTime = sharedPre.edit();
                    editTime.putInt("FoldScreen_Tip_Record_X", timeTag);
                    // commit() is synchronous, so the original value is stored before the global
                    // setting is overwritten.
                    editTime.commit();
                }
                Settings.Global.putInt(context.getContentResolver(), "FoldScreen_Tip_Record_X", NO_NEED_TIP_COUNT);
            } else {
                Settings.Global.putInt(context.getContentResolver(), "FoldScreen_Tip_Record_X", timeIc);
            }
        }
    }
    
    /**
     * 获取当前声音模式
     * @param audioManager 音频控制类
     * @return 声音模式
     */
    public static final int getRingerMode(AudioManager audioManager) {
        if (audioManager == null) {
            return AudioManager.RINGER_MODE_NORMAL; // 获取不到默认为响铃
        }
        // The public mode is read first because it is the fallback for every failure path below.
        int ringerModePublic = audioManager.getRingerMode();
        try {
            // Calls getRingerModeInternal through reflection and parses the result's toString as
            // an int. A non-numeric result throws NumberFormatException, which is an
            // IllegalArgumentException, so that case also falls back to the public mode.
            Object ringerMode = AudioManager.class.getMethod(GET_RINGER_MODE_INTERNAL).invoke(audioManager);
            if (ringerMode != null) {
                return Integer.parseInt(ringerMode.toString());
            } else {
                return ringerModePublic;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            Log.e(TAG, "Reflect exception");
        } catch (IllegalArgumentException exception) {
            Log.e(TAG, "IllegalArgumentException");
        }
        return ringerModePublic;
    }
    
    /**
     * 延迟350ms
     */
    public static void delay() {
        try {
            // Blocks the calling thread for 350 ms; an interruption ends the sleep early and is
            // only logged.
            Thread.sleep(DELAY_TIME_FOUR_HUNDRED_MILLISECOND);
        } catch (InterruptedException e1) {
            Log.e(TAG, "InterruptedException");
        }
    }
}
