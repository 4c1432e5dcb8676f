/*
 * Receives a remote-diagnosis start broadcast and, after checks, starts RemoteStartService with
 * the request's start type and optional verification code. onReceive drops null intents, drops
 * broadcasts while PhoneInfoUtils reports the terms flag set, and passes only the remote start
 * action on. remoteBroadcastMethod requires a network connection and picks a plain start or an SMS
 * start. The SMS start is limited by a per-day counter in private SharedPreferences, and it sets
 * the terms flag once it starts the service.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class RemoteDiagnosisBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoteDiagnosisBroadcastReceiver";

    private static final String ACTION_REMOTE_BROADCAST =
            "com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS_START";

    private static final String DATA_DIAGNOSIS = "remotedata";

    private static final String DATA_FORMAT = "00-00-00";

    private static final String TIME_DIAGNOSIS = "remotetiems";

    private static final String TIME_FORMAT = "yyyy-MM-dd";

    private static final String TIMES_SHARE_NAME = "diagonsistimes";

    /**
     * Highest stored daily count at which an SMS-triggered start is still allowed; the check uses
     * <=.
     */
    private static final int MAX_REMOTE_TIME = 9;

    private SharedPreferences mTimePref;

    /**
     * The terms-flag check runs before the action check, so every action is ignored while that
     * flag is true.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.isNull(intent) || Objects.isNull(intent.getAction())) {
            Log.e(TAG, "intent or Action is null");
            return;
        }
        if (PhoneInfoUtils.isTermsStatusTrue()) {
            Log.w(TAG, "the privacy dialog is showing");
            return;
        }
        if (ACTION_REMOTE_BROADCAST.equals(intent.getAction())) {
            remoteBroadcastMethod(context, intent);
        }
    }

    private void remoteBroadcastMethod(Context context, Intent intent) {
        // Reading extras unparcels the bundle, which can throw BadParcelableException for
        // malformed extras; that exception is logged and the broadcast dropped.
        try {
            Bundle bundle = intent.getExtras();
            // A request with no start_type extra is ignored. Without a network connection nothing
            // is started either.
            if (Objects.isNull(bundle) || Objects.isNull(bundle.get("start_type"))) {
                return;
            }
            if (Utils.isNetworkConnected(context)) {
                // A fresh bundle carries forward only start_type and, when present, verify_code,
                // so other incoming extras never reach the service.
                Bundle intentExtra = new Bundle();
                intentExtra.putInt("start_type", bundle.getInt("start_type"));
                if (Objects.isNull(bundle.get("verify_code"))) {
                    startRemoteService(context, intentExtra);
                } else {
                    intentExtra.putString("verify_code", bundle.getString("verify_code"));
                    startRemoteServiceForSms(context, intentExtra);
                }
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illegal");
        }
    }

    private void startRemoteServiceForSms(Context context, Bundle intentExtra) {
        Log.i(TAG, "startRemoteServiceForSms");
        if (Objects.isNull(intentExtra)) {
            Log.e(TAG, "intentExtra is null");
            return;
        }
        mTimePref = context.getSharedPreferences(TIMES_SHARE_NAME, Context.MODE_PRIVATE);
        if (Objects.isNull(mTimePref)) {
            Log.e(TAG, "TimePref is null");
            return;
        }
        // The default "00-00-00" never equals a yyyy-MM-dd date, so the first run takes the reset
        // branch. Any stored day other than today also resets: stored "2023-01-01" on a later day
        // becomes today's date with count 0.
        String dateData = mTimePref.getString(DATA_DIAGNOSIS, DATA_FORMAT);
        if (!dateData.equals(getStringDateShort())) {
            SharedPreferences.Editor edit = mTimePref.edit();
            edit.putString(DATA_DIAGNOSIS, getStringDateShort());
            edit.putInt(TIME_DIAGNOSIS, 0);
            // commit writes synchronously, so the reads just below see the reset values.
            edit.commit();
        }
        String nowDataTime = mTimePref.getString(DATA_DIAGNOSIS, DATA_FORMAT);
        int time = mTimePref.getInt(TIME_DIAGNOSIS, 0);
        // The date is compared again, then the stored count must be at most MAX_REMOTE_TIME for
        // the service to start.
        if (nowDataTime.equals(getStringDateShort()) && time <= MAX_REMOTE_TIME) {
            startRemoteService(context, intentExtra);
            // Setting the terms flag makes onReceive ignore later broadcasts until something
            // clears it.
            PhoneInfoUtils.setTermsStatus(true);
        } else {
            Log.w(TAG, "Has exceeded the number of times");
        }
    }

    /**
     * Formats the current time as yyyy-MM-dd in the default locale and time zone, the key used for
     * the daily counter.
     */
    private static String getStringDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    private void startSecurityService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    private void startRemoteService(Context context, Bundle intentExtra) {
        Log.i(TAG, "startRemoteService");
        if (Objects.isNull(intentExtra)) {
            return;
        }
        // Explicit intent to RemoteStartService carrying the forwarded extras.
        Intent intent = new Intent(context, RemoteStartService.class);
        intent.putExtras(intentExtra);
        if (Objects.nonNull(context)) {
            startSecurityService(context, intent);
        }
    }
}
