/*
 * Shows a consent dialog for a remote diagnosis command, then turns the user's answer into a
 * status report and, on acceptance, the next step. onCreate reads a JSON command string from the
 * launching intent or saved state and parses it into type, status, transaction id, timeout and
 * extra. It then opens a ConnectionManager, and initMethod picks a dialog from the region check,
 * the type and the privacy company. Every dialog button leads to receiveRemoteDiagnosis or
 * rejectRemoteDiagnosis, which either start an engine task whose success callback posts a message
 * or post a message directly. RemoteDiagnosisHandler then sends the receive or reject status for
 * the transaction and opens the detect screen or closes the activity.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.huawei.diagnosis.api.DiagnosisDeviceInfo;
import com.huawei.diagnosis.api.DiagnosisEngine;
import com.huawei.diagnosis.api.TaskCallback;
import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.CommonUtils;
import com.huawei.diagnosis.commonutil.CountryPrivacyRecord;
import com.huawei.diagnosis.commonutil.CountryUtils;
import com.huawei.diagnosis.commonutil.FoldScreenUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.commonutil.ShapeScreenUtil;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.DiagnosisSdkManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.ConnectionManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.CommonUtil;

import huawei.android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to accept the privacy terms for a remote diagnosis request and reports the answer.
 */
public class RemoteDiagnosisActivity extends BaseActivity {
    /**
     * JSON keys read by parseCommandJson; the transaction id and extra keys are also reused as
     * bundle keys when DiagnosisTestActivity is started.
     */
    private static final String JSON_KEY_TRANSACTION_ID = "transactionid";

    private static final String JSON_KEY_EXTRA = "extra";

    /**
     * RECEIVE_STATUS, POP_STATUS and REJECT_STATUS are the status values passed to
     * setFaultCheckSecretStatus when the user accepts, when a dialog is shown and when the user
     * refuses.
     */
    private static final int RECEIVE_STATUS = 1;

    private static final String HONG_KONG_COMPANY = "Hong Kong";

    private static final String STRING_EMPTY = "";

    private static final String JSON_KEY_STATUS = "status";

    private static final String JSON_KEY_TIMEOUT = "timeout";

    private static final int POP_STATUS = 2;

    private static final String JSON_KEY_TYPE = "type";

    /**
     * Message codes for RemoteDiagnosisHandler; the values -5, -2, -1, 0, 1, 2, 3, 5 and 6 are all
     * distinct, so a new code must avoid them.
     */
    private static final int REJECT_DETECT_CASE = -1;

    /**
     * Inserted as the format argument of the simple global dialog's content string.
     */
    private static final int PERMISSION_COUNT = 5;

    private static final int REPAIR_CASE = 5;

    private static final int DETECT_CASE = 1;

    private static final String STRING_JSON = "JSON";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to decide which privacy
     * dialog to bring back after the policy screen returns.
     */
    private static final int PRIVACY_RESULT_CODE = 0;

    private static final String TAG = "RemoteDiagnosis";

    private static final int REJECT_STATUS = -1;

    private static final int REJECT_REPAIR_CASE = -5;

    private static final int DO_FORCE_CANCEL_CASE = 0;

    private static final int  MSG_START_GLOBAL_PRIVACY = 6;

    private static final int OPEN_LOG_SWITCH_CASE_A = 2;

    private static final int OPEN_LOG_SWITCH_CASE_B = 3;

    /**
     * Values of the command's status field; initMethod shows dialogs only for INIT, handles DOING
     * only for the open-log type, and finishes for anything else, COMPLETED included.
     */
    private static final int OPEN_LOG_TASK_STATUS_INIT = 0;

    private static final int REJECT_OPEN_LOG_SWITCH_CASE = -2;

    private static final int OPEN_LOG_TASK_STATUS_DOING = 1;

    private static final int OPEN_LOG_TASK_STATUS_COMPLETED = 2;

    private static final int PRIVACY_GLOBAL_RESULT_CODE = 1;

    /**
     * STRING_START, STRING_END and STRING_LINKS_TAG wrap link text as an anchor with an href
     * inside format strings; the href value becomes the intent action when the link is tapped.
     */
    private static final String STRING_LINKS_TAG = "</a>";

    private static final String STRING_START = "<a href=\"";

    private static final String STRING_OPEN = "OPEN";

    private static final String STRING_END = "\">";

    private static final String STRING_TIMEOUT = "TIMEOUT";

    /**
     * Values of the command's type field; they choose both the dialog path and the task started on
     * acceptance.
     */
    private static final int TYPE_DETECT = 1;

    private static final int TYPE_OPEN_LOG = 2;

    private static final int TYPE_REPAIR = 3;

    /**
     * Static, so every instance of the activity shares one device descriptor; its toString() goes
     * into the extra info of engine tasks.
     */
    private static DiagnosisDeviceInfo
            mDiagnosisDeviceInfo = new DiagnosisDeviceInfo("phone", 1);

    /**
     * Raw command JSON; saved in onSaveInstanceState under STRING_JSON so a recreated activity can
     * parse it again.
     */
    private String mCmdString;

    private JSONObject mDataJson;

    private CountryPrivacyRecord mCountryPrivacy;

    /**
     * Keeps 0 if parsing fails before the type key is read, and 0 matches none of the TYPE_
     * values.
     */
    private int mType;

    private String mTransactionId;

    /**
     * Keeps 0 if parsing fails before the status key is read, which equals
     * OPEN_LOG_TASK_STATUS_INIT.
     */
    private int mInitStatus;

    private int mTimeOut;

    private String mExtraString;

    private AlertDialog mPrivacyTermDialog;

    /**
     * Holds whichever of the simple, Hong Kong or two-step global term dialogs was built last,
     * since all three builders assign this field; onActivityResult, onResume, onDestroy and
     * startGlobalPrivacyActivity act on that instance.
     */
    private AlertDialog mGlobalPrivacyTermDialog;

    private AlertDialog mGlobalPrivacyPermissionDialog;

    private DiagnosisSdkManager mDiagnosisSdkManager;

    private DiagnosisEngine mDiagnosisEngine;

    /**
     * Stays null for open-log commands; for detect and repair it is passed through Arrays.asList
     * into the engine task's extra info.
     */
    private String[] mFieldDiagnosisStringArray;

    /**
     * Application context used by the dialog buttons for their network check.
     */
    private Context mRemoteContext = null;

    private ConnectionManager mConnectionManager;

    private boolean mIsServerConRelease = false;

    /**
     * Set when the pop status could not be sent because the connection was not up yet; onConnected
     * sends it and clears the flag.
     */
    private boolean mIsNeedUploadPopDialogStatus = false;

    private View mRootView;

    /**
     * Built on the thread that constructs the activity, so work posted from other threads, such as
     * the engine task callback, runs on that thread's looper.
     */
    private Handler mHandler = new RemoteDiagnosisHandler(this);

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; a
     * message that arrives after the activity is collected is dropped.
     */
    private static class RemoteDiagnosisHandler extends Handler {
        WeakReference<RemoteDiagnosisActivity> mActivity;

        RemoteDiagnosisHandler(RemoteDiagnosisActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteDiagnosisActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Accept cases report RECEIVE_STATUS and move on; reject cases report REJECT_STATUS
            // and call finishAndRemoveTask, which also exits the connection. The third argument is
            // 3 for repair and 1 for detect and open log, matching uploadPopDialogStatus.
            switch (msg.what) {
                case MSG_START_GLOBAL_PRIVACY:
                    // The payload is the link text from a tapped policy link; any other object is
                    // ignored.
                    if (msg.obj instanceof String) {
                        activity.startGlobalPrivacyActivity((String) msg.obj);
                    }
                    break;
                case REPAIR_CASE:
                    activity.mConnectionManager.setFaultCheckSecretStatus(activity.mTransactionId,
                            RECEIVE_STATUS, 3, null);
                    activity.startRepairActivity();
                    break;
                case REJECT_REPAIR_CASE:
                    activity.mConnectionManager.setFaultCheckSecretStatus(activity.mTransactionId,
                            REJECT_STATUS, 3, null);
                    activity.finishAndRemoveTask();
                    break;
                case DETECT_CASE:
                    activity.mConnectionManager.setFaultCheckSecretStatus(activity.mTransactionId,
                            RECEIVE_STATUS, 1, null);
                    activity.startDetectActivity();
                    break;
                case REJECT_DETECT_CASE:
                case REJECT_OPEN_LOG_SWITCH_CASE:
                    activity.mConnectionManager.setFaultCheckSecretStatus(activity.mTransactionId,
                            REJECT_STATUS, 1, null);
                    activity.finishAndRemoveTask();
                    break;
                case OPEN_LOG_SWITCH_CASE_A:
                    activity.mConnectionManager.setFaultCheckSecretStatus(activity.mTransactionId,
                            RECEIVE_STATUS, 1, null);
                    activity.startFeedbackActivity();
                    break;
                // Unlike the other accept cases, this one sends no status; it only finishes
                // through startFeedbackLogActivity.
                case OPEN_LOG_SWITCH_CASE_B:
                    activity.startFeedbackLogActivity();
                    break;
                case DO_FORCE_CANCEL_CASE:
                    // Accepted, but nothing is done for this message.
                    break;
                default:
                    Log.e(TAG, "The message is out of range,do not support the message");
                    break;
            }
        }
    }

    /**
     * Engine task callback; onProcess and onCancel do nothing, and onComplete acts only for a
     * status of "Succ" or "0".
     */
    private TaskCallback.Stub mTaskCallback = new TaskCallback.Stub() {
        @Override
        public void onProcess(String taskId, String progress) throws RemoteException {
        }

        @Override
        public void onComplete(String status, String result) throws RemoteException {
            // Example: a detect task that completes with "Succ" posts DETECT_CASE, so the handler
            // reports RECEIVE_STATUS with 1 and opens DiagnosisTestActivity. Any other status
            // posts nothing, so no status is reported from here.
            if ("Succ".equals(status) || "0".equals(status)) {
                if (mType == TYPE_DETECT) {
                    mHandler.sendEmptyMessage(DETECT_CASE);
                } else if (mType == TYPE_REPAIR) {
                    mHandler.sendEmptyMessage(REPAIR_CASE);
                } else {
                    Log.e(TAG, "error type");
                }
            }
        }

        @Override
        public void onCancel(String taskId) throws RemoteException {
        }
    };

    /**
     * Only finishes; no other screen is started.
     */
    private void startFeedbackLogActivity() {
        finish();
    }

    /**
     * Sends POP_STATUS for the transaction; the third argument follows the type, 1 for detect and
     * open log and 3 for repair, and an unknown type is only logged.
     */
    private void uploadPopDialogStatus() {
        if (mType == TYPE_DETECT
                || mType == TYPE_OPEN_LOG) {
            mConnectionManager
                    .setFaultCheckSecretStatus(mTransactionId, POP_STATUS,
                            1, null);
        } else if (mType == TYPE_REPAIR) {
            mConnectionManager
                    .setFaultCheckSecretStatus(mTransactionId, POP_STATUS,
                            3, null);
        } else {
            Log.e(TAG, "mType error");
        }
    }

    /**
     * Runs on the handler after a policy link is tapped in a global dialog. It acts only while the
     * global term dialog is still showing: it dismisses the dialog and opens the link's action
     * inside this package for a result, so onActivityResult can show the dialog again.
     */
    private void startGlobalPrivacyActivity(String strUrl) {
        if (strUrl != null && mGlobalPrivacyTermDialog != null && mGlobalPrivacyTermDialog.isShowing()) {
            mGlobalPrivacyTermDialog.dismiss();
            Intent intent = new Intent(strUrl);
            intent.setPackage(getPackageName());
            startSecurityActivity(intent, PRIVACY_GLOBAL_RESULT_CODE);
        }
    }

    /**
     * Passes the transaction id, timeout, selected items and extra to DiagnosisTestActivity, then
     * finishes so this activity does not stay behind it.
     */
    private void startDetectActivity() {
        ShapeScreenUtil.setDeviceStatus(this);
        Bundle bundle = new Bundle();

        bundle.putString(JSON_KEY_TRANSACTION_ID, mTransactionId);
        bundle.putInt(STRING_TIMEOUT, mTimeOut);
        bundle.putStringArray("field_diagnose", mFieldDiagnosisStringArray);
        bundle.putString(JSON_KEY_EXTRA, mExtraString);

        Intent intent = new Intent(RemoteDiagnosisActivity.this, DiagnosisTestActivity.class);
        intent.putExtras(bundle);
        startSecurityActivity(intent);
        finish();
    }

    /**
     * Only finishes; nothing is started for repair here.
     */
    private void startRepairActivity() {
        finish();
    }

    private void startFeedbackActivity() {
        finish();
    }

    /**
     * Both launch helpers catch ActivityNotFoundException and only log it, so a missing target
     * does not crash the activity.
     */
    private void startSecurityActivity(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    private void startSecurityActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * Forces portrait only when landscape is unsupported and the version lies outside [8.0, 9.0);
     * for example, version 10.0 without landscape support gives portrait, while 8.1 leaves the
     * orientation untouched.
     */
    private void setOrientation() {
        if (!FoldScreenUtils.isSupportLandscape() && (CommonUtils.getEmuiVersion() < 8.0 || CommonUtils.getEmuiVersion() >= 9.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsOrientationSeted = false;
        super.onCreate(savedInstanceState);

        // Order matters here. The engine is looked up first, and the command must be parsed before
        // initMethod reads mType and mInitStatus. The connection must exist before
        // uploadDialogStatus checks it, and mCountryPrivacy must be set before doGlobalPrivacy
        // reads its company.
        initDiagnosisEngine();
        addWindowFlags();
        setOrientation();
        mRemoteContext = getApplicationContext();
        // On a bad parcel or an illegal argument, mCmdString keeps whatever was set before the
        // failure; if that is null, parseCommandJson calls finish().
        try {
            initCmdString(savedInstanceState);
        } catch (BadParcelableException exception) {
            Log.i(TAG, "the BadParcelable is illeagle");
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "Illegal input data");
        }
        // finish() only requests closing; onCreate still goes on through the remaining steps with
        // whatever fields were parsed.
        parseCommandJson(mCmdString);
        initConnection();
        mCountryPrivacy = CountryUtils.getCountryPrivacy(this);
        initMethod();
    }

    /**
     * Reads the "data" extra first through the bundle with an empty default, then through
     * getStringExtra when that is empty. If the string is null or contains "imei", the saved
     * STRING_JSON value replaces it, but only when there is saved state; on a first launch such a
     * string is kept as it is.
     */
    private void initCmdString(Bundle savedInstanceState) throws BadParcelableException, IllegalArgumentException {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        mCmdString = bundle.getString("data", "");
        if (mCmdString == null || "".equals(mCmdString)) {
            mCmdString = intent.getStringExtra("data");
        }

        if (mCmdString == null || mCmdString.contains("imei")) {
            if (savedInstanceState != null) {
                mCmdString = savedInstanceState.getString(STRING_JSON, null);
            } else {
                Log.i(TAG, "is null");
            }
        } else {
            Log.i(TAG, "The cmdString from IntelligentDetection is " + mCmdString);
        }
    }

    /**
     * Example: status 0 with type 2 in a global region and a non-empty company goes to
     * doGlobalPrivacy. Status 0 outside global regions shows the domestic dialog and reports the
     * pop status. Status 1 with type 2 skips the dialogs and posts a message based on the saved
     * feedback transaction id. Status 1 with type 1, or status 2, finishes.
     */
    private void initMethod() {
        if (mInitStatus == OPEN_LOG_TASK_STATUS_INIT) {
            if (CountryUtils.isGlobal()) {
                if (mType == TYPE_OPEN_LOG && !TextUtils.isEmpty(mCountryPrivacy.getCompany())) {
                    doGlobalPrivacy();
                } else {
                    showGlobalPrivacySimpleDialog();
                }
            } else {
                showPrivacyTermDialog();
                uploadDialogStatus();
            }
        } else if (mInitStatus == OPEN_LOG_TASK_STATUS_DOING && mType == TYPE_OPEN_LOG) {
            // A stored "transactionId" in the "feedback" preferences selects
            // OPEN_LOG_SWITCH_CASE_B, which finishes without a status; without it,
            // OPEN_LOG_SWITCH_CASE_A reports RECEIVE_STATUS first.
            SharedPreferences mSharedPreferences =
                    getSharedPreferences("feedback", Context.MODE_PRIVATE);
            String transactionID = mSharedPreferences.getString("transactionId", null);
            if (transactionID == null) {
                Log.e(TAG, "local trans id is null");
                mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_A);
            } else {
                mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_B);
            }

        } else {
            Log.i(TAG, "state is unknown , now is : " + mInitStatus);
            finish();
        }
    }

    /**
     * Company names that contain HONG_KONG_COMPANY get the single Hong Kong dialog; every other
     * company gets the two-step term-then-permission dialogs.
     */
    private void doGlobalPrivacy() {
        if (mCountryPrivacy.getCompany().contains(HONG_KONG_COMPANY)) {
            showHongKongPrivacyDialog();
        } else {
            showGlobalPrivacyTermDialog();
        }
    }

    /**
     * If the connection manager is not connected yet, the flag makes onConnected send the pop
     * status once instead.
     */
    private void uploadDialogStatus() {
        if (mConnectionManager != null && mConnectionManager.isConnected()) {
            uploadPopDialogStatus();
            mIsNeedUploadPopDialogStatus = false;
        } else {
            mIsNeedUploadPopDialogStatus = true;
        }
    }

    /**
     * Versions in [8.0, 9.0) keep whatever orientation they have; for other versions, orientation
     * is unlocked when landscape is supported and held in portrait otherwise.
     */
    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        if (CommonUtils.getEmuiVersion() >= 8.0 && CommonUtils.getEmuiVersion() < 9.0) {
            return;
        }
        if (FoldScreenUtils.isSupportLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The listener only drains the pending pop-status flag; disconnection is ignored.
     */
    private void initConnection() {
        mConnectionManager = ConnectionManager.newInstance(getApplicationContext(),
                new WebConnectManager.ConnectListener() {
                    @Override
                    public void onConnected() {
                        if (mIsNeedUploadPopDialogStatus) {
                            uploadPopDialogStatus();
                            mIsNeedUploadPopDialogStatus = false;
                        }
                    }

                    @Override
                    public void onDisConnected() {
                    }
                });
    }

    /**
     * A missing or mistyped key throws JSONException, which is only logged; fields assigned before
     * the failing key keep their values, and later ones keep their defaults. Example:
     * {"transactionid":"t1","type":1,"status":0,"timeout":30,"extra":"x","field_diagnose":"[\"a\",\"b\"]"}
     * yields mType 1, mInitStatus 0 and mFieldDiagnosisStringArray {"a","b"}.
     */
    @SuppressLint("AvoidMethodInForLoops")
    private void parseCommandJson(String cmdString) {
        if (NullUtil.isNull(cmdString)) {
            Log.e(TAG, "cmd is null");
            finish();
            return;
        }
        try {
            mDataJson = new JSONObject(cmdString);
            mTransactionId = mDataJson.getString(JSON_KEY_TRANSACTION_ID);
            mType = mDataJson.getInt(JSON_KEY_TYPE);
            mInitStatus = mDataJson.getInt(JSON_KEY_STATUS);
            mTimeOut = mDataJson.getInt(JSON_KEY_TIMEOUT);
            mExtraString = mDataJson.getString(JSON_KEY_EXTRA);

            // The condition holds only for TYPE_DETECT and TYPE_REPAIR, so open-log commands need
            // no field_diagnose key and leave the array null.
            if (mType == TYPE_DETECT
                    || (mType != TYPE_OPEN_LOG
                    && mType == TYPE_REPAIR)) {
                // The value is read as text and then parsed as a JSON array, so it must hold array
                // text.
                String fieldDetectStr = mDataJson.getString("field_diagnose");
                JSONArray selectedItemJsonArray = new JSONArray(fieldDetectStr);
                mFieldDiagnosisStringArray = new String[selectedItemJsonArray.length()];
                final int length = selectedItemJsonArray.length();
                for (int i = 0; i < length; i++) {
                    mFieldDiagnosisStringArray[i] = selectedItemJsonArray.getString(i);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "json excetion ");
        }
    }

    /**
     * Makes the status bar translucent and lays the decor view out stable and full screen under
     * it; without a window it only logs.
     */
    private void addWindowFlags() {
        Window window = getWindow();
        if (window == null) {
            Log.e(TAG, "window is null");
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under STRING_JSON so initCmdString can restore it when the intent's string is
        // null or contains "imei".
        outState.putString(STRING_JSON, mCmdString);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the domestic policy screen returns, the domestic dialog is rebuilt if it never
        // existed, or shown again if hidden; the global branch does the same for
        // mGlobalPrivacyTermDialog. A null global dialog is always rebuilt as the two-step term
        // dialog.
        if (requestCode == PRIVACY_RESULT_CODE) {
            if (mPrivacyTermDialog == null) {
                showPrivacyTermDialog();
                return;
            }
            if (!mPrivacyTermDialog.isShowing()) {
                mPrivacyTermDialog.show();
                return;
            }
            Log.i(TAG, "domestic mPrivacyTermDialog already show.");
        }
        if (requestCode == PRIVACY_GLOBAL_RESULT_CODE) {
            if (mGlobalPrivacyTermDialog == null) {
                showGlobalPrivacyTermDialog();
                return;
            }
            if (!mGlobalPrivacyTermDialog.isShowing()) {
                mGlobalPrivacyTermDialog.show();
                return;
            }
            Log.i(TAG, "global mGlobalPrivacyTermDialog already show.");
        }
    }

    /**
     * Builds and shows the domestic consent dialog with a title and content list and a policy
     * link; it is not cancelable, so only its two buttons close it.
     */
    private void showPrivacyTermDialog() {
        LayoutInflater flaterDialog = LayoutInflater.from(this);
        View layout = flaterDialog.inflate(R.layout.rd_privacy_term_dialog, null, false);

        String[] titleArray = getResources().getStringArray(R.array.dialog_titles);
        String[] contentArray = getResources().getStringArray(R.array.dialog_contents);
        ListView mListView = layout.findViewById(R.id.content_accept_list);
        mListView.setAdapter(new DialogNativeAdapter(this, titleArray, contentArray));

        TextView privacy = layout.findViewById(R.id.privacy);
        String privacyStr = getString(R.string.rd_dialog_native_privacy,
                STRING_START + "com.huawei.hwdetectrepair.PRIVACY_POLICY" + STRING_END, STRING_LINKS_TAG);
        privacy.setText(privacyStr);
        // Tapping the link dismisses the dialog and opens the link's action in this package with
        // PRIVACY_RESULT_CODE; onActivityResult then shows the dialog again.
        TextLinkMovementMethod.makeTextClickable(this, privacy, R.style.remoteVerifyText, (view, link) -> {
            Intent intent = new Intent(link);
            intent.setPackage(getPackageName());
            mPrivacyTermDialog.dismiss();
            startSecurityActivity(intent, PRIVACY_RESULT_CODE);
        });

        mPrivacyTermDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(R.string.rd_common_cancel, (dialog, which) -> {
                    // Cancel reports a refusal only when a network is available; offline it just
                    // finishes, so no REJECT_STATUS is sent.
                    if (Utils.isNetworkConnected(mRemoteContext)) {
                        mPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                        rejectRemoteDiagnosis(mType);
                    } else {
                        finish();
                        mPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                    }
                })
                .setPositiveButton(R.string.rd_common_agree, (dialog, which) -> {
                    mPrivacyTermDialog.dismiss();
                    PhoneInfoUtils.setTermsStatus(false);
                    receiveRemoteDiagnosis(mType);
                }).create();
        mPrivacyTermDialog.show();
        // setTermsStatus(true) follows each show; the buttons and onPause set it back to false,
        // and onResume restores it while a term dialog is up.
        PhoneInfoUtils.setTermsStatus(true);
    }

    /**
     * Simple global dialog used for every global command except open log with a non-empty company;
     * Next accepts directly, with no permission step.
     */
    private void showGlobalPrivacySimpleDialog() {
        LayoutInflater flaterDialog = LayoutInflater.from(this);
        mRootView = flaterDialog.inflate(R.layout.privacy_term_global_dialog, null, false);
        TextView content = mRootView.findViewById(R.id.content);
        content.setText(getResources().getString(R.string.rd_service_term_global_content_title, PERMISSION_COUNT));
        // No link listener is passed here, unlike the other dialogs.
        TextLinkMovementMethod.makeTextClickable(this, content, R.style.remoteVerifyTextNext, null);

        mGlobalPrivacyTermDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rd_dialog_globale_repair_title))
                .setCancelable(false)
                .setView(mRootView)
                .setNegativeButton(R.string.rd_common_cancel, (dialog, which) -> {
                    if (Utils.isNetworkConnected(mRemoteContext)) {
                        mGlobalPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                        rejectRemoteDiagnosis(mType);
                    } else {
                        finish();
                        mGlobalPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                    }
                })
                .setPositiveButton(R.string.common_next, (dialog, which) -> {
                    mGlobalPrivacyTermDialog.dismiss();
                    PhoneInfoUtils.setTermsStatus(false);
                    receiveRemoteDiagnosis(mType);
                }).create();
        mGlobalPrivacyTermDialog.show();
        PhoneInfoUtils.setTermsStatus(true);
    }

    /**
     * One-page variant with a policy link and Agree and Cancel buttons; the Cancel handler follows
     * the same online and offline split as the other dialogs.
     */
    private void showHongKongPrivacyDialog() {
        LayoutInflater flaterDialog = LayoutInflater.from(this);
        View layout = flaterDialog.inflate(R.layout.privacy_hong_kong_dialog_global, null, false);

        TextView content1 = layout.findViewById(R.id.content1);
        content1.setText(getString(R.string.rd_service_hong_kong_global_one));
        TextLinkMovementMethod.makeTextClickable(this, content1, R.style.remoteVerifyText, null);

        TextView content3 = layout.findViewById(R.id.content3);
        String privacyStr = getString(R.string.rd_service_term_new_11_q,
                STRING_START + "com.huawei.hwdetectrepair.PRIVACY_POLICY" + STRING_END, STRING_LINKS_TAG);
        content3.setText(privacyStr);
        TextLinkMovementMethod.makeTextClickable(this, content3, R.style.remoteVerifyText, (view, link) -> {
            // The link is posted to the handler, which calls startGlobalPrivacyActivity; that
            // method acts only while the dialog is still showing.
            Message msg = mHandler.obtainMessage(MSG_START_GLOBAL_PRIVACY, link);
            mHandler.sendMessage(msg);
        });

        mGlobalPrivacyTermDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.diagnosis_analysis_global_notification))
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(R.string.rd_common_cancel, (dialog, which) -> {
                    if (Utils.isNetworkConnected(mRemoteContext)) {
                        mGlobalPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                        rejectRemoteDiagnosis(mType);
                        return;
                    }
                    finish();
                    mGlobalPrivacyTermDialog.dismiss();
                })
                .setPositiveButton(R.string.rd_common_agree, (dialog, which) -> {
                    mGlobalPrivacyTermDialog.dismiss();
                    PhoneInfoUtils.setTermsStatus(false);
                    receiveRemoteDiagnosis(mType);
                }).create();
        mGlobalPrivacyTermDialog.show();
        PhoneInfoUtils.setTermsStatus(true);
    }

    /**
     * First page of the two-step global flow: it fills in the controller company and a policy
     * link. Next opens the permission dialog instead of accepting, so consent is only given on the
     * second page.
     */
    protected void showGlobalPrivacyTermDialog() {
        LayoutInflater flaterDialog = LayoutInflater.from(this);
        View layout = flaterDialog.inflate(R.layout.privacy_term_global_dialog, null, false);
        TextView acceptView = layout.findViewById(R.id.global_content_accept);
        TextView controllerView = layout.findViewById(R.id.global_content_controller);
        // Locale.ENGLISH fixes how the company is formatted into the template, whatever the device
        // locale.
        String content = String.format(Locale.ENGLISH,
                getString(R.string.rd_service_term_global_new_7), mCountryPrivacy.getCompany());
        controllerView.setText(content);
        String content8 = getString(R.string.rd_service_term_global_new_8_new,
                STRING_START + "com.huawei.hwdetectrepair.PRIVACY_POLICY" + STRING_END, STRING_LINKS_TAG);
        acceptView.setText(content8);
        TextLinkMovementMethod.makeTextClickable(acceptView, (view, link) -> {
            Message msg = mHandler.obtainMessage(MSG_START_GLOBAL_PRIVACY, link);
            mHandler.sendMessage(msg);
        });

        mGlobalPrivacyTermDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.diagnosis_analysis_global_notification))
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(R.string.rd_common_cancel, (dialog, which) -> {
                    if (Utils.isNetworkConnected(mRemoteContext)) {
                        mGlobalPrivacyTermDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                        rejectRemoteDiagnosis(mType);
                        return;
                    }
                    finish();
                    mGlobalPrivacyTermDialog.dismiss();
                    PhoneInfoUtils.setTermsStatus(false);
                })
                .setPositiveButton(R.string.common_next_page, (dialog, which) -> {
                    mGlobalPrivacyTermDialog.dismiss();
                    showGlobalPrivacyPermissionDialog();
                }).create();
        mGlobalPrivacyTermDialog.show();
        PhoneInfoUtils.setTermsStatus(true);
    }

    /**
     * Second page: Agree accepts and Refuse rejects, with the same online and offline rule as the
     * other dialogs. It has its own field, so onActivityResult, onResume and onDestroy do not act
     * on it.
     */
    private void showGlobalPrivacyPermissionDialog() {
        LayoutInflater flaterDialog = LayoutInflater.from(this);
        View layout = flaterDialog.inflate(R.layout.privacy_permission_dialog_global, null, false);

        mGlobalPrivacyPermissionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rd_service_permission_global_notification))
                .setCancelable(false)
                .setView(layout)
                .setNegativeButton(R.string.rd_common_refuse, (dialog, which) -> {
                    if (Utils.isNetworkConnected(mRemoteContext)) {
                        mGlobalPrivacyPermissionDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                        rejectRemoteDiagnosis(mType);
                    } else {
                        finish();
                        mGlobalPrivacyPermissionDialog.dismiss();
                        PhoneInfoUtils.setTermsStatus(false);
                    }
                })
                .setPositiveButton(R.string.rd_common_agree, (dialog, which) -> {
                    mGlobalPrivacyPermissionDialog.dismiss();
                    PhoneInfoUtils.setTermsStatus(false);
                    receiveRemoteDiagnosis(mType);
                }).create();
        mGlobalPrivacyPermissionDialog.show();
        PhoneInfoUtils.setTermsStatus(true);
    }

    /**
     * Detect and repair start an "update" task on the engine with the selected items, and the
     * result arrives in mTaskCallback.onComplete. Open log posts a message directly, chosen by
     * mInitStatus.
     */
    private void receiveRemoteDiagnosis(int type) {
        Log.i(TAG, "the type is " + type);
        switch (type) {
            case TYPE_DETECT:
                mDiagnosisEngine.startTask("update",
                        "pluginquery", mTaskCallback, mDiagnosisDeviceInfo,
                        CommonUtil.generateExtraInfo(mDiagnosisDeviceInfo.toString(),
                                Arrays.asList(mFieldDiagnosisStringArray),
                                "pluginquery", 2, "detect"));
                break;
            case TYPE_OPEN_LOG:
                if (mInitStatus == OPEN_LOG_TASK_STATUS_INIT) {
                    mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_A);
                } else if (mInitStatus == OPEN_LOG_TASK_STATUS_DOING) {
                    mHandler.sendEmptyMessage(OPEN_LOG_SWITCH_CASE_B);
                } else {
                    Log.i(TAG, "state is unknown " + mInitStatus);
                }
                break;
            case TYPE_REPAIR:
                mDiagnosisEngine.startTask("update",
                        "pluginquery", mTaskCallback, mDiagnosisDeviceInfo,
                        CommonUtil.generateExtraInfo(mDiagnosisDeviceInfo.toString(),
                                Arrays.asList(mFieldDiagnosisStringArray),
                                "pluginquery", 2, "repair"));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the type to a reject message; open log uses REJECT_OPEN_LOG_SWITCH_CASE for both INIT
     * and DOING, and an unknown type or status posts nothing.
     */
    private void rejectRemoteDiagnosis(int type) {
        Log.i(TAG, "the type is " + type);
        switch (type) {
            case TYPE_DETECT:
                mHandler.sendEmptyMessage(REJECT_DETECT_CASE);
                break;
            case TYPE_OPEN_LOG:
                if (mInitStatus == OPEN_LOG_TASK_STATUS_INIT) {
                    mHandler.sendEmptyMessage(REJECT_OPEN_LOG_SWITCH_CASE);
                } else if (mInitStatus == OPEN_LOG_TASK_STATUS_DOING) {
                    mHandler.sendEmptyMessage(REJECT_OPEN_LOG_SWITCH_CASE);
                } else {
                    Log.i(TAG, "state is unknown " + mInitStatus);
                }
                break;
            case TYPE_REPAIR:
                mHandler.sendEmptyMessage(REJECT_REPAIR_CASE);
                break;
            default:
                break;
        }
    }

    private void initDiagnosisEngine() {
        mDiagnosisSdkManager = DiagnosisSdkManager.getInstance();
        // Started from a broadcast, no screen has bound the engine yet; it binds while the dialogs show.
        if (mDiagnosisSdkManager.getDiagnosisEngine() == null) {
            mDiagnosisSdkManager.setup(getApplicationContext(), () -> Log.i(TAG, "engine ready"));
        }
        // The engine reference is read once here; receiveRemoteDiagnosis later uses this stored
        // value.
        mDiagnosisEngine = mDiagnosisSdkManager.getDiagnosisEngine();
    }

    /**
     * onPause always clears the terms status, so it is set again on return if the domestic or
     * global term dialog is still showing.
     */
    @Override
    protected void onResume() {
        if (mPrivacyTermDialog != null && mPrivacyTermDialog.isShowing()) {
            PhoneInfoUtils.setTermsStatus(true);
        }
        if (mGlobalPrivacyTermDialog != null && mGlobalPrivacyTermDialog.isShowing()) {
            PhoneInfoUtils.setTermsStatus(true);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        PhoneInfoUtils.setTermsStatus(false);
        super.onPause();
    }

    /**
     * Dismisses any term dialog still showing and exits the connection before the base class tears
     * down.
     */
    @Override
    protected void onDestroy() {
        if (mPrivacyTermDialog != null && mPrivacyTermDialog.isShowing()) {
            mPrivacyTermDialog.dismiss();
        }

        if (mGlobalPrivacyTermDialog != null && mGlobalPrivacyTermDialog.isShowing()) {
            mGlobalPrivacyTermDialog.dismiss();
        }
        unInitConnection();
        super.onDestroy();
    }

    /**
     * Reject paths go through here, so the connection is exited before the task is removed.
     */
    @Override
    public void finishAndRemoveTask() {
        unInitConnection();
        super.finishAndRemoveTask();
    }

    /**
     * Nulling the field makes a second call a no-op, which matters because finishAndRemoveTask and
     * then onDestroy both call it.
     */
    private void unInitConnection() {
        if (mConnectionManager != null) {
            mConnectionManager.exit();
            mConnectionManager = null;
        }
    }

}
