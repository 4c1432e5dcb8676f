/*
 * Screenless activity that reads a session name from its launching intent, starts
 * RemoteDeviceService in the foreground with that name, and then closes itself.
 */
package com.huawei.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.diagnosis.service.RemoteDeviceService;

/**
 * CrossActivity
 *
 */
public class CrossActivity extends Activity {
    private static final String TAG = "CrossActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: CrossActivity start!");
        Intent intent = getIntent();
        if (intent == null) {
            Log.e(TAG, "onCreate: intent is null.");
            finish();
            return;
        }

        String sessionName = "";
        try {
            // A malformed parcel in the extras is caught and leaves sessionName empty, so the
            // check below ends the activity.
            sessionName = intent.getStringExtra("session_name");
        } catch (BadParcelableException exception) {
            Log.e(TAG, "onCreate: get data error.");
        }

        if (TextUtils.isEmpty(sessionName)) {
            Log.e(TAG, "onCreate: session name is null.");
            finish();
            return;
        }
        Log.d(TAG, "onCreate: start remote device!");
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(this, RemoteDeviceService.class);
        serviceIntent.putExtra("session_name", sessionName);
        // A service started this way must call startForeground soon after, as the platform
        // requires for foreground starts.
        startForegroundService(serviceIntent);

        finish();
    }
}
