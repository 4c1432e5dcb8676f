/*
 * Classifies the device from system properties, device-tree files and global settings. The chip
 * vendor comes from prefix-matching the platform or hardware property. The source of the product
 * name depends on the HiSilicon platform held in sProductPlatform. The device form is reported as
 * tablet, watch or phone. The class also compares a dotted four-part version against an expected
 * one, reads the app's version name and looks up strings in the androidhwext system resources.
 */
package com.huawei.diagnosis.commonutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.oal.android.Constants;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * function: get platform type and product info.
 *
 */
public class PlatformUtils {
    /**
     * hisi chip
     */
    public static final String HISILICON = "HISI";

    /**
     * mediatek
     */
    public static final String MEDIATEK = "MTK";

    /**
     * qualcomm
     */
    public static final String QUALCOMM = "QUALCOMM";

    /**
     * unknown type
     */
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * PROPERTY_BOARD_NAME
     */
    private static final String PROPERTY_BOARD_NAME = "ro.board.boardname";

    private static final String DRA_PLATFORM = "DRA";

    private static final String DUA_PLATFORM = "DUA";

    private static final String PRODUCT_USE_BRAND = "hw_sc.product.useBrandCust";

    private static final String PRODUCT_BUILD_INFO = "ro.build.product";

    private static final String TYPE_DEFAULT = "default";

    private static final String EMUI_8 = "EmotionUI_8.0.0";

    private static final String TABLET = "tablet";

    private static final String CHARACTERISTICS = "ro.build.characteristics";

    private static final String PRODUCT_BRAND_TEL = "hw_sc.product.brandCustSvcTel";

    private static final String EMPTY_STRING = "";

    private static final String SYS_VERSION_SETTINGS_KEY = "hwouc_rom_status";

    private static final String STR_REPLACE_REGEX = "[^0-9a-zA-Z_-]+";

    /**
     * DEFAULT_PACKAGE_VALUE
     */
    private static final String DEFAULT_PACKAGE_VALUE = "androidhwext";

    /**
     * DEFAULT_TYPE_STRING
     */
    private static final String DEFAULT_TYPE_STRING = "string";

    /**
     * PLATE_FORM
     */
    private static final String PLATE_FORM = "ro.board.platform";

    /**
     * RO_HARDWARE
     */
    private static final String RO_HARDWARE = "ro.hardware";

    /**
     * STRING_UNDERLINE
     */
    private static final String STRING_UNDERLINE = "_";

    /**
     * Entries are matched as prefixes of the lower-cased chip info, so they must stay lower case.
     */
    private static final String[] HISI_CHIP_LIST = {"k3", "hi", "denver", "kirin", "miamicw", "orlando", "baltimore"};

    private static final String[] QUALCOMM_CHIP_LIST =
        {"msm", "qsc", "titanium", "sdm", "trinket", "qcom", "bengal"};

    private static final String[] MTK_CHIP_LIST = {"mt"};

    private static final String TAG = "PlatformUtils";

    /**
     * Starts null; while it is null, every isK3V3-style check and isHisi return false, and
     * getProductName falls through to the board-name property.
     */
    private static Constants.PlatformEnum sProductPlatform = null;

    private PlatformUtils() {
    }

    /**
     * isK3V3P
     *
     * @return isK3V3P
     */
    public static boolean isK3V3P() {
        return (sProductPlatform == Constants.PlatformEnum.HISIK3V3PLUS);
    }

    /**
     * isK3V3
     *
     * @return boolean
     */
    public static boolean isK3V3() {
        return (sProductPlatform == Constants.PlatformEnum.HISIK3V3);
    }

    /**
     * isV8R2
     *
     * @return boolean
     */
    public static boolean isV8R2() {
        return (sProductPlatform == Constants.PlatformEnum.HISIV8R2);
    }

    /**
     * isK3V5
     *
     * @return boolean
     */
    public static boolean isK3V5() {
        return (sProductPlatform == Constants.PlatformEnum.HISIK3V5);
    }

    /**
     * isHisi
     *
     * @return boolean
     */
    public static boolean isHisi() {
        if (sProductPlatform != null) {
            // Matches any platform whose string form contains HISI, not only the four checked
            // above.
            return (sProductPlatform.toString().contains("HISI"));
        } else {
            return false;
        }
    }

    /**
     * getChipType
     *
     * @return String unknown , hisi chip,or qualcomm
     */
    public static String getChipType() {
        String ret = UNKNOWN;
        // Lower-cased so that the list prefixes match whatever the case of the property. The lists
        // are tried in the order HISI, MTK, Qualcomm, and the first prefix hit wins: for example,
        // kirin970 gives HISI and mt6765 gives MTK. Empty chip info matches nothing and gives
        // UNKNOWN.
        String chipResult = getChipInfo().toLowerCase(Locale.ENGLISH);

        if (isTargetChip(chipResult, HISI_CHIP_LIST)) {
            ret = HISILICON;
        } else if (isTargetChip(chipResult, MTK_CHIP_LIST)) {
            ret = MEDIATEK;
        } else if (isTargetChip(chipResult, QUALCOMM_CHIP_LIST)) {
            ret = QUALCOMM;
        } else {
            ret = UNKNOWN;
        }

        return ret;
    }

    /**
     * getChipInfo
     *
     * @return String
     */
    public static String getChipInfo() {
        // ro.board.platform is preferred, and ro.hardware is read only when it is empty; both
        // default to an empty string.
        String result = SystemPropertiesEx.get(PLATE_FORM, "");
        if (TextUtils.isEmpty(result)) {
            result = SystemPropertiesEx.get(RO_HARDWARE, "");
        }
        return result;
    }

    /**
     * Check if the chip info contains target chip name
     *
     * @param chipinfo   Current phone chip name
     * @param targetchip target chip list
     */
    private static boolean isTargetChip(String chipinfo, String[] targetchip) {
        boolean result = false;

        if (!TextUtils.isEmpty(chipinfo)) {
            for (String chip : targetchip) {
                if (chipinfo.startsWith(chip)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * getProductName
     *
     * @return String
     */
    public static String getProductName() {
        String productName = null;
        String parsedVersion;

        if (isK3V3()) {
            // Keeps the first two underscore-separated tokens of the trimmed board name,
            // lower-cased; ABC_L09_V1 gives abc_l09, and a name with fewer than two tokens gives
            // default.
            String boardname = Utils.readFileByChars("/proc/device-tree/hisi,boardname").trim();
            String[] devId = boardname.split(STRING_UNDERLINE);
            productName = "default";
            Log.i(TAG, "productName = " + boardname);
            if (devId != null && devId.length >= 2) {
                productName = devId[0] + "_" + devId[1];
            }

            return productName.toLowerCase(Locale.ROOT);
        } else if (isV8R2()) {
            String boardname = Utils.readFileByChars("/proc/device-tree/hisi,product_name");
            productName = TYPE_DEFAULT;
            if (boardname == null) {
                return productName;
            }

            // Removes every character other than letters, digits, underscore and hyphen, so Abc
            // L09! becomes AbcL09 and is then returned as abcl09.
            parsedVersion = boardname.replaceAll(STR_REPLACE_REGEX, "");
            Log.i(TAG, "productName name = " + parsedVersion);
            return parsedVersion.toLowerCase(Locale.ROOT);
        } else if (isK3V3P() || isK3V5()) {
            String boardname = Utils.readFileByChars("/proc/device-tree/hisi,boardname");
            String[] devId = boardname.trim().split(STRING_UNDERLINE);
            productName = TYPE_DEFAULT;
            if (devId != null && devId.length >= 2) {
                productName = devId[0] + "_" + devId[1];
            }
            return productName.toLowerCase(Locale.ROOT);
        } else {
            // On other platforms the board-name property is split the same way, so ABC_L09_V1
            // gives ABC_L09 exactly as read.
            parsedVersion = SystemPropertiesEx.get(PROPERTY_BOARD_NAME);
            String[] parts = parsedVersion.split("_");
            int stringLenth = 2;
            productName = TYPE_DEFAULT;
            if (parts.length >= stringLenth) {
                productName = parts[0] + "_" + parts[1];
            }
        }
        return productName;
    }

    /**
     * isTablet
     *
     * @return boolean
     */
    public static boolean isTablet() {
        // Only an exact, case-sensitive match of ro.build.characteristics with tablet counts; an
        // unset property defaults to default and gives false.
        return (TABLET.equals(SystemPropertiesEx.get(CHARACTERISTICS, TYPE_DEFAULT))) ? true : false;
    }

    /**
     * getAppVersionName
     *
     * @param context context
     * @return String
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = null;
        PackageManager manager = context.getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG,"Package Name Not Found.");
        }
        // Null when the package manager cannot find this app's own package.
        return packageInfo != null ? packageInfo.versionName : null;
    }

    /**
     * getDeviceType
     *
     * @return String
     */
    public static String getDeviceType() {
        // Returns the raw characteristics value that isTablet tests, or default when it is unset.
        return SystemPropertiesEx.get(CHARACTERISTICS, TYPE_DEFAULT);
    }

    /**
     * getSimpleProductInfo
     *
     * @return String
     */
    public static String getSimpleProductInfo() {
        return SystemPropertiesEx.get(PRODUCT_BUILD_INFO, EMPTY_STRING);
    }

    /**
     * isLowerVersion
     *
     * @param versionString versionString
     * @param inputVersion  inputVersion
     * @return boolean
     */
    public static boolean isLowerVersion(String versionString, int[] inputVersion) {
        boolean result = false;
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)").matcher(versionString);
        if (!matcher.find()) {
            return false;
        }
        // The pattern always has four groups, so an inputVersion whose length is not four returns
        // false.
        if (matcher.groupCount() != inputVersion.length) {
            return false;
        }
        int length = inputVersion.length;
        for (int i = 0; i < length; i++) {
            int currentVersion;
            try {
                // A digit run too large for an int fails here, and the whole check returns false.
                currentVersion = Integer.parseInt(matcher.group(i + 1));
            } catch (NumberFormatException e) {
                Log.e(TAG, "format version error");
                return false;
            }
            if (currentVersion != inputVersion[i]) {
                result = (currentVersion < inputVersion[i]);
                break;
            }
        }
        return result;
    }

    /**
     * isHisiPlatform
     *
     * @return boolean
     */
    public static boolean isHisiPlatform() {
        return HISILICON.equals(getChipType());
    }

    /**
     * isDraPlatform
     *
     * @return boolean
     */
    public static boolean isDraPlatform() {
        // True only when the product name starts with DRA or DUA and the original EMUI version
        // string is exactly EmotionUI_8.0.0.
        return (SystemPropertiesEx.get(PRODUCT_BUILD_INFO, "").startsWith(DRA_PLATFORM)
            || SystemPropertiesEx.get(PRODUCT_BUILD_INFO, "").startsWith(
                DUA_PLATFORM)) && EMUI_8.equals(CommonUtils.getOriginalEmuiVersionStr());
    }

    /**
     * hasNewSystemSoftwareVersion
     *
     * @param context context
     * @return boolean
     */
    public static boolean hasNewSystemSoftwareVersion(Context context) {
        final int i = 0;
        boolean result = false;
        if (context == null) {
            return false;
        }
        // An unset setting reads as 0, and any nonzero value counts as a new software version.
        int newSoftwareVersion = Settings.Global.getInt(
            context.getContentResolver(), SYS_VERSION_SETTINGS_KEY, i);
        result = newSoftwareVersion != 0;
        return result;
    }

    /**
     * isOdmDevice
     *
     * @return boolean
     */
    public static boolean isOdmDevice() {
        // Defaults to false when the property is unset.
        boolean result = SystemPropertiesEx.getBoolean(PRODUCT_USE_BRAND, false);
        return result;
    }

     /**
     * get String from the system app
     *
     * @param context context
     * @param name name of the string which is to be get
     * @return String
     */
    public static String getSystemString(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return "";
        }
        Resources systemResources = Resources.getSystem();
        // The name is looked up as a string resource of the androidhwext package through the
        // system Resources; getIdentifier returns 0 when nothing matches, which yields an empty
        // string.
        int statusId = systemResources.getIdentifier(name, DEFAULT_TYPE_STRING, DEFAULT_PACKAGE_VALUE);
        if (statusId <= 0) {
            return "";
        }
        // The identifier found in the system resources is then resolved through the caller's
        // context.
        return context.getString(statusId);
    }

    /**
     * get odm phone
     *
     * @return String
     */
    public static String getOdmTel() {
        // An empty string when the property is unset.
        String odmPhoneNumber = SystemPropertiesEx.get(PRODUCT_BRAND_TEL, EMPTY_STRING);
        return odmPhoneNumber;
    }

    public static boolean isWatch() {
        // Uses the application held by ApplicationUtils, since no context is passed in.
        PackageManager pm = ApplicationUtils.getApplication().getPackageManager();
        // 判断设备是否支持 WEARABLE
        boolean isWatch = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
        return isWatch;
    }

    public static boolean isPhone() {
        // Any device that is neither a tablet nor reports the watch feature counts as a phone,
        // including other device types.
        return !isTablet() && !isWatch();
    }
}
