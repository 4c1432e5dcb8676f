/*
 * Stand-in for the EMUI framework class com.huawei.android.telephony.TelephonyManagerEx: the
 * subscriber id of a slot is not readable by an app, so none is reported.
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
}
