/*
 * Adds extras to an Intent according to a fault code before the Intent is started. One code gets a
 * fixed setting value, and three codes get the subscription id of the SIM in slot 1 or slot 2.
 */
package com.huawei.plugin.diagnosisui.utils;

import android.content.Intent;

import com.huawei.android.telephony.SubscriptionManagerEx;
import com.huawei.diagnosis.commonutil.Log;

/**
 * 跳转时需要带的数据
 *
 */
public class IntentUtils {
    public static final String SUBSCRIPTION_KEY = "subscription";

    private static final String PICK_UP_VALUE = "2";

    // Intent extra键
    private static final String EXTRA_SETTING_KEY = "extra_setting_key";
    private static final String TAG = "IntentUtils";

    /**
     * Slot indexes are zero-based: SLOT_ID_1 is the first SIM slot and SLOT_ID_2 the second.
     */
    public static final int SLOT_ID_1 = 0;
    public static final int SLOT_ID_2 = 1;

    private IntentUtils() {
    }

    /**
     * A null id or intent does nothing; an id with no mapping only logs and leaves the intent
     * unchanged.
     */
    public static void getIntentExtr(String stringId, Intent intent) {
        if (stringId != null && intent != null) {
            if ("803004013".equals(stringId)) {
                intent.putExtra(EXTRA_SETTING_KEY, PICK_UP_VALUE);
            } else if ("804002004".equals(stringId)
                || "804002018".equals(stringId)) {
                putIntentSubIdBySlotId(SLOT_ID_1, intent);
            } else if ("804002023".equals(stringId)) {
                putIntentSubIdBySlotId(SLOT_ID_2, intent);
            } else {
                Log.i(TAG, "no extra data");
            }
        }
    }

    private static void putIntentSubIdBySlotId(int slotId, Intent intent) {
        int[] subIdArray = null;
        try {
            // The vendor telephony class or method may be missing on a device, so these linkage
            // errors are caught and the intent is left without a subscription extra.
            subIdArray = SubscriptionManagerEx.getSubId(slotId);
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            Log.e(TAG, "get sub id array error.");
        }
        if (subIdArray != null && subIdArray.length > 0) {
            // Only the first subscription id for the slot is used; an empty or null array adds
            // nothing.
            intent.putExtra(SUBSCRIPTION_KEY, subIdArray[0]);
        }
    }
}
