package com.huawei.diagnosis.oal.comm;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Platform information, such as chip id, fuse data.
 *
 */
public class PlatformInfo {
    public static final String TABLET_DEVICE = "tablet";

    private static final String TAG = "PlatformInfo";

    private static final String EMPTY_STRING = "";

    private static final String DEFAULT_PROPERTY = "0";

    private static final String BUILD_PROP_HW_OPTB = "ro.config.hw_optb";

    private static final String BUILD_PROP_HW_OPTA = "ro.config.hw_opta";

    private static final String BUILD_PROP_HARDWARE = "ro.hardware";

    private static final String CHARACTERISTICS = "ro.build.characteristics";

    private static final String BUILD_PROP_EMUI_VERSION = "ro.build.version.emui";

    private static final String BUILD_PROP_PRODUCT_MODEL = "ro.product.model";

    private static final String TYPE_DEFAULT = "default";

    private static final String PHONE_DEVICE = "phone";

    private PlatformInfo() {
    }

    /**
     * get Optb
     *
     * @return opt b
     */
    public static String getOptb() {
        // Returns "0" when the property gives no value.
        return SystemProperty.getString(BUILD_PROP_HW_OPTB, DEFAULT_PROPERTY);
    }

    /**
     * get Opta
     *
     * @return opta
     */
    public static String getOpta() {
        return SystemProperty.getString(BUILD_PROP_HW_OPTA, DEFAULT_PROPERTY);
    }

    /**
     * get Hardware
     *
     * @return hardware
     */
    public static String getHardware() {
        return SystemProperty.getString(BUILD_PROP_HARDWARE, EMPTY_STRING);
    }

    /**
     * get emui version
     *
     * @return emui version, empty when unset
     */
    public static String getEmuiVersion() {
        return SystemProperty.getString(BUILD_PROP_EMUI_VERSION, EMPTY_STRING);
    }

    /**
     * get product type
     *
     * @return product model, empty when unset
     */
    public static String getProductType() {
        return SystemProperty.getString(BUILD_PROP_PRODUCT_MODEL, EMPTY_STRING);
    }

    /**
     * get package name
     *
     * @return package name
     */
    public static String getPackageName() {
        return EMPTY_STRING;
    }

    /**
     * get device type
     *
     * @return device type
     */
    public static String getDeviceType() {
        // Without SystemPropertiesEx the type is guessed from screen size. This depends on
        // DeviceInfo.getInstance having stored a context, and reads as phone otherwise.
        if (!DeviceInfo.isSupportSystemPropertyEx()) {
            if (DeviceInfo.isTabletDevice()) {
                return TABLET_DEVICE;
            } else {
                return PHONE_DEVICE;
            }
        }
        // A characteristics value of "default" is reported as phone. Any other value, such as
        // "tablet", is returned unchanged.
        String deviceType = SystemPropertiesEx.get(CHARACTERISTICS, TYPE_DEFAULT);
        return deviceType != null && deviceType.equals(TYPE_DEFAULT) ? PHONE_DEVICE :
            deviceType;
    }
}
