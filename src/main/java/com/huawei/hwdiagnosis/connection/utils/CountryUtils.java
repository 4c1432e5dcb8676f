/*
 * Decides whether the device counts as overseas and picks a country and locale from the
 * CountryServerEntity records that ConfigManager supplies. The device code (optb) is compared with
 * each record's optb, and opta is used as a second choice. When the code is the unknown code, or
 * the Russia code in getCountryCode, the country comes from the app's site info, the saved
 * "select_country" preference or the default Locale, chosen by the scene flag. Locale strings are
 * cut down to the part after their last "-". URLs are returned unchanged, and only a masked copy
 * is logged.
 */
package com.huawei.hwdiagnosis.connection.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.common.StringUtil;
import com.huawei.diagnosis.oal.android.SiteInfoHelper;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.PlatformInfo;
import com.huawei.hwdiagnosis.config.ConfigManager;
import com.huawei.hwdiagnosis.config.CountryServerEntity;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家判断工具类
 */
public class CountryUtils {
    private static final String TAG = "CountryUtils";

    /**
     * Name of the SharedPreferences file that getSelectCountry reads.
     */
    private static final String DIAGNOSIS_SETTING_SP = "diagnosis_sharedPreference";

    private static final String SELECT_COUNTRY = "select_country";

    /**
     * Passed by getCountryCode(Context). In getLocalSelectCountry the value -1 makes the country
     * come from the app.
     */
    private static final int DEFAULT_FLAG = -1;

    /**
     * Keys of the JSON object built by getCountryCode: opta and locale are written in both
     * branches, code only in getLocaleByCountryCode.
     */
    private static final String OPTA = "opta";

    private static final String LOCALE = "locale";

    private static final String CODE = "code";

    /**
     * Used when ro.config.hw_optb is unset. It equals neither the unknown nor the Russia code, so
     * getCountryCode falls into the optb-matching branch.
     */
    private static final String DEFAULT_PROPERTY = "0";

    /**
     * Only the last segment is kept, e.g. "aa-bb-CC" becomes "CC". A string without "-" stays
     * whole.
     */
    private static final String SPLIT_REGEX = "-";

    /**
     * 国家码表示未知
     */
    private static final String UNKNOW_CODE = "999";

    /* 国家码为俄罗斯 */
    private static final String RUSSIA_CODE = "643";

    /* 国家码为中国 */
    private static final String CHINA_CODE = "156";

    /* 国家码为中国香港 */
    private static final String HONGKONG_CODE = "344";

    /* 国家码为港澳台时，语言标识LOCALE */
    private static final String HONGKONG_LOCALE = "HK";

    /**
     * System property read by getCountryCode, whereas isGlobal and getLocalCountry use
     * PlatformInfo.getOptb.
     */
    private static final String OPTB_CONFIG = "ro.config.hw_optb";

    private CountryUtils() {
    }

    /**
     * 判断是否海外
     *
     * @param context 上下文
     * @param flag 推送消息标识
     * @return true：海外 false：中国国内
     */
    public static boolean isGlobal(Context context, int flag) {
        // 场景标识为3、0、5 && 应用国家为香港
        if ((flag == 3 || flag == 0 || flag == 5)
                && HONGKONG_LOCALE.equalsIgnoreCase(getAppCountry(context))) {
            // This Hong Kong app-country check comes first, so for flags 3, 0 and 5 it returns
            // true even when optb is the China code.
            return true;
        }
        /* 场景标识为2时按国内处理 */
        if (flag == 2) {
            // Scene flag 2 is always domestic, whatever optb holds.
            return false;
        } else {
            return isGlobal();
        }
    }

    /**
     * 判断是否海外
     *
     * @return true：海外 false：中国国内
     */
    public static boolean isGlobal() {
        // Overseas means optb is neither the China nor the Hong Kong code, so a null or unmatched
        // optb gives true.
        return !CHINA_CODE.equals(PlatformInfo.getOptb()) && !HONGKONG_CODE.equals(PlatformInfo.getOptb());
    }

    /**
     * 获取应用的国家码
     *
     * @param context 上下文
     * @return 国家值
     */
    public static String getAppCountry(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "getAppCountry: The context is null.");
            // An empty string never equals "HK", so isGlobal(context, flag) falls through to the
            // optb check.
            return "";
        }
        String country = SiteInfoHelper.getCountryCode(context);
        return country;
    }

    /**
     * 获取本地文件的key值locale
     *
     * @param context     上下文
     * @param urlRecords  下载文件记录列表
     * @param isDiagnosis 场景标识
     * @return locale
     */
    public static String getLocalCountry(Context context, List<CountryServerEntity> urlRecords, int isDiagnosis) {
        String local = "";
        String selectLocal = null;
        // A null or empty record list gives "".
        if (urlRecords == null || urlRecords.size() <= 0) {
            LogUtil.error(TAG, "getLocalCountry: The country records is null.");
            return local;
        }
        String optb = PlatformInfo.getOptb();
        String opta = PlatformInfo.getOpta();
        // Computed once before the loop, for the unknown-code fallback.
        String selectCountry = getLocalSelectCountry(context, optb, isDiagnosis);
        for (CountryServerEntity entity : urlRecords) {
            // An exact optb match wins at once and ends the scan, replacing any opta match found
            // in earlier records.
            if (!StringUtil.isEmptyString(optb) && entity.getOptb().equals(optb)) {
                local = entity.getLocal();
                break;
            }

            // Only the first opta match is kept, because later ones are skipped once local is set.
            if (!StringUtil.isEmptyString(opta) && StringUtil.isEmptyString(local)
                    && entity.getOpta().equals(opta)) {
                local = entity.getLocal();
            }

            // Only for the unknown code, this remembers the first record whose locale ends with
            // the selected country.
            if (UNKNOW_CODE.equals(optb) && StringUtil.isEmptyString(selectLocal)
                    && !StringUtil.isEmptyString(selectCountry) && entity.getLocal().endsWith(selectCountry)) {
                selectLocal = entity.getLocal();
            }
        }

        // The selected-country fallback applies only when neither optb nor opta matched.
        if (UNKNOW_CODE.equals(optb) && StringUtil.isEmptyString(local) && !StringUtil.isEmptyString(selectLocal)) {
            local = selectLocal;
        }

        if (!StringUtil.isEmptyString(local)) {
            String[] localNames = local.split(SPLIT_REGEX);
            if (localNames != null && localNames.length > 0) {
                local = localNames[localNames.length - 1];
            }
        }
        return local;
    }

    /**
     * 获取本地文件的key值
     *
     * @param local       地址标识
     * @param urlRecords  下载文件记录列表
     * @param isDiagnosis 场景标识
     * @return type
     */
    public static String getLocalKey(String local, int isDiagnosis, List<CountryServerEntity> urlRecords) {
        if (urlRecords != null && urlRecords.size() > 0) {
            for (CountryServerEntity entity : urlRecords) {
                // The first record whose locale ends with local and that passes isSmartNotify
                // wins. An empty local matches every record's suffix.
                if (entity.getLocal().endsWith(local) && isSmartNotify(isDiagnosis, entity)) {
                    return entity.getType();
                }
            }
        }
        return "";
    }

    /**
     * 获取日志打印的url
     *
     * @param url     下载路径
     * @param isFirst true表示GRS下发的url，false表示本地url
     * @return 原始url
     */
    public static String getUrlLog(String url, boolean isFirst) {
        if (StringUtil.isEmptyString(url)) {
            LogUtil.error(TAG, "url is empty.");
            return url;
        }

        // Walks the URL from its end and masks every second character in each run between ':', '/'
        // or '.'. Each run starts with a kept character, e.g. "abcd.ef" is logged as "*b*d.*f".
        char[] urls = url.toCharArray();
        int start = urls.length - 1;
        boolean needsShield = false;
        while (start >= 0) {
            /* 对于':' '/' '.'字符不改成'*' */
            if ((urls[start] == ':') || (urls[start] == '/') || (urls[start] == '.')) {
                start--;
                needsShield = false;
                continue;
            }
            if (!needsShield) {
                needsShield = true;
                start--;
                continue;
            }
            urls[start] = '*';
            needsShield = false;
            start--;
        }

        if (!isFirst) {
            LogUtil.info(TAG, "local url :" + new String(urls));
        } else {
            LogUtil.info(TAG, "download url from GRS is: " + new String(urls));
        }
        // The unmasked original is returned, so callers still get a usable URL.
        return url;
    }

    /**
     * 获取国家码信息
     *
     * @param context      上下文
     * @param currentVer   当前版本号
     * @param isDiagnosis  场景标识
     * @return 国家码信息的json字符串
     */
    public static String getCountryCode(Context context, String currentVer, int isDiagnosis) {
        String countryRecords = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // This is null when context is null, which the check below treats as no records and
            // answers with "{}".
            List<CountryServerEntity> urlRecords = getCountryServerList(context, currentVer);
            // Defaults to "0" when the property is unset.
            String countryCode = SystemPropertiesEx.get(OPTB_CONFIG, DEFAULT_PROPERTY);
            LogUtil.info(TAG, "countryCode : " + countryCode);
            if (urlRecords == null || urlRecords.size() <= 0) {
                return jsonObject.toString();
            }

            // For the unknown or Russia code the locale comes from the selected country, not from
            // an optb match.
            if (UNKNOW_CODE.equals(countryCode) || RUSSIA_CODE.equals(countryCode)) {
                getUnknownCountryCode(context, jsonObject, urlRecords, countryCode, isDiagnosis);
            } else {
                getLocaleByCountryCode(jsonObject, urlRecords, countryCode);
            }

        } catch (JSONException e) {
            LogUtil.error(TAG, "getCountryCode json error.");
            // An empty string, not "{}", is the result only when a JSON put fails.
            return countryRecords;
        }

        return jsonObject.toString();
    }

    /**
     * 获取国家码信息
     *
     * @param context      上下文
     * @param isDiagnosis  场景标识
     * @return 国家码信息的json字符串
     */
    public static String getCountryCode(Context context, int isDiagnosis) {
        // A null currentVer is handed on to ConfigManager.getCountryServerList.
        return getCountryCode(context, null, isDiagnosis);
    }

    /**
     * 获取国家码信息
     *
     * @param context      上下文
     * @return 国家码信息的json字符串
     */
    public static String getCountryCode(Context context) {
        // DEFAULT_FLAG (-1) makes getLocalSelectCountry take the country from the app.
        return getCountryCode(context, DEFAULT_FLAG);
    }

    /**
     * 根据key值获取url
     *
     * @param local      地址标识
     * @param type       文件类型
     * @param urlRecords 下载文件记录列表
     * @return url
     */
    public static String getLocalUrl(String local, String type, List<CountryServerEntity> urlRecords) {
        if (StringUtil.isEmptyString(local) || StringUtil.isEmptyString(type) || urlRecords == null
                || urlRecords.size() <= 0) {
            return "";
        }

        for (CountryServerEntity entity : urlRecords) {
            // The first record whose locale ends with local and whose type equals type exactly is
            // used. Its URL is logged masked and returned as is.
            if (entity.getLocal().endsWith(local) && entity.getType().equals(type)) {
                return getUrlLog(entity.getUrl(), false);
            }
        }
        return "";
    }

    private static List<CountryServerEntity> getCountryServerList(Context context, String currentVer) {
        ConfigManager configManager = new ConfigManager(context);
        if (context != null) {
            return configManager.getCountryServerList(null, currentVer);
        }
        return null;
    }

    private static void getUnknownCountryCode(Context context, JSONObject jsonObject,
            List<CountryServerEntity> urlRecords, String countryCode, int isProduct) throws JSONException {
        String selectCountry = getLocalSelectCountry(context, countryCode, isProduct);

        for (CountryServerEntity entity : urlRecords) {
            // Every matching record overwrites opta, so the last match wins. An empty
            // selectCountry matches every record.
            if (entity.getLocal().endsWith(selectCountry)) {
                jsonObject.put(OPTA, entity.getOpta());
            }
        }
        // The selected country is written even when no record matched, and no "code" key is added
        // in this branch.
        jsonObject.put(LOCALE, selectCountry);
    }

    private static String getLocalSelectCountry(Context context, String countryCode, int flag) {
        String selectCountry;
        Log.i(TAG,"getLocalSelectCountry: scene flag = " + flag);
        /**
         *  场景标识为-1或3、国家码为俄罗斯时直接从应用取值
         */
        if (flag == -1 || flag == 3 || RUSSIA_CODE.equals(countryCode)) {
            Log.i(TAG, "getLocalSelectCountry: get country from app.");
            selectCountry = getAppCountry(context);
        } else {
            selectCountry = getSelectCountry(context);
            if (TextUtils.isEmpty(selectCountry)) {
                selectCountry = Locale.getDefault().getCountry();
            }
        }
        return selectCountry;
    }

    private static String getSelectCountry(Context context) {
        if (context == null) {
            // A null context gives "", so getLocalSelectCountry falls back to Locale.getDefault().
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(DIAGNOSIS_SETTING_SP, Context.MODE_PRIVATE);
        return sp.getString(SELECT_COUNTRY, "");
    }

    private static void getLocaleByCountryCode(JSONObject jsonObject, List<CountryServerEntity> urlRecords,
            String countryRecords) throws JSONException {
        for (CountryServerEntity entity : urlRecords) {
            // Each record with a matching optb overwrites all three keys, so the last match
            // decides the output.
            if (entity.getOptb().equals(countryRecords)) {
                String local = entity.getLocal();
                // A null or empty locale is put as it stands, without splitting.
                if (null != local && !"".equals(local)) {
                    String[] localNames = local.split(SPLIT_REGEX);
                    if (localNames != null && localNames.length > 0) {
                        local = localNames[localNames.length - 1];
                    } else {
                        local = "";
                    }
                }
                jsonObject.put(LOCALE, local);
                jsonObject.put(CODE, countryRecords);
                jsonObject.put(OPTA, entity.getOpta());
            }
        }
    }

    /**
     * 判断是否是uat环境
     *
     * @param context 上下文
     * @return true：测试环境 false：正式环境
     */
    public static boolean isUatMode(Context context) {
        // This build carries no test environment, like ConnectionManager.isUatMode.
        return false;
    }

    private static boolean isSmartNotify(int isDiagnosis, CountryServerEntity entity) {
        // Only scene 3 filters records, keeping those whose flag is 3. Every other scene accepts
        // all records.
        return isDiagnosis != 3 || isDiagnosis == entity.getFlag();
    }
}
