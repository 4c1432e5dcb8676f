package com.huawei.diagnosis.commonutil;

import androidx.annotation.NonNull;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.Locale;

/**
 * GRS Utils
 */
public class GrsUtils {
    private static final String SERVICE_CAMOTP = "com.huawei.hwdetectrepair.camotp";
    private static final String KEY_DEFAULT = "ROOT";
    private static final String APP_NAME = "Hwdetectrepair";

    private GrsUtils() {
    }

    /**
     * service, key and country must be non-null. The case of country does not matter.
     */
    private static String getUrlByGrs(@NonNull String service, @NonNull String key, @NonNull String country) {
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        grsBaseInfo.setAppName(APP_NAME);
        // Locale.ROOT keeps the upper-casing independent of the device locale, so "ru" always
        // becomes "RU".
        grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ROOT));
        // A new client is built on every call, always with APP_NAME.
        GrsClient grsClient = new GrsClient(ApplicationUtils.getApplication(), grsBaseInfo);
        return grsClient.synGetGrsUrl(service, key);
    }

    /**
     * get cam-otp url by grs sdk.
     *
     * @param country country code. such as"RU","CN".The code string is country in the GRS sdk.
     * @return a String which is gotten from grs sdk.
     */
    public static String getCamOtpUrl(String country) {
        return getUrlByGrs(SERVICE_CAMOTP, KEY_DEFAULT, country);
    }
}
