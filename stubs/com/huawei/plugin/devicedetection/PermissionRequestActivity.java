package com.huawei.plugin.devicedetection;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for the device plug-in's permission screen: asks the user for the permissions that
 * PermissionRequestTask hands in and tells the task once the user has answered.
 */
public class PermissionRequestActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";

    static final String EXTRA_RECEIVER = "receiver";

    private static final int REQUEST_CODE = 1;

    private ResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            answer();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            answer();
        }
    }

    private void answer() {
        if (mReceiver != null) {
            mReceiver.send(RESULT_OK, null);
            mReceiver = null;
        }
        finish();
    }
}
