/*
 * Shared base for the screen states: it keeps the hosting activity and handles button clicks for
 * every subclass that registers itself as the click listener on its buttons. Clicks are routed by
 * view id. Exit buttons finish the activity, the more-services buttons launch the intent built by
 * DtUtils, and the network button opens the wireless settings screen.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.huawei.diagnosis.commonutil.DtUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;

public abstract class AbstractDetectState implements DetectState, View.OnClickListener {

    private static final String TAG = "AbstractDetectState";

    private static final String USE_EMUI_UI = "use_emui_ui";

    protected Activity mActivity;

    public AbstractDetectState(Activity activity) {
        mActivity = activity;
    }

    /**
     * Launch failures are logged rather than thrown, so a device without a matching settings
     * screen keeps the activity running.
     */
    private void startSecurityActivity(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    protected void startMoreService() {
        try {
            mActivity.startActivity(DtUtils.formMoreServiceIntent());
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "activity not found");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit || v.getId() == R.id.btn_exit_none_repair
                || v.getId() == R.id.btn_exit_repair) {
            mActivity.finish();
        } else if (v.getId() == R.id.more_services || v.getId() == R.id.more_services_none_repair) {
            startMoreService();
        } else if (v.getId() == R.id.btn_setting_network) {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra(USE_EMUI_UI, true);
            startSecurityActivity(intent);
        } else if (v.getId() == R.id.start_repair) {
            // Starting a repair is only logged here; no screen is opened.
            Log.i(TAG, "start repair clicked.");
        } else {
            Log.i(TAG, "other click");
        }
    }
}
