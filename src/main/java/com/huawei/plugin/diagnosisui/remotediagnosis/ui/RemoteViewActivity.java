/*
 * Runs the remote diagnosis screen. It reads a transaction id and a field-diagnosis list from the
 * launching intent, moves a round progress view forward one detect item at a time, and when
 * detection ends it restores mobile data, uploads the report through a ConnectionManager and shows
 * a success, repair, failure or unsupported view. A weakly referenced Handler applies all of these
 * state changes; network callbacks and receivers post message codes to it instead of touching
 * views. If Wi-Fi must be put back to its original state, the outcome code is held until a
 * connectivity broadcast arrives or a 10-second fallback fires. getDetectType and
 * analysisDetectResultMap return fixed defaults that a subclass can override.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.telephony.TelephonyManagerEx;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Constants;
import com.huawei.diagnosis.commonutil.DetectHelper;
import com.huawei.diagnosis.commonutil.DeviceInfo;
import com.huawei.diagnosis.commonutil.DtUtils;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.PhoneInfoUtils;
import com.huawei.diagnosis.commonutil.SystemOriginalState;
import com.huawei.diagnosis.commonutil.Utils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.pluginsdk.WebConnectCallback;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.ConnectionManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.FinishExecuteTaskInterface;
import com.huawei.plugin.diagnosisui.remotediagnosis.utils.RepairUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RemoteViewActivity
 */
public class RemoteViewActivity extends RemoteBaseActivity implements FinishExecuteTaskInterface {
    /**
     * Detect item keys. The stability and jank items count double in setRoundProgress, and the GPS
     * item adds a notice in handleDetectionAnimation.
     */
    protected static final String PREF_WIFI_CHECK = "wifi";
    protected static final String PREF_ROOT_CHECK = "RootStatus";
    private static final String PREF_GPS_CHECK = "gps";
    private static final String PREF_STABILITY_CHECK = "LogDiagnostic";
    private static final String PREF_JANK_CHECK = "performance";
    private static final String WIFI_DISPLAY_TEXT_ID = "rd_diagnostic_analysis_wifi";
    private static final String WIFI_DISPLAY_TEXT_ID_O = "rd_diagnostic_analysis_wifi_o";
    protected static final String TAG = "RemoteViewActivity";
    private static final String TYPE_STRING = "string";
    /**
     * Boolean extra read by DestroyReceiver; only a true value ends the activity.
     */
    private static final String DESTROY_FLAG = "destroy_result";
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app's process
     * reach DestroyReceiver.
     */
    private static final String DESTROY_RECEIVER_ACTION = "destroyActivity";
    private static final String USE_EMUI_UI = "use_emui_ui";
    private static final String PROXIMITY = "proximity";
    /**
     * Reason codes sent by cancelFaultCheck. "0" is sent when the user quits while repair items
     * are pending; "-1" is sent when quitting during detection or upload, or on a destroy
     * broadcast.
     */
    private static final String CANCEL_WITH_CAN_REPAIR = "0";
    private static final String CANCEL_WITH_NO_REPAIR = "-1";

    // total max progress
    private static final int PROGRESS_MAX = 100;
    // one module progress
    private static final int DIATEST_PROGRESS = PROGRESS_MAX * 3 / 10;

    private static final int INIT_CAPACITY = 8;
    /**
     * restoreMobileSetting polls at most 10 times, 200 ms apart, so it can block the Handler's
     * thread for about 2 seconds.
     */
    private static final int MAX_SLEEP_TIMES = 10;
    private static final int SLEEP_INTERVAL = 200;
    private static final int TWO = 2;
    /**
     * Written by finishTest and read through isUserQuit, both under mEndLock, so handleDetectDone
     * can drop a done message that arrives after the user has left.
     */
    protected boolean mIsUserQuit = false;

    protected Context mContext = null;
    protected BroadcastReceiver mNetworkReceiver = null;
    /**
     * Mobile-data setting to restore after detection. It is compared with Settings.Global
     * "mobile_data", where MOBILE_ON (1) means enabled.
     */
    protected int mMobileState;
    /**
     * restoreWifiState uses these two fields: when Wi-Fi was part of the test and its current
     * state differs from mIsOriginalState, the original state is put back before the outcome is
     * shown.
     */
    protected boolean mIsContainWifi = false;
    protected boolean mIsOriginalState;
    /**
     * onDestroy unbinds mConnection only when this flag is true.
     */
    protected boolean mIsBindService = false;
    protected String mTransactionId;
    protected String[] mFieldDiagnoses;
    protected List<String> mDetectItems;
    protected RepairUtils mRepairUtils = null;
    /**
     * Created during field initialisation on the thread that builds the activity, so handled
     * messages run on that thread's looper.
     */
    protected Handler mHandler = new RemoteViewHandler(this);
    /**
     * Maps a detect item name to the text shown while that item runs.
     */
    protected Map<String, String> mCheckStrings = new HashMap<>(INIT_CAPACITY);
    private final Object mEndLock = new Object();
    private BroadcastReceiver mDestroyReceiver = null;
    /**
     * mIsDetecting and mIsUploading choose which exit dialog showDialog shows, and they stop the
     * prompt views from re-sending the done message.
     */
    private boolean mIsDetecting = false;
    private boolean mIsUploading = false;
    private static final int MOBILE_ON = 1;
    protected static final int MOBILE_INVALID = -1;

    /**
     * Index of the next item for setRoundProgress; it resets to 0 once it passes the last item.
     */
    private int mIndex = 0;
    private static final String COMMA = ",";
    private static final String DETECT_TEXT = "DetectText";

    /**
     * Set from analysisDetectResultMap when the success view is shown; while true, showDialog asks
     * before quitting.
     */
    private boolean mIsRepairItemExist = false;
    /**
     * Reason chosen by showDialog and passed to cancelFaultCheck when its dialog is confirmed.
     */
    private boolean mCancelWithCanRepair = false;

    /**
     * Message codes for RemoteViewHandler. DIATEST_RESTORE_NETWORK_TIMEOUT carries the pending
     * outcome code in msg.obj; the two schedule codes carry the schedule text.
     */
    protected static final int DIATEST_DONE = 1;
    protected static final int DIATEST_PROCESS_ANIMATE = 2;
    protected static final int DIATEST_SHOW_SUCCESS = 3;
    protected static final int DIATEST_SHOW_FAIL = 4;
    protected static final int DIATEST_SHOW_UNSUPPORT = 5;
    protected static final int DIATEST_TIMEOUT = 6;
    protected static final int DIATEST_RESTORE_NETWORK_TIMEOUT = 7;
    protected static final int DIATEST_UPLOAD_SCHEDULE = 8;
    protected static final int DIATEST_UPLOAD_SCHEDULE_TO_WEB = 9;

    private static final int INVALID_DETECT_TYPE = -1;

    private AlertDialog mWebExitDialog;
    private AlertDialog mIsExitDialog;

    private ConnectionManager mConnectionManager;
    private ServiceConnection mConnection;

    /**
     * With '/' as the separator this resolves to /data/log/remote_debug; deleteLogs removes a
     * report zip under FULL_ZIP_PATH.
     */
    public static final String ZIP_PATH = File.separator + "data" + File.separator
            + "log" + File.separator + "remote_debug";
    public static final String FULL_ZIP_PATH = ZIP_PATH + File.separator + "hwdetectrepair";

    /**
     * Shared static intent; onClick adds the extra to it on each click before opening the wireless
     * settings.
     */
    private static final Intent WIFI_SETTINGS = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

    /**
     * Receives the result of commitCheckResult. A response containing "Succ" keeps the success
     * code. A web-exit response shows the exit dialog and also keeps the success code. Anything
     * else, null included, becomes DIATEST_SHOW_FAIL.
     */
    private WebConnectCallback mServiceCallback = response -> {
        // The upload is over whatever the outcome, so the prompt views may send a new done message
        // again.
        mIsUploading = false;
        int handleNum = DIATEST_SHOW_SUCCESS;
        if (response != null && response.contains("Succ")) {
            Log.i(TAG, "Fault Check Result success");
        } else if (WebExitManager.isWebExit(response)) {
            showWebExitDialog();
        } else {
            handleNum = DIATEST_SHOW_FAIL;
        }
        if (mHandler == null) {
            Log.e(TAG, "handler is null");
            return;
        }
        // When restoreWifiState returns true, NetworkReceiver or the restore timeout sends
        // handleNum later; sending it here too would deliver the outcome twice.
        if (!restoreWifiState(handleNum)) {
            mHandler.sendEmptyMessage(handleNum);
        }
    };

    /**
     * Schedule uploads only log their outcome, except a web-exit response, which shows the exit
     * dialog.
     */
    private WebConnectCallback mServiceScheduleCallback = response -> {
        if (response != null && response.contains("Succ")) {
            Log.i(TAG, "response = " + response + " upload Schedule Result success");
        } else if (WebExitManager.isWebExit(response)) {
            showWebExitDialog();
        } else {
            Log.i(TAG, "response = " + response + "upload ScheduleResult fail");
        }
    };

    /**
     * Called from network callbacks, so it moves to the UI thread. The returned dialog is stored
     * so onDestroy can dismiss it, and its button closes the activity.
     */
    private void showWebExitDialog() {
        runOnUiThread(() -> mWebExitDialog = WebExitManager.showWebExitDialog(this, mWebExitDialog,
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }));
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a finished activity reachable;
     * messages arriving after the activity is collected are dropped.
     */
    private static class RemoteViewHandler extends Handler {
        WeakReference<RemoteViewActivity> mActivity;

        RemoteViewHandler(RemoteViewActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoteViewActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case DIATEST_DONE:
                    activity.handleDetectDone();
                    break;
                case DIATEST_PROCESS_ANIMATE:
                    // msg.obj must not be null here; updateProcess puts the detect item name in
                    // it.
                    activity.handleDetectionAnimation(msg.obj.toString());
                    break;
                case DIATEST_SHOW_SUCCESS:
                    activity.showDiagnosisSuccess();
                    break;
                // If restoreWifiState changed Wi-Fi, DIATEST_SHOW_FAIL arrives later through
                // NetworkReceiver or the restore timeout, so this case stops here; otherwise it
                // falls through.
                case DIATEST_TIMEOUT:
                    if (activity.restoreWifiState(DIATEST_SHOW_FAIL)) {
                        break;
                    }
                    // wifi state unchanged, show the failure right away
                case DIATEST_SHOW_FAIL:
                    activity.showFailView(R.string.rd_server_no_connection);
                    activity.setBottomArea(0);
                    break;
                case DIATEST_SHOW_UNSUPPORT:
                    activity.showUnsupportView();
                    break;
                case DIATEST_RESTORE_NETWORK_TIMEOUT:
                    activity.diatestRestoreNetworkTimeout(msg);
                    break;
                case DIATEST_UPLOAD_SCHEDULE:
                    activity.uploadSchedule(msg, false);
                    break;
                case DIATEST_UPLOAD_SCHEDULE_TO_WEB:
                    activity.uploadSchedule(msg, true);
                    break;
                // Any unknown code ends the test through finishTest.
                default:
                    Log.e(TAG, "The message is out of range,do not support the message");
                    activity.finishTest();
                    break;
            }
        }
    }

    /**
     * analysisDetectResultMap returns false unless overridden, so by default the plain success
     * view is shown.
     */
    private void showDiagnosisSuccess() {
        mIsRepairItemExist = analysisDetectResultMap(getDetectType());
        if (mIsRepairItemExist) {
            mRepairUtils = RepairUtils.getInstance();
            showSuccessViewNeedRepair();
        } else {
            showSuccessView();
        }
    }

    /**
     * Shared by both exit dialogs; the negative button only closes the dialog. Confirming sends
     * the cancel with the reason showDialog stored, schedules log deletion and finishes.
     */
    private DialogInterface.OnClickListener mDialogClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_POSITIVE:
                cancelFaultCheck(mCancelWithCanRepair);
                deleteLogs();
                finishTest();
                break;
            default:
                break;
        }
    };

    /**
     * The cancel result is only logged; the activity finishes whatever it says.
     */
    private WebConnectCallback mFaultCheckCancelCallback = response -> {
        if (response != null && response.contains("Succ")) {
            Log.i(TAG, "response = " + response + " cancel fault check success");
        } else {
            Log.i(TAG, "response = " + response + " cancel fault check fail");
        }
    };

    /**
     * true sends "0" and false sends "-1". Nothing is sent while mConnectionManager is null.
     */
    private void cancelFaultCheck(boolean isUserCancel) {
        if (mConnectionManager != null) {
            mConnectionManager.setFaultCheckCancel(mTransactionId,
                    isUserCancel ? CANCEL_WITH_CAN_REPAIR : CANCEL_WITH_NO_REPAIR, mFaultCheckCancelCallback);
        }
    }

    /**
     * msg.obj must not be null; toWeb chooses the web upload call.
     */
    private void uploadSchedule(Message msg, boolean toWeb) {
        String schedule = msg.obj.toString();
        if (toWeb) {
            uploadScheduleToWeb(schedule);
        } else {
            uploadSchedule(schedule);
        }
    }

    /**
     * Fallback when no matching connectivity broadcast arrived within 10 seconds of restoring
     * Wi-Fi. It re-sends the held outcome code, or DIATEST_SHOW_FAIL when msg.obj is not an
     * Integer.
     */
    private void diatestRestoreNetworkTimeout(Message msg) {
        int errCode = DIATEST_SHOW_FAIL;
        if (msg.obj instanceof Integer) {
            errCode = ((Integer) msg.obj).intValue();
        }
        mHandler.sendEmptyMessage(errCode);
    }

    private void initConnection() {
        // Built on the application context rather than on the activity.
        mConnectionManager = ConnectionManager.newInstance(getApplicationContext(), null);
    }

    @Override
    protected void getExtraInformation() {
        // mTransactionId and mFieldDiagnoses stay unchanged when the intent or its extras are
        // missing; a missing transaction id becomes "". A malformed bundle is logged instead of
        // crashing.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        try {
            mTransactionId = bundle.getString("transactionid", "");
            mFieldDiagnoses = bundle.getStringArray("field_diagnose");
        } catch (IndexOutOfBoundsException ex) {
            Log.e(TAG, "field_diagnose : is null !");
        } catch (BadParcelableException ex) {
            Log.i(TAG, "The BadParcelable is Illegal");
        }
    }

    protected void setStateAndUpdate() {
        // mIsDetecting is set even when there are no items, so showDialog still asks before
        // quitting; setState(DIATEST_DONE) runs only when there is at least one item.
        mIsDetecting = true;
        if (mDetectItems == null || mDetectItems.size() == 0) {
            Log.e(TAG, "no task");
            return;
        }
        setState(DIATEST_DONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        // The destroy receiver registered here is unregistered in onDestroy.
        registerDestroyReceiver();
        initConnection();
    }

    @Override
    protected void onPause() {
        // The terms status is true only while the activity is in the foreground; onDestroy clears
        // it again.
        PhoneInfoUtils.setTermsStatus(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PhoneInfoUtils.setTermsStatus(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so they do not outlive the activity's window.
        if (mIsExitDialog != null && mIsExitDialog.isShowing()) {
            mIsExitDialog.dismiss();
        }
        if (mWebExitDialog != null && mWebExitDialog.isShowing()) {
            mWebExitDialog.dismiss();
        }
        PhoneInfoUtils.setTermsStatus(false);
        if (mIsBindService && mConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; it is caught and logged.
                unbindService(mConnection);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "service unregistered");
            }
        }
        if (mHandler != null) {
            // A null token removes every queued callback and message, including delayed
            // DIATEST_TIMEOUT and DIATEST_RESTORE_NETWORK_TIMEOUT.
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterNetReceiver();
        unregisterDestroyReceiver();
    }

    @Override
    public void finishAndRemoveTask() {
        // Every task removal resets the test mode, including the one in finishTest and the one
        // behind the repair view's quit button.
        DetectHelper.resetTestMode();
        super.finishAndRemoveTask();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the quit button. The method returns true for every item, so no
        // menu item is passed on.
        if (item.getItemId() == android.R.id.home) {
            showDialog();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        final int button1 = R.id.button1;
        final int button2 = R.id.button2;
        final int button3 = R.id.button3;
        final int textPrompt = R.id.gray_prompt_text;
        final int imgPrompt = R.id.prompt_image;
        int viewId = view.getId();
        // The button checks and the prompt check are separate; a click on a prompt view logs
        // "viewId is invalid." and then, if nothing is running, restarts the done flow.
        if (viewId == button3) {
            WIFI_SETTINGS.putExtra(USE_EMUI_UI, true);
            startSecurityActivity(WIFI_SETTINGS);
        } else if (viewId == button1) {
            showDialog();
        } else if (viewId == button2) {
            startSecurityActivity(DtUtils.formMoreServiceIntent());
        } else {
            Log.e(TAG, "viewId is invalid.");
        }

        if (viewId == textPrompt || viewId == imgPrompt) {
            // Re-sending DIATEST_DONE retries the upload; any queued done message is removed first
            // so only one stays pending.
            if (!mIsUploading && !mIsDetecting) {
                showReadyDate(R.string.rd_data_feedback);
                mHandler.removeMessages(DIATEST_DONE);
                mHandler.sendEmptyMessage(DIATEST_DONE);
            } else {
                Log.i(TAG, "uploading");
            }
        }
    }

    /**
     * A missing target activity is logged instead of crashing the screen.
     */
    private void startSecurityActivity(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }

    private void handleDetectionAnimation(String msgObj) {
        // Each animate message moves the ring forward one item, even when the name has no check
        // string.
        setRoundProgress();
        if (!mCheckStrings.containsKey(msgObj)) {
            Log.i(TAG, "no match detect item");
        } else {
            setText(mCheckStrings.get(msgObj), 0);
            // For the GPS item a separate notice text is also set after the item's check string.
            if (PREF_GPS_CHECK.equals(msgObj)) {
                setText(getString(R.string.gps_remote_test_notify));
            }
        }
    }

    protected void startAnimation() {
        mProgressIndicator.setWaitingAnimationEnabled(false);
    }

    /**
     * stop animation
     */
    public void stopAnimation() {
        mProgressIndicator.setWaitingAnimationEnabled(false);
    }

    /**
     * Advances mIndex and animates the ring toward that item's share of 100. The step weight is
     * 30, doubled to 60 for the stability and jank items. With 4 items, the first call targets 25
     * and the second targets 50. Once mIndex passes the last item it resets to 0 without
     * animating. mDetectItems must not be null.
     */
    protected void setRoundProgress() {
        if (mIndex >= mDetectItems.size()) {
            mIndex = 0;
            return;
        }
        int factor;
        int calPerItem;
        if (PREF_STABILITY_CHECK.equals(mDetectItems.get(mIndex)) || PREF_JANK_CHECK.equals(mDetectItems.get(mIndex))) {
            factor = 2;
        } else {
            factor = 1;
        }
        mIndex++;
        calPerItem = factor * DIATEST_PROGRESS;
        mRoundProcess.setNumberByProgressWithStartDetect((int) getCurrentTargetProgress(mIndex), calPerItem);
    }

    /**
     * Returns 100 when NullUtil.isNull reports the list, num × 100 / size for num up to size, and
     * 99 beyond that. With 3 items, num 1 gives 33.33, which the caller casts to 33.
     */
    private float getCurrentTargetProgress(int num) {
        if (NullUtil.isNull(mDetectItems)) {
            return PROGRESS_MAX;
        }
        float progressPerItem = (float) PROGRESS_MAX / (float) mDetectItems.size();
        if (num > mDetectItems.size()) {
            return PROGRESS_MAX - 1;
        }
        return progressPerItem * num;
    }

    /**
     * Restarts from the first item and at once animates to its share.
     */
    protected void initProgress() {
        mIndex = 0;
        setRoundProgress();
    }

    /**
     * show Dialog
     */
    protected void showDialog() {
        // Covers three cases. During detection or upload it confirms with the no-repair reason,
        // and with repair items pending it confirms with the can-repair reason. Otherwise it
        // finishes with no dialog. The reason is stored before show because the shared listener
        // reads it.
        if (mIsDetecting || mIsUploading) {
            mIsExitDialog = new AlertDialog.Builder(this).setMessage(R.string.dt_dialog_option_dialog)
                    .setPositiveButton(R.string.rd_common_yes_new, mDialogClickListener)
                    .setNegativeButton(R.string.rd_common_no, mDialogClickListener).create();
            mCancelWithCanRepair = false;
            mIsExitDialog.show();
        } else if (mIsRepairItemExist) {
            mIsExitDialog = new AlertDialog.Builder(this).setMessage(R.string.rd_common_cancel_tip)
                    .setPositiveButton(R.string.rd_common_yes_new, mDialogClickListener)
                    .setNegativeButton(R.string.rd_common_no, mDialogClickListener).create();
            mCancelWithCanRepair = true;
            mIsExitDialog.show();
        } else {
            finishTest();
        }
    }

    private void showSuccessView() {
        // Removing the pending upload timeout keeps it from replacing this view with a failure.
        mHandler.removeMessages(DIATEST_TIMEOUT);
        mLoadingProgressArea.setVisibility(View.GONE);
        mPromptScrollView.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
        mRoundProcess.setVisibility(View.GONE);
        setStateView(R.drawable.ic_diagnosis_complete_new, true);
        setText(getString(R.string.rd_common_finish), 0);
        ViewUtils.drawVerticalButtons(this, mTwoBottomLayout, mFirstButton, mSecondButton);
        setBottomArea(1);
        setButtonText(R.string.rd_diagnosis_touch_button_quit, R.string.rd_more_services);
        mProgressIndicator.setVisibility(View.GONE);
        mSecondButton.setBackground(null);
    }

    private void showSuccessViewNeedRepair() {
        // Sets up the repair view. The orientation is read after updateButtonsLayout, which passes
        // the same layout to ViewUtils.adaptButtons. Vertical puts repair first and quit second,
        // where quit deletes logs and removes the task. Horizontal keeps quit first and wires
        // repair to the second button.
        if (mHandler.hasMessages(DIATEST_TIMEOUT)) {
            mHandler.removeMessages(DIATEST_TIMEOUT);
        }
        mPromptScrollView.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
        mRoundProcess.setVisibility(View.GONE);
        setStateView(R.drawable.ic_diagnosis_complete_new, true);
        setText(getString(R.string.rd_common_finish), 0);
        setBottomArea(1);
        setButtonText(R.string.rd_diagnosis_touch_button_quit, R.string.start_repair);
        updateButtonsLayout();
        mProgressIndicator.setVisibility(View.GONE);
        if (mTwoBottomLayout.getOrientation() == LinearLayout.VERTICAL) {
            setButtonText(R.string.start_repair, R.string.rd_diagnosis_touch_button_quit);
            setButtonListener(mFirstButton, v -> fixButtonFunction());
            setButtonListener(mSecondButton, v -> {
                deleteLogs();
                finishAndRemoveTask();
            });
        } else {
            setButtonListener(mSecondButton, v -> fixButtonFunction());
        }
    }

    private void fixButtonFunction() {
        // Starts the repair through the connection manager; finishExecute is called back on this
        // activity and shows the repair error view.
        mRepairUtils = RepairUtils.getInstance();
        mRepairUtils.executeConnectNetWork(mConnectionManager, RemoteViewActivity.this);
        mRepairUtils.setCallback(RemoteViewActivity.this);
        showReadyDate(R.string.had_repair_date);
    }

    private void updateButtonsLayout() {
        // Vertical layout uses single-button column widths with equal minimum widths; horizontal
        // uses paired widths.
        ViewUtils.adaptButtons(this, mTwoBottomLayout, mFirstButton, mSecondButton);
        if (mTwoBottomLayout.getOrientation() == LinearLayout.VERTICAL) {
            setVerticalColumnModify();
            // set two buttons to equal width
            ViewUtils.setButtonMinWidth(mTwoButtons);
        } else {
            setHorizontalColumnModify();
        }
    }

    private void setVerticalColumnModify() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnLinearLayout(this, mTwoBottomLayout, false);
        ColumnUtil.setSingleButtonWidth(mFirstButton);
        ColumnUtil.setSingleButtonWidth(mSecondButton);
    }

    private void setHorizontalColumnModify() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setDoubleButtonWidth(this, mTwoBottomLayout, mFirstButton, mSecondButton);
    }

    private void showFailView(int messageId) {
        // Hides progress and clears the main text; messageId selects the no-network or no-server
        // message.
        mHandler.removeMessages(DIATEST_TIMEOUT);
        mLoadingProgressArea.setVisibility(View.GONE);
        mFrame.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
        mRoundProcess.setVisibility(View.GONE);
        setNoNetworkView(messageId);
        setText("", 0);
    }

    protected void showNoServerView() {
        mPromptScrollView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        mNoServiceTv.setVisibility(View.VISIBLE);
        Log.i(TAG, "no service");
        setBottomArea(0);
    }

    private void showUnsupportView() {
        mScrollView.setVisibility(View.VISIBLE);
        mPromptScrollView.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
        mRoundProcess.setVisibility(View.GONE);
        setStateView(R.drawable.ic_diagnosis_not_support, true);
        setText(getString(R.string.rd_device_unsupported), 0);
    }

    protected void showRoundProcessView() {
        mLoadingProgressArea.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mPromptScrollView.setVisibility(View.GONE);
        mFrame.setVisibility(View.VISIBLE);
        mPercentView.setVisibility(View.VISIBLE);
        mRoundProcess.setVisibility(View.VISIBLE);
        setImageRes(0);
        setText("", 0);
        setBottomArea(0);
    }

    protected void deleteLogs() {
        // Deletes the result file and a report zip 5 seconds later on a Timer thread, so it can
        // run after the activity has finished. The zip name is built now from product id, version,
        // serial hash and current time, joined by Constants.SEPARATOR.
        Timer timer = new Timer();
        String zipPath = FULL_ZIP_PATH;
        String fileName = DeviceInfo.getProductId() + Constants.SEPARATOR + DeviceInfo.getSystemVersionEx()
                + Constants.SEPARATOR + DeviceInfo.getShaSerialNumber() + Constants.SEPARATOR
                + DeviceInfo.getCurrentTime() + "_REMOTE_Log.zip";
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Utils.deleteFiles(new File(ParametersUtils.getRemoteResultFilePath()));
                Utils.deleteFiles(new File(zipPath + Constants.SEPARATOR + fileName));
            }
        }, 5000);
    }

    protected boolean isUserQuit() {
        // Read under mEndLock, matching the write in finishTest.
        synchronized (mEndLock) {
            return mIsUserQuit;
        }
    }

    private void uploadSchedule(String schedule) {
        mConnectionManager.uploadDetectSchedule(mTransactionId, schedule, mServiceScheduleCallback);
    }

    private void uploadScheduleToWeb(String schedule) {
        mConnectionManager.uploadDetectScheduleToWeb(mTransactionId, schedule, mServiceScheduleCallback);
    }

    private void handleDetectDone() {
        // Stops if the user has already quit. Otherwise it restores mobile data, which may block
        // for up to about 2 s. With a network and a manager it uploads the report and arms a
        // 20-second timeout; without them it shows the no-network view with a network settings
        // button.
        if (isUserQuit()) {
            Log.w(TAG, "detection interrupted by user.");
            return;
        }

        setState(DIATEST_PROCESS_ANIMATE);
        mIsDetecting = false;
        restoreMobileSetting();
        if (Utils.isNetworkConnected(this) && mConnectionManager != null) {
            mIsUploading = true;
            // DIATEST_TIMEOUT fires after 20 s unless a result view removes it first.
            mHandler.sendEmptyMessageDelayed(DIATEST_TIMEOUT, 20000);
            Log.i(TAG, "isNetworkConnected");
            showRoundProcessView();
            mProgressIndicator.setWaitingAnimationEnabled(false);
            mProgressIndicator.setProgress(PROGRESS_MAX);
            mRoundProcess.setNumberByProgress(PROGRESS_MAX, PROGRESS_MAX);
            String reportName = DeviceInfo.getProductId() + Constants.SEPARATOR + DeviceInfo.getSystemVersionEx()
                    + Constants.SEPARATOR + DeviceInfo.getShaSerialNumber() + Constants.SEPARATOR
                    + DeviceInfo.getCurrentTime() + "_REMOTE_Log.zip";
            // The upload outcome arrives in mServiceCallback.
            mConnectionManager.commitCheckResult(mTransactionId, reportName,
                    ParametersUtils.getRemoteResultFilePath(), 1, mServiceCallback);
        } else {
            showFailView(R.string.rd_internet_no_connection);
            setBottomArea(DIATEST_PROCESS_ANIMATE);
            setButtonText(R.string.rd_set_network);
        }
    }

    private void restoreMobileSetting() {
        // Does nothing when the current mobile_data value already equals mMobileState. Otherwise
        // mobile data is turned on only for MOBILE_ON. When turning it on, it polls every 200 ms,
        // at most 10 times, until a network is connected and the setting matches.
        if (Settings.Global.getInt(getContentResolver(), "mobile_data", MOBILE_INVALID) == mMobileState) {
            return;
        }
        TelephonyManager telephoneManager = null;
        Object object = getSystemService(Context.TELEPHONY_SERVICE);
        if (object instanceof TelephonyManager) {
            telephoneManager = (TelephonyManager) object;
        }
        if (telephoneManager == null) {
            return;
        }

        boolean enabledMobileData = false;
        if (mMobileState == MOBILE_ON) {
            enabledMobileData = true;
        }
        TelephonyManagerEx.setDataEnabled(telephoneManager, enabledMobileData);

        if (mMobileState == MOBILE_ON) {
            int index = 0;
            while (index < MAX_SLEEP_TIMES) {
                int mobileState = Settings.Global.getInt(getContentResolver(), "mobile_data", MOBILE_INVALID);
                if (Utils.isNetworkConnected(this) && mobileState == mMobileState) {
                    return;
                }
                index++;
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (InterruptedException ex) {
                    // An interrupt is only logged, and the loop keeps polling.
                    Log.e(TAG, "restoreSettings: sleep fail!");
                }
            }
        }
    }

    protected void updateProcess(String detectName) {
        // Only posts the item name; the progress animation itself runs later in the Handler.
        Log.i(TAG, "updateProcess, detectName:" + detectName);
        Message msg = mHandler.obtainMessage(DIATEST_PROCESS_ANIMATE, detectName);
        mHandler.sendMessage(msg);
    }

    private boolean restoreWifiState(final int handleNum) {
        // Returns true only when Wi-Fi was part of the test and its current state differs from
        // mIsOriginalState. In that case it resets Wi-Fi and leaves delivery of handleNum to
        // NetworkReceiver or the 10-second fallback. A null context returns false, so the caller
        // shows the outcome itself.
        Context context = mContext;
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        boolean currentState = SystemOriginalState.getWifiState(context);
        boolean isOriginalState = false;
        if (mIsContainWifi && currentState != mIsOriginalState) {
            isOriginalState = true;
        }
        if (isOriginalState) {
            SystemOriginalState.setWifiState(mContext, mIsOriginalState);
            registerNetReceiver(handleNum);
        }
        return isOriginalState;
    }

    private void registerNetReceiver(int handleNum) {
        // The 10-second fallback is armed before registering, so the outcome is delivered even if
        // no broadcast matches. Only senders holding the named permission can reach this receiver.
        Message msg = mHandler.obtainMessage(DIATEST_RESTORE_NETWORK_TIMEOUT, Integer.valueOf(handleNum));
        mHandler.sendMessageDelayed(msg, 10000);
        mNetworkReceiver = new NetworkReceiver(handleNum);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkReceiver, filter, "com.huawei.ddtTest.permission.MY_BROADCAST", null);
    }

    /**
     * Delivers the held code only when mIsOriginalState is false, Wi-Fi is not connected and
     * mobile is connected; when mIsOriginalState is true, only the restore timeout delivers it.
     */
    class NetworkReceiver extends BroadcastReceiver {
        int messageWhat;

        NetworkReceiver(int what) {
            messageWhat = what;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Object connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager = null;
            if (connectivity instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) connectivity;
            }
            if (connectivityManager == null) {
                Log.e(TAG, "ConnectivityManager is error");
                return;
            }
            NetworkInfo.State state1 = null;
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                state1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            }
            NetworkInfo.State state2 = null;
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
                state2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            }

            // If either network type is missing, an error is logged and the receiver waits for the
            // next broadcast or the timeout.
            if (state1 == null || state2 == null) {
                Log.e(TAG, "network state is error");
                return;
            }

            if (mIsOriginalState || state1 == NetworkInfo.State.CONNECTED
                    || state2 != NetworkInfo.State.CONNECTED) {
                Log.i(TAG, "not connected mobile data");
                return;
            }
            // Unregisters first so a later broadcast cannot send the code again, then cancels the
            // fallback timeout.
            unregisterNetReceiver();
            if (mHandler != null) {
                mHandler.sendEmptyMessage(messageWhat);
                mHandler.removeMessages(DIATEST_RESTORE_NETWORK_TIMEOUT);
            }
        }
    }

    private void registerDestroyReceiver() {
        mDestroyReceiver = new DestroyReceiver();
        IntentFilter filter = new IntentFilter(DESTROY_RECEIVER_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mDestroyReceiver, filter);
    }

    private void unregisterDestroyReceiver() {
        if (mContext != null && mDestroyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDestroyReceiver);
            mDestroyReceiver = null;
        }
    }

    private void finishTest() {
        synchronized (mEndLock) {
            // Setting the quit flag makes any done message still in flight a no-op in
            // handleDetectDone; the removed messages could otherwise update the closing screen.
            mIsUserQuit = true;
        }
        setResult(Activity.RESULT_OK);
        mHandler.removeMessages(DIATEST_PROCESS_ANIMATE);
        mHandler.removeMessages(DIATEST_DONE);
        mHandler.removeMessages(DIATEST_TIMEOUT);
        finishAndRemoveTask();
    }

    @Override
    public void finishExecute() {
        // The repair callback may arrive off the UI thread, so the error view is built through
        // runOnUiThread.
        runOnUiThread(() -> hadRepairDateError());
    }

    private void hadRepairDateError() {
        // Shown after repair calls finishExecute; the loading hint is cleared along with the
        // progress views.
        setText(mLoadingProgressHint, "", 0);
        mLoadingProgressArea.setVisibility(View.GONE);
        mPromptScrollView.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
        mRoundProcess.setVisibility(View.GONE);
        setStateView(R.drawable.dt_ic_caveat, true);
        setText(getString(R.string.had_repair_date_error), 0);
        setBottomArea(1);
        setButtonText(R.string.rd_diagnosis_touch_button_quit, R.string.rd_more_services);
    }

    /**
     * get detect type
     *
     * @return detect type
     */
    protected int getDetectType() {
        // Default when not overridden; showDiagnosisSuccess passes it to analysisDetectResultMap.
        return INVALID_DETECT_TYPE;
    }

    /**
     * judge whether it contains the detect data for reminder
     *
     * @param intType detect type
     */
    public boolean analysisDetectResultMap(int intType) {
        // Returns false unless overridden, so no repair item is reported and the plain success
        // view is used.
        return false;
    }

    class DestroyReceiver extends BroadcastReceiver {
        private boolean isDestroyed = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "action:" + intent.getAction());
            // A true destroy_result cancels the fault check with reason "-1" and finishes; false
            // or a missing extra is ignored.
            isDestroyed = intent.getBooleanExtra(DESTROY_FLAG, false);
            if (isDestroyed) {
                cancelFaultCheck(false);
                finishTest();
            }
        }
    }

    private void unregisterNetReceiver() {
        // Clearing the field makes a second call a no-op, as when onDestroy runs after
        // NetworkReceiver has already unregistered itself.
        if (mContext != null && mNetworkReceiver != null) {
            mContext.unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }
}
