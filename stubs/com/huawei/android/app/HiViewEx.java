/*
 * Stand-in for the EMUI framework extension HiViewEx. A phone without the HiView event service
 * keeps no events, so a reported event goes to the platform log.
 */
package com.huawei.android.app;

import android.util.Log;

public class HiViewEx {
    private static final String TAG = "HiViewEx";

    /**
     * Something that can be turned into an event.
     */
    public interface Reportable {
        HiEventEx toHiEvent();
    }

    public static void report(Reportable reportable) {
        if (reportable != null) {
            Log.i(TAG, "report: " + reportable.toHiEvent());
        }
    }
}
