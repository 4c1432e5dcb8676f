/*
 * Stand-in for the EMUI framework class com.huawei.android.telephony.SubscriptionManagerEx: hands on
 * to the public SubscriptionManager.
 */
package com.huawei.android.telephony;

import android.telephony.SubscriptionManager;

/**
 * Subscription queries.
 */
public class SubscriptionManagerEx {
    private SubscriptionManagerEx() {
    }

    /**
     * Gets the subscription ids of a SIM slot
     *
     * @param slotId SIM slot
     * @return the ids, empty when the slot holds no subscription
     */
    public static int[] getSubId(int slotId) {
        int subId = SubscriptionManager.getSubscriptionId(slotId);
        return SubscriptionManager.isValidSubscriptionId(subId) ? new int[] {subId} : new int[0];
    }
}
