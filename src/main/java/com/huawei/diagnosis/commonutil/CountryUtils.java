/*
 * Answers where the phone is and where its data goes: overseas checks, the app's country code from
 * SiteInfoHelper, the diagnosis server address from the GRS client, the language of the screen,
 * and the privacy record for the country. The server lookups share the private getUrl, which sets
 * the app name and, when one is given, the country. The language helpers share getLocale, which
 * takes the first locale of the resources' configuration.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.oal.android.SiteInfoHelper;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Country and region of the phone
 */
public class CountryUtils {
    private static final String TAG = "CountryUtils";

    private static final String GRS_SERVER_NAME = "com.huawei.hwdetectrepair";

    private static final String GRS_KEY_DEFAULT = "ROOT";

    private static final String GRS_APP_NAME = "Hwdetectrepair";

    /**
     * System property holding the region the phone was customised for; isSameUrl compares its
     * server against the app country's server.
     */
    private static final String CUST_REGION_PROP = "ro.product.locale.region";

    private static final String HONGKONG_LOCALE = "HK";

    private static final String ARABIC_LANGUAGE = "ar";

    private static final String COUNTRY_PRIVACY_FILE = "country_privacy.json";

    private static final String DEFAULT_COUNTRY = "default";

    private CountryUtils() {
    }

    /**
     * Whether the phone is an overseas one
     *
     * @return true for overseas
     */
    public static boolean isGlobal() {
        return com.huawei.diagnosis.oal.android.CountryUtils.isGlobal();
    }

    /**
     * Gets the country code of the phone's site
     *
     * @param context context
     * @return country code
     */
    public static String getCountryCode(Context context) {
        return SiteInfoHelper.getCountryCode(context);
    }

    /**
     * Whether a scene counts as overseas: scene 2 never does, scenes 3, 0 and 5 do when the app's
     * country is Hong Kong, else as the phone is
     *
     * @param context context
     * @param flag scene flag, the detect type
     * @return true for overseas
     */
    public static boolean isGlobal(Context context, int flag) {
        // Example: flag 3 with country code hk returns true even on a domestic phone, because the
        // comparison ignores case. Flag 2 with hk skips this branch and then returns false.
        if ((flag == 3 || flag == 0 || flag == 5)
                && HONGKONG_LOCALE.equalsIgnoreCase(SiteInfoHelper.getCountryCode(context))) {
            return true;
        }
        // Any other flag, and scenes 3, 0 and 5 outside Hong Kong, follow the phone's own overseas
        // state.
        return flag != 2 && isGlobal();
    }

    /**
     * Gets the address of the diagnosis server, from the route service
     *
     * @return server address, empty when the route service knows none
     */
    public static String getUrl() {
        // No country is passed, so getUrl skips setSerCountry and looks up with a GrsBaseInfo that
        // holds only the app name.
        return getUrl(ApplicationUtils.getApplication(), null);
    }

    /**
     * Whether the server address for the phone's own region is the one for the country the app is
     * set to; the results of a detection may only go to that server
     *
     * @param context context
     * @return true when both addresses are the same and not empty
     */
    public static boolean isSameUrl(Context context) {
        // An empty region property likewise leaves the country unset in the lookup.
        String custUrl = getUrl(context, SystemPropertiesEx.get(CUST_REGION_PROP, ""));
        String siteUrl = getUrl(context, SiteInfoHelper.getCountryCode(context));
        // Only siteUrl is tested for empty; equality then makes custUrl nonempty too, so two empty
        // answers never count as the same.
        boolean isSame = !TextUtils.isEmpty(siteUrl) && TextUtils.equals(custUrl, siteUrl);
        Log.i(TAG, "same url: " + isSame);
        return isSame;
    }

    /**
     * Gets the percent sign of the language that the screen shows
     *
     * @param context context
     * @return percent sign
     */
    public static String getPercentString(Context context) {
        // The percent sign follows the screen's language rather than Locale.getDefault, unless the
        // context is null.
        return String.valueOf(DecimalFormatSymbols.getInstance(getLocale(context)).getPercent());
    }

    /**
     * Whether the screen shows Arabic
     *
     * @param context context
     * @return true for Arabic
     */
    public static boolean isArabicLanguage(Context context) {
        return ARABIC_LANGUAGE.equals(getLocale(context).getLanguage());
    }

    /**
     * Whether the language of the screen is written right to left
     *
     * @param context context
     * @return true for a right-to-left language
     */
    public static boolean isMirrorLanguage(Context context) {
        // Right-to-left covers Arabic and other right-to-left scripts such as Hebrew, so this
        // check is wider than isArabicLanguage.
        return TextUtils.getLayoutDirectionFromLocale(getLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Gets the privacy details of the country the app is set to, from the asset country_privacy.json
     * (records by country code, and one under "default" for the rest)
     *
     * @param context context
     * @return the details, null when the asset can't be read
     */
    public static CountryPrivacyRecord getCountryPrivacy(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(COUNTRY_PRIVACY_FILE)) {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one token; an empty file throws NoSuchElementException, which is caught below.
            JSONObject records = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            JSONObject record = records.optJSONObject(SiteInfoHelper.getCountryCode(context));
            // A country without its own record falls back to the default one; if that is missing
            // too, getJSONObject throws JSONException and null is returned.
            return new CountryPrivacyRecord(record != null ? record : records.getJSONObject(DEFAULT_COUNTRY));
        } catch (IOException | JSONException | NoSuchElementException e) {
            Log.e(TAG, "read country privacy failed");
            return null;
        }
    }

    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    private static String getUrl(Context context, String country) {
        if (context == null) {
            return "";
        }
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(GRS_APP_NAME);
        if (!TextUtils.isEmpty(country)) {
            grsBaseInfo.setSerCountry(country);
        }
        // A new GrsClient is built for every call; nothing is cached here.
        return new GrsClient(context, grsBaseInfo).synGetGrsUrl(GRS_SERVER_NAME, GRS_KEY_DEFAULT);
    }
}
