/*
 * Opens a fixed custom-scheme URI with an ACTION_VIEW intent and finishes at once, so this
 * activity has no screen of its own and only forwards to whichever app handles that URI. If no app
 * handles it, the error is logged and the activity still closes.
 */
package com.huawei.plugin.diagnosisui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.diagnosis.commonutil.Log;

/**
 * 跳转到在线客服
 *
 */
public class JumpActivity extends Activity {
    private static final String TAG = "JumpActivity";
    private static final String URI = "hwphoneservice://externalapp/service";

    @Override
    protected void onCreate(Bundle savedInstanceMessage) {
        super.onCreate(savedInstanceMessage);
        jumpPhoneService();
        finish();
    }

    private void jumpPhoneService() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(URI));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity error");
        }
    }
}
