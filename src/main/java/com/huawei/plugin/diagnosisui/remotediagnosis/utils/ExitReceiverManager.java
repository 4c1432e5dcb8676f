/*
 * Links an activity to an in-app exit broadcast. Once register has run, receiving the exit action
 * calls PrivacyManager.disagree and then finishes the activity. register and unregister act on the
 * same receiver held in a field, so they must be called on the same instance.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.plugin.diagnosisui.remotediagnosis.ui.policy.PrivacyManager;

public class ExitReceiverManager {

    public static final String ACTION_EXIT_APP = "com.huawei.hwdiagnosis.ACTION_EXIT";

    private Activity mActivity;

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrivacyManager.disagree(context);
            mActivity.finish();
        }
    };

    public ExitReceiverManager(Activity activity) {
        mActivity = activity;
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_EXIT_APP);
        // LocalBroadcastManager delivers only broadcasts sent through it inside this process, not
        // system-wide broadcasts with the same action.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mExitReceiver, intentFilter);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mExitReceiver);
    }
}
