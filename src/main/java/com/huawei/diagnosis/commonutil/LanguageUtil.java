package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language category
 *
 */
public class LanguageUtil {
    /**
     * Connection symbol
     */
    private static final String CONNECTION_SYMBOL = "-";

    /**
     * Underline
     */
    private static final String UNDERLINE = "_";

    private LanguageUtil() {
    }

    private static void config(Configuration config, Locale locale) {
        // From N on, the locale also becomes the process-wide default LocaleList, not just this
        // configuration's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.setLocale(locale);
        }
    }

    /**
     * Change language according to the language value
     *
     * @param context  Context instance
     * @param language New language value
     * @param region region code value
     * @param config   The configuration whose orientation is kept
     * @return Context after Change language
     */
    public static Context changeLanguage(Context context, String language, String region, Configuration config) {
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        /*
            The language value is split at the connection symbol into language code and country code
             */
        String[] codeSplit = language.split(CONNECTION_SYMBOL);
        // Guards the split result: "-" alone splits to an empty array, "zh-CN" gives ["zh", "CN"]
        // and "en" gives ["en"].
        if (codeSplit.length > 0) {
            String revertLanguageCode = codeSplit[0];
            /* Only language code, no country code: use the given region */
            String revertCountryCode = codeSplit.length > 1 ? codeSplit[1] : region;
            // "en" with region "GB" gives Locale("en", "GB"); parts after the second are ignored.
            Locale locale = new Locale(revertLanguageCode, revertCountryCode);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            config(configuration, locale);
            // Keeps the caller's orientation so a language switch does not reset it; a null config
            // leaves the resources' orientation.
            if (config != null) {
                configuration.orientation = config.orientation;
            }
            // Updates the shared resources in place and also builds a new context; callers must
            // use the returned one.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Get the default language and country joined by an underscore
     *
     * @return String The language and country of the default locale
     */
    public static String getLanguage() {
        // For example "en_US"; with no country the result ends in the underscore, as "en_".
        return Locale.getDefault().getLanguage() + UNDERLINE + Locale.getDefault().getCountry();
    }

    /**
     * Continue to use the default language of the system
     *
     * @param context Context instance
     * @return Context after recovery
     */
    public static Context resetDefaultLanguage(Context context) {
        // Takes the locale from the system resources rather than Locale.getDefault(), which
        // changeLanguage may have replaced.
        Locale locale = Resources.getSystem().getConfiguration().locale;
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        context = context.createConfigurationContext(config);
        return context;
    }
}
