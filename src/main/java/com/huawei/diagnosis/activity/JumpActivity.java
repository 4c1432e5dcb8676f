/*
 * Forwards the user to a phone service app by sending a VIEW intent for a fixed service URI to a
 * package chosen from a system property, then closes itself at once.
 */
package com.huawei.diagnosis.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

public class JumpActivity extends Activity {
    private static final String TAG = "JumpActivity";
    private static final String URI = "hwphoneservice://externalapp/service";
    private static final String PRODUCT_USE_BRAND = "hw_sc.product.useBrandCust";
    private static final String SUPPORT_APP_PACKAGE = "com.fd.supportapp";
    private static final String PHONE_SERVICE_PACKAGE = "com.huawei.phoneservice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpPhoneService();
        // Finishing straight after the launch attempt means this activity never shows a screen of
        // its own, and it still closes when the launch fails.
        finish();
    }

    private void jumpPhoneService() {
        try {
            Intent intent = new Intent();
            intent.setPackage(getPhoneServicePackageName());
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(URI));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startActivity error");
        }
    }

    private String getPhoneServicePackageName() {
        // The property defaults to false when unset, so only an explicit true selects the support
        // app package.
        return (SystemPropertiesEx.getBoolean(PRODUCT_USE_BRAND, false) ? SUPPORT_APP_PACKAGE : PHONE_SERVICE_PACKAGE);
    }
}
