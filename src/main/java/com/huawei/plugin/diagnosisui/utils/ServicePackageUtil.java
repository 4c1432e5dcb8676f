/*
 * Builds package names, action strings, deep-link URIs and content-provider URIs for a companion
 * service app, switching every value between two app variants according to isOdmDevice. Each
 * public getter calls isOdmDevice afresh, which reads the system property
 * hw_sc.product.useBrandCust with a default of false. Nothing is cached, so a property change
 * shows on the next call. Templates are filled with String.format under Locale.ENGLISH and, for
 * URIs, passed to Uri.parse.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.net.Uri;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * ServicePackageUtil
 */
public class ServicePackageUtil {
    private static final String PHONE_SERVICE_PACKAGE = "com.huawei.phoneservice";

    private static final String PHONE_SERVICE_SCHEME = "hwphoneservice";

    /**
     * System property key whose true value selects the support-app variant; an absent property
     * counts as false.
     */
    private static final String PRODUCT_USE_BRAND = "hw_sc.product.useBrandCust";

    private static final String SUPPORT_APP_PACKAGE = "com.fd.supportapp";

    private static final String SUPPORT_APP_SCHEME = "fdsupportapp";

    private static final String FD_SMART_PROVIDER = "fd_smart_provider";

    private static final String SMART_PROVIDER = "smart_provider";

    private static final String FD_SMART_PERMISSION = "com.fd.supportapp.SMART_NOTIFY_ACCESS";

    private static final String SMART_PERMISSION = "com.huawei.hwdetectrepair.SMART_NOTIFY_ACCESS";

    /**
     * Each %s placeholder takes the package name, scheme or provider host chosen at call time;
     * every provider template below uses the content scheme.
     */
    private static final String SERVICE_ACTION_MORE = "%s.MORE_SERVICE";

    private static final String URI_EXTERNAL_APP = "%s://externalapp/service";

    private static final String SERVICE_PUSH_NOTIFICATION = "%s.connection.PushNotificationService";

    private static final String URI_HOT_LINE = "%s://dispatchapp/hotline";

    /**
     * Only the repair and other-services templates take extra arguments, which go into the query
     * string exactly as given.
     */
    private static final String URI_SERVICE_REPAIR = "%s://dispatchapp/repair?checkitem=%s&checkId=%s";

    private static final String URI_OTHER_SERVICES = "%s://dispatchapp/otherservices?checkitem=%s&repair=%s";

    private static final String URI_OTHER_SERVICES_MORE = "%s://dispatchapp/otherservices";

    private static final String URI_HARD_WARE_MORE = "%s://dispatchapp/hardwaremore";

    private static final String PROVIDER_PRIVACY_STATE = "content://%s/privicestate";

    private static final String PROVIDER_OOBE_PRIVACY_STATE = "content://%s/oobeprivacestate";

    private static final String PROVIDER_SITE_INFO_STATE = "content://%s/siteinfostate";

    /**
     * The second placeholder receives the packageName argument as the last path segment.
     */
    private static final String PROVIDER_HI_CARE_STATE = "content://%s/hicarestate/%s";

    private static final String PROVIDER_SMART_ABILITY_SET = "content://%s/smartabilityset";

    private ServicePackageUtil() {
    }

    public static String getPackageName() {
        // True selects the support-app package and false the phone-service package; the action and
        // service names below append their suffixes to this value.
        return isOdmDevice() ? SUPPORT_APP_PACKAGE : PHONE_SERVICE_PACKAGE;
    }

    public static String getMoreServiceAction() {
        // Locale.ENGLISH keeps the formatted text the same whatever the device locale is.
        return String.format(Locale.ENGLISH, SERVICE_ACTION_MORE, getPackageName());
    }

    public static String getPushNotificationService() {
        return String.format(Locale.ENGLISH, SERVICE_PUSH_NOTIFICATION, getPackageName());
    }

    public static Uri getExternalAppUri() {
        return Uri.parse(String.format(Locale.ENGLISH, URI_EXTERNAL_APP, getScheme()));
    }

    public static Uri getHotLineUri() {
        return Uri.parse(String.format(Locale.ENGLISH, URI_HOT_LINE, getScheme()));
    }

    public static Uri getServiceRepairUri(String checkItem, String checkId) {
        return Uri.parse(String.format(Locale.ENGLISH, URI_SERVICE_REPAIR, getScheme(), checkItem, checkId));
    }

    /**
     * isAllRepairOk fills the repair query parameter as given; the no-argument overload below
     * leaves out the whole query.
     */
    public static Uri getOtherServiceUri(String checkItem, String isAllRepairOk) {
        return Uri.parse(String.format(Locale.ENGLISH, URI_OTHER_SERVICES, getScheme(), checkItem, isAllRepairOk));
    }

    public static Uri getOtherServiceUri() {
        return Uri.parse(String.format(Locale.ENGLISH, URI_OTHER_SERVICES_MORE, getScheme()));
    }

    public static Uri getHardWareMoreUri() {
        return Uri.parse(String.format(Locale.ENGLISH, URI_HARD_WARE_MORE, getScheme()));
    }

    public static Uri getPrivacyStateUri() {
        return Uri.parse(String.format(Locale.ENGLISH, PROVIDER_PRIVACY_STATE, getProviderHost()));
    }

    public static Uri getOobePrivacyStateUri() {
        return Uri.parse(String.format(Locale.ENGLISH, PROVIDER_OOBE_PRIVACY_STATE, getProviderHost()));
    }

    public static Uri getSiteInfoStateUri() {
        return Uri.parse(String.format(Locale.ENGLISH, PROVIDER_SITE_INFO_STATE, getProviderHost()));
    }

    /**
     * A null packageName gives a path ending in /hicarestate/null, because String.format renders
     * null as text.
     */
    public static Uri getHiCareStateUri(String packageName) {
        return Uri.parse(String.format(Locale.ENGLISH, PROVIDER_HI_CARE_STATE, getProviderHost(), packageName));
    }

    public static Uri getSmartAbilitySetUri() {
        return Uri.parse(String.format(Locale.ENGLISH, PROVIDER_SMART_ABILITY_SET, getProviderHost()));
    }

    /**
     * Picks the permission that matches the same variant as the package name and provider host.
     */
    public static String getSmartPermission() {
        return isOdmDevice() ? FD_SMART_PERMISSION : SMART_PERMISSION;
    }

    /**
     * Scheme for the deep-link URIs, kept in step with getPackageName by the same check.
     */
    private static String getScheme() {
        return isOdmDevice() ? SUPPORT_APP_SCHEME : PHONE_SERVICE_SCHEME;
    }

    private static String getProviderHost() {
        return isOdmDevice() ? FD_SMART_PROVIDER : SMART_PROVIDER;
    }

    /**
     * Public so that callers can branch on the same variant; the property is read again on every
     * call.
     */
    public static boolean isOdmDevice() {
        return SystemPropertiesEx.getBoolean(PRODUCT_USE_BRAND, false);
    }
}
