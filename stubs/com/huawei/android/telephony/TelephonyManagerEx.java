/*
 * Stand-in for the EMUI framework class com.huawei.android.telephony.TelephonyManagerEx: the
 * subscriber id of a slot is not readable by an app, so none is reported; mobile data is switched
 * through the public TelephonyManager where the app may.
 */
package com.huawei.android.telephony;

import android.telephony.TelephonyManager;

/**
 * Telephony manager extensions.
 */
public class TelephonyManagerEx {
    private TelephonyManagerEx() {
    }

    /**
     * Gets the subscriber id of a slot
     *
     * @param manager telephony manager
     * @param slotId slot
     * @return null
     */
    public static String getSubscriberId(TelephonyManager manager, int slotId) {
        return null;
    }

    /**
     * Switches mobile data on or off
     *
     * @param manager telephony manager
     * @param isEnabled true to switch it on
     */
    public static void setDataEnabled(TelephonyManager manager, boolean isEnabled) {
        if (manager == null) {
            return;
        }
        try {
            manager.setDataEnabled(isEnabled);
        } catch (SecurityException e) {
            // an app without the phone-state permission of the system leaves mobile data as it is
            return;
        }
    }
}
