/*
 * Runs a remote diagnosis of a paired wearable: it opens a network connection whose base URL is
 * switched to the wear URL, sends a detect command to the watch through a presenter, and when the
 * watch reports a remote-detection result it saves that result to a file and uploads it. Screen
 * content is handled by state objects, and each switch in this class calls exit on mCurrentState,
 * enter on the next state, then reassigns mCurrentState. onCreate must run initConnection,
 * getIntentData, initState, initView and initPresenter in that order before the wear state is
 * entered. Confirming exit before a result is reached cancels detection on the watch and reports
 * the cancellation to the server.
 */
package com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.diagnosis.commonutil.BaseActivity;
import com.huawei.diagnosis.commonutil.ColumnUtil;
import com.huawei.diagnosis.commonutil.Constants;
import com.huawei.diagnosis.commonutil.DeviceInfo;
import com.huawei.diagnosis.commonutil.Log;
import com.huawei.diagnosis.commonutil.NullUtil;
import com.huawei.diagnosis.commonutil.ParametersUtils;
import com.huawei.diagnosis.commonutil.ViewUtils;
import com.huawei.diagnosis.pluginsdk.WebConnectCallback;
import com.huawei.diagnosis.pluginsdk.WebConnectManager;
import com.huawei.diagnosis.result.DetectionResult;
import com.huawei.diagnosis.result.ResultParser;
import com.huawei.plugin.diagnosisui.remotediagnosis.R;
import com.huawei.plugin.diagnosisui.remotediagnosis.connection.ConnectionManager;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.DetectState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.PhoneDetectState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.ResultState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.UploadFailState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.WearDetectState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.activity.state.WearDisconnectedState;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter.RemoteDeviceViewInterface;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.presenter.WearDiagnosisPresenter;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearCommandUtil;
import com.huawei.plugin.diagnosisui.remotediagnosis.wear.util.WearDeviceConnectManager;
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import huawei.android.widget.HwToolbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RemoteDeviceViewInterface so the presenter can report progress and results back here;
 * several of those callbacks only log.
 */
public class WearRemoteDiagnosisActivity extends BaseActivity implements RemoteDeviceViewInterface {

    private static final String TAG = "WearRemoteDiagnosisActivity";

    // the string of fault type
    private static final String TYPE_REMOTE_DETECTION = "10";

    /**
     * Key read from the watch's result JSON; only results whose value here equals
     * TYPE_REMOTE_DETECTION are processed.
     */
    private static final String JSON_DIAGNOSIS_TYPE = "diagnosis_type";

    private static final String JSON_RUSULT = "result";

    // the tag of repair cancel
    private static final String CANCEL_WITH_CAN_REPAIR = "0";

    /**
     * Sent to setFaultCheckCancel when the result state reports that no repair is needed;
     * CANCEL_WITH_CAN_REPAIR is sent otherwise.
     */
    private static final String CANCEL_WITH_NO_REPAIR = "-1";

    private static final String TYPE_STRING = "string";

    private static final String KEY_FIELD_DIAGNOSE = "field_diagnose";

    private static final String KEY_EXTRA = "extra";

    private static final String WEAR_URL_KEY = "wearUrl";

    /**
     * The same scene code goes into the detect command and into cancelDetection, so a cancel
     * targets the scene that was started.
     */
    private final static int SCENE_REMOTE = 2;

    private static final String DEFAULT_ID = "1232";

    /**
     * Fills the serial-number segment of the uploaded file name built in upload.
     */
    private static final String DEFAULT_SHA_SERIAL_NUMBER = "unknown";

    private static final String USE_EMUI_UI = "use_emui_ui";

    private DetectState mPhoneState;

    private DetectState mWearState;

    private ResultState mResultState;

    private DetectState mUploadFailState;

    private DetectState mWearDisconnectedState;

    /**
     * The state whose view is shown; back handling and the exit dialog compare it by identity
     * against the other state fields.
     */
    private DetectState mCurrentState;

    /**
     * Taken from the intent extras and passed to both commitCheckResult and setFaultCheckCancel;
     * it stays null when the intent or its extras are missing.
     */
    private String mTransactionId;

    private String mExtraString;

    private WearDiagnosisPresenter mPresenter;

    /**
     * Modules to test, from the intent; stays null if absent and is passed as is into the detect
     * command.
     */
    private String[] mFieldDiagnosisStringArray;

    private ConnectionManager mConnectionManager;

    // callback for the request of uploadCheckResult
    private WebConnectCallback mServiceCallback = s -> WearRemoteDiagnosisActivity.this.runOnUiThread(() -> {
        // Runs on the UI thread through runOnUiThread. The response counts as success only when it
        // is non-null and contains "Succ"; anything else, null included, moves to the upload-fail
        // state.
        findViewById(R.id.layout_tv_upload_fail).setClickable(true);
        if (s != null && s.contains("Succ")) {
            mCurrentState.exit();
            mResultState.enter();
            mCurrentState = mResultState;
        } else {
            mCurrentState.exit();
            mUploadFailState.enter();
            mCurrentState = mUploadFailState;
        }
    });

    /**
     * The positive button cancels the watch detection and the server fault check only while no
     * result has been reached (neither the result nor the upload-fail state is shown), then goes
     * back; the negative button just closes the dialog.
     */
    private DialogInterface.OnClickListener mDialogClickListener = (dialog, which) -> {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (mCurrentState != mResultState && mCurrentState != mUploadFailState) {
                    cancelDetect();
                    cancelFaultCheck(mResultState.hasRepair());
                }
                onBackPressed();

                break;
            default:
                break;
        }
    };

    /**
     * Each state is built with this activity; all must exist before initView calls init on them
     * and before any transition calls enter or exit.
     */
    private void initState() {
        mWearState = new WearDetectState(this);
        mPhoneState = new PhoneDetectState(this);
        mResultState = new ResultState(this);
        mUploadFailState = new UploadFailState(this);
        mWearDisconnectedState = new WearDisconnectedState(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wear_remote_diagnosis);

        ParametersUtils.initLogFileDir(this);

        Log.i(TAG, "onCreate");

        // init the net connection
        initConnection();

        getIntentData();
        initState();
        initView();
        initPresenter();

        // mCurrentState has to be assigned here because every later transition calls exit on it
        // first.
        mWearState.enter();
        mCurrentState = mWearState;

        // Runs after initView so the layouts it adapts already exist.
        setColumn();
    }

    /**
     * Fits the text layouts and the button pairs of every state's layout to the display's column
     * metrics; it is called again on configuration changes, so rotation or resizing re-adapts the
     * widths.
     */
    private void setColumn() {
        ColumnUtil.getDisplayMetrics(this);
        ColumnUtil.setHwColumnTextViewLayout(this, (HwColumnLinearLayout) findViewById(R.id.tv_layout_normal));
        ColumnUtil.setHwColumnTextViewLayout(this, (HwColumnLinearLayout) findViewById(R.id.tv_layout_phone));
        ColumnUtil.setHwColumnTextViewLayout(this, (HwColumnLinearLayout) findViewById(R.id.layout_tv_result));

        ColumnUtil.adaptTwoButtons(this,
            (com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout) findViewById(R.id.layout_none_repair_buttons),
            (Button) findViewById(R.id.btn_exit_none_repair),
            (Button) findViewById(R.id.more_services_none_repair));
        ColumnUtil.adaptTwoButtons(this,
            (com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout) findViewById(R.id.layout_repair_buttons),
            (Button) findViewById(R.id.btn_exit_repair),
            (Button) findViewById(R.id.start_repair));

        ColumnUtil.setSingleButtonWidth((Button) findViewById(R.id.btn_setting_network));
        ColumnUtil.setHwColumnTextViewLayout(this, (HwColumnLinearLayout) findViewById(R.id.layout_tv_upload_fail));
        ColumnUtil.adaptTwoButtons(this,
            (com.huawei.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout) findViewById(R.id.layout_disconnect_bottom),
            (Button) findViewById(R.id.btn_exit),
            (Button) findViewById(R.id.more_services));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the column layout after the configuration change.
        setColumn();
    }

    /**
     * onConnected points the connection at the wear URL; upload and cancelFaultCheck both go
     * through this manager.
     */
    private void initConnection() {
        // init the net connection
        mConnectionManager = ConnectionManager.newInstance(getApplicationContext(), new WebConnectManager.ConnectListener() {

            /**
             * on service connect
             */
            @Override
            public void onConnected() {
                Log.i(TAG, "connection service onConnected");
                // set the base URL to the wear URL
                mConnectionManager.setBaseUrl(mConnectionManager.getWearUrl(WearRemoteDiagnosisActivity.this));
            }

            /**
             * on service disconnect
             */
            @Override
            public void onDisConnected() {
                Log.i(TAG, "connection service onDisConnected");
            }
        });
    }

    /**
     * Builds a remote-scene detect command from the intent's modules, the fixed DEFAULT_ID and no
     * extra parameters, then sends it through the presenter, so initPresenter and getIntentData
     * must have run first.
     */
    public void startWearDetect() {
        String wearCommandWithJson = WearCommandUtil.makeDetectCommand(SCENE_REMOTE, mFieldDiagnosisStringArray, DEFAULT_ID, Collections.<String, String>emptyMap());
        mPresenter.sendWearDevice(wearCommandWithJson);
    }

    /**
     * Returns early and leaves the fields null when the intent or its extras are missing.
     */
    private void getIntentData() {
        if (getIntent() == null) {
            Log.e(TAG, "intent is null");
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Log.e(TAG, "extras is null");
            return;
        }

        // Transaction key
        mTransactionId = bundle.getString("transactionid");

        // Modules that need to be tested
        String[] modules = null;
        // The catch only logs, so mFieldDiagnosisStringArray keeps its earlier value, null on
        // first run.
        try {
            modules = bundle.getStringArray(KEY_FIELD_DIAGNOSE);
            mFieldDiagnosisStringArray = modules;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "array is null");
        }

        mExtraString = bundle.getString(KEY_EXTRA);
    }

    /**
     * Each state's init runs once here before any of them is entered.
     */
    private void initView() {
        initActionBar();
        // init the phone state's view
        mPhoneState.init();
        // init the wear state's view
        mWearState.init();
        // init the diagnosis result view
        mResultState.init();
        mWearDisconnectedState.init();
        mUploadFailState.init();
    }

    private void initActionBar() {
        setActionBar((HwToolbar) findViewById(R.id.hw_toolbar));
        ViewUtils.initActionBar(getActionBar(), R.string.rd_diagnostic_analysis_title);
        // show the action bar left button
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In the result, upload-fail or disconnected state the home button finishes directly; in
        // any other state it asks for confirmation and returns false.
        if (item.getItemId() == android.R.id.home) {
            if (mCurrentState == mResultState || mCurrentState == mUploadFailState || mCurrentState == mWearDisconnectedState) {
                finish();
            } else {
                showExitDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * show exit dialog
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dt_dialog_option_dialog)
            .setPositiveButton(R.string.rd_common_yes_new, mDialogClickListener)
            .setNegativeButton(R.string.rd_common_no, mDialogClickListener)
            .create()
            .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the exit dialog in every state, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    /**
     * cancel the detection,release the wear device presenter
     */
    private void cancelDetect() {
        // The presenter is released and cleared only inside onSendMsg, whatever result code
        // arrives; onDestroy also releases it if still set, and the null checks stop a second
        // release.
        Log.i(TAG, "cancelDetect");
        mPresenter.cancelDetection(SCENE_REMOTE, new WearDeviceConnectManager.DeviceCommunicateCallback() {
            @Override
            public void onSendMsg(int result) {
                if (mPresenter != null) {
                    mPresenter.release();
                    mPresenter = null;
                }
            }

            @Override
            public void onReceiveData(String result) {
            }
        });
    }

    /**
     * Tells the server the check was cancelled for this transaction: "0" when repair advice was
     * found, "-1" otherwise. Nothing is sent when there is no connection manager.
     */
    private void cancelFaultCheck(boolean hasRepair) {
        if (mConnectionManager != null) {
            mConnectionManager.setFaultCheckCancel(mTransactionId, hasRepair ? CANCEL_WITH_CAN_REPAIR : CANCEL_WITH_NO_REPAIR, result ->
                    Log.i(TAG, "cancel result:" + result));
        }
    }

    /**
     * init the presenter
     */
    private void initPresenter() {
        // The presenter starts with two empty lists; attachDetectUi registers this activity to
        // receive its callbacks.
        mPresenter = new WearDiagnosisPresenter(this, new ArrayList<>(), new ArrayList<>());
        mPresenter.attachDetectUi(this);
    }

    @Override
    public void onInteractDetectFinished() {
        Log.i(TAG, "onInteractDetectFinished");
    }

    @Override
    public void onDetectFinished(int detectedDevice) {
        Log.i(TAG, "onDetectFinished:" + detectedDevice);
    }

    @Override
    public void updateDetectProcess(String detectProgress) {
        Log.i(TAG, "updateDetectProcess:" + detectProgress);
    }

    /**
     * For example {"diagnosis_type":"10","result":"..."} sets the repair flag, writes the raw
     * result string to the remote result file and then uploads that file; writeFile must come
     * before upload because upload sends the file at that path. Other types are ignored, and a
     * missing key or bad JSON only logs, leaving the state unchanged.
     */
    @Override
    public void onDeviceDetectFinish(String result) {
        Log.i(TAG, "onDeviceDetectFinish:" + result);
        try {
            JSONObject json = new JSONObject(result);
            String detectType = json.getString(JSON_DIAGNOSIS_TYPE);
            if (!TYPE_REMOTE_DETECTION.equals(detectType)) {
                return;
            }

            String resultsString = json.getString(JSON_RUSULT);
            List<DetectionResult> resultGroups = ResultParser.getDetectionResults(resultsString);
            mResultState.setHasRepair(isNeedingRepair(resultGroups));
            writeFile(resultsString);
            upload();
        } catch (JSONException exception) {
            Log.e(TAG, "JSONException");
        }
    }

    /**
     * The name is product id, system version, "unknown" and current time joined by
     * Constants.SEPARATOR, plus "_REMOTE_Log.zip"; the upload's answer goes to mServiceCallback.
     */
    public void upload() {
        String sn = DeviceInfo.getProductId() + Constants.SEPARATOR + DeviceInfo.getSystemVersionEx()
                + Constants.SEPARATOR + DEFAULT_SHA_SERIAL_NUMBER + Constants.SEPARATOR + DeviceInfo.getCurrentTime()
                + "_REMOTE_Log.zip";
        mConnectionManager.commitCheckResult(mTransactionId, sn, ParametersUtils.getRemoteResultFilePath(),
                1, mServiceCallback);
    }

    /**
     * Returns true at the first repair advice whose repair id NullUtil.isNull does not treat as
     * null; e.g. two groups where only the second has an advice with a repair id gives true, and a
     * list NullUtil counts as null gives false.
     */
    private boolean isNeedingRepair(List<DetectionResult> resultGroups) {
        if (NullUtil.isNull(resultGroups)) {
            return false;
        }
        for (DetectionResult resultGroup : resultGroups) {
            List<DetectionResult.RepairAdvice> repairAdvices = resultGroup.getRepairAdvices();
            // getRepairAdvices is iterated directly, so each group must return a list.
            for (DetectionResult.RepairAdvice repairAdvice : repairAdvices) {
                // Whether need repair by repairId
                if (!NullUtil.isNull(repairAdvice.getRepairId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDeviceDetectStart(int code) {
        Log.i(TAG, "code:" + code);
        // The callback may arrive off the main thread, so the state switch is posted to the UI
        // thread.
        runOnUiThread(() -> onDeviceDetectStartInUiThread(code));
    }

    private void onDeviceDetectStartInUiThread(int code) {
        // Negative codes and codes 3, 4 and 5 switch to the disconnected state; 0, 202 and 207 do
        // nothing; 1, 13 and any other code show an error dialog. For example, code 13 shows the
        // unsupported-device message.
        if (code < 0) {
            mCurrentState.exit();
            mWearDisconnectedState.enter();
            mCurrentState = mWearDisconnectedState;
            return;
        }
        // codes reported by the wear engine
        switch (code) {
            case 0:
                break;
            case 1:
                showWearEngineErrorDialog(R.string.result_unknown_error);
                break;
            case 13:
                showWearEngineErrorDialog(R.string.result_associate_device_unsupported);
                break;
            case 202:
            case 207:
                break;
            case 3:
            case 4:
            case 5:
                mCurrentState.exit();
                mWearDisconnectedState.enter();
                mCurrentState = mWearDisconnectedState;
                break;
            default:
                Log.i(TAG, "code:" + code);
                showWearEngineErrorDialog(R.string.result_unknown_error);
        }
    }

    /**
     * The dialog has a single button, and pressing it finishes the activity.
     */
    private void showWearEngineErrorDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
            .setPositiveButton(R.string.diagnosis_i_know, (dialog, which) -> finish())
            .show();
    }

    /**
     * Overwrites the remote result file; on FileNotFoundException it only logs, and
     * onDeviceDetectFinish still calls upload afterwards.
     */
    private void writeFile(String resultsString) {
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(new File(ParametersUtils.getRemoteResultFilePath()));
            printWriter.write(resultsString);
            printWriter.flush();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException");
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    /**
     * titleId is a string resource name resolved at runtime in this package, e.g.
     * "rd_diagnostic_analysis_title" looks up the string of that name; the text is set on the UI
     * thread.
     */
    @Override
    public void putTitle(String hint, String titleId) {
        TextView textView = (TextView) findViewById(R.id.tv_detecting);
        int resourceId = getResources().getIdentifier(titleId, TYPE_STRING, getPackageName());
        runOnUiThread(() -> textView.setText(getResources().getText(resourceId)));
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter if cancelDetect has not already done so.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
            mPresenter = null;
        }
    }
}
