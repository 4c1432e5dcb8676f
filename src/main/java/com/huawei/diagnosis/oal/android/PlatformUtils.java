/*
 * Derives device facts from system properties: the chip vendor from the board platform prefix,
 * lower-cased product names, the system UI name, the device type and repair mode. It falls back to
 * android.os.Build fields whenever DeviceInfo reports no system-property support. setPlatFormInfo
 * loads platform_info.xml from the app assets, matches the current product name against its
 * phonemodel entries and stores the chosen platform in the static sProductPlatform field. The
 * isK3V3, isK3V3P, isK3V5 and isV8R2 checks only read that field, so they return false until
 * setPlatFormInfo has run; getProductNameToLower calls it first for that reason.
 */
package com.huawei.diagnosis.oal.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.diagnosis.common.FileUtils;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.oal.comm.DeviceInfo;
import com.huawei.diagnosis.oal.comm.LogUtil;
import com.huawei.diagnosis.oal.comm.XmlParseHelper;
import com.huawei.system.BuildEx;

import java.io.IOException;
import java.util.Locale;
import java.util.Optional;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to get platform info
 */
public class PlatformUtils {
    /**
     * unknown
     */
    public static final String UNKNOWN_STR = "UNKNOWN";

    /**
     * MTK
     */
    public static final String MEDIATEK = "MTK";

    /**
     * hisi
     */
    public static final String HISILICON = "HISI";

    /**
     * qualcomm
     */
    public static final String QUALCOMM = "QUALCOMM";

    private static final String TAG = "PlatformUtils";

    private static final String EMPTY_STRING = "";

    private static final String REPAIRMODE_PAMA = "persist.sys.RepairMode";

    private static final String MAGIC_UI = "Magic UI";

    private static final String EMUI = "EMUI";

    private static final String HARMONY_OS = "HarmonyOS";

    private static final String OTHERS_OS = "Others";

    private static final String CHARACTERISTICS = "ro.build.characteristics";

    private static final String DEFAULT = "default";

    private static final String PRODUCT_MODEL_INFO = "ro.product.model";

    private static final String HOME_PANEL_FEATURE = "com.huawei.software.features.homepanel";

    /*
     * xml标签元素名称
     */
    private static final String PLATFORM_ELEMENT_TAG = "platform";

    /**
     * version方法semicolonStr
     */
    private static final String SEMICOLON = ";";

    /**
     * version方法except
     */
    private static final String EXCEPT_STR = "except";

    private static final String STRING_EMPTY = "";

    private static final String STRING_LINE = "-";

    /**
     * version方法blankStr
     */
    private static final String BLANK_STRING = " ";

    /**
     * 存放版本信息的xml文件名称
     */
    private static final String PLATFORM_INFO_FILE_NAME = "platform_info.xml";

    /**
     * xml标签value
     */
    private static final String VALUE_STR = "value";

    /**
     * 8939平台
     */
    private static final String PLAT_8939 = "8939";

    /**
     * 8916平台
     */
    private static final String PLAT_8916 = "8916";

    /**
     * 8909平台
     */
    private static final String PLAT_8909 = "8909";

    /**
     * k3v3平台
     */
    private static final String PLAT_K3V3 = "K3V3";

    /**
     * k3v3plus平台
     */
    private static final String PLAT_K3V3PLUS = "K3V3PLUS";

    private static final String FILE_SEPARATOR = "_";

    /**
     * version
     */
    private static final String PROP_RO_BUILD_DISPLAY_ID = "ro.build.display.id";

    private static final String PROP_RO_BUILD_HUAWEI_DISPLAY_ID = "ro.huawei.build.display.id";

    private static final String TYPE_DEFAULT = "default";

    private static final int DEFAULT_STRING_LEN = 10;

    private static final String PROPERTY_BOARD_NAME = "ro.board.boardname";

    private static final String MSM = "msm";

    /**
     * Lower-case prefixes matched against the lower-cased chip info; getChipType checks HISI_CHIP
     * before MTK_CHIP and QUALCOMM_CHIP, so a prefix here wins over the other lists.
     */
    private static final String HISI_CHIP[] = {
            "k3",
            "hi",
            "denver",
            "kirin",
            "miamicw",
            "orlando",
            "baltimore"
    };

    private static final String QUALCOMM_CHIP[] = {
            MSM,
            "qsc",
            "titanium",
            "sdm",
            "trinket",
            "qcom",
            "bengal",
            "lahaina",
            "kona",
            "taro"
    };

    private static String sOsBrand;

    private static final String MTK_CHIP[] = {"mt"};

    /**
     * k3v5
     */
    private static final String PLAT_K3V5 = "K3V5";

    /**
     * k3v6
     */
    private static final String PLAT_K3V6 = "K3V6";

    /**
     * k3v7
     */
    private static final String PLAT_K3V7 = "K3V7";

    private static final int INT_VALUE_TWO = 2;

    /**
     * v8r2
     */
    private static final String PLAT_V8R2 = "V8R2";

    private static final String PLATE_FORM = "ro.board.platform";

    private static final String HI = "hi";

    private static final String HUAWEI = "huawei ";

    private static final String RO_HARDWARE = "ro.hardware";

    /**
     * Null until setPlatFormInfo runs; each later call overwrites it.
     */
    private static Constants.PlatformEnum sProductPlatform = null;

    /*
     * 存放platform_info信息的标签
     */
    private static final String PHONE_MODEL_ELEMENT_NAME = "phonemodel";

    private static final String RO_PRODUCT_NAME = "ro.product.name";

    private PlatformUtils() {
    }

    /**
     * Return application version name.
     *
     * @param context Application context.
     * @return Version name.
     */
    public static Optional<String> getAppVersionName(Context context) {
        if (context == null) {
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return Optional.empty();
        }

        String packageName = context.getPackageName();

        // Flags 0 request only the basic package info; versionName may still be null, which the
        // Optional below turns into empty.
        PackageInfo info = null;
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // Just in case there is no such package.
            LogUtil.error(TAG, "Package Name Not Found.");
        }

        String versionName = info == null ? null : info.versionName;

        return Optional.ofNullable(versionName);
    }

    /**
     * 获得CPU厂商，是高通还是MTK。
     *
     * @return MTK, HISI or QUALCOMM, if the platform is other return default value
     */
    public static String getChipType() {
        // Chip info is lower-cased with a fixed English locale so prefix matching does not depend
        // on the device locale; for example "MT1234" becomes "mt1234", matches MTK_CHIP and yields
        // MEDIATEK.
        String chipInfo = getChipInfo().toLowerCase(Locale.ENGLISH);
        if (isTargetChip(chipInfo, HISI_CHIP)) {
            return HISILICON;
        } else if (isTargetChip(chipInfo, MTK_CHIP)) {
            return MEDIATEK;
        } else if (isTargetChip(chipInfo, QUALCOMM_CHIP)) {
            return QUALCOMM;
        } else {
            return UNKNOWN_STR;
        }
    }

    /**
     * Is repair mode
     *
     * @return true: is in reapir mode false: not in repair mode
     */
    public static boolean isRepairMode() {
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            return false;
        }

        String repairmode = getRepairMode();
        // The comparison ignores case, so "TRUE" and "true" both count; any other value, including
        // an empty property, means not in repair mode.
        return "true".equalsIgnoreCase(repairmode);
    }

    /**
     * Get the value of persist.sys.RepairMode
     *
     * @return String
     */
    public static String getRepairMode() {
        return SystemPropertiesEx.get(REPAIRMODE_PAMA);
    }

    /**
     * Get chip info from ro.board.platform, or ro.hardware if that is empty.
     *
     * @return chip info
     */
    private static String getChipInfo() {
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            return Build.HARDWARE;
        }
        String platformPrefix = SystemPropertiesEx.get(PLATE_FORM, EMPTY_STRING);
        // An empty platform property falls back to ro.hardware, which may itself be empty;
        // isTargetChip then reports no match and getChipType returns UNKNOWN_STR.
        if (TextUtils.isEmpty(platformPrefix)) {
            platformPrefix = SystemPropertiesEx.get(RO_HARDWARE, EMPTY_STRING);
        }

        return platformPrefix;
    }

    /**
     * Matches on prefix only, so "hi" matches any info beginning with hi, and the order of lists
     * in getChipType decides overlapping cases.
     */
    private static boolean isTargetChip(String chipInfo, String[] targetChipList) {
        if (TextUtils.isEmpty(chipInfo)) {
            return false;
        }
        for (String vendor : targetChipList) {
            if (chipInfo.startsWith(vendor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取小写的产品名, hisi平台取自boardname
     *
     * @param context 上下文环境
     * @return 平台
     */
    public static String getProductNameToLower(Context context) {
        // Refreshes sProductPlatform before the platform checks below, since they read only that
        // stored value.
        PlatformUtils.setPlatFormInfo(context);
        String name = TYPE_DEFAULT;
        if (isK3V3()) {
            // Keeps only the first two underscore-separated parts: "ab_cd_ef" becomes "ab_cd",
            // while a name with no underscore leaves the result at "default".
            String hisiBoardName = FileUtils.readFileByChars("/proc/device-tree/hisi,boardname").trim();
            String[] nameList = hisiBoardName.split(FILE_SEPARATOR);
            if (nameList.length >= INT_VALUE_TWO) {
                name = nameList[0] + FILE_SEPARATOR + nameList[1];
            }
            return name.toLowerCase(Locale.getDefault());
        }

        if (isV8R2()) {
            String productName = FileUtils.readFileByChars("/proc/device-tree/hisi,product_name");
            if (NullUtil.isNull(productName)) {
                return TYPE_DEFAULT;
            }
            // Strips every character outside letters, digits, '_' and '-', so "ab-c" followed by a
            // line break read from the device-tree file becomes "ab-c".
            return productName.replaceAll("[^0-9a-zA-Z_-]+", "")
                    .toLowerCase(Locale.getDefault());
        } else if (isK3V3P() || isK3V5()) {
            String hisiBoardName = FileUtils.readFileByChars("/proc/device-tree/hisi,boardname").trim();
            String[] nameList = hisiBoardName.split(FILE_SEPARATOR);
            if (nameList.length >= INT_VALUE_TWO) {
                name = nameList[0] + FILE_SEPARATOR + nameList[1];
            }
            return name.toLowerCase(Locale.getDefault());
        }
        // Devices without property support fall back to the lower-cased Build.BRAND rather than a
        // board name.
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            return Build.BRAND.toLowerCase(Locale.getDefault());
        }
        // Applies the same two-part rule as the device-tree board name above, here to
        // ro.board.boardname.
        String boardName = SystemPropertiesEx.get(PROPERTY_BOARD_NAME);
        String[] nameList = boardName.split(FILE_SEPARATOR);
        if (nameList.length >= INT_VALUE_TWO) {
            name = nameList[0] + FILE_SEPARATOR + nameList[1];
        }
        return name.toLowerCase(Locale.getDefault());
    }

    /**
     * isK3V3P
     *
     * @return true or false
     */
    public static boolean isK3V3P() {
        Constants.PlatformEnum platform = getProductPlatform();
        return platform == Constants.PlatformEnum.HISIK3V3PLUS;
    }

    /**
     * IsK3v5
     *
     * @return boolean
     */
    public static boolean isK3V5() {
        Constants.PlatformEnum platform = getProductPlatform();
        return platform == Constants.PlatformEnum.HISIK3V5;
    }

    /**
     * Get ro.product.name (lower case)
     *
     * @return String
     */
    public static String getRoProductName() {
        String roProductName;
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            roProductName = Build.PRODUCT;
        } else {
            roProductName = SystemPropertiesEx.get(RO_PRODUCT_NAME);
        }
        // Lower-cased with the default locale; a value NullUtil treats as null becomes the empty
        // string, so later string calls on the result have a value to work on.
        if (!NullUtil.isNull(roProductName)) {
            roProductName = roProductName.toLowerCase(Locale.getDefault());
        } else {
            roProductName = EMPTY_STRING;
        }
        return roProductName;
    }

    /**
     * isV8R2
     *
     * @return boolean
     */
    public static boolean isV8R2() {
        Constants.PlatformEnum platform = getProductPlatform();
        return platform == Constants.PlatformEnum.HISIV8R2;
    }

    /**
     * Get ro product name
     *
     * @param sbName sbName
     * @param multiName multiName
     * @return 是否返回默认产品
     */
    private static boolean getProductInfo(StringBuilder sbName, StringBuilder multiName) {
        // A name recognised as default (containing UNKNOWN_STR or starting with hi or msm) returns
        // true; sbName then holds the lower-cased system display id instead of a model name, and
        // getInfoMethods matches candidates as substrings of it.
        String productName = getRoProductName();
        if (productName.contains(UNKNOWN_STR) || productName.startsWith(HI) || productName.startsWith(MSM)) {
            sbName.append(getSystemVersionToLowerCase());
            return true;
        } else {
            // Otherwise the text in HUAWEI is removed and the name is split on '-': "abc-al00"
            // gives sbName "abc" and multiName "al00", while "abc" alone leaves multiName empty.
            productName = productName.replace(HUAWEI, EMPTY_STRING);
            String[] productNameArray = productName.split(STRING_LINE);
            sbName.append(productNameArray[0]);
            if (productNameArray.length > 1) {
                multiName.append(productNameArray[1]);
            }
            return false;
        }
    }

    /**
     * Get system version
     *
     * @return String
     */
    private static String getSystemVersionToLowerCase() {
        String systemVersion = getSystemVersion();
        if (!NullUtil.isNull(systemVersion)) {
            systemVersion = systemVersion.toLowerCase(Locale.ENGLISH);
        }
        return systemVersion;
    }

    /**
     * Get system version
     *
     * @return String
     */
    private static String getSystemVersion() {
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            return Build.DISPLAY;
        }
        // Prefers the vendor display id property and falls back to ro.build.display.id with an
        // empty default.
        String systemVersion = SystemPropertiesEx.get(PROP_RO_BUILD_HUAWEI_DISPLAY_ID);
        if (NullUtil.isNull(systemVersion)) {
            systemVersion = SystemPropertiesEx.get(PROP_RO_BUILD_DISPLAY_ID, EMPTY_STRING);
        }
        return systemVersion;
    }

    /**
     * isK3V3
     *
     * @return boolean
     */
    public static boolean isK3V3() {
        Constants.PlatformEnum platform = getProductPlatform();
        return platform == Constants.PlatformEnum.HISIK3V3;
    }

    /**
     * Get product platform
     *
     * @return platform
     */
    public static Constants.PlatformEnum getProductPlatform() {
        return sProductPlatform;
    }

    /**
     * Set product platform from platform_info.xml, or from the chip type if no entry matches
     *
     * @param context context
     */
    public static void setPlatFormInfo(Context context) {
        if (context == null) {
            LogUtil.warn(TAG, "set platfrom info error");
            return;
        }
        String platformName = getPlatformInfo(context);
        // getPlatformInfo returns the value attribute of the matched platform element or
        // UNKNOWN_STR, which falls to the default branch.
        switch (platformName) {
            case PLAT_8939:
                setProductPlatform(Constants.PlatformEnum.QCOMM8939);
                break;
            case PLAT_8916:
                setProductPlatform(Constants.PlatformEnum.QCOMM8916);
                break;
            case PLAT_K3V3:
                setProductPlatform(Constants.PlatformEnum.HISIK3V3);
                break;
            case PLAT_8909:
                setProductPlatform(Constants.PlatformEnum.QCOMM8909);
                break;
            case PLAT_K3V3PLUS:
                setProductPlatform(Constants.PlatformEnum.HISIK3V3PLUS);
                break;
            case PLAT_K3V5:
                setProductPlatform(Constants.PlatformEnum.HISIK3V5);
                break;
            case PLAT_K3V6:
                setProductPlatform(Constants.PlatformEnum.HISIK3V6);
                break;
            case PLAT_K3V7:
                setProductPlatform(Constants.PlatformEnum.HISIK3V7);
                break;
            case PLAT_V8R2:
                setProductPlatform(Constants.PlatformEnum.HISIV8R2);
                break;
            default:
                // Starts from UNKNOWN and then maps the chip vendor; getChipType returns one
                // constant, so at most one of the checks below replaces it.
                setProductPlatform(Constants.PlatformEnum.UNKNOWN);
                String chipType = getChipType();
                if (chipType.endsWith(HISILICON)) {
                    setProductPlatform(Constants.PlatformEnum.HISI);
                }
                if (chipType.endsWith(QUALCOMM)) {
                    setProductPlatform(Constants.PlatformEnum.QCOMM);
                }
                if (chipType.endsWith(MEDIATEK)) {
                    setProductPlatform(Constants.PlatformEnum.MTK);
                }
                break;
        }
    }

    /**
     * Set ProductPlatform
     *
     * @param platform platform
     */
    private static void setProductPlatform(Constants.PlatformEnum platform) {
        PlatformUtils.sProductPlatform = platform;
    }

    /**
     * Get platform information
     *
     * @param context context
     * @return platform
     */
    private static String getPlatformInfo(Context context) {
        if (context == null) {
            return UNKNOWN_STR;
        }

        boolean initResult = false;
        try {
            // XmlParseHelper keeps the parsed document itself, so getDocument below is used only
            // after this call reports success; an asset that cannot be opened yields UNKNOWN_STR.
            initResult = XmlParseHelper.initXmlParseByPath(context.getResources().getAssets()
                            .open(PLATFORM_INFO_FILE_NAME),
                    context);
        } catch (IOException ex) {
            LogUtil.error(TAG, "IOException");
            return UNKNOWN_STR;
        }

        if (!initResult) {
            return UNKNOWN_STR;
        }

        // Expected layout: platform elements carry the platform name in value, and each holds
        // phonemodel elements whose value lists candidate product names separated by ';', plus an
        // optional except list.
        NodeList phoneModelNodeList = XmlParseHelper.getDocument().getElementsByTagName(PLATFORM_ELEMENT_TAG);
        int lengths = phoneModelNodeList.getLength();
        for (int index = 0; index < lengths; index++) {
            Node node = phoneModelNodeList.item(index);
            if (!(node instanceof Element)) {
                continue;
            }
            Element phoneModelElement = (Element) node;
            NodeList phoneModels = phoneModelElement.getElementsByTagName(PHONE_MODEL_ELEMENT_NAME);
            int phoneModelLength = phoneModels.getLength();
            for (int phoneModelIndex = 0; phoneModelIndex < phoneModelLength; phoneModelIndex++) {
                node = phoneModels.item(phoneModelIndex);
                if (node instanceof Element) {
                    Element model = (Element) node;
                    String[] configMethodNameList = model.getAttribute(VALUE_STR).split(SEMICOLON);
                    StringBuilder sbName = new StringBuilder(DEFAULT_STRING_LEN);
                    StringBuilder multiName = new StringBuilder(DEFAULT_STRING_LEN);
                    // Product info is rebuilt for every phonemodel, so each entry is compared
                    // against the current product name from fresh builders.
                    boolean isDefaultInfo = getProductInfo(sbName, multiName);
                    int matchIndex = getPlatformInfoMethods(configMethodNameList, isDefaultInfo, sbName, multiName, model);

                    // A match index below the list length means some candidate matched. For
                    // example, a platform with value K3V5 holding a phonemodel with value
                    // "abc;def", on product "def-lx1", matches at index 1 of 2 and returns "K3V5".
                    if ((matchIndex < configMethodNameList.length) && (configMethodNameList.length > 0)) {
                        return phoneModelElement.getAttribute(VALUE_STR);
                    }
                }
            }
        }

        return UNKNOWN_STR;
    }

    /**
     * Get platform info method
     *
     * @param configMethodNameList platFormNameList
     * @param isDefaultInfo is default product
     * @param sbName sbName
     * @param multiName multiName
     * @param model model
     * @return index of the first matching entry, or the list length if none matches
     */
    private static int getPlatformInfoMethods(String[] configMethodNameList, boolean isDefaultInfo, StringBuilder sbName, StringBuilder multiName, Element model) {
        int index = 0;
        if (configMethodNameList == null || model == null) {
            return index;
        }
        // Stops at the first candidate that getInfoMethods accepts; when none does, index ends
        // equal to the list length, which the caller reads as no match.
        while (index < configMethodNameList.length) {
            String configMethodName = configMethodNameList[index];
            boolean isRet = getInfoMethods(configMethodName, isDefaultInfo, sbName, multiName, model);
            if (isRet) {
                // 满足所有条件，退出循环
                break;
            } else {
                index++;
            }
        }
        return index;
    }

    /**
     * Get info method
     *
     * @param methodName methodName
     * @param isDefaultInfo isDefaultInfo
     * @param sbName sbName
     * @param multiName multiName
     * @param model model
     * @return bool value
     */
    private static boolean getInfoMethods(String methodName, boolean isDefaultInfo, StringBuilder sbName, StringBuilder multiName, Element model) {
        boolean isRet = false;
        // Non-default products need an exact name match; with an except attribute they also need
        // multiName to contain none of its ';'-separated parts.
        if ((!isDefaultInfo) && (sbName.toString().equals(methodName))) {
            // 判断是否有except条件
            if (!model.hasAttribute(EXCEPT_STR)) {
                isRet = true;
            } else {
                String excludeString = model.getAttribute(EXCEPT_STR);
                String[] excludeStringList = excludeString.split(SEMICOLON);
                int index = 0;
                // Advances while multiName lacks the current except entry, so reaching the end
                // means none matched. With except "al;tl", multiName "al00" stops at index 0 and
                // rejects the model, while "lx1" runs to 2 and accepts it.
                while (index < excludeStringList.length && !multiName.toString().contains(excludeStringList[index])) {
                    index++;
                }
                if (index == excludeStringList.length && (excludeStringList.length > 0)) {
                    isRet = true;
                }
            }
        } else if (isDefaultInfo && sbName.toString().contains(methodName)) {
            // Default products match when the candidate appears anywhere in the lower-cased
            // display id.
            isRet = true;
        } else {
            // Logged for every candidate that fails to match, not only on errors.
            LogUtil.error(TAG, "PlatformInfoMethods");
        }
        return isRet;
    }

    /**
     * 获取系统UI版本名称
     *
     * @return HarmonyOS, Magic UI, EMUI or Others
     */
    public static String getSystemUiVersion() {
        // NoClassDefFoundError is caught because isHarmonyOs calls BuildEx, and a runtime without
        // that class reports OTHERS_OS.
        try {
            // HarmonyOs return true, other os return false;
            // 先区分鸿蒙和其他系统
            if (isHarmonyOs()) {
                return HARMONY_OS;
            }
        } catch (NoClassDefFoundError e) {
            return OTHERS_OS;
        }

        // 再区分magic和Android其他版本
        String magicUiOsName = SystemPropertiesEx.get("ro.build.version.magic");
        // A non-empty ro.build.version.magic property selects MAGIC_UI; every other case that
        // reaches here reports EMUI.
        if (!NullUtil.isNull(magicUiOsName)) {
            return MAGIC_UI;
        } else {
            return EMUI;
        }
    }

    /**
     * getOsBrand
     *
     * @return bool value
     */
    public static boolean isHarmonyOs() {
        try {
            if (NullUtil.isNull(sOsBrand)) {
                sOsBrand = BuildEx.getOsBrand();
            }
            // Compares the brand exactly and case-sensitively with "harmony"; a NoSuchMethodError
            // from a BuildEx that lacks the method leads to false.
            return "harmony".equals(BuildEx.getOsBrand());
        } catch (NoSuchMethodError ex) {
            LogUtil.error(TAG, "getOsBrand error");
        }
        return false;
    }

    /**
     * 设备类型，未设置时为default
     *
     * @return 设备类型
     */
    public static String getDeviceType() {
        // Returns "default" when ro.build.characteristics is unset.
        return SystemPropertiesEx.get(CHARACTERISTICS, DEFAULT);
    }

    /**
     * SimpleProductInfo
     *
     * @return String
     */
    public static String getSimpleProductInfo() {
        String productInfo = SystemPropertiesEx.get(PRODUCT_MODEL_INFO, STRING_EMPTY);
        if (TextUtils.isEmpty(productInfo)) {
            return productInfo;
        }
        // Keeps the text before the first '-' and then its last space-separated word, upper-cased:
        // "brand abc-l09" gives "ABC".
        String[] count = productInfo.split(STRING_LINE);
        if (count.length == 0) {
            return productInfo;
        }
        String[] hasSpace = count[0].split(BLANK_STRING);
        if (hasSpace.length == 0) {
            return count[0];
        }
        return hasSpace[hasSpace.length - 1].toUpperCase(Locale.ROOT);
    }

    /**
     * isHomePanel
     *
     * @return boolean
     */
    public static boolean isHomePanel() {
        // Both conditions must hold: the device is a tablet and the system declares the home-panel
        // feature.
        return DeviceInfo.isTablet()
                && PackageManagerEx.hasHwSystemFeature(HOME_PANEL_FEATURE);
    }
}
