/*
 * Stand-in for the EMUI framework class com.huawei.android.content.IntentExEx: the EMUI window
 * flags of an intent (such as "no split screen") mean nothing on a phone without EMUI, so adding
 * them leaves the intent as it is.
 */
package com.huawei.android.content;

import android.content.Intent;

/**
 * Intent extensions.
 */
public class IntentExEx {
    private IntentExEx() {
    }

    /**
     * Adds EMUI flags to an intent
     *
     * @param intent intent
     * @param flags EMUI flags
     */
    public static void addHwFlags(Intent intent, int flags) {
    }
}
