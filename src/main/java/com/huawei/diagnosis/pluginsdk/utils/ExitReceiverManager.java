/*
 * Lets an activity close itself when an exit broadcast arrives. After register(), a broadcast with
 * ACTION_EXIT_APP from a sender holding LOCAL_BROADCAST_PERMISSION sets the finished flag and
 * finishes the activity. unregister() detaches the receiver, and getIsDetectFinished reports
 * whether that exit happened.
 */
package com.huawei.diagnosis.pluginsdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ExitReceiverManager {
    private static final String TAG = "ExitReceiverManager";

    /**
     * 退出应用
     */
    public static final String ACTION_EXIT_APP = "com.huawei.hwdiagnosis.ACTION_EXIT";

    /**
     * Passed as the broadcast permission, so the receiver only gets broadcasts from senders that
     * hold it.
     */
    public static final String LOCAL_BROADCAST_PERMISSION = "com.huawei.diagnosis.DETECT_REPAIR";

    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is set before finish() so code running during the finish already sees true;
            // with no activity the broadcast is ignored.
            if (mActivity != null) {
                mIsDetectFinished = true;
                mActivity.finish();
            }
        }
    };

    private Activity mActivity;

    private boolean mIsDetectFinished;

    /**
     * ExitReceiverManager构造方法
     *
     * @param activity 根Activity
     */
    public ExitReceiverManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 注册 ExitReceiver
     */
    public void register() {
        if (mActivity == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_EXIT_APP);
        try {
            // A null scheduler makes onReceive run on the main thread; if registration throws, the
            // receiver stays unregistered and only a log entry remains.
            mActivity.registerReceiver(mExitReceiver, filter, LOCAL_BROADCAST_PERMISSION, null);
        } catch (IllegalStateException e) {
            Log.e(TAG, "register error");
        }
    }

    public void unregister() {
        if (mActivity != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught here, so calling this before register() or twice only logs.
                mActivity.unregisterReceiver(mExitReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unregister error");
            }
        }
    }

    public boolean getIsDetectFinished() {
        return mIsDetectFinished;
    }
}
