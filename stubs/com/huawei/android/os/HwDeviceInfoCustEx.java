/*
 * Stand-in for the EMUI framework class com.huawei.android.os.HwDeviceInfoCustEx: the phone keeps
 * no ISBN/SN per slot, so none is reported.
 */
package com.huawei.android.os;

/**
 * Customised device information.
 */
public class HwDeviceInfoCustEx {
    private HwDeviceInfoCustEx() {
    }

    /**
     * Gets the ISBN or SN of a slot
     *
     * @param slotId slot
     * @return null: no such information on this phone
     */
    public static String getISBNOrSN(int slotId) {
        return null;
    }
}
