/*
 * Collects system property keys used by the diagnosis code, covering SD detection, LED support,
 * board platform, hardware, contacts package, USB voice, fingerprint placement and type, earpiece
 * and MTK dual-mic support, plus the name of an XML file. The board-platform and hardware keys are
 * the same strings that PlatformUtils reads.
 */
package com.huawei.diagnosis.commonutil;

public class PropertiesName {
    /**
     * PROPERTY_SD_DISABLE
     */
    public static final String PROPERTY_SD_DISABLE = "ro.config.detect_sd_disable";

    /**
     * PROPERTY_SUPPORT_LED
     */
    public static final String PROPERTY_SUPPORT_LED = "ro.config.hw_support_led";

    /**
     * PROPERTY_BOARD_PLATFORM
     */
    public static final String PROPERTY_BOARD_PLATFORM = "ro.board.platform";

    /**
     * PROPERTY_CONTACT_PACKAGE_NAME
     */
    public static final String PROPERTY_CONTACT_PACKAGE_NAME = "ro.packagename.contacts";

    /**
     * PROPERTY_HW_MIDIA_USBVOICE
     */
    public static final String PROPERTY_HW_MIDIA_USBVOICE = "persist.kirin.media.usbvoice.enable";

    /**
     * PROPERTY_HW_FINGERPRINT_FRONT
     */
    public static final String PROPERTY_HW_FINGERPRINT_FRONT = "ro.config.hw_front_fp_navi";

    /**
     * PROPERTY_HW_FINGERPRINT_BACK
     */
    public static final String PROPERTY_HW_FINGERPRINT_BACK = "ro.config.fp_spe_back";

    /**
     * PROPERTY_HW_FINGERPRINT_TYPE
     */
    public static final String PROPERTY_HW_FINGERPRINT_TYPE = "ro.config.hw_fp_type";

    /**
     * PROPERTY_EARPIECE_AVAILABLE
     */
    public static final String PROPERTY_EARPIECE_AVAILABLE = "ro.huawei.earpiece_available";

    /**
     * PROPERTY_HARDWARE
     */
    public static final String PROPERTY_HARDWARE = "ro.hardware";

    /**
     * PROPERTY_MTK_DUAL_MIC_SUPPORT
     */
    public static final String PROPERTY_MTK_DUAL_MIC_SUPPORT = "ro.mtk_dual_mic_support";

    /**
     * PROPERTY_MTK_VENDOR_DUAL_MIC_SUPPORT
     */
    public static final String PROPERTY_MTK_VENDOR_DUAL_MIC_SUPPORT = "ro.vendor.mtk_dual_mic_support";

    /**
     * Unlike the other constants, this is a file name rather than a system property key.
     */
    public static final String PROP_XML_NAME = "PropName.xml";

    /**
     * Private so that the class serves only as a holder of static constants.
     */
    private PropertiesName() {
    }
}
