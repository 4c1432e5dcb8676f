/*
 * Reads the task's JSON extra info into a Bundle and starts RemoteStartService with its start_type
 * and any verify_code, but only while the device has a network connection and start_type is
 * present. A start carrying verify_code is gated by a per-day date and count kept in the
 * diagonsistimes SharedPreferences; one without it starts directly. The outcome is recorded in
 * mCode and mMessage. After call() runs perform(), the finally block of remoteBroadcastMethod
 * always passes these to the DiagnosisTaskCallback, if one was given.
 */
package com.huawei.plugin.diagnosisui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;

import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.BaseTask;
import com.huawei.diagnosis.pluginsdk.DiagnosisTaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskCallback;
import com.huawei.diagnosis.pluginsdk.TaskRunningInfo;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.RemoteStartService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程协调
 *
 */
public class SmsReceiverEntryTask extends BaseTask {
    private static final String TAG = "SmsReceiverEntryTask";

    /**
     * Preferences file holding the date string under DATA_DIAGNOSIS and the count under
     * TIME_DIAGNOSIS.
     */
    private static final String TIMES_SHARE_NAME = "diagonsistimes";

    // times and time
    private static final String TIME_DIAGNOSIS = "remotetiems";

    private static final String DATA_DIAGNOSIS = "remotedata";

    private static final String TIME_FORMAT = "yyyy-MM-dd";

    /**
     * Default date that no yyyy-MM-dd string equals, so a first run always takes the reset branch
     * in startRemoteServiceForSms.
     */
    private static final String DATA_FORMAT = "00-00-00";

    /**
     * Inclusive upper bound: a stored count of 9 still allows a start, a count of 10 does not.
     */
    private static final int MAX_REMOTE_TIME = 9;

    private final static int SUCCESS = 1;

    private final static String STR_NAME = "name";

    private final static String STR_TYPE = "type";

    private final static String STR_VALUE = "value";

    private final static String TYPE_BOOLEAN = "boolean";

    private final static String TYPE_INTEGER = "integer";

    private final static String TYPE_STRING = "string";

    /**
     * Starts at 0 with a null message; both are reported unchanged when no start is attempted, for
     * example without network or without start_type.
     */
    private int mCode;

    private String mMessage;

    private SharedPreferences mTimePref;

    private DiagnosisTaskCallback mTaskCallback;

    public SmsReceiverEntryTask(Context hostContext, Context pluginContext, TaskCallback taskCallback,
        TaskRunningInfo extra) {
        super(hostContext, pluginContext, extra);
        if (taskCallback instanceof DiagnosisTaskCallback) {
            mTaskCallback = (DiagnosisTaskCallback) taskCallback;
        }
    }

    /**
     * Each {name, type, value} entry goes into the Bundle by its boolean, integer or string type;
     * other types are logged, and a JSONException keeps the entries read so far.
     */
    private Bundle getExtra() {
        Bundle extraInfo = new Bundle();
        try {
            if (mExtraInfo != null) {
                JSONArray array = new JSONArray(mExtraInfo);
                int limit = array.length();
                for (int i = 0; i < limit; i++) {
                    JSONObject item = array.getJSONObject(i);
                    String key = item.getString(STR_NAME);
                    String type = item.getString(STR_TYPE);
                    switch (type) {
                        case TYPE_BOOLEAN:
                            extraInfo.putBoolean(key, item.getBoolean(STR_VALUE));
                            break;
                        case TYPE_INTEGER:
                            extraInfo.putInt(key, item.getInt(STR_VALUE));
                            break;
                        case TYPE_STRING:
                            extraInfo.putString(key, item.getString(STR_VALUE));
                            break;
                        default:
                            Log.i(TAG, "object:" + item);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse extra info error, JSONObject");
        }
        return extraInfo;
    }

    public void perform() {
        Context context = mPluginContext;
        remoteBroadcastMethod(context, getExtra());
    }

    /**
     * 当且仅当网络连接时才能响应广播
     *
     * @param context
     * @param intentExtra
     */
    private void remoteBroadcastMethod(Context context, Bundle intentExtra) {
        try {
            // Only start_type and verify_code are copied on; a start_type stored as a non-integer
            // reads as 0 through getInt.
            if ((intentExtra != null) && (intentExtra.get("start_type") != null) && Utils.isNetworkConnected(context)) {
                Bundle bundle = new Bundle();
                int intValue = intentExtra.getInt("start_type");
                bundle.putInt("start_type", intValue);
                if (intentExtra.get("verify_code") != null) {
                    String smsKey = intentExtra.getString("verify_code");
                    bundle.putString("verify_code", smsKey);
                    startRemoteServiceForSms(context, bundle);
                } else {
                    startRemoteService(context, bundle);
                }
            }
        } catch (BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illegal");
        } catch (RuntimeException e) {
            Log.e(TAG, "intent data error");
        } finally {
            // Runs even after a caught exception, so the callback, when present, hears the last
            // mCode and mMessage.
            if (mTaskCallback != null) {
                mTaskCallback.onStartTaskComplete(getTaskId(), mCode, mMessage);
            }
        }
    }

    private void startRemoteServiceForSms(Context context, Bundle intentExtra) {
        Log.i(TAG, "startRemoteServiceForSms");
        if (intentExtra == null) {
            Log.e(TAG, "intentExtra is null");
            return;
        }
        mTimePref = context.getSharedPreferences(TIMES_SHARE_NAME, Context.MODE_PRIVATE);
        if (mTimePref == null) {
            Log.e(TAG, "TimePref is null");
            return;
        }
        String initTimes = mTimePref.getString(DATA_DIAGNOSIS, DATA_FORMAT);
        // On the first call of a new day the stored date moves to today and the count goes back to
        // 0. commit() writes synchronously, so the reads below see the new values.
        if (!initTimes.equals(getStringDateShort())) {
            SharedPreferences.Editor editor = mTimePref.edit();
            editor.putString(DATA_DIAGNOSIS, getStringDateShort());
            editor.putInt(TIME_DIAGNOSIS, 0);
            editor.commit();
        }
        String initData = mTimePref.getString(DATA_DIAGNOSIS, DATA_FORMAT);
        int timeInt = mTimePref.getInt(TIME_DIAGNOSIS, 0);
        // Start is allowed only for today's date with a count within MAX_REMOTE_TIME; otherwise
        // code -2 is recorded and no service starts.
        if (initData.equals(getStringDateShort()) && (timeInt <= MAX_REMOTE_TIME)) {
            startRemoteService(context, intentExtra);
            // Set after the start attempt, whatever code startSecurityService recorded.
            PhoneInfoUtils.setTermsStatus(true);
        } else {
            Log.w(TAG, "Has exceeded the number of times");
                mCode = -2;
                mMessage = "exceeded the number of times";
        }
    }

    /**
     * Formats the current time in the default time zone as yyyy-MM-dd, so the daily record turns
     * over at local midnight.
     */
    private static String getStringDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Records 1 on success or -1 on ActivityNotFoundException. Any other runtime exception
     * propagates to the catch in remoteBroadcastMethod and leaves the previous code in place.
     */
    private void startSecurityService(Context context, Intent remoteIntent) {
        try {
            context.startService(remoteIntent);
            mCode = 1;
            mMessage = "start service success";
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
            mCode = -1;
            mMessage = "RemoteStartService not found";
        }
    }

    /**
     * Needs a non-null bundle; the intent carries exactly that bundle's extras.
     */
    private void startRemoteService(Context context, Bundle intentExtra) {
        Log.i(TAG, "startRemoteService");
        if (intentExtra != null) {
            Intent remoteIntent = new Intent(context, RemoteStartService.class);
            remoteIntent.putExtras(intentExtra);
            if (context != null) {
                startSecurityService(context, remoteIntent);
            }
        }
    }

    @Override
    public Integer call() throws Exception {
        perform();
        return SUCCESS;
    }
}
