/*
 * Resolves localized HTML asset paths, builds locale-aware site codes and consumer URLs, and opens
 * links from styled text in a chosen browser or mail app. getAssetPath derives a language and
 * region from the default locale and probes html/<folder> through getAssetFolderName and
 * isFileExist with several fallbacks. It then prefixes either a configured asset path or "html/".
 * Every getAssetFolderName call overwrites the shared static sLocaleConfig, so getLocaleConfig
 * reflects the most recent lookup. Link clicks pass from setLinkClickable through startApp to
 * startDefaultApp, which pins a target package only when that package is installed and enabled.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.commonutil.ApplicationUtils;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.oal.comm.UrlConfigUtils;

import java.io.IOException;
import java.util.Locale;

public class HtmlUtils {
    private static final String TAG = "PrivacyPolicyActivity_HtmlUtils";

    private static final String MAILTO = "mailto";

    private static final String SEPARATOR = "_";

    private static final String STRING_EMPTY = "";

    private static final String STRING_HTML = "html/";

    private static final String RO_BUILD_CHARACTERISTICS = "ro.build.characteristics";

    private static final String HTTPS = "https";

    private static final String HTTP = "http";

    private static final String RO_CONFIG_HW_OPTB = "ro.config.hw_optb";

    private static final String STRING_ZERO = "0";

    private static final String ENCODE_CHINA_AREA = "156";

    private static final String COM_ANDROID_EMAIL = "com.android.email";

    private static final String COM_HUAWEI_EMAIL = "com.huawei.email";

    private static final String SYS_LOCAL_PROP_KEY = "persist.sys.locale";

    private static final String FILE_SEPARATOR = "/";

    private static final String COUNTRY_PT = "PT";

    private static final String COUNTRY_US = "US";

    private static final String COUNTRY_BR = "BR";

    private static final String COUNTRY_ZH_HANT_HK = "zh-Hant-HK";

    private static final String COUNTRY_ZH_HANT_MO = "zh-Hant-MO";

    private static final String COUNTRY_ES = "ES";

    private static final String COUNTRY_ZH_HANS = "zh-Hans";

    private static final String COUNTRY_LOWERCASE_ZH = "zh";

    private static final String COUNTRY_LOWERCASE_ES = "es";

    private static final String COUNTRY_GQ = "GQ";

    private static final String STRING_PH = "PH";

    private static final String COUNTRY_LOWERCASE_EN = "en";

    private static final String COUNTRY_LOWERCASE_UK = "uk";

    private static final String COUNTRY_LOWERCASE_PT = "pt";

    private static final String COUNTRY_LOWERCASE_BE = "be";

    private static final String COUNTRY_LOWERCASE_CH = "ch";

    private static final String COUNTRY_LOWERCASE_CA = "ca";

    private static final String COUNTRY_LOWERCASE_FR = "fr";

    private static final String COUNTRY_LOWERCASE_SA = "sa";

    private static final String COUNTRY_LOWERCASE_AE = "ae";

    private static final String COUNTRY_LOWERCASE_KW = "kw";

    private static final String COUNTRY_LOWERCASE_AR = "ar";

    private static final String COUNTRY_LOWERCASE_ET = "et";

    private static final String COUNTRY_LOWERCASE_LATIN = "latin";

    private static final String COUNTRY_LEVANT = "levant";

    private static final String TABLET = "tablet";

    private static final String LANGUAGE_SEPARATOR = "-";

    private static final String REGION_HK = "HK";

    private static final String REGION_TW = "TW";

    private static final String REGION_CN = "CN";

    private static final String COUNTRY_QAAG = "qaag";

    private static final String COUNTRY_MY = "my";

    private static final String COUNTRY_MY_ZG = "my_zg";

    private static final String COUNTRY_EN_UK = "en_uk";

    private static final String HUAWEI_BROWSER_PACKAGE_NAME = "com.huawei.browser";

    private static final String ANDROID_BROWSER_PACKAGE_NAME = "com.android.browser";

    private static final String LANGUAGE_EQUAL_ZH_HANS_CN = "language=zh_Hans_CN";

    private static final String LANGUAGE_EQUAL = "language=";

    private static final String COUNTRY_EQUAL_CN = "country=CN";

    private static final String COUNTRY_EQUAL = "country=";

    /**
     * Written by every getAssetFolderName call and by the private constructor, and read through
     * getLocaleConfig; it is null until one of these has run.
     */
    private static Locale sLocaleConfig;

    private HtmlUtils() {
        sLocaleConfig = Locale.getDefault();
    }

    public static Locale getLocaleConfig() {
        return sLocaleConfig;
    }

    /**
     * A null context or empty file name returns "" without touching the assets.
     */
    public static String getAssetPath(Context context, String fileName, boolean isDefaultPath) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return STRING_EMPTY;
        }
        return getAssetPath(context.getAssets(), fileName, isDefaultPath);
    }

    /**
     * Probes in this order: the language with its regionalized country, then a remapped Spanish or
     * Portuguese country if it differs from the locale's country, then the bare language, then
     * "en". For example, locale es_MX first probes es_mx. Remapping then gives "US", which differs
     * from "mx", so es_us is probed instead, and getAssetFolderName falls back to es inside that
     * call. If that is still empty, en is tried.
     */
    private static String getAssetPath(AssetManager manager, String fileName, boolean isDefaultPath) {
        // Lower-casing with Locale.ENGLISH keeps the comparisons below independent of the device's
        // own locale rules.
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String county = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        String regionalized = getCountryInfo(language, county);

        String source = getAssetFolderName(manager, language, regionalized, fileName);
        // Spanish maps to ES only for GQ and PH, and to US for every other region; Portuguese maps
        // to PT unless the region is BR.
        if (COUNTRY_LOWERCASE_ES.equals(language)) {
            if (COUNTRY_GQ.equalsIgnoreCase(regionalized) || STRING_PH.equalsIgnoreCase(regionalized)) {
                regionalized = COUNTRY_ES;
            } else {
                regionalized = COUNTRY_US;
            }
        } else if (COUNTRY_LOWERCASE_PT.equals(language) && !COUNTRY_BR.equalsIgnoreCase(regionalized)) {
            regionalized = COUNTRY_PT;
        } else {
            Log.i(TAG, "not transaction");
        }
        // A second probe runs only when remapping changed the country; the comparison ignores case
        // because county is lowercase while the remapped codes are uppercase.
        if (!county.equalsIgnoreCase(regionalized)) {
            source = getAssetFolderName(manager, language, regionalized, fileName);
        }
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(regionalized)) {
            source = getAssetFolderName(manager, language, STRING_EMPTY, fileName);
        }

        if (TextUtils.isEmpty(source)) {
            source = getAssetFolderName(manager, COUNTRY_LOWERCASE_EN, STRING_EMPTY, fileName);
        }
        // adapterBurmese may replace the folder without checking that the file exists there.
        source = adapterBurmese(source, language);
        String filePath = STRING_EMPTY;
        String assetsPath = UrlConfigUtils.getUrlFromAssetsByKey(ApplicationUtils.getApplication(), "assetPath");

        // With isDefaultPath the configured prefix is used, and an empty prefix leaves the result
        // as "". Otherwise the path is relative: source "fr" and fileName "a.html" give
        // "html/fr/a.html".
        if (isDefaultPath) {
            if (!TextUtils.isEmpty(assetsPath)) {
                filePath = assetsPath + source + FILE_SEPARATOR + fileName;
            }
        } else {
            filePath = STRING_HTML + source + FILE_SEPARATOR + fileName;
        }
        return filePath;
    }

    /**
     * Null inputs return the default locale's country in lowercase. For Chinese, the country comes
     * from the persist.sys.locale property: a value starting with zh-Hant-HK or zh-Hant-MO gives
     * HK, zh-Hans gives CN, and anything else, including an empty property, gives TW. Other
     * languages return the country unchanged.
     */
    private static String getCountryInfo(String language, String country) {
        String county = country;
        if (language == null || county == null) {
            return Locale.getDefault().getCountry()
                .toLowerCase(Locale.ENGLISH);
        }
        if (COUNTRY_LOWERCASE_ZH.equals(language)) {
            String sysLanguage = SystemPropertiesEx.get(SYS_LOCAL_PROP_KEY, STRING_EMPTY);
            if (sysLanguage.startsWith(COUNTRY_ZH_HANT_HK) || sysLanguage.startsWith(COUNTRY_ZH_HANT_MO)) {
                county = REGION_HK;
            } else if (sysLanguage.startsWith(COUNTRY_ZH_HANS)) {
                county = REGION_CN;
            } else {
                county = REGION_TW;
            }
        }
        return county;
    }

    /**
     * Acts only when the default locale's script is "qaag". In that case language "my" switches
     * the folder to "my_zg" and language "en" switches it to "en_uk"; otherwise source is returned
     * as passed in.
     */
    private static String adapterBurmese(String source, String language) {
        String script = Locale.getDefault().getScript()
            .toLowerCase(Locale.ENGLISH);

        if (COUNTRY_QAAG.equals(script)) {
            if (COUNTRY_MY.equals(language)) {
                source = COUNTRY_MY_ZG;
            }
            if (COUNTRY_LOWERCASE_EN.equals(language)) {
                /* Adapt to the path of online burmese. EN_UK represents the mapping between EN and UK */
                source = COUNTRY_EN_UK;
            }
        }
        return source;
    }

    /**
     * Get the local language folder, if not use only the language folder.
     *
     * @param manager asset AssetManager
     * @param language language
     * @param country country
     * @param fileName fileName
     * @return asset folder name
     */
    public static String getAssetFolderName(AssetManager manager, String language, String country, String fileName) {
        // Builds "<language>_<lowercased country>", or the bare language when the country is
        // empty; for example, ("pt", "PT") gives "pt_pt".
        String src = language;
        src = src + (TextUtils.isEmpty(country) ? STRING_EMPTY : (SEPARATOR + country.toLowerCase(Locale.ENGLISH)));
        if (!isFileExist(manager, src, fileName)) {
            // The bare language folder is tried only when it differs from src, which avoids a
            // repeat probe when the country was empty. If neither folder holds the file, the
            // result is "".
            if (!language.equalsIgnoreCase(src) && isFileExist(manager, language, fileName)) {
                src = language;
            } else {
                Log.i(TAG, "not transaction");
                src = STRING_EMPTY;
            }
        }
        // Set on every call, including failed lookups, from the requested language and country
        // rather than the folder actually chosen.
        sLocaleConfig = new Locale(language, country);
        return src;
    }

    /**
     * Whether the document exists in asset.
     *
     * @param manager asset
     * @param folderName folderName
     * @param fileName fileName
     * @return isFileExist
     */
    public static boolean isFileExist(AssetManager manager, String folderName, String fileName) {
        if (manager == null || TextUtils.isEmpty(folderName) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Lists html/<folder> and matches file names exactly and case-sensitively; the folder
            // name is used as given. An IOException yields false.
            String[] files = manager.list(STRING_HTML + folderName);
            for (String file : files) {
                if (fileName.equals(file)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "isFileExist IOException");
        }
        return false;
    }

    /**
     * Puts a ClickableSpan over the URL span's range, with the same flags, and draws it without an
     * underline, optionally in bold. When the span or its URL is null, only the bold style is
     * applied.
     */
    private static void setLinkClickable(SpannableStringBuilder clickable, URLSpan urlSpan, final boolean isSText,
                                         final boolean isBold) {
        int start = clickable.getSpanStart(urlSpan);
        int end = clickable.getSpanEnd(urlSpan);
        int flags = clickable.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = null;

        if (urlSpan == null || urlSpan.getURL() == null) {
            if (isBold) {
                // SPAN_EXCLUSIVE_INCLUSIVE also extends the bold style to text inserted at the end
                // of the range.
                clickable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return;
        }
        final Uri uri = Uri.parse(urlSpan.getURL());
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startApp(isSText, view, uri);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that ClickableSpan draws while keeping the link color set
                // by the super call.
                ds.setUnderlineText(false);
            }
        };
        clickable.setSpan(clickableSpan, start, end, flags);
        if (isBold) {
            clickable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * The URI is opened only when isSText is true; otherwise the click does nothing.
     */
    private static void startApp(boolean isSText, View view, Uri uri) {
        if (isSText) {
            startDefaultApp(view, uri);
        }
    }

    /**
     * Builds an ACTION_VIEW intent for the URI and leaves the handler to the system unless a
     * preferred package is installed and enabled. http and https links use getDefaultBrowserApp.
     * mailto links use the first enabled package of the two email package names, checked in order.
     */
    private static void startDefaultApp(View view, Uri uri) {
        Context context = view.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (TextUtils.equals(HTTP, uri.getScheme()) || TextUtils.equals(HTTPS, uri.getScheme())) {
            String defaultBrowserApp = getDefaultBrowserApp(context);
            if (isPackageEnabled(context, defaultBrowserApp)) {
                intent.setPackage(defaultBrowserApp);
            }
        }

        if (TextUtils.equals(uri.getScheme(), MAILTO)) {
            if (isPackageEnabled(context, COM_ANDROID_EMAIL)) {
                intent.setPackage(COM_ANDROID_EMAIL);
            } else if (isPackageEnabled(context, COM_HUAWEI_EMAIL)) {
                intent.setPackage(COM_HUAWEI_EMAIL);
            } else {
                Log.i(TAG, "package name of email not exist");
            }
        }
        intent.setData(uri);
        try {
            // A missing handler is logged instead of thrown, so a click with no matching app has
            // no effect.
            context.startActivity(intent);
        } catch (ActivityNotFoundException exp) {
            Log.w(TAG, "Actvity was not found for intent");
        }
    }

    /**
     * Determine whether the package is installed and enabled.
     *
     * @param context context
     * @param packageName packageName
     * @return package enabled or not
     */
    private static boolean isPackageEnabled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // An uninstalled package raises NameNotFoundException, which is mapped to false; an
            // installed but disabled package returns false through the enabled flag.
            ApplicationInfo packageInfo = packageManager.getApplicationInfo(packageName, 0);
            return packageInfo.enabled;
        } catch (PackageManager.NameNotFoundException exp) {
            Log.w(TAG, "NameNotFoundException=");
            return false;
        }
    }

    public static boolean isChinaArea() {
        // The default "0" applies when the property is unset, so this returns false in that case.
        String rev = SystemPropertiesEx.get(RO_CONFIG_HW_OPTB, STRING_ZERO);
        return ((ENCODE_CHINA_AREA).equals(rev));
    }

    private static String getDefaultBrowserApp(Context context) {
        // The vendor browser is chosen only when the area check passes and that browser is a
        // system app. Otherwise the stock Android browser package name is returned, and
        // startDefaultApp still checks whether it is enabled.
        if (isChinaArea() && isHuaWeiBrowserPreInstall(context, HUAWEI_BROWSER_PACKAGE_NAME)) {
            return HUAWEI_BROWSER_PACKAGE_NAME;
        }
        return ANDROID_BROWSER_PACKAGE_NAME;
    }

    private static boolean isHuaWeiBrowserPreInstall(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            if (isSystemAndUnRemovable(applicationInfo)) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            Log.e(TAG, "NameNotFoundException: ");
        }
        return false;
    }

    private static boolean isSystemAndUnRemovable(ApplicationInfo applicationInfo) {
        // Checks FLAG_SYSTEM alone.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static boolean isTablet() {
        // True only when the property equals "tablet" exactly.
        return TABLET.equals(SystemPropertiesEx.get(RO_BUILD_CHARACTERISTICS, STRING_EMPTY));
    }

    /**
     * Replaces only the first occurrence of oldStr, matched literally rather than as a regex, and
     * returns src unchanged when oldStr is absent. Example: ("a?country=CN&x", "country=CN",
     * "country=DE") gives "a?country=DE&x".
     */
    private static String replaceStrengthen(String src, String oldStr, String desStr) {
        String result = src;
        int index = result.indexOf(oldStr);
        int len = result.length();
        if (index < 0 || oldStr.length() + index > len) {
            return result;
        }
        result = result.substring(0, index) + desStr + result.substring(index + oldStr.length(), len);
        return result;
    }

    /**
     * Substitutes the country and language query values in the configured consumer URL template.
     * Returns "" for a null context and returns an empty template as it is.
     */
    public static String getConsumerUrL(Context context) {
        String url = STRING_EMPTY;
        if (context == null) {
            return url;
        }
        String systemCurrentLanguage = SystemPropertiesEx.get(SYS_LOCAL_PROP_KEY, STRING_EMPTY);
        String countryIso = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
        // For global builds, the country from CountryUtils' privacy settings replaces the device
        // country.
        if (CountryUtils.isGlobal()) {
            countryIso = CountryUtils.getCountryPrivacy(context).getLocale();
        }
        // Converts the system locale tag into underscore form, e.g. "zh-Hans-CN" becomes
        // "zh_Hans_CN", which yields "language=zh_Hans_CN" after substitution.
        String language = systemCurrentLanguage.replace(LANGUAGE_SEPARATOR, SEPARATOR);
        String consumerUrl = UrlConfigUtils.getUrlFromAssetsByKey(context, "consumerHuaweiCnUrl");
        url = consumerUrl;
        if (!TextUtils.isEmpty(consumerUrl)) {
            url = replaceStrengthen(url, COUNTRY_EQUAL_CN, COUNTRY_EQUAL + countryIso);
            url = replaceStrengthen(url, LANGUAGE_EQUAL_ZH_HANS_CN, LANGUAGE_EQUAL + language);
        }
        return url;
    }

    /**
     * Get the site code for the current locale.
     *
     * @return site code
     */
    public static String getSite() {
        // English outside country "uk" gives "en". Other locales outside be, ch and ca go through
        // getOtherSite. French in those three countries gives "<country>-fr", and other languages
        // there give the country alone. For example, de_DE gives "de", fr_CA gives "ca-fr", de_CH
        // gives "ch", and en_US gives "en".
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        String county = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        String regionalized = language;
        if (!COUNTRY_LOWERCASE_EN.equalsIgnoreCase(language) || COUNTRY_LOWERCASE_UK.equalsIgnoreCase(county)) {
            if (!COUNTRY_LOWERCASE_BE.equalsIgnoreCase(county) && !COUNTRY_LOWERCASE_CH.equalsIgnoreCase(county)
                && !COUNTRY_LOWERCASE_CA.equalsIgnoreCase(county)) {
                regionalized = getOtherSite(language, county);
            } else if (COUNTRY_LOWERCASE_FR.equalsIgnoreCase(language)) {
                regionalized = county + LANGUAGE_SEPARATOR + language;
            } else {
                regionalized = county;
            }
        }
        return regionalized;
    }

    /**
     * Appends "-<language>" for sa, ae or kw with English, levant with Arabic, et with any
     * language, and latin with English; any other case returns the country alone. For example,
     * ("am", "et") gives "et-am".
     */
    private static String getOtherSite(String language, String country) {
        String region = country;
        if (COUNTRY_LOWERCASE_SA.equalsIgnoreCase(region) || COUNTRY_LOWERCASE_AE.equalsIgnoreCase(region)
            || COUNTRY_LOWERCASE_KW.equalsIgnoreCase(region)) {
            if (language.equalsIgnoreCase(COUNTRY_LOWERCASE_EN)) {
                region = region + LANGUAGE_SEPARATOR + language;
            }
        } else if (COUNTRY_LEVANT.equalsIgnoreCase(region)) {
            if (COUNTRY_LOWERCASE_AR.equalsIgnoreCase(language)) {
                region = region + LANGUAGE_SEPARATOR + language;
            }
        } else if (COUNTRY_LOWERCASE_ET.equalsIgnoreCase(region)) {
            region = region + LANGUAGE_SEPARATOR + language;
        } else if (COUNTRY_LOWERCASE_LATIN.equalsIgnoreCase(region)
            && language.equalsIgnoreCase(COUNTRY_LOWERCASE_EN)) {
            region = region + LANGUAGE_SEPARATOR + language;
        }
        return region;
    }
}
