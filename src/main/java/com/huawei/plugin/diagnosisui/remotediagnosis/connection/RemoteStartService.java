/*
 * Runs the remote-diagnosis start flow as a started, unbound service. onStartCommand reads the
 * launch extras and connects through ConnectionManager; once connected, it posts work to a private
 * HandlerThread. On that thread the service either checks an SMS verify code with the server or
 * looks up a saved feedback transaction. The reply in MyServerCallback then picks the activity to
 * launch: the remote diagnosis screen, the feedback-log switch or the verify-code input. Fields
 * such as mStartMode, mStartType and mServerData, plus the "feedback" preferences, carry state
 * between these steps. onCreate must run first because it creates mHandler.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.connection;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.commonutil.ResourceReleaseUtils;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.WebConnectCallback;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.ui.DiagnosisTestActivity;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RepairUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteStartService extends Service {
    private static final String TAG = "RemoteStartService";

    /**
     * Value of the start_type extra for which isShowVerifyView opens the verify-code input; with
     * any other start type a failed lookup launches nothing and the service keeps running.
     */
    private static final int ACTIVITY_TYPE = 2;

    private static final int DIALOG_TYPE = 1;

    /**
     * A fully qualified "package:type/entry" name, so getIdentifier needs no separate type or
     * package arguments.
     */
    private static final java.lang.String EMUI_THEME = "androidhwext:style/Theme.Emui";

    private static final java.lang.String EMPTY_STRING = "";

    /**
     * MSG_IS_IMEI and MSG_IS_VERIFY both go to queryRemoteIfNeeded; the mode fields, not the
     * message code, decide the path taken.
     */
    private static final int MSG_IS_IMEI = 7;

    private static final int IMEI_MODE = 2;

    private static final int FEEDBACK_MODE = 3;

    private static final String NO_SERVER = "no_server";

    private static final String URL_TYPE = "url_type";

    private static final int SHOW_PRIVACY_DIALOG = 6;

    private static final String TIME_FORMAT = "yyyy-MM-dd";

    private static final int SMS_MODE = 1;

    /**
     * Stays true until the listener reports onConnected; while it is false, later start commands
     * reuse the open connection instead of creating a new ConnectionManager.
     */
    private boolean mIsConnectionClosed = true;

    private static final int MSG_IS_VERIFY = 3;

    private static final int OPEN_LOG_SWITCH_CASE_B = 5;

    /**
     * Task statuses parsed from the server "status" field: 1, 2 and 12 go straight to the
     * feedback-log switch, 0 consults the stored switch result, and any other value, including
     * this default, falls back to the verify view.
     */
    private static final int OPEN_LOG_TASK_STATUS_DEFAULT = -1;

    private static final int OPEN_LOG_TASK_STATUS_FEEDBACK_NOW = 12;

    private static final int OPEN_LOG_TASK_STATUS_FINISH = 2;

    private Handler mHandler;

    private ConnectionManager mConnectionManager;

    private HandlerThread mHandlerThread;

    /**
     * Last status parsed by parseCommandJson; it keeps its earlier value if the reply cannot be
     * read.
     */
    private int mInitStatus = OPEN_LOG_TASK_STATUS_DEFAULT;

    private Context mRemoteContext = null;

    private String mCodeValue;

    /**
     * The "data" object of a successful server reply, kept as a JSON string; it is forwarded to
     * the remote diagnosis activity and parsed again by showPrivacyDialog.
     */
    private String mServerData;

    private JSONObject mDataJson;

    private String mTransactionId;

    /**
     * Transaction id saved in the "feedback" preferences, compared case-insensitively with the
     * server's transactionid.
     */
    private String mLocalTransactionId;

    private SharedPreferences mPrefFeedBack = null;

    /**
     * SMS_MODE when a verify code came with the intent, IMEI_MODE when it did not, FEEDBACK_MODE
     * once a saved transaction is being queried.
     */
    private int mStartMode = 0;

    public static final String START_FROM = "start_from";

    private static final int OPEN_LOG_TASK_STATUS_INIT = 0;

    private static final int OPEN_LOG_TASK_STATUS_DOING = 1;

    /**
     * Default and success values of the "openSwitchResultId" preference read in
     * uploadFeedBackOpenState.
     */
    private static final int OPEN_SWITCH_RESULT_ID_INIT = -1;

    private static final int OPEN_SWITCH_RESULT_SUCC = 0;

    /**
     * mStartType and mStartFrom come from the start_type and start_from extras and stay 0 when
     * those extras are absent.
     */
    private int mStartType;

    private int mStartFrom;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        mRemoteContext = this.getApplicationContext();
        initEmuiTheme();
        // The handler must exist before onStartCommand, since queryRemoteIfNeed posts to it.
        initializeThread();
    }

    private void initEmuiTheme() {
        setTheme(getResources().getIdentifier(EMUI_THEME, null, null));
    }

    /**
     * The null check means the thread is started only once per service instance.
     */
    private void initializeThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(this.getClass().getSimpleName());
            mHandlerThread.start();
            mHandler = new ServiceHandler(mHandlerThread.getLooper());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On the first start the query waits for the onConnected callback; later start commands made
     * while connected query at once.
     */
    private void initService() {
        if (mIsConnectionClosed == false) {
            queryRemoteIfNeed();
        } else {
            mConnectionManager = ConnectionManager.newInstance(this.getApplicationContext(),
                    new WebConnectManager.ConnectListener() {

                @Override
                public void onDisConnected() {
                    mIsConnectionClosed = true;
                }

                @Override
                public void onConnected() {
                    queryRemoteIfNeed();
                    // The flag flips only after the query is posted; after a disconnect, the next
                    // start command builds a fresh ConnectionManager.
                    mIsConnectionClosed = false;
                }
            });
        }
    }

    /**
     * A verify code selects the SMS path, and without one the service falls back to IMEI mode;
     * both paths continue on the handler thread in queryRemoteIfNeeded.
     */
    private void queryRemoteIfNeed() {
        if (NullUtil.isNull(mCodeValue) == false) {
            Message message = mHandler.obtainMessage(MSG_IS_VERIFY);
            mHandler.sendMessage(message);
        } else {
            startFromHiCare();
        }
    }

    /**
     * Runs the network and preference steps on the background HandlerThread rather than the main
     * thread.
     */
    private class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_IS_IMEI:
                case MSG_IS_VERIFY:
                    queryRemoteIfNeeded();
                    break;
                case SHOW_PRIVACY_DIALOG:
                    showPrivacyDialog();
                    break;
                case OPEN_LOG_SWITCH_CASE_B:
                    openLogSwitchWithPackageName();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no server URL for the current country, only the no-server notice activity is
        // started and no connection is attempted.
        if (EMPTY_STRING.equals(CountryUtils.getUrl())) {
            try {
                Intent intentTips = new Intent(this, DiagnosisTestActivity.class);
                intentTips.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentTips.putExtra(URL_TYPE, NO_SERVER);
                startActivity(intentTips);
            } catch (android.content.ActivityNotFoundException e) {
                Log.e(TAG, "activity not found");
            }
            return super.onStartCommand(intent, flags, startId);
        }
        getIntentInfo(intent);
        initService();
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Extras are read in stages, and each missing one ends parsing early. Without start_type
     * nothing is read. Without verify_code the start type and origin are kept, but the mode and
     * terms status are left unchanged. A null intent resets the terms status, and bad parcel data
     * is only logged.
     */
    private void getIntentInfo(Intent intent) {
        if (intent == null) {
            PhoneInfoUtils.setTermsStatus(false);
            return;
        }
        try {
            Bundle bl = intent.getExtras();
            if (bl == null) {
                return;
            }
            if (bl.get("start_type") == null) {
                return;
            }
            mStartType = bl.getInt("start_type");
            mStartFrom = bl.getInt(START_FROM);
            if (bl.get("verify_code") == null) {
                return;
            }
            mStartMode = SMS_MODE;
            PhoneInfoUtils.setTermsStatus(true);
            mCodeValue = bl.getString("verify_code");
            // The code is also persisted through RepairUtils for later screens.
            RepairUtils.getInstance().saveVerifyCode(mRemoteContext, mCodeValue);

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
        } catch (android.os.BadParcelableException e) {
            Log.e(TAG, "The BadParcelable is illeagle");
        }
    }

    private void startFromHiCare() {
        mStartMode = IMEI_MODE;
        Message message = mHandler.obtainMessage(MSG_IS_IMEI);
        mHandler.sendMessage(message);
    }

    private void startSecurityActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Reached for task status 0. A stored switch result of 0 launches the feedback-log activity
     * again; any other or missing value falls back to the verify view.
     */
    private void uploadFeedBackOpenState() {
        if (mPrefFeedBack != null) {
            int status = mPrefFeedBack.getInt("openSwitchResultId", OPEN_SWITCH_RESULT_ID_INIT);
            if (status == OPEN_SWITCH_RESULT_SUCC && mHandler != null) {
                mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_B);
            } else {
                Log.i(TAG, "web status is init, local status isn't doing");
                isShowVerifyView();
            }
        } else {
            Log.i(TAG, "share Preferences error");
            isShowVerifyView();
        }
    }

    /**
     * Compares the server's transaction with the locally saved one; only a matching id lets the
     * task status choose the feedback-log path.
     */
    private void showPrivacyDialog() {
        if (mServerData != null && !mServerData.contains("imei")) {
            Log.i(TAG, "The cmdString from remote Service is " + mServerData);
        }
        parseCommandJson(mServerData);
        if (NullUtil.isNull(mTransactionId) == false && mTransactionId.equalsIgnoreCase(mLocalTransactionId)) {
            if (mInitStatus == OPEN_LOG_TASK_STATUS_DOING || mInitStatus == OPEN_LOG_TASK_STATUS_FINISH
                    || mInitStatus == OPEN_LOG_TASK_STATUS_FEEDBACK_NOW) {
                // If the handler is already gone, the flow falls back to the verify view.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_B);
                    return;
                }
                isShowVerifyView();
            } else if (mInitStatus == OPEN_LOG_TASK_STATUS_INIT) {
                uploadFeedBackOpenState();
                return;
            } else {
                Log.e(TAG, "web status is error, status:" + mInitStatus);
                isShowVerifyView();
            }
        } else {
            isShowVerifyView();
        }
    }

    /**
     * Opens the feedback-log activity inside this package and then stops the service.
     */
    private void openLogSwitchWithPackageName() {
        Intent switchIntent = new Intent("com.huawei.hwdetectrepair.REMOTE_FEEDBACKLOG");
        switchIntent.setPackage(mRemoteContext.getPackageName());
        switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSecurityActivity(switchIntent);
        finish();
    }

    /**
     * One reply handler serves both the verify-code check and the feedback task query. A reply is
     * accepted only when its status equals "Succ", ignoring case. A null reply, any other status
     * or malformed JSON clears the terms status and falls back to the verify view.
     */
    private class MyServerCallback implements WebConnectCallback {

        @Override
        public void onServerResponse(String responce) {
            try {
                if (NullUtil.isNull(responce)) {
                    Log.e(TAG, "response is null");
                    PhoneInfoUtils.setTermsStatus(false);
                    isShowVerifyView();
                } else {
                    JSONObject rootJson = new JSONObject(responce);

                    if ("Succ".equalsIgnoreCase(rootJson.getString("status"))) {
                        Log.i(TAG, "remote Service enabled");
                        JSONObject jsonData = rootJson.getJSONObject("data");
                        mServerData = jsonData.toString();
                        startPrivacyDialog();
                        // Runs after the activity launch is requested; a JSONException thrown here
                        // is caught below and also leads to the verify view.
                        SingleAppDetectionUtils.saveSingleAppInfo(getApplicationContext(), jsonData);
                    } else {
                        Log.i(TAG, "remote Service fail response :" + responce);
                        PhoneInfoUtils.setTermsStatus(false);
                        isShowVerifyView();
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, "server json exception");
                PhoneInfoUtils.setTermsStatus(false);
                isShowVerifyView();
            }
        }

    }

    @SuppressLint("AvoidMethodInForLoops")
    private void parseCommandJson(String responceData) {
        if (responceData == null) {
            return;
        }
        try {
            mDataJson = new JSONObject(responceData);
        } catch (JSONException excetion) {
            Log.e(TAG, "can not create json ");
        }
        try {
            if (mDataJson != null) {
                mTransactionId = mDataJson.getString("transactionid");
                mInitStatus = mDataJson.getInt("status");
            }
        } catch (JSONException excetion) {
            Log.e(TAG, "json excetion ");
        }
    }

    /**
     * Without a live connection the query is skipped, and nothing further happens until another
     * start command.
     */
    private void queryFeedbackTask(String feedbackId) {
        Log.i(TAG, "queryFeedbackTask transactionId = " + feedbackId);
        if (mConnectionManager != null && mConnectionManager.isConnected()) {
            mConnectionManager.getOpenSwitchTaskStatus(feedbackId, new MyServerCallback());
        } else {
            PhoneInfoUtils.setTermsStatus(false);
            Log.i(TAG, "connector is null ");
        }
    }

    /**
     * The order of steps matters: a pending close is attempted first, the usage counter is bumped
     * for SMS starts, and only then does the mode choose between the verify-code check and the
     * saved-transaction lookup.
     */
    private void queryRemoteIfNeeded() {
        Log.i(TAG, "mStartType = " + mStartType);
        mPrefFeedBack = getSharedPreferences("feedback", 0);
        if (mPrefFeedBack != null) {
            if (mPrefFeedBack.getBoolean("closewithoutnet", false)) {
                closeWithoutNetwork();
                PhoneInfoUtils.setTermsStatus(false);
            }
        }
        if (mStartType == SMS_MODE || mStartMode == SMS_MODE) {
            writeSharePreferCount();
        }
        // mStartType can be SMS_MODE without a verify code; that visit is counted, but the
        // saved-transaction path is taken.
        if (mStartMode == SMS_MODE && mCodeValue != null) {
            queryRemoteSms();
        } else {
            queryTaskOrShowVerify();
        }
    }

    /**
     * A missing transaction id, or a close still pending from an offline session, leads to the
     * verify view; otherwise the saved task is queried in FEEDBACK_MODE.
     */
    private void queryTaskOrShowVerify() {
        boolean isCloseWithouetNetwork = false;
        if (mPrefFeedBack != null) {
            mLocalTransactionId = mPrefFeedBack.getString("transactionId", null);
            // closeWithoutNetwork clears this flag only from its server reply, which may arrive
            // after this read.
            isCloseWithouetNetwork = mPrefFeedBack.getBoolean("closewithoutnet", false);
        }
        if (mLocalTransactionId == null || isCloseWithouetNetwork) {
            isShowVerifyView();
        } else {
            mStartMode = FEEDBACK_MODE;
            queryFeedbackTask(mLocalTransactionId);
        }
    }

    /**
     * Asks the server to close the saved switch task. On a non-empty reply without "NetError", the
     * pending flag and the saved transaction id are cleared.
     */
    private void closeWithoutNetwork() {
        Log.i(TAG, "closeWithoutNetwork");
        if (Utils.isNetworkConnected(this) == true && mConnectionManager != null && mPrefFeedBack != null) {
            String transactionId = mPrefFeedBack.getString("transactionId", null);
            boolean isTransactionIdExist = NullUtil.isNull(transactionId) == false;
            if (isTransactionIdExist && mConnectionManager.isConnected()) {
                mConnectionManager.closeSwitchTask(transactionId, new WebConnectCallback() {

                    @Override
                    public void onServerResponse(String code) {
                        if (!NullUtil.isNull(code) && code.contains("NetError") == false) {
                            Log.i(TAG, "set close without net to false, id to null");
                            mPrefFeedBack.edit().putBoolean("closewithoutnet", false).apply();
                            mPrefFeedBack.edit().putString("transactionId", null).apply();
                        }
                    }
                });

            }
        } else {
            Log.i(TAG, "connector is null or no network");
            PhoneInfoUtils.setTermsStatus(false);
        }
    }

    /**
     * Only an ACTIVITY_TYPE start shows the verify-code input and stops the service; other start
     * types do nothing here.
     */
    private void isShowVerifyView() {
        if (mStartType == ACTIVITY_TYPE) {
            startInputVerify();
            finish();
        }
    }

    /**
     * Today's date in the default time zone, formatted with TIME_FORMAT; a new formatter is built
     * per call.
     */
    private static String getStringDateShort() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Records one more remote session and the day it happened: a stored count of 4 becomes 5, and
     * the saved date is overwritten with today's.
     */
    private void writeSharePreferCount() {
        SharedPreferences preferences = getSharedPreferences("diagonsistimes", 0);
        if (preferences != null) {
            String remoteCount = "remotetiems";
            int times = preferences.getInt(remoteCount, 0);
            SharedPreferences.Editor editor = preferences.edit();
            String remoteDate = "remotedata";
            editor.putString(remoteDate, getStringDateShort());
            editor.putInt(remoteCount, times + 1);
            editor.apply();
        }
    }

    private void queryRemoteSms() {
        if (mConnectionManager != null && mConnectionManager.isConnected()) {
            mConnectionManager.isRemoteEnable(mCodeValue, new MyServerCallback());
        } else {
            PhoneInfoUtils.setTermsStatus(false);
            Log.i(TAG, "connector is null ");
        }
    }

    private void startInputVerify() {
        Intent verify = new Intent("com.huawei.hwdetectrepair.INPUT_VERFIY");
        verify.putExtra(START_FROM, mStartFrom);
        verify.setPackage(mRemoteContext.getPackageName());
        verify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSecurityActivity(verify);
    }

    /**
     * SMS starts go straight to the remote diagnosis activity with the server data. A
     * feedback-mode reply is handed to showPrivacyDialog on the handler thread. IMEI mode ends at
     * the verify view.
     */
    private void startPrivacyDialog() {
        if (mStartMode == SMS_MODE || mStartType == SMS_MODE) {
            Intent remoteIntent = new Intent("com.huawei.hwdetectrepair.REMOTE_DIAGNOSIS");
            remoteIntent.putExtra("data", mServerData);
            remoteIntent.setPackage(mRemoteContext.getPackageName());
            remoteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startSecurityActivity(remoteIntent);
            finish();
        } else {
            if (mStartMode == FEEDBACK_MODE) {
                PhoneInfoUtils.setTermsStatus(true);
                Message message = mHandler.obtainMessage(SHOW_PRIVACY_DIALOG);
                mHandler.sendMessage(message);
            } else {
                Log.i(TAG, "mStartMode = " + mStartMode);
                isShowVerifyView();
            }
        }
    }

    /**
     * Stops this started service; onDestroy then releases the thread and the connection.
     */
    private void finish() {
        this.stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The terms status is reset on every destroy, whichever path ended the service.
        PhoneInfoUtils.setTermsStatus(false);
        if (mHandlerThread != null) {
            ResourceReleaseUtils.releaseHandlerThread(mHandlerThread, mHandler);
        }
        if (mConnectionManager != null) {
            mConnectionManager.exit();
        }
    }
}
