/*
 * Stand-in for EMUI's com.huawei.android.app.HiView, the system event recorder. A phone without
 * HiView has nowhere to store events, so each reported event is written to the log under the tag
 * "HiView" as its id followed by its fields in JSON.
 */
package com.huawei.android.app;

import android.util.Log;

import org.json.JSONObject;

/**
 * Reports HiView events.
 */
public class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    /**
     * Report an event.
     *
     * @param event the event
     */
    public static void report(HiEvent event) {
        if (event == null) {
            return;
        }
        Log.i(TAG, event.getId() + " " + new JSONObject(event.getFields()));
    }
}
